/*
 * Exercises the login screen against the server from ServerTestBase by registering accounts
 * through requests, filling the form and checking three outcomes. These are the game callbacks in
 * results, the stored preferences and which screen opens next. account() makes accounts whose
 * password is the name written twice, and binds a phone only when one is given. That binding
 * decides whether a login ends with code 3 or moves on to phone binding. open() must run before
 * the view helpers, since they read the screen a that it sets.
 */
package com.rennerel.sdk.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennerel.sdk.ServerTestBase;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJNetPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class YJLoginActivityTest extends ServerTestBase {
    /**
     * Screen under test, set by open or directly; v and et look up views in it.
     */
    private YJLoginActivity a;

    @Test
    public void boundAccountLogsInAndTheGameGetsCode3() throws Exception {
        account("alice", "13800000001");
        open();
        login("alice", "alicealice");
        // results holds the init callback first, so size 2 means the login callback has arrived.
        waitUntil(() -> results.size() == 2);
        String token = YJUtil.getSPString(a, "token");
        assertTrue(results.get(1).startsWith("3:{"));
        assertTrue(results.get(1).contains("\"account\":\"alice\"") && results.get(1).contains(token));
        assertEquals("alice", YJUtil.getSPString(a, "account"));
        assertFalse(token.isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shortFieldsAreRefusedLocallyAndAWrongPasswordGivesCode4() throws Exception {
        account("carol", null);
        open();
        // A two-letter username and a five-character password each get a field error instead of a
        // request.
        login("ca", "carolcarol");
        assertNotNull(et("et_username").getError());
        login("carol", "12345");
        assertNotNull(et("et_password").getError());
        // Sleeping and draining the main looper gives any request time to answer, so a single
        // results entry and an empty token prove none was sent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("", YJUtil.getSPString(a, "token"));
        // A wrong password returns code 4, shows the toast and clears the password field, still
        // with no token saved.
        login("carol", "wrongpass");
        waitUntil(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("4:"));
        assertEquals("账号或者密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", et("et_password").getText().toString());
        assertEquals("", YJUtil.getSPString(a, "token"));
    }

    @Test
    public void rememberedAccountsListMostRecentFirstAndFillTheFields() throws Exception {
        for (String n : new String[]{"amy", "ben", "cat"}) account(n, null);
        open();
        // Each login appends name-password to userlist and drops the name's earlier entry: logging
        // in as amy, ben, cat, amy leaves ben, cat, amy.
        for (String n : new String[]{"amy", "ben", "cat", "amy"}) {
            login(n, n + n);
            // These accounts have no phone, so login moves on to binding with no callback; the
            // wait therefore watches the tail of userlist.
            waitUntil(() -> YJUtil.getSPString(a, "userlist").endsWith(n + "-" + n + n));
        }
        assertEquals("ben-benben-cat-catcat-amy-amyamy", YJUtil.getSPString(a, "userlist"));
        v("iv_username_more").performClick();
        ListView list = v("lv_record_username");
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).populateItems();
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) shown[i] = ((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString();
        // The drop-down lists userlist newest first, so ben, cat, amy is shown as amy, cat, ben.
        assertArrayEquals(new String[]{"amy", "cat", "ben"}, shown);
        // Clicking position 2 picks ben, fills both fields from the stored pair and hides the
        // list.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("ben", et("et_username").getText().toString());
        assertEquals("benben", et("et_password").getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void passwordVisibilityToggles() throws Exception {
        open();
        EditText pw = et("et_password");
        // The password starts masked, and each tap on the eye icon flips the masking.
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        v("iv_password_visible").performClick();
        assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        v("iv_password_visible").performClick();
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void firstStartFillsTheServersTouristAccount() throws Exception {
        open();
        String user = YJUtil.getSPString(a, "touristAccount");
        // Tourist names from the server start with yk, and the pre-filled pair is a working login
        // there.
        assertTrue(user.startsWith("yk"));
        assertEquals(user, et("et_username").getText().toString());
        String pw = et("et_password").getText().toString();
        assertTrue(get("/loginAction?account=" + user + "&password=" + pw).contains("\"errorcode\":\"1\""));
    }

    @Test
    public void storedAccountLogsInByItself() throws Exception {
        account("dave", "13800000002");
        initSdk();
        // With dave recorded in userlist and as the current account, building the screen logs in
        // with no input.
        YJUtil.setSPString(app, "userlist", "dave-davedave");
        YJUtil.setSPString(app, "account", "dave");
        a = Robolectric.buildActivity(YJLoginActivity.class).setup().get();
        waitUntil(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("3:") && results.get(1).contains("dave"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void outNetWithoutReasonLogsTheLastAccountBackIn() throws Exception {
        account("dave", "13800000002");
        open();
        login("dave", "davedave");
        waitUntil(() -> results.size() == 2);
        Activity game = YJNetPlatform.sActivity;
        // outNet with false starts the login screen with in_code 3, which logs the last account
        // back in and gives a third callback for dave.
        YJNetPlatform.getInstance().outNet(game, false);
        Robolectric.buildActivity(YJLoginActivity.class, nextStarted(game)).setup();
        waitUntil(() -> results.size() == 3);
        assertTrue(results.get(2).startsWith("3:") && results.get(2).contains("\"account\":\"dave\""));
    }

    @Test
    public void passwordWithSpacesAndSignsReachesTheServerIntact() throws Exception {
        get("/registerAction?account=gina&password=" + java.net.URLEncoder.encode("gi &na+1#", "UTF-8") + "&nickname=g");
        // The password is registered URL-encoded, and reaching binding means the screen's own
        // request encoded it too, so the space, plus and hash arrived unchanged.
        open();
        login("gina", "gi &na+1#");
        nextStarted(a, YJPhoneNumBindingActivity.class);
    }

    @Test
    public void accountWithoutPhoneGoesOnToPhoneBinding() throws Exception {
        account("erin", null);
        open();
        login("erin", "erinerin");
        Intent next = nextStarted(a, YJPhoneNumBindingActivity.class);
        assertEquals("erin", next.getStringExtra("username"));
        assertEquals("erinerin", next.getStringExtra("password"));
        // An account without a phone opens binding with its credentials and in_code 2, and sends
        // no callback to the game.
        assertEquals(2, next.getIntExtra("in_code", 0));
        assertEquals(1, results.size());
    }

    private void open() {
        initSdk();
        a = Robolectric.buildActivity(YJLoginActivity.class).setup().get();
        // Waits for the start-up tourist account, which the screen also writes into the form,
        // before a test types its own values.
        waitUntil(() -> !YJUtil.getSPString(a, "touristAccount").isEmpty());
    }

    private void login(String user, String pw) {
        et("et_username").setText(user);
        et("et_password").setText(pw);
        v("bt_login").performClick();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(String id) {
        return (T) a.findViewById(BaseActivity.getId(a, id));
    }

    private EditText et(String id) {
        return v(id);
    }

    /**
     * Registers name with password name+name; with a phone it also requests a bindphone code and
     * binds it, so a later login ends in code 3 instead of binding.
     */
    private void account(String name, String phone) throws Exception {
        get("/registerAction?account=" + name + "&password=" + name + name + "&nickname=" + name);
        if (phone != null) {
            get("/getPhoneCode?phone=" + phone + "&action=bindphone");
            get("/bindPhone?phone=" + phone + "&code=" + server.phoneCode(phone, "bindphone")
                    + "&password=" + name + name + "&account=" + name);
        }
    }
}
