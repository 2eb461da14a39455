/*
 * Routes BaseComponent's onCreate* hooks to the createComponent* methods a subclass supplies, so
 * attach still makes the view model, then the API, then the view, in that order.
 */
package tv.athena.live.base.component;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;

/** A live room component that makes its parts through the createComponent* hooks. */
public abstract class AbsComponent extends BaseComponent {

    /**
     * Any of the three may return null; attach binds the view to the view model only when the view
     * is non-null.
     */
    protected abstract IComponentApi createComponentApi();

    protected abstract IComponentView createComponentView();

    protected abstract IComponentViewModel createComponentViewModel();

    @Override
    protected IComponentApi onCreateApi() {
        return createComponentApi();
    }

    @Override
    protected IComponentView onCreateView() {
        return createComponentView();
    }

    @Override
    protected IComponentViewModel onCreateViewModel() {
        return createComponentViewModel();
    }
}
