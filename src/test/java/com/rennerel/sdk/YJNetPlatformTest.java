/*
 * Drives the SDK's init and login against the loopback server that ServerTestBase starts and sets
 * as yl_url. The tests check what init saves in shared preferences, what it reports through the
 * callback and which screen login opens. The SDK answers asynchronously, so each test waits on the
 * main looper through waitUntil or nextStarted.
 */
package com.rennerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJNoticeActivity;
import com.rennerel.sdk.Util.YJUtil;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class YJNetPlatformTest extends ServerTestBase {

    @Test
    public void initStoresManifestSettingsAndAddressesThenReportsSuccess() {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The suffix records whether loginAction was already saved when the callback ran. A
        // success reported before the address list was stored would read "1:初始化成功, no list yet"
        // and fail the last assertion.
        YJNetPlatform.getInstance().init(game, (code, message) -> results.add(code + ":" + message
                + (YJUtil.getSPString(game, "loginAction").isEmpty() ? ", no list yet" : "")));
        waitUntil(() -> !results.isEmpty());
        assertEquals("1001", YJUtil.getSPString(game, "appid"));
        assertEquals("2", YJUtil.getSPString(game, "channelid"));
        assertEquals("1", YJUtil.getSPString(game, "platfromid"));
        assertEquals(YJUtil.getUUID(game), YJUtil.getSPString(game, "UUID"));
        // url_list answers each name with address() plus "/" plus the name, so this shows init
        // fetched that list and stored its entries.
        assertEquals(server.address() + "/loginAction", YJUtil.getSPString(game, "loginAction"));
        assertEquals("[1:初始化成功]", results.toString());
    }

    @Test
    public void initWithoutNetworkShowsTheExitDialogAndReportsNothing() {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        YJNetPlatform.getInstance().init(game, (code, message) -> results.add(code + ":" + message));
        // No wait comes before these checks, so the dialog must be showing as soon as init
        // returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", YJUtil.getSPString(game, "appid"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void loginShowsTheServersNoticeFirstElseTheLoginScreen() {
        Activity game = initSdk();
        // The server holds no notice yet, so get_notice answers errorcode 0 and login opens the
        // login screen.
        YJNetPlatform.getInstance().login(game);
        nextStarted(game, YJLoginActivity.class);
        // moreUrl gives an HTML page and url_list gives JSON with no errorcode, so neither is
        // taken as a notice.
        for (String notNotice : new String[]{"/moreUrl", "/url_list"}) {
            YJUtil.setSPString(game, "get_notice", server.address() + notNotice);
            YJNetPlatform.getInstance().login(game);
            nextStarted(game, YJLoginActivity.class);
        }
        YJUtil.setSPString(game, "get_notice", server.address() + "/get_notice");

        server.setNotice("维护公告", "2026-12-17");
        YJNetPlatform.getInstance().login(game);
        nextStarted(game, YJNoticeActivity.class);
    }
}
