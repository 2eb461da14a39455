/*
 * Connects the revenue SDK to the service transport. Initialisation records the service name,
 * function name and hdid, builds a RevenueConfig whose DataSender uses them, and attaches gift and
 * pay listeners to the resulting IRevenue. Incoming unicast and broadcast messages are filtered by
 * server name, function name and subscribed group id before they reach RevenueDataParser. A failed
 * subscribe or unsubscribe is retried after three seconds by a runnable that remembers which group
 * it is pending for.
 */
package tv.athena.revenue.hide;

import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.RevenueConfig;
import com.yy.mobile.framework.revenuesdk.RevenueSdk;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueBroadcastData;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueUnicastData;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.ThreadPool;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.annotation.MessageBinding;
import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.SlyDispatcher;
import tv.athena.klog.api.LogWrapper;
import tv.athena.revenue.api.IMiddleRevenue;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.revenue.api.MiddleReportConfig;
import tv.athena.revenue.api.MiddleRevenueConfig;
import tv.athena.service.api.ISubscribeGroupTypeCallback;
import tv.athena.service.api.ServiceClient;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.SubscribeGroup;
import tv.athena.service.api.event.BroadcastMessage;
import tv.athena.service.api.event.UnicastMessage;
import tv.athena.util.AppContext;
import tv.athena.util.FP;

@ServiceRegister(serviceInterface = IRevenueService.class)
public class RevenueService implements IRevenueService {

    private static final String TAG = "RevenueService";

    // service info
    private static String mServiceName = "turnover";
    /**
     * These fields are static, so every instance shares the same route and hdid.
     */
    private static String mFuncName = "im";
    private static String mHdid = "";
    /**
     * Set only by initRevenue(MiddleRevenueConfig); while it is null, getMiddleRevenue returns
     * null.
     */
    private MiddleRevenueConfig mMiddleRevenueConfig;

    /**
     * One pending retry per direction, tracked by the runnable's retry id.
     */
    private SimpleRetryRunnable simpleSubscribeRetry;
    private SimpleRetryRunnable simpleUnsubcribeRetry;

    /**
     * Server names whose messages are accepted when only the function name matches;
     * addFilterService keeps out null, empty and repeated names.
     */
    private List<String> unFilterSrvNameList = new ArrayList<>();
    /**
     * Broadcasts are processed only for group ids in this list; an id is added after a successful
     * subscribe.
     */
    private ArrayList<Long> subscribeGroupIds = new ArrayList<>();

    public RevenueService() {
        // Registering with SlyDispatcher lets the @MessageBinding methods below receive unicast
        // and broadcast messages.
        SlyDispatcher.INSTANCE.register(this);
    }

    @Override
    public void initService(String serviceName, String funcName, String hdid) {
        LogWrapper.info(TAG, "initService: serviceName = %s, funcName = %s, hdid = %s", serviceName, funcName, hdid);
        RevenueSdk.addLogDelegate(new RLogDelegate());
        // Null or empty names keep the current values, so "turnover" and "im" apply unless they
        // are replaced; mHdid has no such check and takes whatever is passed.
        if (!FP.isEmptyText(serviceName)) {
            mServiceName = serviceName;
        }
        if (!FP.isEmptyText(funcName)) {
            mFuncName = funcName;
        }
        mHdid = hdid;
    }

    @Override
    public IRevenue initRevenue(int appId, long uid, int usedChannel, int currencyType,
                                String countryCode, String clientVersion, MiddleReportConfig reportConfig) {
        LogWrapper.info(TAG, "initRevenue: appId = %d, uid = %d, usedChannel = %d, currencyType = %d, countryCode = %s", appId, uid, usedChannel, currencyType, countryCode);
        // The DataSender captures mServiceName and mFuncName now, so initService must run before
        // initRevenue for new names to reach outgoing requests; a later initService does not
        // change a sender that is already built.
        RevenueConfig revenueConfig = RevenueConfig.RevenueConfigBuilder.aRevenueConfig()
                .setUid(uid)
                .setUsedChannel(usedChannel)
                .setCurrencyType(currencyType)
                .setCountryCode(countryCode)
                .setDataSender(new DataSender(mServiceName, mFuncName))
                .setContext(AppContext.getContext())
                .setHdid(mHdid)
                .setClientVersion(clientVersion)
                .setReportConfig(reportConfig)
                .build();
        // When the SDK returns an instance, the gift callback singleton and the pay listener are
        // attached only if those services exist; a null revenue is returned unchanged.
        IRevenue revenue = RevenueSdk.initRevenue(appId, revenueConfig);
        if (revenue != null) {
            IGiftService giftService = revenue.getGiftService();
            if (giftService != null) {
                GiftEventCallbackImpl giftEventCallback = GiftEventCallbackImpl.getInstance();
                giftService.addGiftEventCallback(giftEventCallback);
            }

            IAppPayService payService = revenue.getAppPayService();
            if (payService != null) {
                payService.addPayListener(PayEventCallbackImpl.INSTANCE);
            }
        }
        return revenue;
    }

    @Override
    public void initRevenue(MiddleRevenueConfig config) {
        // The config is stored first so that getMiddleRevenue can use it. initService then runs
        // before initRevenue, so the DataSender picks up the configured names. The uid passed here
        // is 0.
        mMiddleRevenueConfig = config;

        //init service info
        initService(config.getServerName(), config.getFunctionName(), config.getHdid());

        //init revenue config
        initRevenue(config.getAppId(),
                0,
                config.getUseChannel(),
                config.getCurrencyType(),
                config.getCountry(),
                config.getVersion(),
                config.getReportConfig());

        // A null filter list is skipped; each entry goes through addFilterService, which drops
        // null, empty and repeated names.
        if (config.getFilterServerName() != null) {
            for (String filterServer : config.getFilterServerName()) {
                addFilterService(filterServer);
            }
        }
    }

    @Override
    public IRevenue getRevenue(int appId) {
        return RevenueSdk.getRevenue(appId);
    }

    @Override
    public IMiddleRevenue getMiddleRevenue() {
        if (mMiddleRevenueConfig == null) {
            LogWrapper.info(TAG, "getMiddleRevenue fail,not yet config");
            return null;
        }
        // Builds a new MiddleRevenue wrapper on every call, pairing the stored config with the
        // IRevenue registered for its app id.
        return new MiddleRevenue(mMiddleRevenueConfig, getRevenue(mMiddleRevenueConfig.getAppId()));
    }

    @Override
    public List<IRevenue> getAllRevenue() {
        return RevenueSdk.getAllRevenue();
    }

    @Override
    public void subscribeBroadcast(final long groupType, final long groupID) {
        SubscribeGroup subscribeGroup = new SubscribeGroup(groupType, groupID);
        ArrayList<SubscribeGroup> grouplist = new ArrayList<>();
        grouplist.add(subscribeGroup);

        // The group id is recorded only in onSuccess; onFail hands off to onSubscribeFail, which
        // schedules a retry unless one for this group is already pending.
        ServiceClient.subscribe(grouplist, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String context, int resultCode) {

                LogWrapper.info(TAG, "subscribeBroadcast success,context:" + context + ",resultCode:" + resultCode + ",groupType:" + groupType + ",groupID:" + groupID);
                addSubscribeGroupId(groupID);
            }

            @Override
            public void onFail(ServiceFailResult failErrorInfo, Exception exception) {
                LogWrapper.info(TAG, "subscribeBroadcast fail. groupType:" + groupType + ",groupID:" + groupID + "resultCode:" + failErrorInfo.getResultCode());
                onSubscribeFail(groupType, groupID);
            }
        });
    }

    @Override
    public void unSubscribeBroadcast(final long groupType, final long groupID) {
        // The id is removed before the request is sent, so broadcasts for this group stop being
        // processed at once, even if this unsubscribe fails and is retried.
        removeSubscribeGroupId(groupID);
        SubscribeGroup subscribeGroup = new SubscribeGroup(groupType, groupID);
        ArrayList<SubscribeGroup> grouplist = new ArrayList<>();
        grouplist.add(subscribeGroup);
        ServiceClient.unsubscribe(grouplist, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String context, int resultCode) {
                LogWrapper.info(TAG, "unSubscribeBroadcast success,context:" + context + ",resultCode:" + resultCode + ",groupType:" + groupType + ",groupID:" + groupID);
            }

            @Override
            public void onFail(ServiceFailResult failErrorInfo, Exception exception) {
                LogWrapper.info(TAG, "unSubscribeBroadcast fail. groupType:" + groupType + ",groupID:" + groupID + "resultCode:" + failErrorInfo.getResultCode());
                onUnsubscribeFail(groupType, groupID);
            }
        });
    }

    private void addSubscribeGroupId(long groupId) {
        // Each id is kept at most once, so repeated subscribes to one group leave a single entry
        // that one removal clears.
        if (!subscribeGroupIds.contains(groupId)) {
            subscribeGroupIds.add(groupId);
        }
    }

    private void removeSubscribeGroupId(long groupId) {
        if (subscribeGroupIds.contains(groupId)) {
            // Long.valueOf makes the call resolve to remove(Object), so the id is removed by
            // value, not by index.
            subscribeGroupIds.remove(Long.valueOf(groupId));
        }
    }

    @MessageBinding
    public void serviceUnicast(UnicastMessage message) {
        String serverName = message.getServerName();
        String funcName = message.getFuncName();
        // No need to check uid.
        if (isFilterSrvNameExist(serverName)) {
            if (mFuncName.equals(funcName)) {
                parseServiceUnicast(message);
            }
        } else if (mServiceName.equals(serverName) && mFuncName.equals(funcName)) {
            parseServiceUnicast(message);
        }
    }

    @MessageBinding
    public void serviceBroadcast(BroadcastMessage message) {
        long groupId = message.getGroupId();
        // Broadcasts for groups not in subscribeGroupIds are dropped before any name check; after
        // that, the same name rule as for unicast applies.
        if (!subscribeGroupIds.contains(groupId)) {
            return;
        }
        String serverName = message.getServiceName();
        String funcName = message.getFuncName();
        if (isFilterSrvNameExist(serverName)) {
            if (mFuncName.equals(funcName)) {
                parseServiceBroadcast(message);
            }
        } else if (mServiceName.equals(serverName) && mFuncName.equals(funcName)) {
            parseServiceBroadcast(message);
        }
    }

    @Override
    public void addFilterService(String filterSrvName) {
        // Null and empty names are ignored and duplicates are not added, so each name appears at
        // most once.
        if (filterSrvName == null || filterSrvName.isEmpty()) {
            return;
        }
        if (isFilterSrvNameExist(filterSrvName)) {
            return;
        }
        unFilterSrvNameList.add(filterSrvName);

    }

    @Override
    public void removeFilterService(String filterSrvName) {
        if (filterSrvName == null || filterSrvName.isEmpty()) {
            return;
        }
        if (isFilterSrvNameExist(filterSrvName)) {
            unFilterSrvNameList.remove(filterSrvName);
        }
    }

    /**
     * Linear scan using equals on the stored names; since none of them is null, a null argument
     * never matches.
     */
    private boolean isFilterSrvNameExist(final String filterSrvName) {
        boolean isExist = false;
        for (String srvName : unFilterSrvNameList) {
            if (srvName.equals(filterSrvName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    private void parseServiceUnicast(UnicastMessage message) {
        LogWrapper.info(TAG, "on serviceUnicast: uid = %d", message.getUid());
        RevenueUnicastData revenueUnicastData = new RevenueUnicastData();
        revenueUnicastData.uid = message.getUid();
        revenueUnicastData.serverName = message.getServerName();
        revenueUnicastData.funcName = message.getFuncName();
        revenueUnicastData.message = message.getData();

        RevenueDataParser.INSTANCE.parserRevenueUnicastData(revenueUnicastData);
    }

    private void parseServiceBroadcast(BroadcastMessage message) {
        LogWrapper.info(TAG, "on serviceBroadcast: groupType = %d, groupID = %d", message.getGroupType(), message.getGroupId());
        RevenueBroadcastData revenueBroadcastData = new RevenueBroadcastData();
        revenueBroadcastData.groupId = message.getGroupId();
        revenueBroadcastData.groupType = message.getGroupType();
        revenueBroadcastData.serverName = message.getServiceName();
        revenueBroadcastData.funcName = message.getFuncName();
        revenueBroadcastData.message = message.getData();

        RevenueDataParser.INSTANCE.parserRevenueBroadcastData(revenueBroadcastData);
    }

    /**
     * A retry runnable is created per direction whenever a different group fails. Its run() uses the
     * groupType and groupId of that call.
     */
    private void onSubscribeFail(final long groupType, final long groupId) {
        // For example, when group 7 fails with no runnable yet, a new one starts at retry id 0,
        // gets id 7 and is scheduled. A second failure for 7 before it runs returns early. When it
        // runs it resets the id to 0 before resubscribing, so a further failure schedules a fresh
        // runnable. A failure for group 9 replaces the field, but 7's runnable still runs. Because
        // 0 marks nothing pending, a failure for group 0 is never scheduled.
        if (simpleSubscribeRetry == null || simpleSubscribeRetry.getRetryId() != groupId) {
            simpleSubscribeRetry = new SimpleRetryRunnable(groupType) {
                @Override
                public void run() {
                    // stop is read when the runnable fires, so a scheduled run does nothing once
                    // stop() has been called.
                    if (!stop.get()) {
                        RLog.info(TAG, "begin retry subscribe groupType = %d, groupId = %d", groupType, groupId);
                        setRetryId(0);
                        subscribeBroadcast(groupType, groupId);
                    }
                }
            };
        }
        // If a retry for this same groupId is still pending, nothing new is scheduled.
        if (simpleSubscribeRetry.getRetryId() == groupId) {
            return;
        }
        simpleSubscribeRetry.setRetryId(groupId);
        retry(simpleSubscribeRetry);
    }

    private void onUnsubscribeFail(final long groupType, final long groupId) {
        // Mirrors onSubscribeFail with its own field, so a pending subscribe retry and a pending
        // unsubscribe retry for the same group do not block each other.
        if (simpleUnsubcribeRetry == null || simpleUnsubcribeRetry.getRetryId() != groupId) {
            simpleUnsubcribeRetry = new SimpleRetryRunnable(groupType) {
                @Override
                public void run() {
                    if (!stop.get()) {
                        RLog.info(TAG, "begin retry unsubscribe groupType = %d, groupId = %d", groupType, groupId);
                        setRetryId(0);
                        unSubscribeBroadcast(groupType, groupId);
                    }
                }
            };
        }
        if (simpleUnsubcribeRetry.getRetryId() == groupId) {
            return;
        }
        simpleUnsubcribeRetry.setRetryId(groupId);
        retry(simpleUnsubcribeRetry);
    }

    private void retry(SimpleRetryRunnable runnable) {
        // Each retry is a single delayed run on the SDK's network IO pool; each further failure
        // schedules another run.
        ThreadPool.getDefault().networkIO().schedule(runnable, 3, TimeUnit.SECONDS);
    }

    /**
     * The fail handlers read only the retry id, where 0 means no retry is pending.
     */
    private abstract class SimpleRetryRunnable implements Runnable {

        volatile AtomicBoolean stop = new AtomicBoolean(false);

        private long groupId;
        private long groupType;

        public SimpleRetryRunnable(long groupType) {
            this.groupType = groupType;
        }

        public final long getRetryId() {
            return groupId;
        }

        public final void setRetryId(long id) {
            this.groupId = id;
        }

        /**
         * Blocks future runs and clears the retry id, so the next failure for the same group
         * creates and schedules a new runnable.
         */
        public void stop() {
            stop.set(true);
            groupId = 0;
        }
    }
}
