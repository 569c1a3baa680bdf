/*
 * Checks the payment screen that the SDK's pay() starts for an order. The screen asks the server
 * for an order and loads the pay page into its WebView. The page's JavaScript bridge, named
 * android, reports outcomes that must reach the game as code:message entries in results. @Before
 * registers and logs in payer1 on the server, then stores the account and token in preferences for
 * the order request. The open helpers start the screen from the game's started intent, and js()
 * calls a bridge method by name through reflection, as page script would.
 */
package com.rennerel.sdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonParser;
import com.pribetra.plugin.api.PribetraPayActivity;
import com.rennerel.sdk.ServerTestBase;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJFloatService;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJOrder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

public class YJPayActivityTest extends ServerTestBase {
    private Activity game;
    private String token;
    /**
     * Kept so a test can destroy the screen and see what closing it starts.
     */
    private ActivityController<YJPayActivity> controller;
    private YJPayActivity pay;
    private WebView web;

    @Before
    public void login() throws Exception {
        game = initSdk();
        get("/registerAction?account=payer1&password=secret1&nickname=p");
        // The token comes from the loginAction reply, so the order request is made as payer1.
        token = JsonParser.parseString(get("/loginAction?account=payer1&password=secret1"))
                .getAsJsonObject().get("token").getAsString();
        YJUtil.setSPString(game, "account", "payer1");
        YJUtil.setSPString(game, "token", token);
    }

    private void open(boolean waitForPage) {
        open(waitForPage, "gem60");
    }

    private void open(boolean waitForPage, String title) {
        YJNetPlatform.getInstance().pay(game, new YJOrder(title, "cp1", 6f, "info", "s1"));
        controller = Robolectric.buildActivity(YJPayActivity.class, shadowOf(game).getNextStartedActivity());
        pay = controller.setup().get();
        // The WebView is taken as the first child of the content frame.
        web = (WebView) ((android.view.ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        if (waitForPage) {
            // The page load follows the server's order reply, so its URL appears only after a
            // wait.
            waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        }
    }

    /**
     * Invokes every public bridge method with this name; the boxed args must match its parameter
     * types or invoke throws.
     */
    private void js(String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void payCreatesTheOrderAndLoadsItsPayPage() throws Exception {
        open(true, "60 元宝+礼包");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the order id YJ1 from the server and the stored token.
        assertEquals(server.address() + "/payPageUrl?orderid=YJ1&token=" + token, url);
        String page = get(url.substring(server.address().length()));
        // The order price 6f appears on the page as 6.0, next to the title.
        assertTrue(page, page.contains("60 元宝+礼包") && page.contains("6.0"));
        // Only the init callback exists, so loading the page reports nothing to the game.
        assertEquals("[1:初始化成功]", results.toString());
    }

    @Test
    public void serverRefusalReachesTheGameAndClosesTheScreen() throws Exception {
        // A token the server rejects makes the screen pass the server's message with code 0 and
        // close before loading any page.
        YJUtil.setSPString(game, "token", "bad");
        open(false);
        waitUntil(pay::isFinishing);
        assertEquals("0:登录已失效，请重新登录", results.get(results.size() - 1));
        assertNull(shadowOf(web).getLastLoadedUrl());

        // An unreachable order URL gives code 6002 with the network-error text.
        YJUtil.setSPString(game, "createOrderUrl", "http://127.0.0.1:" + closedPort() + "/createOrderUrl");
        open(false);
        waitUntil(pay::isFinishing);
        assertEquals("6002:网络异常，请检查网络", results.get(results.size() - 1));
    }

    @Test
    public void pagesFromOtherSitesCannotUseTheBridge() throws Exception {
        open(true);
        // After navigating to another host the bridge calls must do nothing: no callback and no
        // closing.
        web.loadUrl("http://other.example/pay");
        js("showWebPayResult", "9000", true);
        js("closePage", "", true);
        assertEquals("[1:初始化成功]", results.toString());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void pageResultsReachTheGame() throws Exception {
        open(true);
        // A non-9000 code with false reports failure with the code in its text and keeps the
        // screen open; 9000 with true reports success and closes without any 6001 cancel.
        js("showWebPayResult", "4000", false);
        waitUntil(() -> results.contains("4000:支付未成功 result = 4000"));
        assertFalse(pay.isFinishing());
        js("showWebPayResult", "9000", true);
        waitUntil(() -> results.contains("9000:支付成功"));
        assertFalse(results.contains("6001:"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aliPayAnswerReachesTheGame() throws Exception {
        open(true);
        // PayTask.answer decides the reply to go2AliPay; its default yields 4000 and leaves the
        // screen open.
        js("go2AliPay", "partner%3D1%26total_fee%3D6");
        waitUntil(() -> results.contains("4000:支付未完成"));
        assertFalse(pay.isFinishing());
        String unpaid = PayTask.answer;
        // answer is static, so the finally restores it for later tests.
        try {
            // Empty braces give code 0, failure; resultStatus 9000 gives success and closes the
            // screen.
            PayTask.answer = "resultStatus={};memo={};result={}";
            js("go2AliPay", "partner%3D1");
            waitUntil(() -> results.contains("0:支付失败"));
            PayTask.answer = "resultStatus={9000};memo={处理成功};result={}";
            js("go2AliPay", "partner%3D1");
            waitUntil(pay::isFinishing);
            assertEquals("[1:初始化成功, 4000:支付未完成, 0:支付失败, 9000:支付成功]", results.toString());
        } finally {
            PayTask.answer = unpaid;
        }
    }

    @Test
    public void pribetraResultReachesTheGameElseTheReasonIsShown() throws Exception {
        open(true);
        js("go2Pribetra", "<xml><token_id>abc</token_id></xml>", "77", "B1");
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (r[0] = shadowOf(pay).getNextStartedActivityForResult()) != null);
        Intent req = r[0].intent;
        // The token_id text from the XML and the other two arguments are joined with 30 into the
        // params extra of the started activity.
        assertEquals("abc,77,B1,30", req.getStringExtra("params"));
        PribetraPayActivity p = Robolectric.buildActivity(PribetraPayActivity.class, req).setup().get();
        // Feeding the Pribetra activity's result back as the pay screen's activity result gives
        // 4000 and closes the screen.
        shadowOf(pay).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals("4000:微信支付失败", results.get(results.size() - 1));
        assertTrue(pay.isFinishing());

        open(true);
        // When the first argument holds no XML, the text inside the parentheses is toasted and the
        // screen closes.
        js("go2Pribetra", "交易失败，原因（商户未开通）", "77", "B2");
        waitUntil(pay::isFinishing);
        assertEquals("商户未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closePageOrBackCancelsAndClosingShowsTheFloatAgain() throws Exception {
        open(true);
        // closePage toasts its text and reports 6001 with an empty message.
        js("closePage", "订单已取消", true);
        waitUntil(pay::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("6001:", results.get(results.size() - 1));

        open(true);
        results.clear();
        // The back key goes through the WebView's own key listener, read by reflection from its
        // listener info.
        View.OnKeyListener back = ReflectionHelpers.getField(
                ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil(pay::isFinishing);
        assertEquals("[6001:]", results.toString());
        // With isLogin set, destroying the screen starts the float service again.
        YJNetPlatform.isLogin = true;
        controller.destroy();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(YJFloatService.class.getName(), started.getComponent().getClassName());
    }
}
