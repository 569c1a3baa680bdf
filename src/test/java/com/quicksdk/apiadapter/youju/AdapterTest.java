/*
 * Tests the youju adapters end to end against the server from ServerTestBase. Every QuickSDK
 * notifier is replaced by a recording proxy that appends "Kind.method[args]" to calls, so tests
 * assert on the whole sequence or on its last entry. The helpers drive real screens. init builds
 * AppActivity and waits for the address list. login registers player1 over HTTP and types the
 * credentials into the login screen. payScreen opens the pay Activity and returns its WebView,
 * whose script bridge js calls directly. State held in the UserAdapter singleton is reset before
 * each test.
 */
package com.quicksdk.apiadapter.youju;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.obdenia.dwsg.zf.youju.R;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.*;
import com.quicksdk.utility.AppConfig;
import com.rennerel.sdk.Activity.BaseActivity;
import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJPayActivity;
import com.rennerel.sdk.ServerTestBase;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJFloatService;
import com.rennerel.sdk.YJNetPlatform;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AdapterTest extends ServerTestBase {
    private final List<String> calls = new ArrayList<>();
    private final AdapterFactory f = new AdapterFactory();

    @Before
    public void resetAdapter() {
        UserAdapter.getInstance().setAtLogin(false);
        // The logout notifier is cleared first so that logoutSuccessed drops any user left by an
        // earlier test without recording anything. The recorders are installed only after that.
        QuickSDK.getInstance().setLogoutNotifier(null);
        UserAdapter.getInstance().logoutSuccessed();
        QuickSDK.getInstance().setInitNotifier(rec(InitNotifier.class)).setLoginNotifier(rec(LoginNotifier.class))
                .setLogoutNotifier(rec(LogoutNotifier.class)).setSwitchAccountNotifier(rec(SwitchAccountNotifier.class))
                .setPayNotifier(rec(PayNotifier.class)).setExitNotifier(rec(ExitNotifier.class));
    }

    @Test
    public void applicationInitKeepsContextAndTagForChannelR() {
        f.adtActivity().onDestroy(null);
        // The tag is blanked so the assertion below shows onApplicationInit setting it.
        ActivityAdapter.logTag = "";
        f.adtActivity().onApplicationInit(app);
        assertEquals("channel.youju", ActivityAdapter.logTag);
        // The R constants must be nonzero and must equal the ids found by name for this package.
        assertNotEquals(0, R.layout.yl_layout_login);
        assertEquals(app.getResources().getIdentifier("yl_layout_login", "layout", app.getPackageName()), R.layout.yl_layout_login);
        assertEquals(app.getResources().getIdentifier("et_username", "id", app.getPackageName()), R.id.et_username);
        assertNotEquals(0, R.id.et_username);
    }

    @Test
    public void sdkInitReachesInitNotifier() {
        init();
        assertEquals("[Init.onSuccess]", calls.toString());
    }

    @Test
    public void initFailsWhenTheAddressListIsUnreachableOrNotAList() throws Exception {
        // One address where nothing listens and one server path whose answer is not a
        // name-to-address list. Each must end in exactly one Init.onFailed.
        for (String url : new String[]{"http://127.0.0.1:" + closedPort() + "/url_list", server.address() + "/moreUrl"}) {
            // The mutable meta-data bundle is edited so that init reads the new yl_url.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("yl_url", url);
            // Cleared for each address so the size check counts only this init's results.
            calls.clear();
            f.adtSdk().init(Robolectric.buildActivity(AppActivity.class).setup().get());
            waitUntil(() -> last().startsWith("Init.onFailed"));
            assertEquals(1, calls.size());
        }
    }

    @Test
    public void loginReportsUserThenASecondLoginSwitchesAccount() throws Exception {
        Activity game = loggedIn();
        // The token saved in preferences is the same one reported to the notifier.
        String token = YJUtil.getSPString(game, "token");
        assertEquals("Login.onSuccess[player1/" + token + "]", last());
        UserInfo u = f.adtUser().getUserInfo(game);
        assertEquals("player1/" + token, u.getUID() + "/" + u.getToken());
        // Logging in again while a user exists reports SwitchAccount instead of Login, with a new
        // token.
        loginScreen(game);
        waitUntil(() -> last().startsWith("SwitchAccount"));
        assertEquals("SwitchAccount.onSuccess[player1/" + YJUtil.getSPString(game, "token") + "]", last());
        assertNotEquals(token, f.adtUser().getUserInfo(game).getToken());
    }

    @Test
    public void wrongPasswordFailsLoginAndEndsTheLoginState() throws Exception {
        Activity game = init();
        get("/registerAction?account=player1&password=secret1&nickname=p");
        typeLogin(game, "player1", "wrong12");
        waitUntil(() -> last().startsWith("Login.onFailed"));
        // userInfo stays null because the reset removed any earlier user and a failed login sets
        // none.
        assertNull(f.adtUser().getUserInfo(game));
        f.adtActivity().onResume(game);
        // A failed login ends the logging-in state, so resume does not produce a cancel.
        assertFalse(last().contains("onCancel"));
    }

    @Test
    public void resumeWhileLoggingInCancelsOnce() {
        Activity game = init();
        f.adtUser().login(game);
        f.adtActivity().onResume(game);
        f.adtActivity().onResume(game);
        // The second resume adds nothing: only one Login.onCancel follows the two resumes.
        assertEquals("[Init.onSuccess, Login.onCancel]", calls.toString());
    }

    @Test
    public void logoutDropsUserAndHidesFloat() throws Exception {
        Activity game = loggedIn();
        assertTrue(YJNetPlatform.isFloatShow);
        f.adtUser().logout(game);
        // The logout result is already recorded by the time logout returns.
        assertEquals("Logout.onSuccess", last());
        assertNull(f.adtUser().getUserInfo(game));
        floatIs(false);
    }

    @Test
    public void payResultsReachPayNotifierForTheOrder() throws Exception {
        Activity game = loggedIn();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        f.adtPay().pay(game, "", "goods", null, role);
        // A null order fails at once with its own message and an empty trace.
        assertTrue(last(), last().matches("Pay.onFailed\\[.*, 没有订单信息, ]"));
        OrderInfo o = new OrderInfo();
        o.setCpOrderID("cp1");
        o.setGoodsName("Gem");
        o.setCount(5);
        o.setAmount(6);
        o.setExtrasParams("x");
        WebView w = payScreen(game, o, role);
        // The title joins count and goods name, money prints the amount as a double, and the
        // server comes from the role.
        assertEquals("5Gem|cp1|6.0|s1", YJNetPlatform.order.getTitle() + "|" + YJNetPlatform.order.getCpOrderId()
                + "|" + YJNetPlatform.order.getMoney() + "|" + YJNetPlatform.order.getServer());
        // The bridge reports result "4000" as a failure that names it and closePage as a cancel.
        // On a fresh screen, "9000" is reported as a success with an empty SDK order ID and the
        // extras.
        js(w, "showWebPayResult", "4000", false);
        assertEquals("Pay.onFailed[cp1, 支付未成功 result = 4000, ]", last());
        js(w, "closePage", "", true);
        assertEquals("Pay.onCancel[cp1]", last());
        js(payScreen(game, o, role), "showWebPayResult", "9000", true);
        assertEquals("Pay.onSuccess[, cp1, x]", last());
    }

    @Test
    public void exitReachesExitNotifier() {
        f.adtSdk().exit(Robolectric.buildActivity(AppActivity.class).setup().get());
        // Exit needs no init, and the notifier is called before exit returns.
        assertEquals("[Exit.onSuccess]", calls.toString());
    }

    @Test
    public void lifecycleHidesAndShowsFloatOnlyWhenLoggedIn() throws Exception {
        Activity game = init();
        f.adtActivity().onResume(game);
        // Before login, resume starts no float service.
        assertNull(shadowOf(app).getNextStartedService());
        login(game);
        floatIs(true);
        // Each floatIs check consumes one start or stop intent, so the sequence confirms every
        // transition in order.
        f.adtActivity().onPause(game);
        floatIs(false);
        f.adtActivity().onRestart(game);
        floatIs(true);
        f.adtActivity().onPause(game);
        floatIs(false);
        f.adtActivity().onResume(game);
        floatIs(true);
        f.adtActivity().onDestroy(game);
        floatIs(false);
        f.adtActivity().onApplicationInit(app);
    }

    @Test
    public void extendAndVersions() {
        assertFalse(f.adtExtend().isFunctionSupported(1));
        assertEquals("", f.adtExtend().callFunction(null, 1));
        assertEquals("0.9.1", f.adtSdk().getChannelSdkVersion());
        assertEquals("2", f.adtSdk().getSdkSubVersion());
        // The callback URL ends with the channel type and the product code as its last two path
        // segments.
        assertTrue(PayAdapter.getInstance().getCallbackURL().endsWith("/" + AppConfig.getInstance().getChannelType()
                + "/" + AppConfig.getInstance().getProductCode()));
    }

    private <T> T rec(Class<T> c) {
        // The record drops "Notifier" from the type name: PayNotifier gives "Pay.", and
        // onFailed("cp1", "m", "") is recorded as "Pay.onFailed[cp1, m, ]".
        String n = c.getSimpleName().replace("Notifier", "") + ".";
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, m, a) -> {
            String s = a == null ? "" : java.util.Arrays.toString(a);
            // A UserInfo first argument is recorded as [uid/token] instead of its toString.
            if (a != null && a[0] instanceof UserInfo) s = "[" + ((UserInfo) a[0]).getUID() + "/" + ((UserInfo) a[0]).getToken() + "]";
            calls.add(n + m.getName() + s);
            return null;
        }));
    }

    private String last() {
        // Returns an empty string when nothing is recorded, so startsWith checks stay false
        // instead of throwing.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    private Activity init() {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        f.adtSdk().init(game);
        // Waits for both the saved moreUrl address and Init.onSuccess.
        waitUntil(() -> !YJUtil.getSPString(game, "moreUrl").isEmpty() && calls.contains("Init.onSuccess"));
        return game;
    }

    private Activity loggedIn() throws Exception {
        Activity game = init();
        login(game);
        return game;
    }

    private void login(Activity game) throws Exception {
        get("/registerAction?account=player1&password=secret1&nickname=p");
        get("/getPhoneCode?phone=13800000001&action=bindphone");
        get("/bindPhone?phone=13800000001&password=secret1&account=player1&code=" + server.phoneCode("13800000001", "bindphone"));
        // The three requests above register player1 and bind a phone with the code the server
        // issued; only after that are the credentials typed.
        typeLogin(game, "player1", "secret1");
        waitUntil(() -> last().startsWith("Login.onSuccess"));
    }

    private void typeLogin(Activity game, String account, String password) {
        Activity s = loginScreen(game);
        // Typing waits until a touristAccount value has been saved.
        waitUntil(() -> !YJUtil.getSPString(s, "touristAccount").isEmpty());
        ((EditText) s.findViewById(BaseActivity.getId(s, "et_username"))).setText(account);
        ((EditText) s.findViewById(BaseActivity.getId(s, "et_password"))).setText(password);
        s.findViewById(BaseActivity.getId(s, "bt_login")).performClick();
    }

    private Activity loginScreen(Activity game) {
        f.adtUser().login(game);
        // nextStarted takes the intent that game started for YJLoginActivity, and the screen is
        // built from it.
        return Robolectric.buildActivity(YJLoginActivity.class, nextStarted(game, YJLoginActivity.class)).setup().get();
    }

    private WebView payScreen(Activity game, OrderInfo o, GameRoleInfo role) {
        f.adtPay().pay(game, "", "goods", o, role);
        Activity p = Robolectric.buildActivity(YJPayActivity.class, nextStarted(game, YJPayActivity.class)).setup().get();
        WebView w = (WebView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        // Returns only once the page has been asked to load a URL.
        waitUntil(() -> shadowOf(w).getLastLoadedUrl() != null);
        return w;
    }

    private static void js(WebView w, String name, String arg, boolean close) throws Exception {
        // The object registered under the name android is called through reflection with a String
        // and a boolean, the same arguments a page script would pass.
        Object bridge = shadowOf(w).getJavascriptInterface("android");
        Method m = bridge.getClass().getMethod(name, String.class, boolean.class);
        // setAccessible allows the call even when the bridge class itself is not public.
        m.setAccessible(true);
        m.invoke(bridge, arg, close);
        // Idling runs the main-thread work the call posted, so the notifier has recorded its call
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void floatIs(boolean on) {
        // Takes the next started or stopped service intent, depending on the expected state, and
        // checks that it names YJFloatService and agrees with isFloatShow.
        Intent i = on ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        assertEquals(YJFloatService.class.getName(), i.getComponent().getClassName());
        assertEquals(on, YJNetPlatform.isFloatShow);
    }
}
