/*
 * Creates a payment order on the server and completes it inside a full-screen WebView that calls
 * back through a JavaScript bridge. onCreate checks the network and queues the order request. On
 * success it posts message 5 so the handler loads the pay page. The page then calls the bridge to
 * start Alipay or the Pribetra plugin, report a result, or close. Results reach the caller through
 * YJNetPlatform.ylCallback.onResult, with 9000 treated as success. The activity, handler and
 * WebView are static fields shared with the static helpers, so they act on the latest instance.
 */
package com.rennerel.sdk.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJOrderPayResponedEntity;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJDebugService;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;
import com.rennerel.sdk.alipay.YJAlipayResult;
import com.pribetra.plugin.api.PribetraPlugin;

import java.net.URLDecoder;

public class YJPayActivity extends BaseActivity {

    /**
     * Static so showWebView, closeWebView, fromPayPage and the bridge object can reach them.
     * webView is set to null once destroyed, and later calls check for that.
     */
    private static Activity sActivity = null;
    private static Handler handler = null;
    private static WebView webView = null;
    private static YJNetPlatform ylNetPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        ylNetPlatform = YJNetPlatform.getInstance();
        // The title and fullscreen window settings come before setContentView, because
        // requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!YJUtil.checkNetState()) {
            YJUtil.showToast(sActivity, "网络异常，请检查网络后重试！", Toast.LENGTH_SHORT);
            // Returns before the WebView and handler exist, so this path makes no onResult
            // callback.
            this.finish();
            return;
        }
        webView = new WebView(sActivity);
        setContentView(webView);
        // The handler is created on the main thread, so messages sent from the Alipay thread are
        // handled there. Message 5 loads the pay page, 6 parses an Alipay result string, and 100
        // parses a numeric result sent by the page.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 5:
                        Bundle data = msg.getData();
                        showWebView(data.get("url").toString(), sActivity);
                        break;
                    case 6:
                        YJAlipayResult alipayResult = new YJAlipayResult(msg.obj.toString());
                        // A blank status reports 0 with a failure text. Any status other than 9000
                        // is reported as its integer with the memo, for example "4000" gives
                        // onResult(4000, memo).
                        if (alipayResult == null || alipayResult.getResultStatus().trim().isEmpty()) {
                            YJNetPlatform.ylCallback.onResult(0, "支付失败");
                        } else if (Integer.parseInt(alipayResult.getResultStatus().trim()) != 9000) {
                            YJNetPlatform.ylCallback.onResult(
                                    Integer.parseInt(alipayResult
                                            .getResultStatus().trim()),
                                    alipayResult.getMemo());
                        }

                        // Only on 9000 is the WebView torn down and the activity finished; every
                        // other status leaves the pay page open.
                        if (alipayResult.getResultStatus().trim().equals("9000")) {
                            YJNetPlatform.ylCallback.onResult(9000,"支付成功");
                            if (webView != null) {
                                webView.removeAllViews();
                                webView.destroy();
                                webView = null;
                                sActivity.finish();
                            }
                        }
                        break;
                    case 100:
                        try {
                            // A non-numeric result throws here, and the catch only prints it, so
                            // no callback is made.
                            int resultStatus = Integer.parseInt(msg.obj.toString());
                            if (resultStatus == 9000) {
                                YJNetPlatform.ylCallback.onResult(9000, "支付成功");
                                if (webView != null) {
                                    webView.removeAllViews();
                                    webView.destroy();
                                    webView = null;
                                    sActivity.finish();
                                }
                            } else {
                                // For example, a result of "4000" is reported as 4000 with the
                                // text "支付未成功 result = 4000".
                                YJNetPlatform.ylCallback.onResult(resultStatus, "支付未成功" + " result = " + resultStatus);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            }

        };
        // 请求数据
        YJStringRequest yjStringRequest = new YJStringRequest(
                YJUtil.getSPString(sActivity, "createOrderUrl") + "?"
                        + "title="
                        + Uri.encode(YJNetPlatform.order
                        .getTitle())
                        + "&"
                        + "cporderid="
                        + Uri.encode(YJNetPlatform.order
                        .getCpOrderId())
                        + "&"
                        + "money="
                        + YJNetPlatform.order
                        .getMoney()
                        + "&"
                        + "cpinfo="
                        + Uri.encode(YJNetPlatform.order
                        .getCpInfo())
                        + "&"
                        + "server="
                        + Uri.encode(YJNetPlatform.order
                        .getServer())
                        + "&"
                        + "appid="
                        + YJUtil.getSPString(sActivity, "appid")
                        + "&"
                        + "account="
                        + Uri.encode(YJUtil.getSPString(sActivity, "account"))
                        + "&" + "token="
                        + YJUtil.getSPString(sActivity, "token"),
                new Response.Listener<String>() {
                    // The request built above takes its fields from YJNetPlatform.order. Title,
                    // cporderid, cpinfo, server and account are Uri-encoded, while money, appid
                    // and token are appended as stored.
                    @Override
                    public void onResponse(String s) {
                        // 解析返回
                        Gson gSon = new Gson();
                        // errorcode "1" means the order was created. The pay page URL is built
                        // from payPageUrl, the returned orderid and the stored token, and passed
                        // to the handler as message 5. Otherwise errordesc is reported with code 0
                        // and the activity closes.
                        YJOrderPayResponedEntity ylOrderPayResponedEntity = gSon.fromJson(
                                s, YJOrderPayResponedEntity.class);
                        if (ylOrderPayResponedEntity.getErrorcode()
                                .equals("1")) {
                            Message msg = new Message();
                            msg.what = 5;
                            Bundle data = new Bundle();
                            data.putString("url",
                                    YJUtil.getSPString(sActivity, "payPageUrl") + "?"
                                            + "orderid="
                                            + ylOrderPayResponedEntity.getOrderid()
                                            + "&token="
                                            + YJUtil.getSPString(sActivity, "token"));
                            msg.setData(data);
                            handler.sendMessage(msg);
                        } else {
                            YJNetPlatform.ylCallback.onResult(0,
                                    ylOrderPayResponedEntity.getErrordesc());
                            sActivity.finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("test", "payError  " + volleyError.getMessage());
                // Any Volley error, including an error status from the server, is reported as 6002
                // with a network message before the activity closes.
                YJNetPlatform.ylCallback.onResult(6002, "网络异常，请检查网络");
                sActivity.finish();
            }
        });

        YJMyRequestQueue.getRequestQueueInstance(this).add(yjStringRequest);

    }

    /**
     * Configures the WebView, installs the bridge object under the name "android" and loads url.
     * JavaScript must be enabled for the page to call the bridge methods.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static void showWebView(String url, final Activity sActivity) {
        webView.getSettings().setJavaScriptEnabled(true);//设置JavaScript脚本允许执行
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isPathWay = false;

                YJDebugService.AddLog("weburl:" + url);
                if (url.startsWith("intent://")) {
                    try {
                        // The link becomes an Intent limited to browsable targets with its
                        // explicit component cleared, and -1 asks for no result. A parse or launch
                        // failure is ignored, and the link still counts as handled.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        sActivity.startActivityIfNeeded(intent, -1);
                    } catch (Exception e) {
                    }
                    isPathWay = true;
                }
                return isPathWay;
            }
        });

        webView.addJavascriptInterface(new Object() {
            // Bridge methods are called on a WebView background thread. Each one hops to the UI
            // thread and checks fromPayPage before doing anything.
            @JavascriptInterface
            public void closePage(final String response, final boolean isClose) {
                Log.d("yilesdk", "response: " + response + "|" + isClose);
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!fromPayPage()) {
                            return;
                        }
                        // Messages of one character or fewer are not shown.
                        if (response.length() > 1) {
                            Toast.makeText(sActivity, response, Toast.LENGTH_LONG).show();
                        }
                        if (isClose) {
                            closeWebView();
                        }
                        // The float is shown again whether or not the page was closed.
                        ylNetPlatform.showFloat();
                    }
                });
            }

            @JavascriptInterface
            public void showWebPayResult(final String result, final boolean isClose) {
                Log.d("yilesdk", "showWebPayResult: " + result + "|" + isClose);
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!fromPayPage()) {
                            return;
                        }
                        // dispatchMessage runs case 100 at once on this thread. On 9000 that case
                        // has already destroyed and nulled the WebView, so the closeWebView below
                        // finds null and sends no 6001.
                        Message msg = new Message();
                        msg.what = 100;
                        msg.obj = result;
                        // 先处理支付结果，再关闭页面，成功时不再回调取消
                        handler.dispatchMessage(msg);
                        if (isClose) {
                            closeWebView();
                        }
                        ylNetPlatform.showFloat();
                    }
                });
            }

            @JavascriptInterface
            public void go2AliPay(final String orderInfo) {

                // orderInfo arrives URL-encoded from the page and is decoded before it is logged
                // and passed to PayTask.
                Log.d("yilesdk", "go2AliPay" + URLDecoder.decode(orderInfo));
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!fromPayPage()) {
                            return;
                        }
                        // PayTask.pay blocks until Alipay returns, so it runs on a new thread and
                        // posts the raw result string back as message 6.
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                PayTask aliPay = new PayTask(sActivity);
                                String result = aliPay.pay(URLDecoder.decode(orderInfo));
                                Log.d("yilesdk", "result" + result);
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };
                        t.start();
                    }
                });
            }

            @JavascriptInterface
            public void go2Pribetra(final String token, final String agentId, final String BillNo) {
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!fromPayPage()) {
                            return;
                        }
                        Log.d("yilesdk", "go2Pribetra  " + token + " " + agentId + " " + BillNo);
                        // A token without "<token_id>" counts as a failure. For example, "x原因（R）y"
                        // shows "R", a token without that marker shows a generic failure toast,
                        // and the activity closes.
                        if (token.indexOf("<token_id>") < 0) {
                            String strArray[] = token.split("原因（");
                            if (strArray.length > 1) {
                                YJUtil.showToast(sActivity, strArray[1].split("）")[0], Toast.LENGTH_SHORT);
                            } else {
                                YJUtil.showToast(sActivity, "交易失败！", Toast.LENGTH_SHORT);
                            }
                            sActivity.finish();
                        } else {
                            String payType = "30";
                            // "<token_id>" is 10 characters, so +10 skips the opening tag. For
                            // "<token_id>abc</token_id>" this gives "abc", and the params become
                            // "abc,agentId,BillNo,30".
                            String payParams = token.substring(token.indexOf("<token_id") + 10, token.indexOf("</token_id")) + "," + agentId + "," + BillNo + "," + payType;
                            Log.d("yilesdk", payParams);
                            PribetraPlugin.pay(sActivity, payParams);
                        }
                    }
                });
            }

        }, "android");  //创建接口类

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The back key closes the page and reports 6001. Any repeated call finds webView
                // null and does nothing, and returning false passes the event on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //返回键逻辑
                    closeWebView();
                }
                return false;
            }
        });
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.loadUrl(url);
    }

    // 只响应支付页面所在站点（协议、主机和端口相同）的页面对接口的调用
    private static boolean fromPayPage() {
        // Returns false once webView is null, or when either URL has no authority, for example
        // before any page has loaded and getUrl is still null.
        String page = webView == null ? null : webView.getUrl();
        Uri pay = Uri.parse(YJUtil.getSPString(sActivity, "payPageUrl"));
        return page != null && pay.getAuthority() != null && pay.getAuthority().equals(Uri.parse(page).getAuthority())
                && pay.getScheme().equals(Uri.parse(page).getScheme());
    }

    /**
     * Tears down the WebView, finishes the activity and then reports 6001 with an empty message.
     * It runs for the back key and for bridge calls with isClose set.
     */
    private static void closeWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            sActivity.finish();
            YJNetPlatform.ylCallback.onResult(6001, "");
        }
    }

    private static class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            // Downloads are handed to whatever app handles ACTION_VIEW for the URL, instead of
            // being saved by the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            sActivity.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 4128 is handled. respCode "01", "00" and "-1" map to 9000, 8000 and
        // 4000, any other respCode gets no callback, and the activity finishes in every 4128 case.
        if (resultCode == 4128)
        {
            String respCode = data.getExtras().getString("respCode");

            if("01".equals(respCode))
            {
                YJNetPlatform.ylCallback.onResult(9000, "微信支付成功");
            }

            if("00".equals(respCode))
            {
                YJNetPlatform.ylCallback.onResult(8000, "微信支付处理中");
            }
            if("-1".equals(respCode))
            {
                YJNetPlatform.ylCallback.onResult(4000, "微信支付失败");
            }
            sActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The float is shown on every exit, including the early finish when there is no network,
        // since ylNetPlatform is set before that check.
        ylNetPlatform.showFloat();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Plain delegation; back presses inside the page are handled by the WebView key listener.
        return super.onKeyDown(keyCode, event);
    }
}
