/*
 * Wraps a BillingClient as a pay method: it launches one-time purchase, subscription and
 * subscription-change flows, finds unfinished ("hang") purchases, and consumes them. Each public
 * entry point checks whether the shared client is ready and, if not, starts a connection and
 * continues the same work in the setup listener. Successful purchases reported to
 * onPurchasesUpdated are written to a properties file in the application cache directory.
 * hasHangPayJob reads that file before asking the client, while consuming or clearing deletes it.
 * The application field is assigned only by entry points that receive an Activity, and both the
 * client builder and the cache-file helpers read it, so one of those entry points must run first.
 */
package com.yy.mobile.framework.revenue.gppay;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingClient;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingClientStateListener;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingFlowParams;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.Purchase;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.PurchasesUpdatedListener;
import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.MD5Utils;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.Singleton;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.ThreadPool;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.payservice.DefaultPayMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Registers itself as the PurchasesUpdatedListener on the client builder, so every flow launched
 * by the request methods ends in onPurchasesUpdated on this object.
 */
public class PayMethodImpl extends DefaultPayMethod implements PurchasesUpdatedListener {

    private static final String TAG = "PayMethodImpl";
    /**
     * Taken from the calling Activity; used as the client's context and to find the cache
     * directory for the saved purchase file.
     */
    private Application application;

    /**
     * Only the latest request's callback is kept: requestPay, requestSubscription and
     * updateSubscription each overwrite it, and onPurchasesUpdated reports to whichever one is
     * current.
     */
    private IPayCallback<PurchaseInfo> payCallback;
    /**
     * User id of the latest request, attached to the PurchaseInfo built in onPurchasesUpdated and
     * in clearAllHangPayJobInternal.
     */
    private long uid;
    /**
     * Set only by requestPay and used only in its log line.
     */
    private long requestTime;
    private long responeTime;

    /**
     * Properties file under the cache directory holding the last successful purchase; the three
     * keys below name its entries.
     */
    private final static String SAVE_FILE = "purchase.info";
    private final static String PURCHASE_DATA = "data";
    private final static String PURCHASE_SIGN = "sign";
    private final static String PURCHASE_UID = "uid";

    /**
     * True only between a 300 update and the next update of any code; read through isPayingStatus.
     */
    private boolean isPayStatus = false;

    /**
     * Builds the one client shared by every method; the builder reads application at creation
     * time, so application must already be assigned.
     */
    private Singleton<BillingClient> billingClient = new Singleton<BillingClient>() {
        @Override
        protected BillingClient create() {
            return BillingClient.newBuilder(application)
                    .setListener(PayMethodImpl.this)
                    .build();
        }

    };

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // With no stored callback the update is dropped entirely, including the save of a
        // successful purchase.
        if (payCallback == null) {
            return;
        }
        RLog.info(TAG, "onPurchasesUpdated responseCode = %d", responseCode);
        // Reset before branching so any code other than 300 ends the paying state.
        isPayStatus = false;
        // 300: the purchase flow has started
        if (responseCode == 300) {
            payCallback.onPayStart();
            isPayStatus = true;
        } else if (responseCode == 0) {
            // Only the first purchase in the list is saved and reported; code 0 with a null or
            // empty list goes to onFail with the UNKNOWN status.
            if (purchases != null && purchases.size() > 0) {
                //保存成功pay的缓存数据
                PurchaseInfo purchaseInfo = new PurchaseInfo(purchases.get(0).getOriginalJson(), purchases.get(0).getSignature(), uid);
                RLog.info(TAG, String.format(Locale.ENGLISH, "onPurchasesUpdate -- PurchaseInfo：data =%s , sign =%s", purchaseInfo.data, purchaseInfo.signature));
                // The saved copy is what hasHangPayJob reads back later, until doHangJob, a clear
                // or deleteLocalHangPayJob removes it.
                save(purchaseInfo);

                payCallback.onSuccess(purchaseInfo);
            } else {
                payCallback.onFail(GPInAppBillingStatus.UNKNOWN.getCode(), GPInAppBillingStatus.UNKNOWN.getMessage());
            }
        } else {
            // Any other code is mapped to a status only to get its message; the raw code is passed
            // on unchanged.
            GPInAppBillingStatus gpInAppBillingStatus = GPInAppBillingStatus.valueOf(responseCode);
            payCallback.onFail(responseCode, gpInAppBillingStatus.getMessage());
        }
    }

    /**
     * Checks for an unfinished purchase: a cached file wins if present, otherwise the client is
     * queried for inapp purchases, connecting first when needed. The work runs on the disk-IO
     * pool, so true only means the check was started and the answer arrives through result.
     */
    @Override
    public boolean hasHangPayJob(Activity activity, IResult<PurchaseInfo> result) {
        RLog.info(TAG, "---hasHangPayJob---");
        // Assigned before the background task so read() and the client builder can use it.
        application = activity.getApplication();

        ThreadPool.getDefault().diskIO().execute(() -> {
            PurchaseInfo purchaseInfo = read();
            // A cached purchase keeps the uid it was saved with, whereas the client query path
            // reports uid 0.
            if (purchaseInfo != null) {
                result.onSuccess(purchaseInfo);
            } else if (!billingClient.get().isReady()) {
                billingClient.get().startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int code) {
                        // Only BILLING_UNAVAILABLE stops here; any other setup code still goes on
                        // to the query.
                        if (code == GPInAppBillingStatus.BILLING_UNAVAILABLE.code) {
                            result.onFail(code, GPInAppBillingStatus.BILLING_UNAVAILABLE.message);
                            return;
                        }
                        hasHangPayJobInternal(result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        result.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                    }
                });
            } else {
                hasHangPayJobInternal(result);
            }
        });

        return true;
    }

    /**
     * Same connect-then-query pattern as hasHangPayJob, but for subs and without looking at the
     * cache file.
     */
    @Override
    public boolean hasHangSubscribeJob(Activity activity, IResult<PurchaseInfo> result) {
        RLog.info(TAG, "---hasHangSubscribeJob---");
        application = activity.getApplication();
        ThreadPool.getDefault().diskIO().execute(() -> {
            if (!billingClient.get().isReady()) {
                billingClient.get().startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int code) {
                        if (code == GPInAppBillingStatus.BILLING_UNAVAILABLE.code) {
                            result.onFail(code, GPInAppBillingStatus.BILLING_UNAVAILABLE.message);
                            return;
                        }
                        hasHangSubscribeJobInternal(result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        result.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                    }
                });
            } else {
                hasHangSubscribeJobInternal(result);
            }
        });
        return true;
    }

    /**
     * Synchronous query of owned subscriptions; the first one, if any, is reported through result.
     */
    final boolean hasHangSubscribeJobInternal(IResult<PurchaseInfo> result) {
        Purchase.PurchasesResult purchasesResult = billingClient.get().queryPurchases("subs");
        return onHasHangPayJobInternal(purchasesResult, result);
    }

    /**
     * Consumes the given purchase, connecting first if the client is not ready; the outcome and
     * the cache-file deletion happen in doHangJobInternal's consume callback.
     */
    @Override
    public boolean doHangJob(@NonNull PurchaseInfo purchaseInfo, IResult<String> result) {
        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int code) {
                    if (code == GPInAppBillingStatus.BILLING_UNAVAILABLE.code) {
                        result.onFail(code, GPInAppBillingStatus.BILLING_UNAVAILABLE.message);
                        return;
                    }

                    doHangJobInternal(purchaseInfo, result);
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });

        } else {
            doHangJobInternal(purchaseInfo, result);
        }
        return true;
    }

    /**
     * The availability check returning 0 is its success value; any other status makes this pay
     * method unsupported.
     */
    @Override
    public boolean isSupported(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0;
    }

    @Override
    public void requestPay(Activity act, long uid, ProductInfo productInfo, String payload, boolean enableAutoAccountId, IPayCallback<PurchaseInfo> callback) {
        // Delegates using only productInfo.productId.
        requestPay(act, uid, productInfo.productId, payload, enableAutoAccountId, callback);
    }

    /**
     * Stores uid, callback and application for onPurchasesUpdated and the client, then launches an
     * inapp flow once the client is connected; a null callback makes the whole call a no-op.
     */
    @Override
    public void requestPay(Activity act, long uid, String productId, String payload, boolean enableAutoAccountId, IPayCallback<PurchaseInfo> callback) {
        if (callback == null) {
            return;
        }

        this.requestTime = System.currentTimeMillis();
        this.uid = uid;
        this.payCallback = callback;
        this.application = act.getApplication();
        RLog.info(TAG, String.format(Locale.ENGLISH, "---requestPay uid = %d,productId = %s, payload = %s ,requestTime = %s ---", uid, productId, payload, requestTime));

        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int code) {
                    if (code == GPInAppBillingStatus.BILLING_UNAVAILABLE.code) {
                        callback.onFail(code, GPInAppBillingStatus.BILLING_UNAVAILABLE.message);
                        return;
                    }

                    requestPayInternal(act, productId, payload, uid, enableAutoAccountId);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                }
            });
        } else {
            requestPayInternal(act, productId, payload, uid, enableAutoAccountId);
        }
    }

    /**
     * Same pattern as requestPay but launches a subs flow after a subscription-support check;
     * requestTime is not touched here.
     */
    @Override
    public void requestSubscription(Activity act, long uid, String productId, String payload, boolean enableAutoAccountId, IPayCallback<PurchaseInfo> callback) {
        if (callback == null) {
            return;
        }

        this.uid = uid;
        this.payCallback = callback;
        this.application = act.getApplication();
        RLog.info(TAG, String.format(Locale.ENGLISH, "---requestSubscription uid = %d,productId = %s, payload = %s---", uid, productId, payload));

        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int code) {
                    if (code == GPInAppBillingStatus.BILLING_UNAVAILABLE.code) {
                        callback.onFail(code, GPInAppBillingStatus.BILLING_UNAVAILABLE.message);
                        return;
                    }

                    requestPaySubscription(act, productId, payload, uid, enableAutoAccountId);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                }
            });

        } else {
            requestPaySubscription(act, productId, payload, uid, enableAutoAccountId);
        }
    }

    /**
     * Replaces oldProductId with newProductId using the given proration mode, with the same
     * connect-first pattern as the other request methods.
     */
    @Override
    public void updateSubscription(Activity act, long uid, String oldProductId, String newProductId, int mode, String payload, boolean enableAutoAccountId, IPayCallback<PurchaseInfo> callback) {
        if (callback == null) {
            return;
        }

        this.uid = uid;
        this.payCallback = callback;
        this.application = act.getApplication();
        RLog.info(TAG, String.format(Locale.ENGLISH, "---updateSubscription uid = %d,oldProductId = %s, newProductId = %s,prorationMode = %d,payload = %s---", uid, oldProductId, newProductId, mode, payload));

        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int code) {
                    if (code == GPInAppBillingStatus.BILLING_UNAVAILABLE.code) {
                        callback.onFail(code, GPInAppBillingStatus.BILLING_UNAVAILABLE.message);
                        return;
                    }

                    // The new id is passed before the old one, matching
                    // requestUpdateSubscription's parameter order.
                    requestUpdateSubscription(act, newProductId, oldProductId, uid, mode, payload, enableAutoAccountId);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                }
            });

        } else {
            requestUpdateSubscription(act, newProductId, oldProductId, uid, mode, payload, enableAutoAccountId);
        }
    }

    /**
     * Searches inapp purchase history for the first record whose SKU equals productId and reports
     * it without a uid. If the query fails or nothing matches, onFail receives the query's own
     * code, for example 0 when the query succeeded but no SKU matched. The answer only arrives
     * through result.
     */
    @Override
    public boolean queryHistoryPurchaseByProductId(String productId, IResult<PurchaseInfo> result) {
        billingClient.get().queryPurchaseHistoryAsync("inapp", (code, historyList) -> {
            boolean has = false;
            if (code == 0 && historyList != null) {

                for (Purchase p : historyList) {
                    if (productId.equals(p.getSku())) {
                        has = true;
                        result.onSuccess(new PurchaseInfo(p.getOriginalJson(), p.getSignature()));
                        break;
                    }
                }
            }
            if (!has) {
                result.onFail(code, "query fail!");
            }
        });
        return false;
    }

    @Override
    public boolean isPayingStatus() {
        return isPayStatus;
    }

    /**
     * Builds inapp flow parameters; with enableAutoAccountId the account id is the MD5 of the
     * uid's decimal text, so uid 42 is hashed as the string "42" and the raw uid is not sent.
     */
    private BillingFlowParams getBillingFlowParams(String productId, String payload, long uid, boolean enableAutoAccountId) {
        String md5Uid = MD5Utils.md5(String.valueOf(uid));
        if (enableAutoAccountId) {
            return BillingFlowParams.newBuilder()
                    .setSku(productId)
                    .setType("inapp")
                    .setPayload(payload)
                    .setAccountId(md5Uid)
                    .build();
        }else {
            return BillingFlowParams.newBuilder()
                    .setSku(productId)
                    .setType("inapp")
                    .setPayload(payload)
                    .build();
        }
    }

    private int requestPayInternal(Activity act, String productId, String payload, long uid, boolean enableAutoAccountId) {
        BillingFlowParams flowParams = getBillingFlowParams(productId, payload, uid, enableAutoAccountId);
        return billingClient.get().launchBillingFlow(act, flowParams);
    }

    /**
     * A non-zero feature-support code is returned before any flow is launched, so nothing starts
     * when subscriptions are not supported.
     */
    private int requestPaySubscription(Activity act, String productId, String payload, long uid, boolean enableAutoAccountId) {
        int response = billingClient.get().isFeatureSupported("subscriptions");
        if (response != 0) {
            return response;
        }
        BillingFlowParams flowParams = getPaySubscriptionBillingFlowParams(productId, payload, uid, enableAutoAccountId);
        return billingClient.get().launchBillingFlow(act, flowParams);
    }

    /**
     * Same as getBillingFlowParams except the type is subs.
     */
    private BillingFlowParams getPaySubscriptionBillingFlowParams(String productId, String payload, long uid, boolean enableAutoAccountId) {
        String md5Uid = MD5Utils.md5(String.valueOf(uid));
        if (enableAutoAccountId) {
            return BillingFlowParams.newBuilder()
                    .setSku(productId)
                    .setType("subs")
                    .setPayload(payload)
                    .setAccountId(md5Uid)
                    .build();
        }else {
            return BillingFlowParams.newBuilder()
                    .setSku(productId)
                    .setType("subs")
                    .setPayload(payload)
                    .build();
        }
    }

    /**
     * Same feature-support gate as requestPaySubscription before launching the replacement flow.
     */
    private int requestUpdateSubscription(Activity act, String newProductId, String oldProductId, long uid, int mode, String payload, boolean enableAutoAccountId) {
        int response = billingClient.get().isFeatureSupported("subscriptions");
        if (response != 0) {
            return response;
        }
        BillingFlowParams flowParams = getUpdateSubscriptionBillingFlowParams(newProductId, oldProductId, payload, uid, mode, enableAutoAccountId);
        return billingClient.get().launchBillingFlow(act, flowParams);
    }

    /**
     * Sets no type, unlike the other two builders; the old SKU and proration mode describe which
     * subscription is replaced and how.
     */
    private BillingFlowParams getUpdateSubscriptionBillingFlowParams(String newProductId, String oldProductId, String payload, long uid, int mode, boolean enableAutoAccountId) {
        String md5Uid = MD5Utils.md5(String.valueOf(uid));
        if (enableAutoAccountId) {
            return BillingFlowParams.newBuilder()
                    .setSku(newProductId)
                    .setOldSku(oldProductId)
                    .setPayload(payload)
                    .setReplaceSkusProrationMode(mode)
                    .setAccountId(md5Uid)
                    .build();
        }else {
            return BillingFlowParams.newBuilder()
                    .setSku(newProductId)
                    .setOldSku(oldProductId)
                    .setPayload(payload)
                    .setReplaceSkusProrationMode(mode)
                    .build();
        }
    }

    /**
     * Rebuilds a Purchase from the stored JSON and signature to obtain its token, then consumes
     * it. The cache file is deleted on any consume response, success or failure; an exception from
     * parsing or the client instead reports -1 and leaves the file in place.
     */
    private void doHangJobInternal(PurchaseInfo purchaseInfo, IResult<String> result) {
        try {
            Purchase purchase = new Purchase(purchaseInfo.data, purchaseInfo.signature);
            billingClient.get().consumeAsync(purchase.getPurchaseToken(), (responseCode, purchaseToken) -> {
                RLog.info(TAG, String.format(Locale.ENGLISH, "onConsumeResponse responseCode = %d,purchaseToken=%s", responseCode, purchaseToken));
                delete();
                // result may be null here; the consume and file deletion still happen.
                if (result != null) {
                    if (responseCode == 0) {
                        result.onSuccess(purchaseToken);
                    } else {
                        result.onFail(responseCode, "consume fail");
                    }
                }
            });
        } catch (Exception e) {
            RLog.error(TAG, "onPaySuccess errorMsg = " + e.getMessage());
            if (result != null) {
                result.onFail(-1, "consume fail");
            }
        }
    }

    /**
     * Synchronous query of owned inapp purchases; only the first one is reported.
     */
    final boolean hasHangPayJobInternal(IResult<PurchaseInfo> result) {
        Purchase.PurchasesResult purchasesResult = billingClient.get().queryPurchases("inapp");
        return onHasHangPayJobInternal(purchasesResult, result);
    }

    /**
     * Same decisions as the PurchasesResult overload with code and list passed separately: code 0
     * with items reports the first, code 0 with none fails with code 0 and returns true, and any
     * other code fails with that code and returns false.
     */
    private boolean onHasHangPayJobInternal(int code, List<Purchase> purchasesList, IResult<PurchaseInfo> result) {
        if (code == 0) {
            if (purchasesList != null && purchasesList.size() > 0) {
                onHasHangPayJobInternal(purchasesList.get(0), result);
            } else {
                result.onFail(0, "no hang pay job");
            }
        } else {
            result.onFail(code, "query fail!");
            return false;
        }
        return true;
    }

    /**
     * Returns false only for a non-zero query code; an empty list still returns true after
     * onFail(0, ...), so the boolean reflects query success rather than whether a purchase was
     * found.
     */
    private boolean onHasHangPayJobInternal(Purchase.PurchasesResult purchasesResult, IResult<PurchaseInfo> result) {
        if (purchasesResult.getResponseCode() == 0) {
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            if (purchasesList != null && purchasesList.size() > 0) {
                onHasHangPayJobInternal(purchasesList.get(0), result);
            } else {
                result.onFail(0, "no hang pay job");
            }
        } else {
            result.onFail(purchasesResult.getResponseCode(), "query fail!");
            return false;
        }
        return true;
    }

    private void onHasHangPayJobInternal(Purchase lastPurchase, IResult<PurchaseInfo> result) {
        String data = lastPurchase.getOriginalJson();
        String sign = lastPurchase.getSignature();

        // uid is set to 0 because only the purchase JSON and signature are available on this path.
        result.onSuccess(new PurchaseInfo(data, sign, 0));
    }

    /**
     * Consumes every owned purchase of one kind after connecting if needed; type 0 selects inapp
     * and any other value selects subs.
     */
    @Override
    public void clearHangPayJob(Activity activity, final int type, IResult<PurchaseInfo> result) {
        application = activity.getApplication();

        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int code) {
                    // Proceeds whatever setup code was returned, including BILLING_UNAVAILABLE.
                    clearAllHangPayJobInternal(type, result);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    result.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                }
            });

        } else {
            clearAllHangPayJobInternal(type, result);
        }
    }

    /**
     * Removes only the cached file; purchases the client still holds are not consumed.
     */
    @Override
    public void deleteLocalHangPayJob() {
        delete();
    }

    /**
     * A non-OK query or an empty list fails without deleting anything. Otherwise the cache file is
     * deleted once and one consume is started per purchase, and result.onSuccess runs once per
     * consume response whatever its code, so two owned purchases give two onSuccess calls, each
     * carrying the current uid.
     */
    private void clearAllHangPayJobInternal(final int type, IResult<PurchaseInfo> result) {
        String recordType = type == 0 ? "inapp" : "subs";
        Purchase.PurchasesResult purchasesResult = billingClient.get().queryPurchases(recordType);
        if (purchasesResult.getResponseCode() != 0) {
            result.onFail(purchasesResult.getResponseCode(), "BillingResponse not ok");
            return;
        }
        List<Purchase> purchasesList = purchasesResult.getPurchasesList();
        if (purchasesList == null || purchasesList.isEmpty()) {
            result.onFail(-1, "no unConsume pay");
            return;
        }
        // Deleted before any consume, so the cache is cleared even if a later consume fails.
        delete();
        try {
            for (Purchase purchase : purchasesList) {
                // If rebuilding a purchase throws, the loop ends there: consumes already started
                // still report, while the remaining purchases are skipped without any call to
                // result.
                Purchase p = new Purchase(purchase.getOriginalJson(), purchase.getSignature());
                billingClient.get().consumeAsync(p.getPurchaseToken(), (responseCode, purchaseToken) -> {
                    RLog.info(TAG, String.format(Locale.ENGLISH, "onConsumeResponse responseCode = %d,purchaseToken=%s", responseCode, purchaseToken));
                    result.onSuccess(new PurchaseInfo(p.getOriginalJson(), p.getSignature(), uid));
                });
            }
        } catch (Exception e) {
            RLog.error(TAG, "onPaySuccess errorMsg = " + e.getMessage());
        }
    }

    /**
     * Skips silently when application, the purchase or the cache directory is missing. Otherwise
     * the write runs on the disk-IO pool: the old file is removed and uid, data and signature are
     * stored as properties, with failures only logged.
     */
    private void save(final PurchaseInfo purchaseInfo) {
        if (application == null || purchaseInfo == null || application.getCacheDir() == null){
            return;
        }
        ThreadPool.getDefault().diskIO().execute(() -> {
            String save_file = application.getCacheDir().getAbsolutePath() + File.separator + SAVE_FILE;
            File file = new File(save_file);
            // Removing the old file first means a failed write cannot leave the previous purchase
            // behind.
            if (file.exists()) {
                file.delete();
            }

            Properties properties = new Properties();
            properties.setProperty(PURCHASE_UID, String.valueOf(purchaseInfo.uid));
            properties.setProperty(PURCHASE_DATA, purchaseInfo.data);
            properties.setProperty(PURCHASE_SIGN, purchaseInfo.signature);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                properties.store(outputStream, "purchase info");
                RLog.info(TAG, "save purchase success ");
            } catch (Exception e) {
                RLog.error(TAG, "save purchase fail err: %s", e.getMessage());
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        RLog.error(TAG, "close purchase fail err: %s", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread; hasHangPayJob calls it from the disk-IO pool. It returns null
     * when the file is absent, unreadable or cannot be parsed.
     */
    private PurchaseInfo read() {
        if (application == null || application.getCacheDir() == null){
            return null;
        }
        String save_file = application.getCacheDir().getAbsolutePath() + File.separator + SAVE_FILE;

        File file = new File(save_file);
        if (!file.exists() || !file.canRead()) {
            RLog.error(TAG, "read purchase fail file exist or file can't read");
            return null;
        }

        PurchaseInfo purchaseInfo = null;
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            properties.load(inputStream);
            // A missing data or sign key yields a null field rather than an error.
            purchaseInfo = new PurchaseInfo(properties.getProperty(PURCHASE_DATA), properties.getProperty(PURCHASE_SIGN));
            // A missing or non-numeric uid makes Long.valueOf throw, so the catch turns the whole
            // result into null.
            purchaseInfo.uid = Long.valueOf(properties.getProperty(PURCHASE_UID));
            RLog.info(TAG, "read purchase success data=%s,uid=%d", purchaseInfo.data,purchaseInfo.uid);
        } catch (Exception e) {
            purchaseInfo = null;
            RLog.error(TAG, "read purchase fail err: %s", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    RLog.error(TAG, "close purchase fail err: %s", e.getMessage());
                }
            }
        }
        return purchaseInfo;
    }

    /**
     * Deletion runs on the disk-IO pool, so a read issued right after this call may still find the
     * old file; the outcome is only logged.
     */
    private void delete() {
        if (application == null || application.getCacheDir() == null){
            return;
        }
        ThreadPool.getDefault().diskIO().execute(() -> {
            String save_file = application.getCacheDir().getAbsolutePath() + File.separator + SAVE_FILE;
            File file = new File(save_file);
            if (file.exists()) {
                if (file.delete()) {
                    RLog.info(TAG, "delete purchase info success");
                } else {
                    RLog.info(TAG, "delete purchase info fail");
                }
            } else {
                RLog.info(TAG, "delete purchase info fail file not found");
            }
        });
    }

}
