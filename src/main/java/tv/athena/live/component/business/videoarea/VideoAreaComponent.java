/*
 * Registers the watch component. Overridable factory methods create its API, a VideoAreaView on
 * mContext, and a VideoAreaViewModel bound to this component. The create, all-components-ready and
 * destroy callbacks are each forwarded to the view model.
 */
package tv.athena.live.component.business.videoarea;

import tv.athena.live.annotation.ComponentRegister;
import tv.athena.live.api.videoarea.VideoAreaComponentApi;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.component.BaseComponent;

/**
 * 视频播放组件
 */
@ComponentRegister(description = "观看模块")
public class VideoAreaComponent extends BaseComponent {
    /**
     * Set only in createViewModel. A subclass that overrides createViewModel without setting it
     * makes onCreate skip onComponentCreate.
     */
    private VideoAreaViewModel viewModel = null;

    protected VideoAreaComponentApi createApi() {
        return new VideoAreaComponentApiImpl(this);
    }

    /**
     * This method and onDestroy reach the view model through the base field mViewModel with a
     * cast, not through the typed field, so that field must hold a VideoAreaViewModel.
     */
    @Override
    public void onAllComponentsReady() {
        ((VideoAreaViewModel) mViewModel).onComponentsReady();
    }

    @Override
    protected IComponentApi onCreateApi() {
        return createApi();
    }

    protected VideoAreaView createView() {
        return new VideoAreaView(mContext);
    }

    @Override
    protected IComponentView onCreateView() {
        return createView();
    }

    protected VideoAreaViewModel createViewModel() {
        // The view model is bound to this component as soon as it is built, before it is returned
        // to the base class.
        viewModel = new VideoAreaViewModel();
        viewModel.bindComponent(this);
        return viewModel;
    }

    @Override
    protected IComponentViewModel onCreateViewModel() {
        return createViewModel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (viewModel != null) {
            viewModel.onComponentCreate(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VideoAreaViewModel) mViewModel).onComponentDestroy();
    }
}
