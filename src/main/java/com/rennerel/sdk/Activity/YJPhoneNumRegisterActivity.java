/*
 * Registers a new account with a phone number. The user requests an SMS code with
 * `action=register`, then submits the phone number, code, nickname and password together with
 * channel, device, platform and app ids read from stored settings. On success the login screen is
 * opened, receiving the phone number, password and nickname as extras. Other buttons open normal
 * registration or the user agreement, go back, or toggle password visibility. A countdown helper
 * on the code button is started by the code request and stopped on failure, back and destroy. The
 * shared Volley queue carries both requests.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedBTEntity;
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedEntity;
import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//手机号码注册
public class YJPhoneNumRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Input fields read by finishRegister. Only the phone field is also read by getAuthCode.
     */
    private EditText etPhoneNum, etAuthCode, etNickname, etNewPw;
    private Button btGetAuthCode;
    private ImageView ivPwdVisible;
    /**
     * Static reference assigned in initView and used as the Context in the Volley callbacks and
     * toasts.
     */
    private static Activity mActivity;
    private YJAuthCodeTimeUtil timeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(this, "yl_layout_phonenum_regist"));
        initView();
    }

    /**
     * Sets mActivity and timeUtil before wiring listeners, since the click paths and callbacks
     * depend on both.
     */
    private void initView() {
        mActivity = this;
        timeUtil = new YJAuthCodeTimeUtil();
        //返回按钮
        ImageView ivBack = findViewById(getId(this, "iv_back"));
        // The back and title images are decoded at reduced sample sizes for targets of 20x20 dp
        // and 180x30 dp.
        ivBack.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), getDrawableId(this, "yl_back"), YJDensityUtil.dip2px(mActivity, 20), YJDensityUtil.dip2px(mActivity, 20)));
        //标题
        ImageView ivTitle = findViewById(getId(this, "iv_title"));
        ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), getDrawableId(this, "yl_title5"), YJDensityUtil.dip2px(mActivity, 180), YJDensityUtil.dip2px(mActivity, 30)));
        btGetAuthCode = findViewById(getId(this, "bt_get_auth_code"));
        ImageView ivDelPhoneNum, ivDelPwd, ivDelAuthCode, ivDelNickname;
        ivDelPhoneNum = findViewById(getId(this, "iv_delete_phone_num"));
        ivDelPwd = findViewById(getId(this, "iv_delete_password"));
        ivDelAuthCode = findViewById(getId(this, "iv_delete_auth_code"));
        ivDelNickname = findViewById(getId(this, "iv_delete_nickname"));
        ivPwdVisible = findViewById(getId(this, "iv_password_visible"));
        etPhoneNum = findViewById(getId(this, "et_phone_number"));
        etAuthCode = findViewById(getId(this, "et_auth_code"));
        etNickname = findViewById(getId(this, "et_nickname"));
        etNewPw = findViewById(getId(this, "et_new_pw"));
        // Each input is handed to the helper together with its own delete icon.
        YJUtil.setETTextSize(etPhoneNum, ivDelPhoneNum);
        YJUtil.setETTextSize(etAuthCode, ivDelAuthCode);
        YJUtil.setETTextSize(etNickname, ivDelNickname);
        YJUtil.setETTextSize(etNewPw, ivDelPwd);
        // All six clickable views route to onClick in this same activity.
        findViewById(getId(this, "bt_normal_register")).setOnClickListener(this);
        findViewById(getId(this, "tv_user_agreements")).setOnClickListener(this);
        findViewById(getId(this, "iv_back")).setOnClickListener(this);
        findViewById(getId(this, "bt_get_auth_code")).setOnClickListener(this);
        findViewById(getId(this, "bt_finish_register")).setOnClickListener(this);
        findViewById(getId(this, "iv_password_visible")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opens normal registration and the agreement screen with CLEAR_TOP. This activity is not
        // finished on these paths.
        if (view.getId() == getId(this, "bt_normal_register")) {
            Intent intent = new Intent(this, YJNormalRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (view.getId() == getId(this, "tv_user_agreements")) {
            Intent intent = new Intent(this, YJUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (view.getId() == getId(this, "iv_back")) {
            // Going back finishes the screen and stops any running countdown.
            finish();
            timeUtil.stopThread();
        } else if (view.getId() == getId(this, "bt_get_auth_code")) {

            getAuthCode(etPhoneNum.getText().toString());

        } else if (view.getId() == getId(this, "bt_finish_register")) {

            finishRegister();

        } else if (view.getId() == getId(this, "iv_password_visible")) {
            // Toggles whether the password field shows its text, using the eye icon as the
            // indicator.
            YJUtil.changePwdVisible(ivPwdVisible, etNewPw);
        }
    }

    //完成注册
    private void finishRegister() {
        // The nickname is the only value not trimmed for sending. Its checks use the trimmed form,
        // so "  ab " fails with length 2, while " abc " passes and is sent with its spaces,
        // encoded as "+abc+".
        final String phoneNum = etPhoneNum.getText().toString().trim();
        final String authCode = etAuthCode.getText().toString().trim();
        final String nickname = etNickname.getText().toString();
        final String newPw = etNewPw.getText().toString().trim();
        // Fields are checked in screen order. The first failing field gets an inline error and the
        // method returns before any request is made.
        if (phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)) {
            YJUtil.etSetError(etPhoneNum, "请输入正确的手机号码！");
            return;
        }
        if (authCode.equals("")) {
            YJUtil.etSetError(etAuthCode, "请输入验证码！");
            return;
        }
        if (nickname.trim().equals("") || nickname.trim().length() < 3) {
            YJUtil.etSetError(etNickname, "昵称不能少于3位！");
            return;
        }
        // The password must be at least 6 characters after trimming. For example, "12345" is
        // rejected and "123456" passes.
        if (newPw.equals("") || newPw.length() < 6) {
            YJUtil.etSetError(etNewPw, "密码长度至少6位！");
            return;
        }
        // The indicator stays up until one of the two callbacks hides it.
        YJUtil.showActivityIndicator(this, "正在注册,请稍候...", false);
        // The phone number fills both `phone` and `account`. The code, password and nickname are
        // URL-encoded, and the stored channel, device, platform and app ids are read when the
        // request is built.
        YJStringRequest stringRequest = new YJStringRequest(
                YJUtil.getSPString(this,"phoneRegister") + "?phone=" + phoneNum + "&code=" + encodeParam(authCode) + "&password=" + encodeParam(newPw) + "&channelid=" + YJUtil.getSPString(mActivity,"channelid") +
                        "&mac=" + YJUtil.getSPString(this,"UUID") + "&account=" + phoneNum + "&platfrom_id=" + YJUtil.getSPString(mActivity,"platfromid") + "&app_id=" + YJUtil.getSPString(this,"appid") + "&nickname=" + encodeParam(nickname),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        YJPhoneRegisterResponedBTEntity responedEntity = gson.fromJson(response, YJPhoneRegisterResponedBTEntity.class);
                        // On success the toast shows the account returned by the server. Login is
                        // then opened with CLEAR_TOP and receives the typed phone number, password
                        // and nickname as extras.
                        if (responedEntity.getErrorcode().equals("1")) {//注册成功
                            YJUtil.showToast(YJPhoneNumRegisterActivity.mActivity, "账号" + responedEntity.getAccount() + "注册成功", Toast.LENGTH_LONG);
                            Intent intent = new Intent(YJPhoneNumRegisterActivity.mActivity, YJLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("username", phoneNum);
                            intent.putExtra("password", newPw);
                            intent.putExtra("nickname", nickname);
                            startActivity(intent);
                        } else {
                            YJUtil.showToast(YJPhoneNumRegisterActivity.mActivity, responedEntity.getErrordesc(), Toast.LENGTH_LONG);
                        }
                        // Hidden on both branches, so a failed registration leaves the form
                        // editable.
                        YJUtil.hideActivityIndicator(YJPhoneNumRegisterActivity.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A NoConnectionError gets its own message. Every other Volley error shows
                        // its getMessage text.
                        if (error instanceof NoConnectionError) {
                            YJUtil.showToast(YJPhoneNumRegisterActivity.mActivity, "网络异常，请检查网络", Toast.LENGTH_LONG);
                        } else {
                            YJUtil.showToast(YJPhoneNumRegisterActivity.mActivity, "出现异常，请稍后重试(" + error.getMessage() + ")", Toast.LENGTH_LONG);
                        }
                        YJUtil.hideActivityIndicator(YJPhoneNumRegisterActivity.this);
                    }
                }
        );
        RequestQueue requestQueue = YJMyRequestQueue.getRequestQueueInstance(mActivity);
        requestQueue.add(stringRequest);
    }

    //获取验证码
    private void getAuthCode(String phonenum) {
        if (phonenum.equals("") || !YJUtil.checkPhone(phonenum)) {
            YJUtil.showToast(mActivity, "请输入正确的手机号码！", Toast.LENGTH_LONG);
            return;
        }
        Log.i("test", "phoneNum:  " + phonenum);
        timeUtil.setTime(btGetAuthCode);
        YJStringRequest stringRequest = new YJStringRequest(
                YJUtil.getSPString(this,"getPhoneCode") + "?phone=" + phonenum + "&action=register",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("test", "fdsafdsafdsadf:    " + response);
                        Gson gson = new Gson();
                        YJPhoneRegisterResponedEntity responedEntity = gson.fromJson(response, YJPhoneRegisterResponedEntity.class);
                        // Error code "1" means the code was sent, so the code field is cleared and
                        // focused. Any other code stops the countdown so the button can be used
                        // again.
                        if (responedEntity.getErrorcode().equals("1")) {
                            Toast.makeText(mActivity, responedEntity.getErrordesc(), Toast.LENGTH_SHORT).show();
                            etAuthCode.setText("");
                            etAuthCode.setFocusable(true);
                            etAuthCode.setFocusableInTouchMode(true);
                            etAuthCode.requestFocus();

                        } else {
                            timeUtil.stopThread();
                            YJUtil.showToast(mActivity, responedEntity.getErrordesc(), Toast.LENGTH_SHORT);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("test", error.getMessage() + "123456789");
                        if (error instanceof NoConnectionError) {
                            YJUtil.showToast(mActivity, "网络异常，请检查网络", Toast.LENGTH_LONG);
                        } else {
                            YJUtil.showToast(mActivity, "出现异常，请稍后重试(" + error.getMessage() + ")", Toast.LENGTH_LONG);
                        }
                        // Network and server errors also stop the countdown, letting the user
                        // retry straight away.
                        timeUtil.stopThread();
                    }
                }
        );
        RequestQueue requestQueue = YJMyRequestQueue.getRequestQueueInstance(mActivity);
        requestQueue.add(stringRequest);
    }

    /**
     * null becomes "null" through String.valueOf. For example, "p w" encodes to "p+w". UTF-8
     * always exists, so the catch only wraps the checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops the countdown before teardown so it cannot keep updating a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        timeUtil.stopThread();
        super.onDestroy();
    }
}
