/*
 * Links a phone number to an existing account. The account name and password arrive as intent
 * extras, the user asks for an SMS code, and then submits the phone number and code. Both requests
 * go through the shared Volley queue, and their base URLs are read from stored settings. The extra
 * `in_code` decides where cancel and success lead. The countdown helper starts when a code is
 * requested and is stopped when the server replies with a failure code, on a network error, on
 * back and on destroy.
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
import com.rennerel.sdk.Entities.YJBindPhoneResponedEntity;
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedEntity;
import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YJPhoneNumBindingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView ivDelUsername, ivDelAuthCode;
    private EditText etPhoneNum, etAuthCode;
    /**
     * Entry mode taken from the intent, defaulting to 2 when the extra is absent. 2 hides the back
     * icon and sends cancel and success to the login screen. On success 1 shows the floating
     * entry, while on cancel every value other than 2 does.
     */
    private int in_code;
    private Button btGetAuthCode;
    /**
     * Account credentials from the intent. The password is sent with the bind request and
     * forwarded to the login screen afterwards.
     */
    private String username, password;
    private YJAuthCodeTimeUtil timeUtil;
    /**
     * Static reference set in initView and used as the Context inside the Volley callbacks, so it
     * must be assigned before any request is queued.
     */
    private static Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(this, "yl_layout_phonenum_binding"));
        getMessageByIntent();
        initView();

    }

    /**
     * Runs before initView. It looks up the back icon itself because hiding it depends on
     * `in_code`.
     */
    private void getMessageByIntent() {
        ivBack = findViewById(getId(this, "iv_back"));
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        in_code = intent.getIntExtra("in_code", 2);
        if (in_code == 2) {
            ivBack.setVisibility(View.GONE);
        }
        // Null or empty credentials close the screen, but finish() only schedules that, so
        // onCreate still goes on to initView.
        if (username == null || password == null || username.equals("") || password.equals("")) {
            YJUtil.showToast(this, "请选择有效账号再绑定", Toast.LENGTH_SHORT);
            finish();
        }
    }

    private void initView() {
        mActivity = this;
        //标题
        ImageView ivTitle = findViewById(getId(this, "iv_title"));
        ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), getDrawableId(this, "yl_title4"), YJDensityUtil.dip2px(mActivity, 180), YJDensityUtil.dip2px(mActivity, 30)));
        //标题 结束
        etPhoneNum = findViewById(getId(this, "et_phone_number"));
        etAuthCode = findViewById(getId(this, "et_auth_code"));
        btGetAuthCode = findViewById(getId(this, "bt_get_auth_code"));
        ivDelUsername = findViewById(getId(this, "iv_delete_username"));
        ivDelAuthCode = findViewById(getId(this, "iv_delete_auth_code"));
        // Created once per activity. The code request, back, the error paths and onDestroy all
        // stop this same instance.
        timeUtil = new YJAuthCodeTimeUtil();
        YJUtil.setETTextSize(etPhoneNum, ivDelUsername);
        YJUtil.setETTextSize(etAuthCode, ivDelAuthCode);
        findViewById(getId(this, "iv_back")).setOnClickListener(this);
        findViewById(getId(this, "bt_get_auth_code")).setOnClickListener(this);
        findViewById(getId(this, "bt_binding")).setOnClickListener(this);
        findViewById(getId(this, "bt_cancel")).setOnClickListener(this);
    }

    // the back key is ignored on this screen
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        // Each click is matched by comparing the view id with resource ids resolved by name on
        // every call.
        if (view.getId() == getId(this, "iv_back") || view.getId() == getId(this, "bt_cancel")) {
            if (view.getId() == getId(this, "iv_back")) {
                finish();
                timeUtil.stopThread();
            }
            if (view.getId() == getId(this, "bt_cancel")) {
                // Entry mode 2 returns to login with the same credentials and `in_code` 3. Any
                // other mode shows the floating entry instead.
                if(in_code == 2){
                    Intent intent = new Intent(mActivity,YJLoginActivity.class);
                    Log.i("test","username1"+username);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("in_code", 3);//3表示绑定手机后取消,返回登录界面
                    startActivity(intent);
                }else{
                    YJNetPlatform.getInstance().showFloat();
                }

                finish();
            }

        } else if (view.getId() == getId(this, "bt_get_auth_code")) {

            getAuthCode(etPhoneNum.getText().toString());

        } else if (view.getId() == getId(this, "bt_binding")) {

            bindPhone();

        }
    }

    /**
     * Checks the number, then starts the button countdown before sending, so the button is held
     * while the request is in flight.
     */
    private void getAuthCode(String phonenum) {
        if (phonenum.equals("") || !YJUtil.checkPhone(phonenum)) {
            YJUtil.showToast(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT);
            return;
        }
        timeUtil.setTime(btGetAuthCode);
        // The phone number is appended without encoding, after it has passed checkPhone.
        // `action=bindphone` marks the code as one for binding.
        YJStringRequest stringRequest = new YJStringRequest(
                YJUtil.getSPString(this,"getPhoneCode") + "?phone=" + phonenum+"&action=bindphone",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        YJPhoneRegisterResponedEntity responedEntity = gson.fromJson(response, YJPhoneRegisterResponedEntity.class);
                        // Error code "1" means the code was sent, so the code field is cleared and
                        // focused. In both branches the server's errordesc is shown.
                        if (responedEntity.getErrorcode().equals("1")) {
                            etAuthCode.setText("");
                            etAuthCode.setFocusable(true);
                            etAuthCode.setFocusableInTouchMode(true);
                            etAuthCode.requestFocus();

                        } else {
                            // Any other code stops the countdown so the user can ask again at
                            // once.
                            timeUtil.stopThread();
                        }
                        YJUtil.showToast(mActivity, responedEntity.getErrordesc(), Toast.LENGTH_SHORT);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("test", error.getMessage() + "123456789");
                        if (error instanceof NoConnectionError) {
                            YJUtil.showToast(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                        } else {
                            YJUtil.showToast(mActivity, "出现异常，请稍后重试(" + error.getMessage() + ")", Toast.LENGTH_SHORT);
                        }
                        timeUtil.stopThread();
                    }
                }
        );
        // The request joins the shared queue, and its callbacks later run on the main thread.
        RequestQueue requestQueue = YJMyRequestQueue.getRequestQueueInstance(mActivity);
        requestQueue.add(stringRequest);
    }

    /**
     * Reads both fields trimmed and validates the phone number first, then the code. Only if both
     * pass does it show the progress indicator and send the request.
     */
    private void bindPhone() {
        final String phoneNum = etPhoneNum.getText().toString().trim();
        final String authCode = etAuthCode.getText().toString().trim();
        if (phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)) {
            YJUtil.showToast(mActivity, "请输入正确的手机号码！", Toast.LENGTH_SHORT);
            return;
        }
        if (authCode.equals("")) {
            YJUtil.showToast(mActivity, "请输入验证码！", Toast.LENGTH_SHORT);
            return;
        }
        YJUtil.showActivityIndicator(mActivity, "正在绑定,请稍候...", false);
        // The code, password and account are URL-encoded. The phone number is appended as typed,
        // once it has passed checkPhone.
        YJStringRequest stringRequest = new YJStringRequest(
                YJUtil.getSPString(mActivity,"bindPhone") + "?phone=" + phoneNum + "&code=" + encodeParam(authCode) + "&password=" + encodeParam(password) + "&channelid=0&token=123&account=" + encodeParam(username) ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        YJBindPhoneResponedEntity entity = gson.fromJson(response, YJBindPhoneResponedEntity.class);
                        if (entity.getErrorcode().equals("1")) {//绑定成功
                            YJUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                            // On success, mode 1 shows the floating entry. Any other mode opens
                            // login with CLEAR_TOP and the phone number as the username.
                            if(in_code == 1){
                                YJNetPlatform.getInstance().showFloat();
                            }else{
                                Intent intent = new Intent(mActivity,YJLoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("username", phoneNum);
                                intent.putExtra("password", password);
                                startActivity(intent);
                            }
                            // Records the "phone" setting as "1" before the screen closes.
                            YJUtil.setSPString(mActivity,"phone","1");
                            finish();
                        } else {
                            YJUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                        }
                        // The indicator is hidden on both the success and failure branches.
                        YJUtil.hideActivityIndicator(mActivity);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            YJUtil.showToast(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                        } else {
                            YJUtil.showToast(mActivity, "请输入验证码！", Toast.LENGTH_SHORT);
                        }
                        YJUtil.hideActivityIndicator(mActivity);
                    }
                }
        );
        RequestQueue requestQueue = YJMyRequestQueue.getRequestQueueInstance(mActivity);
        requestQueue.add(stringRequest);
    }

    /**
     * String.valueOf turns null into the text "null", so there is no NullPointerException. For
     * example, "a b&c" becomes "a+b%26c". UTF-8 support is required on every Java platform, so the
     * catch only wraps the checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops the countdown so it does not keep updating the button after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        timeUtil.stopThread();
        super.onDestroy();
    }
}
