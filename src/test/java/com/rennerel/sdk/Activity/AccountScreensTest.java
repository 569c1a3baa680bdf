/*
 * Drives the account screens (phone and username registration, phone binding, password recovery,
 * notice and user agreement) through Robolectric against the server from ServerTestBase. Each test
 * reads the phone or image code that server issued, so a flow can complete without a real message.
 * A flow that ends in a login first checks that the started intent carries the credentials. It
 * then hands that intent to a login screen already opened by openLogin, which must log in, report
 * code 3 with the expected account and finish. The helpers find views by resource name through
 * BaseActivity.getId, so the tests depend on those layout ids.
 */
package com.rennerel.sdk.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJNoticeResponedEntity;
import com.rennerel.sdk.ServerTestBase;
import com.rennerel.sdk.Util.YJUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


public class AccountScreensTest extends ServerTestBase {
    /**
     * Eleven digits pass the register screen's phone check, unlike the three-digit "123" used in
     * phoneRegisterRefusesMalformedPhone.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void phoneRegisterOpensLoginWhichLogsTheNewAccountIn() throws Exception {
        // The login screen must be single-top so that the intent a later screen starts reaches the
        // open instance through newIntent, which loginsIn relies on.
        ActivityInfo screen = app.getPackageManager().getActivityInfo(new ComponentName(app, YJLoginActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, screen.launchMode);
        ActivityController<YJLoginActivity> login = openLogin();
        Activity reg = Robolectric.buildActivity(YJPhoneNumRegisterActivity.class).setup().get();
        type(reg, "et_phone_number", PHONE);
        click(reg, "bt_get_auth_code");
        // The code is read from the server only after the toast shows, because the code request
        // runs asynchronously and may not have been issued before then.
        awaitToast("验证码已发送");
        type(reg, "et_auth_code", server.phoneCode(PHONE, "register"));
        type(reg, "et_nickname", "nick1");
        type(reg, "et_new_pw", "secret1");
        click(reg, "bt_finish_register");
        // The login intent carries the phone as username, and the account registered by phone is
        // reported under that same number.
        loginsIn(login, toLogin(reg, PHONE, "secret1"), PHONE);
    }

    @Test
    public void phoneRegisterRefusesMalformedPhone() {
        initSdk();
        Activity reg = Robolectric.buildActivity(YJPhoneNumRegisterActivity.class).setup().get();
        type(reg, "et_phone_number", "123");
        click(reg, "bt_get_auth_code");
        // A malformed number is refused twice: by a toast on the code button and by a field error
        // on finish, and no code is issued and no screen opens.
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(reg, "et_auth_code", "123456");
        click(reg, "bt_finish_register");
        assertEquals("请输入正确的手机号码！", field(reg, "et_phone_number").getError().toString());
        assertNull(server.phoneCode("123", "register"));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void accountRegisterChecksImageCodeThenOpensBinding() throws Exception {
        initSdk();
        Activity reg = Robolectric.buildActivity(YJNormalRegisterActivity.class).setup().get();
        String id = YJUtil.getPhoneID(reg);
        // The screen requests an image code for this device id on start, so the test waits until
        // the server holds one before checking it.
        waitUntil(() -> server.imageCode(id) != null);
        get("/check_andriod?id=" + id + "&verify=" + server.imageCode(id));
        type(reg, "et_username", "player1");
        type(reg, "et_nickname", "nick1");
        type(reg, "et_password", "secret1");
        type(reg, "et_auth_code", "wrong");
        click(reg, "bt_finish");
        awaitToast("验证码错误");
        // After the wrong guess the test waits for an image code to exist again, so the second
        // submit types the code the server currently holds.
        waitUntil(() -> server.imageCode(id) != null);
        type(reg, "et_auth_code", server.imageCode(id));
        click(reg, "bt_finish");
        Intent next = nextStarted(reg, YJPhoneNumBindingActivity.class);
        assertEquals("player1", next.getStringExtra("username"));
        assertEquals("secret1", next.getStringExtra("password"));
        // errorcode 1 from a direct login shows the account really exists on the server, not only
        // in the screen's intent.
        assertTrue(get("/loginAction?account=player1&password=secret1").contains("\"errorcode\":\"1\""));
    }

    @Test
    public void accountRegisterShowsANetworkErrorAfterTheCodeCheck() throws Exception {
        initSdk();
        Activity reg = Robolectric.buildActivity(YJNormalRegisterActivity.class).setup().get();
        String id = YJUtil.getPhoneID(reg);
        waitUntil(() -> server.imageCode(id) != null);
        // Only the registerAction URL in preferences is pointed at a closed port, so the
        // image-code check still succeeds and the register request is the step that fails.
        YJUtil.setSPString(reg, "registerAction", "http://127.0.0.1:" + closedPort() + "/registerAction");
        type(reg, "et_username", "player1");
        type(reg, "et_nickname", "nick1");
        type(reg, "et_password", "secret1");
        type(reg, "et_auth_code", server.imageCode(id));
        click(reg, "bt_finish");
        awaitToast("网络异常，请检查网络");
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void bindingBindsPhoneAndLoginScreenLogsInWithIt() throws Exception {
        get("/registerAction?account=player1&password=secret1&nickname=nick1");
        ActivityController<YJLoginActivity> login = openLogin();
        Activity bind = openBinding("player1", "secret1");
        type(bind, "et_phone_number", PHONE);
        click(bind, "bt_get_auth_code");
        awaitToast("验证码已发送");
        type(bind, "et_auth_code", server.phoneCode(PHONE, "bindphone"));
        click(bind, "bt_binding");
        // The bound account logs in with its phone, yet the callback names the original username
        // player1.
        loginsIn(login, toLogin(bind, PHONE, "secret1"), "player1");
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindingCancelLogsTheAccountInAndNoAccountIsRefused() throws Exception {
        get("/registerAction?account=player1&password=secret1&nickname=nick1");
        initSdk();
        Activity bind = openBinding("player1", "secret1");
        click(bind, "bt_cancel");
        Intent next = toLogin(bind, "player1", "secret1");
        // in_code 3 makes the login screen log in at once, so building it with this intent yields
        // a code-3 callback with no form input.
        assertEquals(3, next.getIntExtra("in_code", 0));
        assertTrue(bind.isFinishing());
        Robolectric.buildActivity(YJLoginActivity.class, next).setup();
        waitUntil(() -> !results.isEmpty() && results.get(results.size() - 1).startsWith("3:"));
        assertTrue(results.get(results.size() - 1).contains("\"account\":\"player1\""));

        // With the static mActivity cleared and no extras, the binding screen has no account to
        // bind and must refuse with a toast and finish.
        ReflectionHelpers.setStaticField(YJPhoneNumBindingActivity.class, "mActivity", null);
        bind = Robolectric.buildActivity(YJPhoneNumBindingActivity.class).setup().get();
        assertEquals("请选择有效账号再绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    /**
     * player1 is created with PHONE through direct server requests, so only the recovery screen
     * runs through the UI; the callback names player1 although login used the phone.
     */
    @Test
    public void passwordRecoverySetsNewPasswordAndLoginUsesIt() throws Exception {
        get("/getPhoneCode?phone=" + PHONE + "&action=register");
        get("/phoneRegister?phone=" + PHONE + "&account=player1&password=secret1&code="
                + server.phoneCode(PHONE, "register"));
        ActivityController<YJLoginActivity> login = openLogin();
        Activity back = Robolectric.buildActivity(YJPwBackActivity.class).setup().get();
        type(back, "et_phone_number", PHONE);
        click(back, "bt_get_auth_code");
        awaitToast("验证码已经发送！");
        type(back, "et_auth_code", server.phoneCode(PHONE, "findpwd"));
        type(back, "et_new_pw", "newpass1");
        click(back, "bt_pwfind_next");
        loginsIn(login, toLogin(back, PHONE, "newpass1"), "player1");
    }

    @Test
    public void noticeShowsContentAndOpensLogin() throws Exception {
        server.setNotice("维护公告", "2026-12-17");
        Bundle bundle = new Bundle();
        // The notice travels as a serialized entity in a Bundle under extra "message", parsed from
        // the server's get_notice reply.
        bundle.putSerializable("message", new Gson().fromJson(get("/get_notice?appid=1001"), YJNoticeResponedEntity.class));
        Activity notice = Robolectric.buildActivity(YJNoticeActivity.class,
                new Intent(app, YJNoticeActivity.class).putExtra("message", bundle)).setup().get();
        TextView text = notice.findViewById(BaseActivity.getId(notice, "tv_notice_message"));
        // The screen joins the notice's two fields with a blank line between them.
        assertEquals("维护公告\n\n2026-12-17", text.getText().toString());
        click(notice, "bt_i_know");
        nextStarted(notice, YJLoginActivity.class);
        assertTrue(notice.isFinishing());
    }

    @Test
    public void userAgreementOpensFromBothRegisterScreensAndGoesBack() {
        initSdk();
        // Both register screens use the same agreement link id, so one loop covers them.
        for (Class<? extends Activity> cls : java.util.Arrays.asList(YJPhoneNumRegisterActivity.class, YJNormalRegisterActivity.class)) {
            Activity reg = Robolectric.buildActivity(cls).setup().get();
            click(reg, "tv_user_agreements");
            Intent next = nextStarted(reg, YJUser_AgreementsActivity.class);
            Activity agreement = Robolectric.buildActivity(YJUser_AgreementsActivity.class, next).setup().get();
            click(agreement, "iv_back");
            assertTrue(agreement.isFinishing());
        }
    }

    /**
     * Returns only after the login screen has stored a tourist account from the server, so its
     * start-up request is done before a test sends it a new intent.
     */
    private ActivityController<YJLoginActivity> openLogin() {
        initSdk();
        ActivityController<YJLoginActivity> c = Robolectric.buildActivity(YJLoginActivity.class).setup();
        waitUntil(() -> !YJUtil.getSPString(app, "touristAccount").isEmpty());
        return c;
    }

    /**
     * in_code 2 matches what the login screen sends when an account without a phone logs in, as
     * YJLoginActivityTest checks.
     */
    private Activity openBinding(String user, String pw) {
        return Robolectric.buildActivity(YJPhoneNumBindingActivity.class, new Intent(app, YJPhoneNumBindingActivity.class)
                .putExtra("username", user).putExtra("password", pw).putExtra("in_code", 2)).setup().get();
    }

    /**
     * Index 0 of results is the init callback, so the login callback is expected at index 1 as
     * code 3 for the given account, after which the screen must finish.
     */
    private void loginsIn(ActivityController<YJLoginActivity> login, Intent next, String account) {
        login.newIntent(next);
        waitUntil(() -> results.size() > 1);
        assertTrue(results.get(1), results.get(1).startsWith("3:") && results.get(1).contains("\"account\":\"" + account + "\""));
        assertTrue(login.get().isFinishing());
    }

    /**
     * Asserts that the next activity started by from is the login screen with these credentials
     * and returns its intent for reuse.
     */
    private static Intent toLogin(Activity from, String user, String pw) {
        Intent next = nextStarted(from, YJLoginActivity.class);
        assertEquals(user, next.getStringExtra("username"));
        assertEquals(pw, next.getStringExtra("password"));
        return next;
    }

    /**
     * Polls until the latest toast has exactly this text, since toasts follow asynchronous server
     * replies.
     */
    private static void awaitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The cast to EditText means only text-field ids may be passed here.
     */
    private static EditText field(Activity a, String id) {
        return a.findViewById(BaseActivity.getId(a, id));
    }

    private static void type(Activity a, String id, String text) {
        field(a, id).setText(text);
    }

    private static void click(Activity a, String id) {
        a.findViewById(BaseActivity.getId(a, id)).performClick();
    }
}
