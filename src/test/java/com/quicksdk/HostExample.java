/*
 * Runs one whole session under Robolectric with real screens. PlatformServer stays up for the
 * whole run, the splash leads to the game Activity, and the adapter factory then performs init,
 * login, pay, logout and exit in that order. Each notifier prints a line and stores it in last.
 * waitFor polls that line while running main-looper tasks, and next follows each screen that the
 * previous one starts.
 */
package com.quicksdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.youju.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.rennerel.sdk.Activity.BaseActivity;
import com.rennerel.server.PlatformServer;
import com.telrorix.test.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start: launches the app under Robolectric, then plays the host SDK's part against the
 * server stand-in on the manifest's yl_url (port 18080), printing each notifier call.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * volatile so that a line stored by a notifier on another thread is visible to the polling
     * loop.
     */
    private volatile String last = "";

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start(18080);
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Advances the main looper by two seconds, so any task the splash posted with a delay
            // inside that span runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity game = next(splash);
            print("app launched: " + game.getClass().getName());

            IAdapterFactory factory = new AdapterFactory();
            factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
            // Notifiers are set before init so that its result has a receiver.
            setNotifiers();
            factory.adtSdk().init(game);
            // The prefix matches both onSuccess and onFailed, so the run continues either way.
            waitFor(() -> last.startsWith("init on"));

            factory.adtUser().login(game);
            Activity login = next(game);
            // The login screen fills in et_username by itself, and the click below signs in with
            // that account.
            waitFor(() -> field(login, "et_username").length() > 0);
            print("tourist account filled in: " + field(login, "et_username").getText());
            login.findViewById(BaseActivity.getId(login, "bt_login")).performClick();
            // The prefix "login on" also matches onCancel, so any login outcome ends the wait.
            waitFor(() -> last.startsWith("login on"));

            OrderInfo order = new OrderInfo();
            order.setCpOrderID("cp-1001");
            order.setGoodsName("元宝");
            order.setCount(60);
            order.setAmount(6);
            order.setExtrasParams("role=1");
            GameRoleInfo role = new GameRoleInfo();
            role.setServerID("s1");
            factory.adtPay().pay(game, "", "元宝", order, role);
            // next takes the pay screen's intent from game, the same way it did for the login
            // screen.
            Activity pay = next(game);
            WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
            // Waits until the WebView has been asked to load a URL.
            waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
            print("pay page: " + shadowOf(page).getLastLoadedUrl());
            // The player presses Back on the page (Robolectric's WebView does not dispatch keys to
            // its listener, so the page's key listener gets the key directly).
            View.OnKeyListener back = ReflectionHelpers.getField(
                    ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
            // Only ACTION_DOWN is sent, and the wait below accepts any pay outcome that follows.
            back.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            waitFor(() -> last.startsWith("pay on"));

            // Neither result is awaited, so a logout or exit line prints only if it arrives before
            // the run ends.
            factory.adtUser().logout(game);
            factory.adtSdk().exit(game);
        } finally {
            // Stops the server even when a wait has timed out.
            server.stop();
        }
    }

    /**
     * Every line starts with the lowercase kind and the method name, which the startsWith waits
     * rely on.
     */
    private void setNotifiers() {
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { print("init onSuccess"); }
                    public void onFailed(String message, String trace) { print("init onFailed " + message); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo user) { print("login onSuccess uid=" + user.getUID() + " token=" + user.getToken()); }
                    public void onCancel() { print("login onCancel"); }
                    public void onFailed(String message, String trace) { print("login onFailed " + message); }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String sdkOrderId, String cpOrderId, String extras) { print("pay onSuccess " + cpOrderId); }
                    public void onCancel(String cpOrderId) { print("pay onCancel " + cpOrderId); }
                    public void onFailed(String cpOrderId, String message, String trace) { print("pay onFailed " + cpOrderId + " " + message); }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() { print("logout onSuccess"); }
                    public void onFailed(String message, String trace) { print("logout onFailed " + message); }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { print("exit onSuccess"); }
                    public void onFailed(String message, String trace) { print("exit onFailed " + message); }
                });
    }

    private void print(String line) {
        // last is set before printing, and this is its only writer.
        last = line;
        System.out.println("[host] " + line);
    }

    private static EditText field(Activity activity, String name) {
        return (EditText) activity.findViewById(BaseActivity.getId(activity, name));
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        Intent[] intent = new Intent[1];
        // The one-element array lets the lambda keep the intent. getNextStartedActivity removes
        // the intent from the queue, so each intent is followed only once.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The class comes from the intent's component name and is built with that intent, so its
        // extras arrive; setup brings the Activity to the resumed state.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of ten seconds, after which an IllegalStateException ends the run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            // Idling runs pending main-thread work such as posted UI tasks, and the sleep gives
            // other threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
