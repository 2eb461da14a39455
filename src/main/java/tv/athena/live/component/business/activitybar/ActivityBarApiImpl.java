/*
 * Backs the activity bar API. show asks the repository whether an activity window is present for
 * the current channel, stores the reply in EntryData and a LiveData flag, appends channel, owner
 * and user parameters to the returned URL, and passes it to the PopViewHandler. Other pop view
 * calls are forwarded to that handler and do nothing while it is unset. Broadcast payloads go to
 * SlyDispatcher and to LiveData observers, which are also tracked in a list so they can all be
 * removed together. setViewModelProvider must be called before show or buildShowUrlWithParams,
 * because both read the CommonViewModel through it.
 */
package tv.athena.live.component.business.activitybar;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.core.sly.SlyDispatcher;
import tv.athena.live.api.activitybar.ActivityBarApi;
import tv.athena.live.api.activitybar.bean.ActivityBarConfig;
import tv.athena.live.api.activitybar.bean.BroadcastData;
import tv.athena.live.api.activitybar.bean.EntryData;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.manager.CommonViewModel;
import tv.athena.live.base.manager.ComponentManager;
import tv.athena.live.component.business.activitybar.repository.ActivityBarRepositoryImpl;
import tv.athena.live.component.business.activitybar.repository.IActivityBarService;
import tv.athena.live.utils.Logger2;
import tv.athena.live.utils.ThreadSafeMutableLiveData;
import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.ResponseMessage;
import tv.athena.service.api.ServiceFailResult;

class ActivityBarApiImpl implements ActivityBarApi {
    private ComponentManager viewModelProvider;
    private IActivityBarService activityBarService = new ActivityBarRepositoryImpl();
    private EntryData entryData;
    private PopViewHandler popView;
    private String showUrl;
    /**
     * Receives the ifPresent flag from each successful window query.
     */
    private MutableLiveData<Boolean> ifPresentLiveData = new ThreadSafeMutableLiveData<>();

    private BroadcastData broadcastData;
    private MutableLiveData<BroadcastData> broadcastDataLiveData = new ThreadSafeMutableLiveData<>();
    /**
     * Mirrors only the observers added through observeBroadcastData, so clearBroadcastObservers
     * can detach exactly those.
     */
    private List<Observer<BroadcastData>> broadcastObservers = new ArrayList<>();

    @Override
    public Class<? extends IComponentApi> getApiKey() {
        return ActivityBarApi.class;
    }

    private void applyConfigToPopView(ActivityBarConfig config) {
        // A null config leaves the pop view's previous activity id in place.
        if (config == null) {
            return;
        }
        if (popView != null) {
            popView.setActivityId(config.getId());
        }
    }

    @Override
    public void show(final ActivityBarConfig config) {
        applyConfigToPopView(config);
        if (popView == null) {
            return;
        }

        // When the view refuses to show, no window query is sent at all.
        if (!popView.canShow()) {
            return;
        }
        activityBarService.queryActWindow(viewModelProvider.getCommonViewModel().getSid(), false, new IMessageCallback() {
            @NotNull
            @Override
            public MessageNano get() {
                return new LpfActivity.IfActivityWindowPresentResp();
            }

            @Override
            public void onMessageSuccess(@NotNull ResponseMessage response) {
                try {
                    LpfActivity.IfActivityWindowPresentResp actWindow = (LpfActivity.IfActivityWindowPresentResp) response.getBody();
                    Logger2.debug("ActivityBarApiImpl", actWindow.toString(), new Object[0]);
                    // Stored in the field first because buildShowUrlWithParams reads showUrl
                    // rather than taking a parameter.
                    showUrl = actWindow.showUrl;
                    // The same EntryData object is reused across successful queries and set to
                    // null on failure, so getEntryData returns null after a failed query.
                    if (entryData == null) {
                        entryData = new EntryData();
                    }
                    entryData.setShowUrl(showUrl);
                    entryData.setActivityInfos(actWindow.activityInfos);
                    entryData.setIfPresent(actWindow.ifPresent);
                    ifPresentLiveData.setValue(actWindow.ifPresent);
                    String url = buildShowUrlWithParams();
                    // The pop view opens only when the server code is 0 and the URL could be
                    // built; otherwise only the entry data and flag are updated.
                    if (actWindow.code == 0 && url != null) {
                        popView.showActivity(config, url, entryData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult result, @Nullable Exception e) {
                entryData = null;
            }
        });
    }

    @Override
    public EntryData getEntryData() {
        return entryData;
    }

    /**
     * Example: a showUrl of "page" with sid 100, owner 5 and user 7 gives
     * "page?sid=100&ownerId=5&isLivingAnchor=0&userId=7", while "page?x=1" gets the same
     * parameters joined with "&". An empty showUrl is returned unchanged, and any exception yields
     * null.
     */
    public String buildShowUrlWithParams() {
        try {
            String url = showUrl;
            CommonViewModel commonViewModel = viewModelProvider.getCommonViewModel();
            if (!TextUtils.isEmpty(url)) {
                String sid = "sid=" + commonViewModel.getSid();
                String ownerId = "ownerId=" + commonViewModel.getRoomOwnerUid();
                String isLivingAnchor = "isLivingAnchor=0";
                String userId = "userId=" + commonViewModel.getMyUid().longValue();
                String params = sid + "&" + ownerId + "&" + isLivingAnchor + "&" + userId;
                if (url.contains("?")) {
                    url = url + "&" + params;
                } else {
                    url = url + "?" + params;
                }
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void showPopView(String url, String title) {
        if (popView == null) {
            return;
        }
        popView.showPopView(url, title);
    }

    @Override
    public void closePopView() {
        if (popView == null) {
            return;
        }
        popView.closePopView();
    }

    @Override
    public void observeBroadcastData(LifecycleOwner owner, Observer<BroadcastData> owserver) {
        // Added to the tracking list before observing so removeObserver and
        // clearBroadcastObservers can find it later.
        broadcastObservers.add(owserver);
        broadcastDataLiveData.observe(owner, owserver);
    }

    @Override
    public void removeObserver(Observer<BroadcastData> observer) {
        broadcastObservers.remove(observer);
        broadcastDataLiveData.removeObserver(observer);
    }

    public void clearBroadcastObservers() {
        if (broadcastObservers == null || broadcastObservers.size() <= 0) {
            return;
        }
        for (Observer<BroadcastData> observer : broadcastObservers) {
            broadcastDataLiveData.removeObserver(observer);
        }
        // Emptied only after every tracked observer has been detached from the LiveData.
        broadcastObservers.clear();
    }

    @Override
    public void loadJavascript(String url) {
        if (popView == null) {
            return;
        }
        popView.loadJavascript(url);
    }

    public void setPopView(PopViewHandler popView) {
        this.popView = popView;
    }

    public void updateBroadcastData(String url, String data) {
        // Empty or null data is ignored, so observers are never sent an empty payload.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // One BroadcastData instance is reused and modified in place, so anyone holding an earlier
        // delivery sees the new url and data.
        if (broadcastData == null) {
            broadcastData = new BroadcastData();
        }
        broadcastData.setUrl(url);
        broadcastData.setData(data);
        // The dispatcher receives the object before the LiveData observers do.
        SlyDispatcher.INSTANCE.sendMessage(broadcastData);
        broadcastDataLiveData.setValue(broadcastData);
    }

    public void setViewModelProvider(ComponentManager provider) {
        this.viewModelProvider = provider;
    }
}
