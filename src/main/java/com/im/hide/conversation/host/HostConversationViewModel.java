/*
 * Keeps a paged, searchable list of user and app-session conversations for the host view and
 * publishes it through three LiveData lists: all items, items with chatType 2, and items with
 * chatType 1. loadPage reads a 50-chat slice of the non-group chats from the chat store and
 * fetches user info and bonus tips for its uids in parallel. It merges them into conversationMap
 * and emits a sorted, keyword-filtered snapshot on the main thread. Chat-store listener callbacks
 * and user-info events edit conversationMap directly, but during a page load the listener queues
 * its events and drainQueues replays them afterwards. Incremental edits end in scheduleDispatch,
 * which limits rebuilding the published lists to roughly once a second.
 */
package com.im.hide.conversation.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.selnovel.service.callback.IMessageCallback3;
import com.dorvarex.callme.commonresource.request.CommonResourceRequest;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.dorvarex.callme.commonresource.entity.UserInfoUpdateEvent;
import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.OnValueListener;
import com.dorvarex.callme.framework.viewmodle.BaseAndroidViewModel;
import com.dorvarex.callme.framework.viewmodle.TaskResult;
import com.dorvarex.callme.personal.api.IUserInfoService;
import com.google.gson.Gson;
import com.hummer.im.HMR;
import com.hummer.im.model.Chat;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.chat.states.Delivering;
import com.hummer.im.model.chat.states.Failed;
import com.hummer.im.model.chat.states.Preparing;
import com.hummer.im.model.id.AppSession;
import com.hummer.im.model.id.Group;
import com.hummer.im.model.id.Identifiable;
import com.hummer.im.model.id.User;
import com.hummer.im.service.ChatStoreService;
import com.im.api.event.UnreadChangedEvent;
import com.im.api.model.ChatMsgExtraBean;
import com.im.hide.R;
import com.im.hide.conversation.model.ChatEvent;
import com.im.hide.conversation.model.ConversationItem;
import com.im.hide.conversation.model.ConversationListResult;
import com.im.hide.helper.TimeFormatter;
import com.im.hide.model.AnchorChatTypeMessageInfo;
import com.im.hide.utils.ImUtils;
import com.im.hide.utils.MessageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.AxisHub;

public class HostConversationViewModel extends BaseAndroidViewModel {
    private static final String TAG = "HostConversationViewModel";

    /**
     * Cache of the chat store's non-group chats, rebuilt in place by getNonGroupChats; loadPage
     * slices it by index, so rebuilds happen under listLock.
     */
    private ArrayList<Chat> allChatList = new ArrayList<>();
    /**
     * Index into allChatList of the first chat not yet paged in; it advances by up to 50 after
     * each successful page, is capped at the cache size, and goes back to 0 when page 1 is
     * requested.
     */
    private int currentPageCount = 0;
    /**
     * Guards allChatList and currentPageCount between the page loader and the multi-chat refresh
     * path, since both rebuild the cache.
     */
    private Lock listLock = new ReentrantLock();
    /**
     * Current items keyed by ConversationItem.getKey; every list published to the UI is built from
     * its values, and onUserInfoEvent also uses it as a monitor.
     */
    private Map<String, ConversationItem> conversationMap = new ConcurrentHashMap<>();

    // ChatEvent 的动作：0 创建，1 删除，2 更新
    private Queue<ChatEvent> chatQueue = new LinkedBlockingQueue<>();
    /**
     * Whole batches from afterUpdateChats received during a page load; drainQueues replays them
     * after the single-chat events.
     */
    private Queue<List<Chat>> chatListQueue = new LinkedBlockingQueue<>();
    /**
     * Set after each successful page load to whether every cached chat has been paged in.
     */
    public MutableLiveData<Boolean> loadAllComplete = new MutableLiveData<>();

    /**
     * Sorted, keyword-filtered list of every loaded conversation; the next two fields hold its
     * chatType 2 and chatType 1 subsets, rebuilt together by buildResult.
     */
    public final MutableLiveData<List<ConversationItem>> conversationListLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<ConversationItem>> rewardItemsLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<ConversationItem>> paidItemsLiveData = new MutableLiveData<>();

    /**
     * Uids already requested from the server by fetchUserInfo, so a missing cache entry starts at
     * most one remote request per uid unless a refresh is forced; entries are never removed.
     */
    private Set<Long> requestedUids = Collections.synchronizedSet(new HashSet<>());

    /**
     * Time of the last dispatched refresh; volatile because scheduleDispatch is reached from IO
     * threads as well as the main thread.
     */
    private volatile long lastRefreshTime = System.currentTimeMillis();

    /**
     * Last unread sum reported on the bus, so updateUnreadTotal can post only the difference.
     */
    private int unreadTotal = 0;
    private boolean isInitialized = false;

    private Gson gson = new Gson();

    /**
     * True from the start of loadPage until its subscriber or error handler runs; the chat
     * listener checks it to decide between queuing an event and applying it at once.
     */
    private boolean isPageLoading = false;

    private CompositeDisposable disposables;

    private ChatStoreService chatStoreService;

    /**
     * Trimmed search text; null or empty disables filtering.
     */
    private String searchKeyword;

    private IUserInfoService userInfoService;

    /**
     * Registers the chat listener and the user-info subscription here, and onCleared undoes both;
     * mainHandler is created first so any listener callback that reaches scheduleDispatch finds it
     * set.
     */
    public HostConversationViewModel(@NonNull Application application) {
        super(application);
        mainHandler = new Handler(Looper.getMainLooper());
        userInfoService = AxisHub.INSTANCE.getService(IUserInfoService.class);
        chatStoreService = HMR.getService(ChatStoreService.class);
        chatStoreService.addChatListener(chatListener);
        disposables = new CompositeDisposable();
        subscribeUserInfoEvent();
    }

    /**
     * 订阅用户信息变更事件
     */
    private void subscribeUserInfoEvent() {
        // Observed on an IO thread, so onUserInfoEvent scans conversationMap off the thread that
        // posted the event.
        disposables.add(RxBus.getDefault().toObservable(UserInfoUpdateEvent.class).observeOn(Schedulers.io())
                .subscribe(this::onUserInfoEvent));
    }

    /**
     * Looks for the first user item (type 0) whose id equals the event's uid and replaces its
     * avatar. A full refresh is triggered only if the avatar actually changed; a match with the
     * same avatar ends the search without one. Non-user items are skipped, and a null event is
     * ignored.
     */
    private void onUserInfoEvent(UserInfoUpdateEvent event) throws Exception {
        if (event == null) {
            return;
        }
        boolean hasMatchedId = false;
        synchronized (conversationMap) {
            long uid = event.getUserInfo().getUid();
            String newAvatar = event.getUserInfo().getAvatar();
            for (ConversationItem item : conversationMap.values()
                    ) {
                if (item.type == 0) {
                    if (uid != item.id) {
                        continue;
                    }
                    if(!TextUtils.equals(item.icon, newAvatar)){
                        hasMatchedId = true;
                        item.icon = newAvatar;
                    }else {
                        hasMatchedId = false;
                    }
                    break;
                }
            }
        }
        if (hasMatchedId) {
            // An empty list makes refreshChatList do no per-chat work, so this only re-dispatches
            // the current map with the new avatar.
            refreshChats(Collections.emptyList());
        }
    }

    public boolean isInitialized(){
        return isInitialized;
    }

    /**
     * Reads the app-level notification switch through NotificationManagerCompat.
     */
    public boolean isNotificationEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplication());
        return manager.areNotificationsEnabled();
    }

    /**
     * Tries the per-app notification settings screen first, passing the package and uid under
     * several extra keys. If starting it throws, it falls back to the application details screen
     * for the package. Both screens use request code 10086, and a failure of the fallback (or a
     * missing activity) is only printed.
     */
    public void openNotificationSettings(@NonNull Fragment fragment){
        try{
            Activity activity = fragment.getActivity();
            try{
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                fragment.startActivityForResult(intent,10086);
            }catch (Exception e){
                e.printStackTrace();
                // 退回到应用详情设置页
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                fragment.startActivityForResult(intent,10086);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取不包括群聊会话的数据集
     */
    private List<Chat> getNonGroupChats() {
        // Clears and refills the shared cache rather than returning a new list, so every holder of
        // allChatList sees the new contents; group targets are dropped here.
        allChatList.clear();
        List<Chat> chatList = chatStoreService.getChats();
        for (Chat chat : chatList) {
            if (!(chat.getTarget() instanceof Group)) {
                allChatList.add(chat);
            }
        }
        Logger2.info(TAG, "mAllChatList.size " + allChatList.size());
        return allChatList;
    }

    //list正常顺序是 mAllChatList.subList(currentPageCount, pageCount50);
    public void loadPage(final int page) {
        // Ignores the call while another page load is running. loadPageChats picks the next slice
        // on an IO thread, then user infos and bonus tips for its uids are fetched in parallel and
        // zipped. Bonus tips are attached, the result is keyword-filtered and split into three
        // lists, and the main-thread subscriber publishes them. Page 1 resets paging; any other
        // value continues from currentPageCount.
        if (isPageLoading){return;}
        isPageLoading = true;
        disposables.add(Observable.create((ObservableOnSubscribe<Pair<List<Long>, List<Chat>>>) emitter -> loadPageChats(page, emitter))
                .subscribeOn(Schedulers.io())
                .flatMap((Function<Pair<List<Long>, List<Chat>>, ObservableSource<List<ConversationItem>>>)
                        pair -> Observable.zip(fetchUserInfos(pair.first, pair.second),
                                fetchBonusMap(pair.first),
                                (list, map) -> applyBonusTips(list, map)))
                .map(list -> filterConversations(list, searchKeyword))
                .map(HostConversationViewModel.this::buildResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Replays listener events that were queued while this load ran; their
                    // refreshes run asynchronously and reach the UI later through their own
                    // refresh paths.
                    drainQueues();
                    if (result != null) {
                        if (result.items != null) {
                            // Example: with 120 cached chats and the counter at 100, min(120, 150)
                            // gives 120, so the check below reports the load as complete.
                            currentPageCount = Math.min(allChatList.size(), currentPageCount + 50);
                        }
                        //主线程回调
                        conversationListLiveData.setValue(result.items);
                        rewardItemsLiveData.setValue(result.rewardItems);
                        paidItemsLiveData.setValue(result.paidItems);

                    }
                    // Complete only once a list has been published and the counter has reached the
                    // cache size.
                    boolean isLoadAllComplete = conversationListLiveData.getValue() != null
                            && currentPageCount == allChatList.size();
                    Logger2.info(TAG, "isLoadAllComplete " + isLoadAllComplete);
                    isPageLoading = false;
                    loadAllComplete.setValue(isLoadAllComplete);
                }, err -> {
                    // On error the queues are still drained and the loading flag is cleared, so
                    // later listener events are applied directly again; loadAllComplete keeps its
                    // previous value.
                    Logger2.info(TAG, "loadError " + err);
                    drainQueues();
                    isPageLoading = false;
                }));
    }

    /**
     * Runs under listLock. Page 1 resets the counter and empties conversationMap, and a zero
     * counter rebuilds the chat cache. It then emits the uids and chats from currentPageCount up
     * to 50 further, clamped to the cache size; for example, a counter of 50 with 80 cached chats
     * gives indices 50 to 79. The counter itself is advanced later by loadPage's subscriber, not
     * here.
     */
    private void loadPageChats(int page, ObservableEmitter<Pair<List<Long>, List<Chat>>> emitter) throws Exception {
        try {
            Logger2.info(TAG, "loadConversationList currentPageCount " + currentPageCount);
            listLock.lock();
            if (page == 1) {
                currentPageCount = 0;
                conversationMap.clear();
            }
            int pageCount50 = currentPageCount + 50;

            if (currentPageCount == 0) {
                getNonGroupChats();
            }
            int listSize = Math.min(allChatList.size(), pageCount50);
            List<Long> uidList = new ArrayList<>();
            List<Chat> chatList = new ArrayList<>();
            for (int i = currentPageCount; i < listSize; i++) {
                Chat chat = allChatList.get(i);
                if (chat.getTarget() instanceof Group) {
                    //群聊跳过
                    continue;
                } else {
                    // uidList and chatList grow together, so each uid is the target id of the chat
                    // at the same position.
                    uidList.add(chat.getTarget().getId());
                }
                chatList.add(chat);
            }
            Logger2.info(TAG, "requestChatList " + chatList.size() + ", page " + page + ", pageCount50" );
            emitter.onNext(new Pair<>(uidList, chatList));
        } finally {
            listLock.unlock();
        }
    }

    /**
     * 根据uid列表批量获取用户信息并生成会话项的事件源
     */
    private Observable<List<ConversationItem>> fetchUserInfos(List<Long> uidList, List<Chat> chatList) {
        return Observable.create((ObservableOnSubscribe<List<ConversationItem>>) emitter -> requestUserInfos(uidList, chatList, emitter))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Asks the user-info service for all uids of the page in one batch; the callback goes to
     * onBatchUserInfo.
     */
    private void requestUserInfos(List<Long> uidList, List<Chat> chatList, ObservableEmitter<List<ConversationItem>> emitter) throws Exception {
        IUserInfoService userInfoService = AxisHub.INSTANCE.getService(IUserInfoService.class);
        if (userInfoService == null) return;
        userInfoService.getPatchUserInfoFromServer(uidList, userInfoMap -> onBatchUserInfo(chatList, emitter, userInfoMap));
    }

    /**
     * Builds an item for each chat of the page from the batch map; createItem drops unsupported
     * targets as null. The items are merged into conversationMap, and then a sorted, filtered
     * snapshot of the whole map is emitted, not just this page. As a result each page load
     * publishes every page loaded so far.
     */
    private void onBatchUserInfo(List<Chat> chatList, ObservableEmitter<List<ConversationItem>> emitter, Map userInfoMap) {
        List<ConversationItem> itemList = new ArrayList<>();
        for (Chat chat : chatList) {
            ConversationItem item = createItem(chat, (UserInfo) userInfoMap.get(chat.getTarget().getId()));
            if (item != null) {
                itemList.add(item);
            }
        }
        putItems(itemList);
        List<ConversationItem> resultList = getConversationSnapshot();
        Logger2.debug(TAG, "getBatchUserInfoList: resultList.size " + resultList.size());
        if (!emitter.isDisposed()) {
            emitter.onNext(resultList);
            emitter.onComplete();
        }
    }

    /**
     * An item whose key is already present replaces the earlier one.
     */
    private void putItems(List<ConversationItem> itemList) {
        for (ConversationItem item : itemList) {
            conversationMap.put(item.getKey(), item);
        }
    }

    /**
     * 处理在队列中等待的事件
     */
    private void drainQueues() {
        // Single-chat events are replayed in arrival order first: action 0 runs refreshChat, 1
        // runs onChatRemoved, and 2 runs a single-chat refresh. Queued batches follow. Any other
        // action value is only logged.
        ChatEvent chatEntity = null;
        while (null != (chatEntity = chatQueue.poll())) {
            if (chatEntity.getAction() == 0) {
                refreshChat(chatEntity.getChat());
            } else if (chatEntity.getAction() == 1) {
                onChatRemoved(chatEntity.getChat());
            } else if (chatEntity.getAction() == 2) {
                refreshChats(Arrays.asList(chatEntity.getChat()));
            }
            Logger2.info(TAG, "handleChatQueue ChatEntity " + chatEntity);
        }
        List<Chat> chatList;
        while (null != (chatList = chatListQueue.poll())) {
            refreshChats(chatList);
            Logger2.info(TAG, "handleChatQueue chatList " + chatList);
        }
        Logger2.info(TAG, "handleChatQueue complete");
    }

    private List<ConversationItem> getConversationSnapshot() {
        // Copies the map values so filtering and sorting never touch the live map; the order comes
        // from ConversationItem's own comparison, and filterConversations also updates the unread
        // total.
        List<ConversationItem> list = new ArrayList<>(conversationMap.values());
        list = filterConversations(list, searchKeyword);
        Collections.sort(list);
        Logger2.info(TAG, "conversationCurrentMap2List " + list.size());
        return list;
    }

    /**
     * 根据uid列表获取打招呼信息的事件源
     */
    private Observable<Map<Long, BonusTipsBean>> fetchBonusMap(List<Long> uidList) {
        return Observable.create((ObservableOnSubscribe<Map<Long, BonusTipsBean>>) emitter -> requestBonusMap(uidList, emitter))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unless the emitter is already disposed, emits exactly one map and then completes. That map
     * is the server response on success, with null turned into an empty map. It is an empty map on
     * failure, and an empty map at once when there are no uids. Because of this fallback, the zip
     * in loadPage still proceeds when the bonus request fails.
     */
    private void requestBonusMap(List uidList, ObservableEmitter emitter) throws Exception {
        if (uidList != null && !uidList.isEmpty()) {
            CommonResourceRequest.INSTANCE.batchGetUserBonus(uidList, new IMessageCallback3<Map<Long, BonusTipsBean>>() {
                @Override
                public void onMessageSuccess(@Nullable Map<Long, BonusTipsBean> response, int i, @NotNull String r) {
                    Logger2.debug(TAG, "getUserListBonus success response " + response + ", uidList.size " + uidList.size());
                    if (!emitter.isDisposed()) {
                        if (response == null) {
                            response = new HashMap<>();
                        }
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onMessageFail(int i, @Nullable Exception e) {
                    Logger2.info(TAG, "getUserListBonus fail errorCode " + i);
                    //使用空Map代替
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new HashMap<>());
                        emitter.onComplete();
                    }
                }
            });
            return;
        } else {
            if (!emitter.isDisposed()) {
                emitter.onNext(new HashMap<>());
                emitter.onComplete();
            }
        }
        Logger2.debug(TAG, "getUserListBonus uidList is Empty, return");
    }

    /**
     * 应用Bonus打招呼信息
     */
    private List<ConversationItem> applyBonusTips(List<ConversationItem> itemList, Map<Long, BonusTipsBean> bonusMap) {
        // Attaches tips by the uid of each item's UserInfo extra; items without a UserInfo extra
        // or without a map entry keep their current tips. The same list is returned, changed in
        // place.
        if (bonusMap != null && itemList != null) {
            for (ConversationItem item : itemList) {
                if (item.extra instanceof UserInfo) {
                    BonusTipsBean bonusTips = bonusMap.get(((UserInfo) item.extra).getUid());
                    if (bonusTips != null) {
                        item.mBonusTipsBean = bonusTips;
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * 根据uid获取打招呼信息的事件源
     */
    private Observable<BonusTipsBean> fetchBonus(Long uid) {
        return Observable.create((ObservableOnSubscribe<BonusTipsBean>) emitter -> requestBonus(uid, emitter))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same contract as requestBonusMap for one uid. An empty BonusTipsBean stands in for a null
     * response, a failure, or a null or zero uid. That way the zip in refreshChat gets a value
     * unless the emitter was disposed.
     */
    private void requestBonus(Long uid, ObservableEmitter emitter) throws Exception {
        if (uid != null && uid != 0) {
            CommonResourceRequest.INSTANCE.getUserBonus(uid, new IMessageCallback3<BonusTipsBean>() {
                @Override
                public void onMessageSuccess(@Nullable BonusTipsBean response, int i, @NotNull String s) {
                    Logger2.debug(TAG, "getUserBonus success response " + response + ", uid " + uid);
                    if (!emitter.isDisposed()) {
                        if (response == null) {
                            response = new BonusTipsBean();
                        }
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onMessageFail(int i, @Nullable Exception e) {
                    Logger2.info(TAG, "getUserBonus fail errorCode " + i);
                    //使用BonusTipsBean()代替
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new BonusTipsBean());
                        emitter.onComplete();
                    }
                }
            }, 0L);
            return;
        } else {
            if (!emitter.isDisposed()) {
                emitter.onNext(new BonusTipsBean());
                emitter.onComplete();
            }
        }
        Logger2.debug(TAG, "getUserBonus uidList is Empty, return");
    }

    /**
     * 根据关键字过滤会话
     */
    private List<ConversationItem> filterConversations(List<ConversationItem> convList, String keyword) {
        // The unread total is summed over the unfiltered list before filtering, so a search does
        // not change the reported count. Matching is a case-sensitive substring test on the title;
        // with a keyword set, items without a title are excluded. For example, keyword "An" keeps
        // "Anna" but not "anna".
        updateUnreadTotal(convList);
        if (TextUtils.isEmpty(keyword)) {
            return convList;
        }
        List<ConversationItem> items = new ArrayList<>(convList.size());
        for(ConversationItem item: convList){
            if(item.title == null){continue;}
            if(item.title.contains(keyword)){
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 更新未读总数
     */
    private void updateUnreadTotal(List<ConversationItem> convList) {
        // Sums unreadNum, which createItem can store as a negative number, and posts only the
        // change. For example, an old total of 5 and a new sum of 8 post +3; an unchanged sum
        // posts nothing.
        int total = 0;
        for (ConversationItem conv : convList) {
            total += conv.unreadNum;
        }
        if (unreadTotal != total) {
            int diff = total - unreadTotal;
            unreadTotal = total;
            RxBus.getDefault().post(new UnreadChangedEvent(diff));
        }
    }

    public void markAsRead(ConversationItem item) {
        runTask(Observable.just(item)
                .map(conversationItem -> markChatRead(conversationItem)), null);
    }

    /**
     * Looks up the stored chat by the item's target; returns false with no side effect when the
     * store has none.
     */
    private Boolean markChatRead(ConversationItem item) throws Exception {
        Chat chat = chatStoreService.getChat(item.identifiable);
        if (chat != null) {
            chatStoreService.resetUnread(chat, null);
            return true;
        }
        return false;
    }

    public void deleteConversation(ConversationItem item) {
        runTask(Observable.just(item)
                .map(conversationItem -> deleteChatOf(conversationItem)), null);
    }

    /**
     * Removes the store's chat for the item's target without touching conversationMap itself;
     * false when the store has no such chat.
     */
    private Boolean deleteChatOf(ConversationItem item) throws Exception {
        Chat chat = chatStoreService.getChat(item.identifiable);
        if (chat != null) {
            chatStoreService.removeChat(chat, null);
            return true;
        }
        return false;
    }

    /**
     * Also called internally for chats matched by isAnchorChat; a null chat just yields false.
     */
    public void deleteChat(Chat chat) {
        runTask(Observable.fromCallable(() -> removeChatTask(chat)), null);
    }

    /**
     * 移除指定Chat
     */
    private Boolean removeChatTask(Chat chat) throws Exception {
        if (chat != null) {
            chatStoreService.removeChat(chat, null);
            return true;
        }
        return false;
    }

    /**
     * Trims the input, with null becoming an empty string, which turns filtering off. A changed
     * keyword re-dispatches the current map through an empty refresh.
     */
    public void search(CharSequence keyword) {
        String keywordString = "";
        if (keyword != null) {
            StringBuffer sb = new StringBuffer(keyword);
            keywordString = sb.toString().trim();
        }
        if (!TextUtils.equals(keyword, searchKeyword)) {
            searchKeyword = keywordString;
            refreshChats(Collections.emptyList());
        }
    }

    /**
     * Each callback applies its change at once, or, while a page load runs, queues it for
     * drainQueues with action 0, 1, 2 or as a batch. Queuing keeps the page-1 reset in
     * loadPageChats from clearing an item just after it was added.
     */
    private ChatStoreService.ChatListener chatListener = new ChatStoreService.ChatListener() {
        @Override
        public void afterCreatingChat(@NonNull Chat chat) {
            Logger2.debug(TAG, "afterCreatingChat isPageLoading " + isPageLoading);
            if (isPageLoading) {
                chatQueue.add(new ChatEvent(chat, 0));
            } else {
                refreshChat(chat);
            }
        }

        @Override
        public void beforeRemovingChat(@NonNull final Chat chat) {
            Logger2.debug(TAG, "beforeRemovingChat isPageLoading " + isPageLoading);
            if (isPageLoading) {
                chatQueue.add(new ChatEvent(chat, 1));
            } else {
                onChatRemoved(chat);
            }
        }

        @Override
        public void afterUpdateChat(@NonNull Chat chat) {
            if (chat.getLatestMsg() != null) {
                Logger2.debug(TAG, "afterUpdateChat " + chat.getLatestMsg().getState() + ", isPageLoading " + isPageLoading);
            } else {
                Logger2.debug(TAG, "afterUpdateChat, isPageLoading " + isPageLoading);
            }

            if (isPageLoading) {
                chatQueue.add(new ChatEvent(chat, 2));
            } else {
                refreshChats(Arrays.asList(chat));
            }
        }

        @Override
        public void afterUpdateChats(@NonNull List<Chat> chats) {
            Logger2.debug(TAG, "afterUpdateChats" + chats.size() + ", isPageLoading " + isPageLoading);
            if (isPageLoading) {
                chatListQueue.add(chats);
            } else {
                refreshChats(chats);
            }
        }
    };

    @Override
    protected void onCleared() {
        // Removes the chat listener and any pending throttled refresh, then disposes this model's
        // subscriptions.
        chatStoreService.removeChatListener(chatListener);
        mainHandler.removeCallbacks(refreshRunnable);
        if (disposables != null) {
            disposables.dispose();
        }
        super.onCleared();
    }

    private void onChatRemoved(Chat chat) {
        // Refreshes only when an item was actually removed; an unknown chat changes nothing.
        boolean u = conversationMap.remove(ConversationItem.getKey(chat.getTarget())) != null;
        if (u) {
            refreshChats(Collections.emptyList());
        }
    }

    /**
     * 获取对应Uid
     */
    private long getChatUid(Chat chat) {
        // For the anchor session the uid comes from the anchor info in the latest message,
        // otherwise from the target id. Returns 0 for a null chat or when that anchor info cannot
        // be read.
        if (chat != null) {
            if (isAnchorChat(chat)) {
                AnchorChatTypeMessageInfo anchorChatTypeMessageInfo
                        = MessageUtils.INSTANCE.getAnchorChatTypeInfo(chat.getLatestMsg());
                if (anchorChatTypeMessageInfo != null) {
                    return anchorChatTypeMessageInfo.getUid();
                }
            } else {
                return chat.getTarget().getId();
            }
        }
        return 0;
    }

    /**
     * 刷新指定Chat
     */
    private void refreshChat(Chat chat) {
        // Builds one item for a newly created chat. User info from fetchChatUserInfo and bonus
        // tips for the target id are fetched in parallel and zipped. buildItemWithBonus then runs
        // on an IO thread, the result is stored, and a throttled dispatch is scheduled. Errors are
        // only logged.
        Observable<UserInfo> justUserInfo = Observable.create((ObservableOnSubscribe<UserInfo>) emitter -> {
            fetchChatUserInfo(chat, emitter);
        });

        disposables.add(Observable.zip(justUserInfo, fetchBonus(chat.getTarget().getId()),
                (userInfo, bonusTipsBean) -> new Pair<UserInfo, BonusTipsBean>(userInfo, bonusTipsBean))
                .map(pair -> buildItemWithBonus(chat, pair))
                .subscribeOn(Schedulers.io())
                .subscribe(item -> addOrUpdateItem(item), err -> logRefreshError(err))
        );
    }

    /**
     * The system chat gets an empty UserInfo without any request. Otherwise the remote result is
     * used, and the cache callback is ignored. A null remote response goes to onError, which falls
     * back to the service's cached UserInfo or to an empty one. Only the first value from each
     * source is used by the zip in refreshChat.
     */
    private void fetchChatUserInfo(Chat chat, ObservableEmitter emitter) throws Exception {
        if (isSystemChat(chat)) {
            emitter.onNext(new UserInfo());
        } else {
            IUserInfoService userInfoService = AxisHub.INSTANCE.getService(IUserInfoService.class);
            if (userInfoService == null) return;
            long uid = getChatUid(chat);
            userInfoService.getUserInfo(uid,new OnValueListener<UserInfo>() {
                @Override
                public void onCache(@Nullable UserInfo response) {

                }

                @Override
                public void onRemote(@Nullable UserInfo response, int i, @NotNull String s) {
                    if (emitter.isDisposed() == false) {
                        if (response != null) {
                            emitter.onNext(response);
                            Logger2.debug(TAG, "refreshListWhenChatCreateSync getUserInfo " + response);
                        } else {
                            onError(-20000, new Throwable("Self Throwable ERROR_NULL_RESPONSE"));
                        }
                    }
                }

                @Override
                public void onError(int code, @Nullable  Throwable e) {
                    if (emitter.isDisposed() == false) {
                        UserInfo userInfo = userInfoService.getUserInfo(uid);
                        if (userInfo == null) {
                            userInfo = new UserInfo();
                        }
                        emitter.onNext(userInfo);
                    }
                }
            }, false);
        }
    }

    /**
     * For the anchor session the store chat is deleted. The fetched user info is written into the
     * existing item keyed by the anchor's uid instead of a new item. Other chats get a fresh item
     * from createItem. In both cases the fetched bonus tips replace the item's tips.
     */
    private ConversationItem buildItemWithBonus(Chat chat, Pair<UserInfo, BonusTipsBean> pair) throws Exception {
        ConversationItem item;
        if(isAnchorChat(chat)){
            AnchorChatTypeMessageInfo anchorChatTypeMessageInfo = MessageUtils.INSTANCE.getAnchorChatTypeInfo(chat.getLatestMsg());
            ConversationItem conversationItem = null;
            if(anchorChatTypeMessageInfo != null){
               String key = ConversationItem.getKeyByUser(anchorChatTypeMessageInfo.getUid());
               conversationItem = conversationMap.get(key);
            }
            deleteChat(chat);
            item = fillItemFromUser(pair.first, conversationItem);
        }else{
            item = createItem(chat, pair.first);
        }
        item.mBonusTipsBean = pair.second;
        return item;
    }

    private void addOrUpdateItem(ConversationItem item) throws Exception {
        // Null items, from unsupported targets, are ignored.
        if (item != null) {
            conversationMap.put(item.getKey(), item);
            scheduleDispatch();
        }
    }

    private static void logRefreshError(Throwable throwable) throws Exception {
        Logger2.error(TAG, "refreshListWhenChatCreateSync occur error: " + throwable.toString());
    }

    /**
     * 刷新会话列表，剔除或新增指定Chat
     */
    private void refreshChats(List<Chat> chats) {
        // Runs refreshChatList on an IO thread and schedules a throttled dispatch afterwards. With
        // an empty list this only re-dispatches the current map, which is how avatar, search and
        // removal changes reach the UI.
        runTask(Observable.fromCallable(() -> this.refreshChatList(chats))
                .subscribeOn(Schedulers.io()), c -> this.onRefreshResult(c));
    }

    /**
     * With one chat, the anchor session is deleted from the store. Any other chat gets a new item
     * built with the UserInfo its existing item already holds, and it keeps that item's bonus
     * tips, so an update never refetches tips. With several chats, the cache is rebuilt under
     * listLock and each chat goes through the single-chat path. With none, nothing happens. Always
     * returns true.
     */
    private Boolean refreshChatList(List<Chat> chats) throws Exception {
        if (chats.size() > 0) {
            if (chats.size() == 1) {
                Chat chat = chats.get(0);
                if(isAnchorChat(chat)){
                    deleteChat(chat);
                }else {
                    ConversationItem convItem = conversationMap.get(ConversationItem.getKey(chat.getTarget()));
                    // If the existing item has no UserInfo extra, createItem falls back to the
                    // service cache and may start a remote fetch.
                    ConversationItem replaceItem = createItem(chat, convItem != null && convItem.extra instanceof UserInfo ? (UserInfo) convItem.extra : null);
                    if (convItem != null) {
                        replaceItem.mBonusTipsBean = convItem.mBonusTipsBean;
                    }
                    if (replaceItem != null) {
                        conversationMap.put(replaceItem.getKey(), replaceItem);
                    }
                }
            } else {
                try {
                    listLock.lock();
                    getNonGroupChats();
                    for(Chat chat : chats){
                        refreshChatList(Collections.singletonList(chat));
                    }
                } finally {
                    listLock.unlock();
                }
                Logger2.debug(TAG, "refreshConversationList mAllChatList reset size " + allChatList.size());
            }
        }
        return true;
    }

    /**
     * The task result is ignored; any completion schedules a dispatch.
     */
    private void onRefreshResult(TaskResult result) {
        scheduleDispatch();
    }

    /**
     * One shared instance, so removeCallbacks can cancel a dispatch that is still pending.
     */
    private Runnable refreshRunnable = this::dispatchRefresh;

    private Handler mainHandler;

    /**
     * 节流刷新：距上次刷新不足1秒时延迟1秒执行
     */
    private void scheduleDispatch() {
        Logger2.info(TAG, Thread.currentThread().getName());
        long thisRefreshTime = System.currentTimeMillis();
        mainHandler.removeCallbacks(refreshRunnable);
        if (thisRefreshTime - lastRefreshTime >= 1000) {
            lastRefreshTime = thisRefreshTime;
            mainHandler.post(refreshRunnable);
        } else {
            mainHandler.postDelayed(refreshRunnable, 1000);
        }
    }

    private void dispatchRefresh() {
        // Stamped again when the refresh actually runs, so a delayed run also starts a new
        // one-second window.
        lastRefreshTime = System.currentTimeMillis();
        runTask(Observable.fromCallable(() -> buildListResult()), c -> onListResultReady(c));
    }

    /**
     * Same output as a page load, but without fetching: a sorted, filtered snapshot of the map,
     * split into three lists.
     */
    private ConversationListResult buildListResult() throws Exception {
        List<ConversationItem> list = getConversationSnapshot();
        return buildResult(list);
    }

    /**
     * Only a non-null result is published; buildResult returns null when splitting throws, which
     * leaves all three LiveData values unchanged.
     */
    private void onListResultReady(TaskResult it) {
        if (it.data != null) {
            conversationListLiveData.setValue(((ConversationListResult) it.data).items);
            rewardItemsLiveData.setValue(((ConversationListResult) it.data).rewardItems);
            paidItemsLiveData.setValue(((ConversationListResult) it.data).paidItems);
            updateUnreadTotal(((ConversationListResult) it.data).items);
        }
    }

    /**
     * Items with chatType 2 go to the reward list and items with chatType 1 go to the paid list;
     * the input list is passed on as the full list. A null input or any exception yields null.
     */
    private ConversationListResult buildResult(List<ConversationItem> list) {
        if (list == null) return null;
        try {
            List<ConversationItem> rewardList = new ArrayList<>();
            List<ConversationItem> paidList = new ArrayList<>();
            List<ConversationItem> anchorList = new ArrayList<>();
            for (ConversationItem item : list) {
                if (isChatType2(item)) {
                    rewardList.add(item);
                }
                if (isChatType1(item)) {
                    paidList.add(item);
                }
                if(isAnchorChatItem(item)){
                    anchorList.add(item);
                }
            }
            return new ConversationListResult(list, rewardList, paidList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only user targets, and app sessions whose type is "dating-notify", can become items; groups
     * and any other target type are excluded.
     */
    private boolean isSupportedTarget(Identifiable identifiable) {
        if (identifiable == null) {
            return false;
        }
        if (identifiable instanceof User) {
            return true;
        }
        if (identifiable instanceof AppSession) {
            return "dating-notify".equals(((AppSession) identifiable).getType());
        }
        return false;
    }


    /**
     * 创建会话表格项
     */
    private ConversationItem createItem(Chat chat, UserInfo userInfo) {
        Identifiable identifiable = chat.getTarget();
        if (!isSupportedTarget(identifiable)) return null;
        ConversationItem item = new ConversationItem();
        item.identifiable = identifiable;
        item.id = identifiable.getId();
        if (identifiable instanceof AppSession) {
            item.type = 1;
            if (!applySystemItem(chat, item)) return null;
        } else if (identifiable instanceof User) {
            item.type = 0;
            item.extra = userInfo == null ? fetchUserInfo(item.id, false) : userInfo;
            if (item.extra != null) {
                fillItemFromUser((UserInfo) item.extra, item);
            }
        } else {
            return null;
        }
        item.time = chat.getTimestamp();
        item.timeStr = TimeFormatter.format(chat.getTimestamp());

        // 置顶会话排在最前
        List<Long> uidList = ImUtils.INSTANCE.getTopUidList();
        long uid;
        if (uidList != null) {
            int size = uidList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    uid = uidList.get(i);
                    if (item.id == uid) {
                        Logger2.info(TAG, "top Uid => " + item.id);
                        // Earlier entries in the pinned list get larger times: index 0 gets
                        // Long.MAX_VALUE - 1000 and index 1 gets Long.MAX_VALUE - 1001.
                        item.time = Long.MAX_VALUE - 1000 - i;
                        break;
                    }
                }
            }
        }

        // App-session ids 100004 and 100006 count as 0. Id 100005 is stored negated, so 3 unread
        // becomes -3 and lowers the total that updateUnreadTotal sums. Every other item uses the
        // store's count.
        if (item.type == 1) {
            if (item.id == 100004L || item.id == 100006L) {
                item.unreadNum = 0; // 不计入未读数
            } else if(item.id == 100005L){
                item.unreadNum = -(chat.getUnreadNum()); // 以负数记录未读数
            }else{
                item.unreadNum = chat.getUnreadNum();
            }
        } else {
            item.unreadNum = chat.getUnreadNum();
        }

        item.lastMsgSender = getLatestSender(chat);
        item.lastMsgReceiver = getLatestReceiver(chat);
        item.lastMsgNormalOrder = isNormalOrder(chat);

        item.content = extractContent(chat.getLatestMsg());
        item.sendStatus = getSendStatus(chat.getLatestMsg());

        return item;
    }

    /**
     * 请求当前账号的用户信息
     */
    public UserInfo getCurrentUserInfo() {
        // Returns the cached info for the logged-in uid, possibly null; a remote fetch started
        // here only updates a matching conversation item when it arrives.
        return fetchUserInfo(tv.athena.auth.api.AuthModel.getUid(), false);
    }

    /**
     * 根据 uid 请求用户信息，返回后刷新对应会话
     */
    private UserInfo fetchUserInfo(long uid, boolean isForceRefresh) {
        UserInfo info = userInfoService.getUserInfo(uid);
        if ((info == null && !requestedUids.contains(uid)) || isForceRefresh) {
            requestedUids.add(uid);

            userInfoService.getUserInfo(uid, 16, new OnValueListener<UserInfo>() {
                @Override
                public void onCache(@Nullable UserInfo response) {

                }

                @Override
                public void onRemote(@Nullable UserInfo response, int i, @NotNull String s) {
                    if (response != null) {
                        String key = ConversationItem.getKeyByUser(response.getUid());
                        ConversationItem item = conversationMap.get(key);
                        if (item == null) return;
                        fillItemFromUser(response, item);
                        refreshChats(Collections.emptyList());
                    }
                }

                @Override
                public void onError(int i, @Nullable Throwable e) {

                }
            }, false);

        }
        return info;
    }

    /**
     * 根据 UserInfo 填充 ConversationItem
     */
    private ConversationItem fillItemFromUser(UserInfo userInfo, ConversationItem item) {
        // Copies display fields from the UserInfo onto the item in place and returns that same
        // item, with null vip or vipEndTime becoming 0; returns null if either argument is null.
        if (userInfo == null || item == null) return null;
        item.icon = userInfo.getAvatar();
        item.title = userInfo.getNickname();
        item.status = userInfo.getStatus();
        item.extra = userInfo;
        item.vip = userInfo.getVip() != null ? userInfo.getVip() : 0;
        item.vipEndTime = userInfo.getVipEndTime() != null ? userInfo.getVipEndTime() : 0;
        item.chatType = userInfo.getChatType();
        item.balance = userInfo.getBalance();
        item.userType = userInfo.getType();
        item.rewardCoin = userInfo.getRewardCoin();
        item.age = userInfo.getAge();
        item.sex = userInfo.getSex();
        item.region = userInfo.getRegion();
        item.regionIcon = userInfo.getRegionIcon();
        return item;
    }

    private String extractContent(Message message) {
        return MessageUtils.INSTANCE.getPreviewText(message);
    }

    /**
     * 0 for no message or a settled state, 2 while preparing or delivering, 1 for a failure, and 3
     * for a failure that MessageUtils treats as ignorable.
     */
    private int getSendStatus(Message message) {
        if (message == null) {
            return 0;
        }
        Message.State state = message.getState();
        if (state instanceof Preparing || state instanceof Delivering) {
            return 2; // 发送中
        } else if (state instanceof Failed) {
            if (MessageUtils.INSTANCE.isFailedWithIgnorableError(message)) {
                return 3;
            } else {
                return 1; // 发送失败
            }
        }
        return 0;
    }


    /**
     * 处理系统类型会话信息
     */
    private boolean applySystemItem(Chat chat, ConversationItem item) {
        // Each known app-session id in the chain below gets a fixed icon resource and a localized
        // title and is accepted. Id 100008 is accepted only if its latest message carries anchor
        // info, which is stored on the item. Every other id is rejected, so createItem drops it.
        int drawable = -1, text = -1;
        if (item.id == 100001L) {
            drawable = R.drawable.msg_list_sys_msg;
            text = R.string.system_msg;
        } else if (item.id == 100002L) {
            drawable = R.drawable.commonresource_im_appsession_recent;
            text = R.string.recent_visitor;
        } else if (item.id == 100003L) {
            drawable = R.drawable.msg_list_notify;
            text = R.string.interactive;
        } else if (item.id == 100004L) {
            drawable = R.drawable.msg_list_i_like;
            text = R.string.im_i_like;
        } else if (item.id == 100005L) {
            drawable = R.drawable.msg_list_like_me;
            text = R.string.im_like_me;
        } else if (item.id == 100006L) {
            drawable = R.drawable.blind_date;
            text = R.string.blind_date;
        } else if(item.id == 100009L){
            drawable = R.drawable.anchor_list_entrance;
            text = R.string.anchors;
        }
        if (drawable != -1 && text != -1) {
            Application application = getApplication();
            item.title = application.getResources().getString(text);
            item.iconResId = drawable;
            return true;
        }
        if (chat != null && item.id == 100008L) {
            item.anchorChatTypeMessageInfo = MessageUtils.INSTANCE.getAnchorChatTypeInfo(chat.getLatestMsg());
            return item.anchorChatTypeMessageInfo != null;
        }
        return false;
    }

    /**
     * 是否奖励类型
     */
    private boolean isChatType2(ConversationItem item) {
        return item != null && item.chatType == 2;
    }

    /**
     * 是否付费类型
     */
    private boolean isChatType1(ConversationItem item) {
        return item != null && item.chatType == 1;
    }

    /**
     * Anchor items need both id 100008 and parsed anchor info, so an anchor session without that
     * info is not matched here.
     */
    private boolean isAnchorChatItem(ConversationItem item){
        return (item != null && item.id == 100008L && item.anchorChatTypeMessageInfo != null);
    }

    /**
     * 是否主播聊天
     */
    private boolean isAnchorChat(Chat chat) {
        // Checks only the target id, so any target type with id 100008 counts.
        return chat != null && chat.getTarget().getId() == 100008L;
    }

    /**
     * 是否系统消息会话
     */
    private boolean isSystemChat(Chat chat) {
        return chat != null && chat.getTarget().getId() == 100001L && chat.getTarget().getId() == 100001L;
    }

    /**
     * Null when there is no chat or no latest message; the receiver helper below follows the same
     * rule.
     */
    private Identifiable getLatestSender(Chat chat){
        return (chat == null || chat.getLatestMsg() == null) ? null : chat.getLatestMsg().getSender();
    }

    private Identifiable getLatestReceiver(Chat chat){
        return (chat == null || chat.getLatestMsg() == null) ? null : chat.getLatestMsg().getReceiver();
    }

    /**
     * Reads normalOrder from the latest message's app-extra JSON with Gson. A missing message,
     * empty extra, missing field or unparsable JSON all default to true, and parse failures are
     * only logged.
     */
    private boolean isNormalOrder(Chat chat){
        if(chat == null || chat.getLatestMsg() == null || TextUtils.isEmpty(chat.getLatestMsg().getAppExtra())){return true;}
        Message message = chat.getLatestMsg();
        try{
            ChatMsgExtraBean extraBean = gson.fromJson(message.getAppExtra(), ChatMsgExtraBean.class);
            if(extraBean!= null && extraBean.getNormalOrder() != null){
                return extraBean.getNormalOrder();
            }
        }catch (Exception e){
            Logger2.debug(TAG,"getLastMsgNormalOrder error getAppExtra = " + message.getAppExtra());
        }
        return true;
    }

}
