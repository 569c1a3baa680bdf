/*
 * Password recovery screen: the user enters a phone number, asks for a verification code, then
 * submits the code with a new password. getAuthCode and present both check the input first. Each
 * then builds a GET URL from a base address read with YJUtil.getSPString plus URL-encoded query
 * parameters, and adds a YJStringRequest to the shared YJMyRequestQueue. Gson parses each reply,
 * and an errorcode of "1" means success. A YJAuthCodeTimeUtil countdown locks the code button
 * after a code request and is stopped on failure, on back and in onDestroy.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJFindPhonePwdResponedEntity;
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedEntity;
import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YJPwBackActivity extends BaseActivity implements View.OnClickListener{
    private EditText etPhoneNum,etAuthCode,etNewPw;
    private ImageView ivPwdVisible;
    private Button btGetAuthCode;
    /**
     * Set to the current instance in initView; the toasts, indicator and request callbacks use it
     * as their context, so it refers to whichever instance last ran initView.
     */
    private static Activity mActivity;
    /**
     * Created once per instance in initView; getAuthCode starts this same counter, and back,
     * failed code requests and onDestroy reset it.
     */
    private YJAuthCodeTimeUtil timeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(this,"yl_layout_pw_back"));
        initView();
    }
    private void initView() {
        mActivity = this;
        btGetAuthCode = findViewById(getId(this,"bt_get_auth_code"));
        timeUtil = new YJAuthCodeTimeUtil();
        ImageView ivBack = findViewById(getId(this,"iv_back"));
        // The back and title images are decoded at their display size in pixels (20x20 dp and
        // 180x30 dp) instead of at full resolution.
        ivBack.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), getDrawableId(this, "yl_back"), YJDensityUtil.dip2px(mActivity, 20), YJDensityUtil.dip2px(mActivity, 20)));
        ImageView ivTitle = findViewById(getId(this,"iv_title"));
        ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), getDrawableId(this, "yl_title2"), YJDensityUtil.dip2px(mActivity, 180), YJDensityUtil.dip2px(mActivity, 30)));
        ImageView ivDelAuthCode = findViewById(getId(this,"iv_delete_auth_code"));
        ImageView ivDelPhoneNum = findViewById(getId(this,"iv_delete_phone_num"));
        ImageView ivDelPwd = findViewById(getId(this,"iv_delete_password"));
        ivPwdVisible = findViewById(getId(this,"iv_password_visible"));
        etPhoneNum = findViewById(getId(this,"et_phone_number"));
        etAuthCode = findViewById(getId(this,"et_auth_code"));
        etNewPw = findViewById(getId(this,"et_new_pw"));
        //将各输入框与其删除按钮关联
        YJUtil.setETTextSize(etPhoneNum,ivDelPhoneNum);
        YJUtil.setETTextSize(etAuthCode,ivDelAuthCode);
        YJUtil.setETTextSize(etNewPw,ivDelPwd);
        findViewById(getId(this,"bt_pwfind_next")).setOnClickListener(this);
        findViewById(getId(this,"iv_back")).setOnClickListener(this);
        findViewById(getId(this,"bt_get_auth_code")).setOnClickListener(this);
        findViewById(getId(this, "iv_password_visible")).setOnClickListener(this);
    }

    public void onClick(View v){
        // Ids are matched against the same name lookups used when the listeners were registered in
        // initView.
        if(v.getId() == getId(this,"bt_pwfind_next")){
            present();
        }else if(v.getId() == getId(this,"iv_back")){
            this.finish();
            // The countdown is reset as well, so its thread ends instead of running on after the
            // screen closes.
            timeUtil.stopThread();
        }else if(v.getId() == getId(this,"bt_get_auth_code")){
            getAuthCode(etPhoneNum.getText().toString());
        }else if(v.getId() == getId(this, "iv_password_visible")){
            YJUtil.changePwdVisible(ivPwdVisible,etNewPw);
        }
    }
    private void present() {
        // Values are trimmed, so input of only spaces counts as empty.
        String phone = etPhoneNum.getText().toString().trim();
        String code = etAuthCode.getText().toString().trim();
        String password = etNewPw.getText().toString().trim();

        // Checks run in order and only the first failing field gets an error; no request is sent
        // unless all three pass.
        if(phone.equals("") || !YJUtil.checkPhone(phone)){
            YJUtil.etSetError(etPhoneNum,"请输入正确的手机号");
        }else if(code.equals("")){
            YJUtil.etSetError(etAuthCode,"请输入验证码");
        }else if(password.equals("") || password.length() < 6){
            YJUtil.etSetError(etNewPw,"密码长度至少6位！");
        }else{
            // The indicator is shown before the request and hidden in both the success and the
            // error callback.
            YJUtil.showActivityIndicator(mActivity,"正在找回密码,请稍候...",false);
            // Each value is URL-encoded so that characters such as & cannot split the query; a
            // password "p@ss&1" is sent as "p%40ss%261".
            String url = YJUtil.getSPString(mActivity,"findPhonePwd")+"?phone="+encodeParam(phone)+"&code="+encodeParam(code)+"&password="+encodeParam(password);
            YJStringRequest stringRequest = new YJStringRequest(
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("test","456789789");
                            Gson gson = new Gson();
                            YJFindPhonePwdResponedEntity responedEntity = gson.fromJson(response,YJFindPhonePwdResponedEntity.class);
                            // Only errorcode "1" counts as success; any other value just shows the
                            // server's errordesc.
                            if(responedEntity.getErrorcode().equals("1")){
                                YJUtil.showToast(mActivity,responedEntity.getErrordesc()+"，您的新密码为："+responedEntity.getPassword(),Toast.LENGTH_LONG);
                                Intent i = new Intent(mActivity,YJLoginActivity.class);
                                // CLEAR_TOP removes any activities above an existing login
                                // activity in the task, which takes this screen off the stack.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The trimmed phone and new password are passed on so the login
                                // screen can receive them as extras.
                                i.putExtra("username",phone);
                                i.putExtra("password",password);
                                startActivity(i);

                            }else{
                                YJUtil.showToast(mActivity,responedEntity.getErrordesc(),Toast.LENGTH_LONG);
                            }
                            YJUtil.hideActivityIndicator(mActivity);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("test","ahhahahahaha"+error.getMessage());
                    // A missing connection gets a fixed network message; any other error shows its
                    // message in brackets.
                    if(error instanceof NoConnectionError){
                        YJUtil.showToast(mActivity,"网络异常，请检查网络",Toast.LENGTH_LONG);
                    }else{
                        YJUtil.showToast(mActivity,"出现异常，请稍后重试("+error.getMessage()+")",Toast.LENGTH_LONG);
                    }
                    YJUtil.hideActivityIndicator(mActivity);
                }
            }
            );
            YJMyRequestQueue.getRequestQueueInstance(mActivity).add(stringRequest);
        }
    }

    private void getAuthCode(String phoneNum) {
        if(phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)){
            YJUtil.showToast(mActivity,"请输入正确的手机号码！",Toast.LENGTH_LONG);
        }else{
            // The countdown starts before the request is sent, so the button locks at once; both
            // failure paths call stopThread to unlock it for a retry.
            timeUtil.setTime(btGetAuthCode);
            // action=findpwd sends the same code endpoint the password-recovery purpose.
            String url = YJUtil.getSPString(this,"getPhoneCode")+"?phone="+encodeParam(phoneNum)+"&action=findpwd";
            YJStringRequest stringRequest = new YJStringRequest(
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            YJPhoneRegisterResponedEntity phoneEntity = gson.fromJson(response,YJPhoneRegisterResponedEntity.class);
                            if(phoneEntity.getErrorcode().equals("1")){
                                YJUtil.showToast(mActivity, "验证码已经发送！",Toast.LENGTH_LONG);
                                // The code field is cleared and focused so the user can type the
                                // new code straight away.
                                etAuthCode.setText("");
                                etAuthCode.setFocusable(true);
                                etAuthCode.setFocusableInTouchMode(true);
                                etAuthCode.requestFocus();

                            }else{
                                YJUtil.showToast(mActivity,phoneEntity.getErrordesc(),Toast.LENGTH_LONG);
                                // The countdown is reset so the user can ask again without waiting
                                // 60 seconds.
                                timeUtil.stopThread();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("test",error.getMessage()+"123456789");
                    if(error instanceof NoConnectionError){
                        YJUtil.showToast(mActivity,"网络异常，请检查网络",Toast.LENGTH_LONG);
                    }else{
                        YJUtil.showToast(mActivity,"出现异常，请稍后重试("+error.getMessage()+")",Toast.LENGTH_LONG);
                    }
                    timeUtil.stopThread();
                }
            }
            );
            YJMyRequestQueue.getRequestQueueInstance(mActivity).add(stringRequest);
        }
    }


    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is not
     * expected and is rethrown unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the shared count before the activity is torn down so the countdown loop exits.
        timeUtil.stopThread();
        super.onDestroy();
    }
}
