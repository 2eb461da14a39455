package tv.athena.live.component.business.activitybar;

import java.nio.charset.StandardCharsets;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.SlyDispatcher;
import tv.athena.live.annotation.ComponentRegister;
import tv.athena.live.api.activitybar.bean.EntryData;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.component.BaseComponent;
import tv.athena.service.api.event.BroadcastMessage;
import tv.athena.service.api.event.UnicastMessage;

/**
 * The activity bar component: its API asks the activity server for the room's activity window, and
 * the activity data the servers push, to the room or to this user, is handed on to its observers
 * for the page the window shows.
 */
@ComponentRegister(description = "活动栏模块")
public class ActivityBarComponent extends BaseComponent {
    private static final String ACTIVITY_SERVER = "lpfActivity";

    private ActivityBarApiImpl api = null;

    @Override
    protected IComponentApi onCreateApi() {
        api = new ActivityBarApiImpl();
        api.setViewModelProvider(componentManager);
        return api;
    }

    @Override
    protected IComponentView onCreateView() {
        return null;
    }

    @Override
    protected IComponentViewModel onCreateViewModel() {
        return null;
    }

    @Override
    public void onAllComponentsReady() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SlyDispatcher.INSTANCE.subscribe(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SlyDispatcher.INSTANCE.unSubscribe(this);
        api.clearBroadcastObservers();
    }

    @MessageBinding
    public void onActivityBroadcastEvent(BroadcastMessage message) {
        if (ACTIVITY_SERVER.equals(message.getServiceName())) {
            updateBroadcastData(message.getData());
        }
    }

    @MessageBinding
    public void onActivityDataBroadcastEvent(UnicastMessage message) {
        if (ACTIVITY_SERVER.equals(message.getServiceName())) {
            updateBroadcastData(message.getData());
        }
    }

    /** The data is for the page of the activity window the server last named. */
    private void updateBroadcastData(byte[] data) {
        EntryData entryData = api.getEntryData();
        api.updateBroadcastData(entryData == null ? null : entryData.getShowUrl(), new String(data, StandardCharsets.UTF_8));
    }
}
