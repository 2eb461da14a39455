/*
 * Registers the room-info component. Overridable factory methods build its API and a
 * RoomInfoViewModel, it supplies no view, and create and destroy are forwarded to the view model.
 */
package tv.athena.live.component.business.roominfo;

import tv.athena.live.annotation.ComponentRegister;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.component.BaseComponent;

@ComponentRegister(description = "房间信息模块")
public class RoomInfoComponent extends BaseComponent {
    /**
     * Set only by createViewModel. onCreate dereferences it without a null check, so
     * createViewModel must have run before onCreate.
     */
    private RoomInfoViewModel viewModel = null;

    @Override
    protected IComponentApi onCreateApi() {
        return createApi();
    }

    @Override
    protected IComponentViewModel onCreateViewModel() {
        return createViewModel();
    }

    @Override
    public void onAllComponentsReady() {
    }

    /**
     * Protected, so a subclass can supply another API.
     */
    protected RoomInfoApiImpl createApi() {
        return new RoomInfoApiImpl(this);
    }

    @Override
    protected IComponentView onCreateView() {
        // The component contributes an API and a view model but no view.
        return null;
    }

    protected RoomInfoViewModel createViewModel() {
        // Keeps a typed reference so onCreate can call the view model's onCreate without a cast.
        viewModel = new RoomInfoViewModel();
        return viewModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.onCreate(this);
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first. Then the view model in the base field mViewModel is cast and
        // destroyed, which throws ClassCastException unless that field holds a RoomInfoViewModel.
        super.onDestroy();
        ((RoomInfoViewModel) mViewModel).destroy();
    }
}
