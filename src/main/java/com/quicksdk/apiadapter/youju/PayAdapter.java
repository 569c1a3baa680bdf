/*
 * Payment adapter that turns QuickSDK orders into the channel's pay call and routes the channel's
 * results back to the host's pay notifier. pay stores the token and the order, caches role info to
 * pick the server id, and builds the channel order; SdkAdapter's init callback later calls
 * paySuccessed, payFailed or payCanceled, which read the stored order. Because one singleton holds
 * a single orderInfo and sdkOrderId, a new pay call replaces the state used by any result still
 * pending.
 */
package com.quicksdk.apiadapter.youju;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJOrder;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

//支付适配器
public class PayAdapter implements IPayAdapter {
    private String logTag = ActivityAdapter.logTag;
    /**
     * Last order passed to pay; the result callbacks read its CP order id, so they depend on pay
     * having stored one.
     */
    private OrderInfo orderInfo;
    /**
     * Token from the last pay call; reported on success and preferred by getOrderId when not
     * empty.
     */
    private String sdkOrderId;

    @Override
    public String getPayParams() {
        return null;
    }

    //发起支付
    @Override
    public void pay(final Activity activity, final String token,
                    String productName, final OrderInfo orderInfo, GameRoleInfo gameInfo) {
        Log.d(logTag, "pay");

        //检查订单信息
        if (orderInfo == null) {
            //订单信息为空，回调支付失败
            Log.e(logTag, "pay orderInfo is null error, return");
            // The previous order is dropped, so the failure carries "" and not its id.
            this.orderInfo = null;
            payFailed("没有订单信息");
            return;
        }

        sdkOrderId = token;
        this.orderInfo = orderInfo;

        try {
            //缓存游戏角色信息
            CheckGameRoleInfo.setGameRoleInfo(gameInfo);
            //取支付用的serverID
            String payServerID = CheckGameRoleInfo.getServerID();
            // The id from getOrderId fills two argument positions, and the amount is narrowed to
            // float.
            YJOrder order = new YJOrder(getGoodsDes(), getOrderId(),
                    (float) (orderInfo.getAmount()),
                    getOrderId(), payServerID);
            YJNetPlatform.getInstance().pay(activity, order);
        } catch (Exception e) {
            // Any failure while building or sending the order is reported to the collector and
            // then to the notifier as a pay failure.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    public void payCanceled() {
        Log.d(logTag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * A null orderInfo yields an empty CP order id and a null message becomes an empty string, so
     * this overload passes no nulls to the notifier.
     */
    public void payFailed(String errorMsg) {
        Log.e(logTag, "pay failed: " + errorMsg);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance()
                    .getPayNotifier()
                    .onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
                            errorMsg == null ? "" : errorMsg, "");
        }
    }

    /**
     * Logs the full stack trace, then passes the throwable's message as is, which may be null.
     */
    public void payFailed(Throwable t) {
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), t.getMessage(), "");
        }
    }

    public void paySuccessed() {
        Log.d(logTag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance()
                    .getPayNotifier()
                    .onSuccess(sdkOrderId, orderInfo.getCpOrderID(),
                            orderInfo.getExtrasParams());
        }
    }

    /**
     * Prefixes the count unless it is 1: count 1 with goods name Gold gives Gold, count 5 gives
     * 5Gold.
     */
    public String getGoodsDes() {
        return ((orderInfo.getCount() == 1) ? "" : orderInfo.getCount() + "")
                + orderInfo.getGoodsName();
    }

    /**
     * A non-empty token wins; a null or empty token falls back to the CP order id, e.g. token ""
     * with CP id A1 gives A1.
     */
    public String getOrderId() {
        return TextUtils.isEmpty(sdkOrderId) ? orderInfo.getCpOrderID()
                : sdkOrderId;
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    private static class AdapterHolder {
        static PayAdapter instance = new PayAdapter();

        private AdapterHolder() {
        }
    }

    /**
     * Joins a fixed callback base address with the configured channel type and product code,
     * separated by a slash.
     */
    public String getCallbackURL() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://callback.sdk.quicksdk.net/callback/")
                .append(AppConfig.getInstance().getChannelType()).append("/")
                .append(AppConfig.getInstance().getProductCode());
        return sb.toString();
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {

    }
}
