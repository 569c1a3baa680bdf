/*
 * Runs a registration screen that checks an image captcha first and then creates an account.
 * onCreate inflates the layout and initView binds the views and sets the shared static mActivity;
 * only after that is the captcha image fetched, because getAuthCodeImage reads mActivity and
 * ivAuthcode. On submit, finishRegister validates the four fields and sends the captcha check.
 * Only if the server answers errorcode "1" does it send the account request. A successful
 * registration opens the phone binding screen with the credentials, and any rejection shows the
 * server's message and fetches a fresh captcha.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJImageAuthCodeResponedEntity;
import com.rennerel.sdk.Entities.YJNormalRegisterResponedEntity;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YJNormalRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static so the anonymous listeners can reach the activity; initView sets it, and each new
	 * instance overwrites it.
	 */
	private static Activity mActivity;
	private EditText etUsername, etPassword, etAuthCode, etNickname;
	private ImageView ivAuthcode, ivDelUsername, ivDelNickname, ivDelPassword, ivDelAuthcode,ivPwdVisible;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId(this, "yl_layout_normal_register"));
		initView();
		// Must run after initView, which sets mActivity and ivAuthcode used by the request and its
		// listeners.
		getAuthCodeImage();
	}

	/**
	 * Loads the captcha image for this device. The URL stored under verify_c gets the phone ID as
	 * id, the same id finishRegister sends with the typed code.
	 */
	private void getAuthCodeImage(){
		// A max width and height of 0 tell Volley not to scale the bitmap, and RGB_565 stores two
		// bytes per pixel.
		ImageRequest imageRequest = new ImageRequest(
				YJUtil.getSPString(mActivity, "verify_c") + "?id="
						+ YJUtil.getPhoneID(mActivity), new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				ivAuthcode
						.setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On any failure the image view shows the yl_outnet drawable instead;
						// tapping it retries through onClick.
						ivAuthcode
								.setImageResource(getDrawableId(
										mActivity, "yl_outnet"));
					}
				});
		YJMyRequestQueue.getRequestQueueInstance(mActivity).add(
				imageRequest);
	}

	private void initView() {
		mActivity = this;
		ImageView ivBack = findViewById(getId(this, "iv_back"));
		// The back and title images are decoded at a sampled size to fit 20x20 dp and 180x30 dp,
		// converted to pixels for the screen density.
		ivBack.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(
				this.getResources(), getDrawableId(this, "yl_back"),
				YJDensityUtil.dip2px(mActivity, 20),
				YJDensityUtil.dip2px(mActivity, 20)));
		ImageView ivTitle = findViewById(getId(this, "iv_title"));
		ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(
				this.getResources(), getDrawableId(this, "yl_title3"),
				YJDensityUtil.dip2px(mActivity, 180),
				YJDensityUtil.dip2px(mActivity, 30)));
		ivAuthcode = findViewById(getId(this, "iv_auth_code"));
		ivDelUsername = findViewById(getId(this,
				"iv_delete_username"));
		ivDelNickname = findViewById(getId(this,
				"iv_delete_nickname"));
		ivDelPassword = findViewById(getId(this,
				"iv_delete_password"));
		ivDelAuthcode = findViewById(getId(this,
				"iv_delete_auth_code"));
		ivPwdVisible = findViewById(getId(this,
				"iv_password_visible"));
		etUsername = findViewById(getId(this, "et_username"));
		etNickname = findViewById(getId(this, "et_nickname"));
		etPassword = findViewById(getId(this, "et_password"));
		etAuthCode = findViewById(getId(this, "et_auth_code"));

		YJUtil.setETTextSize(etUsername, ivDelUsername);
		YJUtil.setETTextSize(etNickname, ivDelNickname);
		YJUtil.setETTextSize(etPassword, ivDelPassword);
		YJUtil.setETTextSize(etAuthCode, ivDelAuthcode);

		findViewById(getId(this, "tv_user_agreements")).setOnClickListener(
				this);

		findViewById(getId(this, "bt_finish")).setOnClickListener(this);
		findViewById(getId(this, "iv_back")).setOnClickListener(this);
		findViewById(getId(this, "iv_auth_code")).setOnClickListener(this);
		findViewById(getId(this, "iv_password_visible")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name on every click and compared in turn, so a view
		// matching none of them does nothing.
		int clickId = v.getId();
		if (clickId == getId(this, "tv_user_agreements")) {
			Intent intent = new Intent(this, YJUser_AgreementsActivity.class);
			// CLEAR_TOP reuses an agreements screen already in the task and closes any activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (clickId == getId(this, "bt_finish")) {
			finishRegister();
		} else if (clickId == getId(this, "iv_back")) {
			finish();
		} else if (clickId == getId(this, "iv_auth_code")){
			getAuthCodeImage();
		} else if (clickId == getId(this, "iv_password_visible")){
			YJUtil.changePwdVisible(ivPwdVisible,etPassword);
		}
	}

	// URL-encodes a query parameter value so user input cannot add or alter parameters
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is supported on every Java platform, so this fallback to the raw text is not
			// expected to run.
			return value;
		}
	}

	/**
	 * Validates the input, then chains two requests: the captcha check, then registration from
	 * inside its callback. The first failing field stops the method with an error on that field.
	 */
	private void finishRegister() {
		final String username = etUsername.getText().toString();
		final String nickname = etNickname.getText().toString();
		final String password = etPassword.getText().toString();
		String authcode = etAuthCode.getText().toString();
		// Lengths are checked after trimming, so "  ab " (2 characters) is rejected. The untrimmed
		// text is what gets sent.
		if (username.trim().equals("") || username.trim().length() < 3) {
			YJUtil.etSetError(etUsername, "用户名不能少于3位！");
			return;
		}
		if (nickname.trim().equals("") || nickname.trim().length() < 3) {
			YJUtil.etSetError(etNickname, "昵称不能少于3位！");
			return;
		}
		// The password needs at least 6 characters after trimming; "12345 " trims to length 5 and
		// is rejected.
		if (password.trim().equals("") || password.trim().length() < 6) {
			YJUtil.etSetError(etPassword, "密码不能少于6位！");
			return;
		}
		// The captcha code only has to be non-blank here, because its correctness is decided by
		// the check request.
		if (authcode.trim().equals("")) {
			YJUtil.etSetError(etAuthCode, "验证码不能为空！");
			return;
		}
		YJUtil.showActivityIndicator(mActivity, "正在注册,请稍候...", false);
		YJStringRequest vCodeRequest = new YJStringRequest(YJUtil.getSPString(
				mActivity, "check_andriod")
				+ "?id="
				+ YJUtil.getPhoneID(mActivity)
				+ "&"
				+ "verify="
				+ authcode,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.i("test", "verify:" + s);
						final Gson gson = new Gson();
						YJImageAuthCodeResponedEntity entity = gson.fromJson(s,
								YJImageAuthCodeResponedEntity.class);
						// errorcode "1" means the captcha passed; only then is the account request
						// built and queued.
						if (entity.getErrorcode().equals("1")) {
							YJStringRequest yjStringRequest = new YJStringRequest(
									YJUtil.getSPString(mActivity,
											"registerAction")
											+ "?account="
											+ encodeParam(username)
											+ "&password="
											+ encodeParam(password)
											+ "&mac="
											+ YJUtil.getSPString(mActivity,
													"UUID")
											+ "&channelid="
											+ YJUtil.getSPString(mActivity,
													"channelid")
											+ "&app_id="
											+ YJUtil.getSPString(mActivity,
													"appid")
											+ "&platfrom_id="
											+ YJUtil.getSPString(mActivity,
													"platfromid")
											+ "&nickname=" + encodeParam(nickname),
									new Response.Listener<String>() {
										@Override
										public void onResponse(String s) {
											YJNormalRegisterResponedEntity entity = gson.fromJson(s,
													YJNormalRegisterResponedEntity.class);
											// On errorcode "1" the user sees a success toast, and
											// the phone binding screen receives username,
											// nickname, password and in_code 2.
											if (entity.getErrorcode().equals("1")) {
												YJUtil.showToast(mActivity,
														"用户" + username
																+ "注册成功", Toast.LENGTH_SHORT);
												Intent intent = new Intent(
														mActivity,
														YJPhoneNumBindingActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra("username", username);
												intent.putExtra("nickname",
														nickname);
												intent.putExtra("password",
														password);
												intent.putExtra("in_code", 2);
												startActivity(intent);
											} else {
												YJUtil.showToast(mActivity,
														entity.getErrordesc(),
														Toast.LENGTH_SHORT);
												// A failed registration also refreshes the captcha,
												// so a new code must be entered before retrying.
												getAuthCodeImage();
											}
										}
									}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError volleyError) {
									// NoConnectionError gets a generic network message; every
									// other error shows its message text in parentheses.
									if(volleyError instanceof NoConnectionError){
										YJUtil.showToast(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
									} else {
										YJUtil.showToast(mActivity, "出现异常，请稍后重试(" +
												volleyError.getMessage() + ")", Toast.LENGTH_SHORT);
									}
								}
							});
							YJMyRequestQueue.getRequestQueueInstance(mActivity)
									.add(yjStringRequest);
						} else {
							YJUtil.showToast(mActivity, entity.getErrordesc(),
									Toast.LENGTH_SHORT);
							getAuthCodeImage();
						}
						// Runs once the register request has only been queued, so the indicator is
						// already gone while registration is still in flight.
						YJUtil.hideActivityIndicator(mActivity);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("test", "verify:" + volleyError.getMessage());
						if(volleyError instanceof NoConnectionError){
							YJUtil.showToast(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
						} else {
							YJUtil.showToast(mActivity, "出现异常，请稍后重试(" +
									volleyError.getMessage() + ")", Toast.LENGTH_SHORT);
						}
						// The indicator is also hidden when the captcha check itself fails, after
						// the error toast.
						YJUtil.hideActivityIndicator(mActivity);
					}
				});
		YJMyRequestQueue.getRequestQueueInstance(mActivity).add(vCodeRequest);
	}
}
