package tv.athena.live.base.arch;

import androidx.collection.ArrayMap;

/** The views of a live room component: found by the resource ids given, bound to its view model. */
public interface IComponentView {

    void onInitView(ArrayMap<String, Integer> viewResId);

    void onBindViewModel(IComponentViewModel model);
}
