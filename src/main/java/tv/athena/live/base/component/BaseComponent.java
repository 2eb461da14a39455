package tv.athena.live.base.component;

import android.content.Context;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.manager.BaseComponentManager;
import tv.athena.live.base.manager.ComponentManager;

/**
 * A live room component, loaded by name by the component manager: it makes its API, view model and
 * view when loaded, is created and destroyed with the room, and is told when every component of
 * the room exists.
 */
public abstract class BaseComponent {

    protected ComponentManager componentManager;
    protected Context mContext;
    protected IComponentApi mApi;
    protected IComponentViewModel mViewModel;
    protected IComponentView mView;

    protected abstract IComponentApi onCreateApi();

    protected abstract IComponentView onCreateView();

    protected abstract IComponentViewModel onCreateViewModel();

    public abstract void onAllComponentsReady();

    /** Called by the manager when the component is loaded: the view model, the API, then the view. */
    public void attach(ComponentManager manager) {
        componentManager = manager;
        mContext = manager.getContext();
        mViewModel = onCreateViewModel();
        mApi = onCreateApi();
        mView = onCreateView();
        if (mView != null) {
            mView.onBindViewModel(mViewModel);
        }
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public IComponentApi getComponentApi() {
        return mApi;
    }

    public IComponentViewModel getComponentViewModel() {
        return mViewModel;
    }

    public IComponentViewModel getViewModel() {
        return mViewModel;
    }

    public IComponentView getComponentView() {
        return mView;
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public ComponentManager getLiveRoomManager() {
        return componentManager;
    }

    public ComponentManager getManger() {
        return componentManager;
    }

    public ComponentManager getRoomManager() {
        return componentManager;
    }

    public ComponentManager getApiManager() {
        return componentManager;
    }

    public BaseComponentManager getBaseManager() {
        return componentManager.getBaseManager();
    }
}
