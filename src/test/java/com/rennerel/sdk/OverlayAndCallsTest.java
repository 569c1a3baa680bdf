/*
 * Tests the SDK parts that live outside activities. These are the floating button and the debug
 * overlay that their services add to the window manager, the user-centre and more pages shown as
 * WebViews, and the logout, switch-account, outNet and flash-screen calls on YJNetPlatform. An
 * overlay is reached by creating its service and taking the view it appended to the shadow window
 * manager's list, so the list size is recorded first. Timed effects are driven by idling the main
 * looper for whole seconds, and static flags such as isLogin are set directly to choose a branch.
 */
package com.rennerel.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennerel.sdk.Activity.BaseActivity;
import com.rennerel.sdk.Activity.YJFlashScreenActivity;
import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJPhoneNumBindingActivity;
import com.rennerel.sdk.Util.YJUtil;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

public class OverlayAndCallsTest extends ServerTestBase {
    /**
     * The shared singleton whose calls these tests make.
     */
    private final YJNetPlatform sdk = YJNetPlatform.getInstance();

    @Test
    public void floatFollowsLoginAndTapsExpandAndFoldItsButtons() {
        initSdk();
        // Before login, showFloat stops the float service instead of starting it.
        sdk.showFloat();
        assertNull(shadowOf(app).getNextStartedService());
        assertStarted(shadowOf(app).getNextStoppedService(), YJFloatService.class);
        YJNetPlatform.isLogin = true;
        sdk.showFloat();
        assertStarted(shadowOf(app).getNextStartedService(), YJFloatService.class);
        assertTrue(YJNetPlatform.isFloatShow);
        sdk.hideFloat();
        assertFalse(YJNetPlatform.isFloatShow);
        assertStarted(shadowOf(app).getNextStoppedService(), YJFloatService.class);

        View fv = floatView();
        // The first tap expands the buttons; upgrade stays invisible until the phone preference is
        // "0", set below.
        tap(fv);
        assertEquals(View.VISIBLE, find(fv, "iv_logout").getVisibility());
        assertEquals(View.INVISIBLE, find(fv, "iv_upgrade").getVisibility());
        // Each further tap toggles: folding hides tv_length and makes logout unclickable.
        tap(fv);
        assertEquals(View.GONE, find(fv, "tv_length").getVisibility());
        assertFalse(find(fv, "iv_logout").isClickable());
        YJUtil.setSPString(app, "phone", "0");
        tap(fv);
        assertEquals(View.VISIBLE, find(fv, "iv_upgrade").getVisibility());
        assertEquals(View.VISIBLE, find(fv, "tv_length").getVisibility());
        tap(fv);
        assertEquals(View.GONE, find(fv, "tv_length").getVisibility());
        assertFalse(find(fv, "iv_logout").isClickable());
    }

    @Test
    public void floatDragSnapsToTheLeftEdgeKeepingItsHeight() {
        initSdk();
        View fv = floatView();
        touch(fv, MotionEvent.ACTION_DOWN, 100, 100);
        touch(fv, MotionEvent.ACTION_MOVE, 400, 600);
        // Each coordinate is the move's raw point less the 20-pixel in-view offset that touch
        // sets: 400-20=380 and 600-20=580.
        assertEquals(380, params(fv).x);
        assertEquals(580, params(fv).y);
        touch(fv, MotionEvent.ACTION_UP, 400, 600);
        // One second after release the view snaps to x 0, keeps y and saves 580 as float_y in
        // preferences.
        idle(1);
        assertEquals(0, params(fv).x);
        assertEquals(580, params(fv).y);
        assertEquals(View.INVISIBLE, find(fv, "iv_logout").getVisibility());
        assertEquals(580f, app.getSharedPreferences("YJNetSharedPreferences", 0).getFloat("float_y", -1), 0);
    }

    @Test
    public void floatButtonsOpenLoginOrPhoneBindingWithTheLastAccount() {
        Activity game = initSdk();
        View fv = floatView();
        find(fv, "iv_logout").performClick();
        Intent i = nextStarted(game, YJLoginActivity.class);
        // Logout opens login with in_code 2; upgrade opens binding with the last pair in userlist,
        // here c and d, and in_code 1.
        assertEquals(2, i.getIntExtra("in_code", 0));
        YJUtil.setSPString(app, "userlist", "a-b-c-d");
        find(fv, "iv_upgrade").performClick();
        i = nextStarted(game, YJPhoneNumBindingActivity.class);
        assertEquals("c", i.getStringExtra("username"));
        assertEquals("d", i.getStringExtra("password"));
        assertEquals(1, i.getIntExtra("in_code", 0));
    }

    @Test
    public void debugOverlayLogsLinesAndHidesByButtonOrSecondShow() {
        initSdk();
        sdk.showDebug();
        assertStarted(shadowOf(app).getNextStartedService(), YJDebugService.class);
        int before = views().size();
        Robolectric.buildService(YJDebugService.class).create();
        View dv = views().get(before);
        // AddLog is static, and its text appears on a new line once the main looper runs.
        YJDebugService.AddLog("line");
        idle(0);
        assertTrue(((TextView) find(dv, "et_log")).getText().toString().endsWith("\nline"));
        find(dv, "bt_hidedebug").performClick();
        assertStarted(shadowOf(app).getNextStoppedService(), YJDebugService.class);
        sdk.showDebug();
        assertStarted(shadowOf(app).getNextStartedService(), YJDebugService.class);
        // A second showDebug while shown hides the overlay and stops the service.
        sdk.showDebug();
        assertFalse(YJNetPlatform.isDebugShow);
        assertStarted(shadowOf(app).getNextStoppedService(), YJDebugService.class);
    }

    @Test
    public void userCenterAndMorePagesOpenAndCloseByBridgeOrBack() throws Exception {
        Activity game = initSdk();
        // Without login, userCenter opens the login screen instead of the page.
        sdk.userCenter(game);
        nextStarted(game, YJLoginActivity.class);
        YJNetPlatform.isLogin = true;
        YJUtil.setSPString(game, "token", "tok");
        sdk.userCenter(game);
        WebView web = (WebView) views().get(views().size() - 1);
        // The user page URL is uPageUrl from preferences plus the token.
        assertEquals(YJUtil.getSPString(game, "uPageUrl") + "?token=tok", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method close = bridge.getClass().getMethod("closePage", String.class, boolean.class);
        close.setAccessible(true);
        // closePage on the bridge toasts its text and removes the WebView from the window.
        close.invoke(bridge, "bye", true);
        assertEquals("bye", ShadowToast.getTextOfLatestToast());
        assertFalse(views().contains(web));

        sdk.moreBtn();
        web = (WebView) views().get(views().size() - 1);
        // The more page URL is moreUrl with the UUID preference as mac.
        assertEquals(YJUtil.getSPString(game, "moreUrl") + "?mac=" + YJUtil.getSPString(game, "UUID"),
                shadowOf(web).getLastLoadedUrl());
        View.OnKeyListener back = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // The back key goes through the WebView's key listener, read by reflection, and removes
        // the page.
        back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(views().contains(web));
    }

    @Test
    public void logoutAndSwitchAccountClearTheTokenThenTheFormLogsInTheChosenAccount() throws Exception {
        Activity game = initSdk();
        YJNetPlatform.isLogin = true;
        YJUtil.setSPString(game, "token", "tok");
        YJUtil.setSPString(game, "userlist", "amy-amyamy");
        YJUtil.setSPString(game, "account", "amy");
        sdk.logout();
        assertEquals("", YJUtil.getSPString(game, "token"));
        assertFalse(YJNetPlatform.isLogin);
        sdk.switchAccount(game);
        // Logout clears the token and isLogin and reports 7; switchAccount reports 7 again and
        // then 9 with an empty message before opening login.
        assertEquals("[1:初始化成功, 7:退出成功, 7:退出成功, 9:]", results.toString());
        Activity login = Robolectric.buildActivity(YJLoginActivity.class, nextStarted(game, YJLoginActivity.class)).setup().get();
        View form = login.getWindow().getDecorView();
        assertEquals(View.VISIBLE, find(form, "ll_root").getVisibility());
        // Three seconds on there is still no new callback, so the screen opened by switchAccount
        // waits for input instead of logging amy in.
        Thread.sleep(3000);
        idle(0);
        assertEquals(4, results.size());
        get("/registerAction?account=ben&password=benben&nickname=b");
        get("/getPhoneCode?phone=13800000002&action=bindphone");
        get("/bindPhone?phone=13800000002&password=benben&account=ben&code=" + server.phoneCode("13800000002", "bindphone"));
        ((TextView) find(form, "et_username")).setText("ben");
        ((TextView) find(form, "et_password")).setText("benben");
        // ben has a bound phone, so this login ends with code 3 instead of moving on to binding.
        find(form, "bt_login").performClick();
        waitUntil(() -> results.size() == 5);
        assertTrue(results.get(4).startsWith("3:") && results.get(4).contains("\"account\":\"ben\""));
    }

    @Test
    public void outNetOpensLoginWithItsReasonAndLogsOut() {
        Activity game = initSdk();
        YJNetPlatform.isLogin = true;
        // outNet with true opens login with in_code 2 and clears isLogin; with false it uses
        // in_code 3.
        sdk.outNet(game, true);
        assertEquals(2, nextStarted(game, YJLoginActivity.class).getIntExtra("in_code", 0));
        assertFalse(YJNetPlatform.isLogin);
        sdk.outNet(game, false);
        assertEquals(3, nextStarted(game, YJLoginActivity.class).getIntExtra("in_code", 0));
    }

    @Test
    public void flashScreenOpensTheTargetAfterItsFade() {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // showFlashScreen finishes the game screen and starts the flash screen for the target
        // class.
        sdk.showFlashScreen(game, AppActivity.class);
        assertTrue(game.isFinishing());
        // With the choreographer paused, the fade follows idled looper time: nothing starts after
        // one second, and the target starts after three more.
        ShadowChoreographer.setPaused(true);
        Activity flash = Robolectric.buildActivity(YJFlashScreenActivity.class,
                nextStarted(game, YJFlashScreenActivity.class)).setup().get();
        idle(1);
        assertNull(shadowOf(flash).getNextStartedActivity());
        idle(3);
        nextStarted(flash, AppActivity.class);
        assertTrue(flash.isFinishing());
    }

    /**
     * Advances the main looper's clock by whole seconds, running whatever falls due.
     */
    private static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /**
     * A down and an up at the same point make a tap; two seconds of idling let its delayed effects
     * run.
     */
    private void tap(View fv) {
        touch(fv, MotionEvent.ACTION_DOWN, 100, 100);
        touch(fv, MotionEvent.ACTION_UP, 100, 100);
        idle(2);
    }

    private void touch(View fv, int action, float x, float y) {
        // The event is built at raw x,y and then given the in-view location 20,20, so raw and
        // local coordinates differ as the drag math needs.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        e.setLocation(20, 20);
        find(fv, "iv_icon").dispatchTouchEvent(e);
    }

    private View find(View root, String id) {
        // Ids are resolved against app because the overlay views belong to no activity.
        return root.findViewById(BaseActivity.getId(app, id));
    }

    private static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    /**
     * Creating the service adds the overlay, which lands at the old end of the view list.
     */
    private View floatView() {
        int before = views().size();
        Robolectric.buildService(YJFloatService.class).create();
        return views().get(before);
    }

    private List<View> views() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager's list of added views, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static void assertStarted(Intent i, Class<?> c) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }
}
