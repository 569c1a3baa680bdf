/*
 * Serves as the SDK's entry point: a lazily created instance whose methods act on static state
 * shared across the SDK, mainly the current Activity, the result callback, the login flag and the
 * pending order. init must run first, since it stores the callback and the Activity that logout,
 * moreBtn and the float methods read, and saves the ids into preferences. Later calls read their
 * addresses and tokens back from those preferences. Login, pay and account actions start SDK
 * Activities, while the user center and more page appear in one WebView laid over the window.
 * Results reach the game through ylCallback as integer codes such as 7 and 9.
 */
package com.rennerel.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rennerel.sdk.Activity.BaseActivity;
import com.rennerel.sdk.Activity.YJFlashScreenActivity;
import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJNoticeActivity;
import com.rennerel.sdk.Activity.YJPayActivity;
import com.rennerel.sdk.Entities.YJNoticeResponedEntity;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.callback.YJCallback;

/**
 * 
 * @desc
 *		sdk 初始化
 * 			sdk 功能调用 堆栈
 *			
 */
public class YJNetPlatform {
	
	public static YJCallback	ylCallback;							// Sdk 返回的回调
	/**
	 * Created lazily by getInstance; all state below is static, so any instance shares it anyway.
	 */
	private static YJNetPlatform ylNetPlatform = null;			// 启动 sdk 的实例化方法。
	private static WebView webView = null;						// sdk使用的  webview
	/**
	 * Set by showWebView and cleared together with webView by closeWebView, so the same manager
	 * that added the view removes it.
	 */
	private static WindowManager wm;
	public static boolean isFloatShow;							// 悬浮窗是否展示
	public static boolean isDebugShow;						// debug 球是否展示
	public static boolean isLogin = false;						// 该属性用来表示用户是否在登陆状态，此状态下才允许触发悬浮框
	public static Activity sActivity = null;					// 用户初始化完成之后，调用 展示中心是，sdk 的上下文
	public static YJOrder  order = null;						// 临时保存订单这个内容，主要用来，在 支付完成跳回，从而知道，上次是用作支付的
	public static Class toActivity;						// 闪屏之后跳转的 目标Activity
	/**
	 * When true, the next hideFloat stops the float service but leaves isFloatShow set, then
	 * resets this flag.
	 */
	public static boolean isHome = false;						// 悬浮打开之前，是否回到了主界面
	
	/**
	 * 
	 * @desc
	 *		sdk  使用方法
	 */
	public static YJNetPlatform getInstance() {
		if (ylNetPlatform == null) {
			ylNetPlatform = new YJNetPlatform();
		}
		return ylNetPlatform;
	}

	/**
	 * 
	 * @desc
	 *		sdk 初始化
	 * @param sActivity
	 * @param callback
	 */
	public void init(final Activity sActivity, YJCallback callback) {

		// Both are stored before anything else because logout, moreBtn and the float methods read
		// these statics rather than taking parameters.
		YJNetPlatform.sActivity = sActivity;
		YJNetPlatform.ylCallback = callback;
		
		// Without a network the dialog cannot be dismissed, and its only button finishes the
		// Activity and ends the process, so nothing else in init runs.
		if (!YJUtil.checkNetState()) {
			new AlertDialog.Builder(sActivity).setTitle("网络连接错误")
					.setIcon(BaseActivity.getDrawableId(sActivity, "yl_error"))
					.setMessage("请检查网络后重新打开游戏").setCancelable(false)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							sActivity.finish();
							System.exit(0);
						}
					})
					.show();
		}else{
			// These "0" defaults survive only if the package lookup throws; a key missing from the
			// manifest meta-data makes Bundle.getString return null, and that null is what gets
			// stored.
			String yl_appid = "0";
			String yl_channelid = "0";
			String yl_platfromid = "0";
			try {
				ApplicationInfo ai =sActivity. getPackageManager()
						.getApplicationInfo(sActivity. getPackageName(),
								PackageManager. GET_META_DATA);
				Bundle metaData = ai.metaData;
				yl_appid = metaData.getString ("yl_appid");
				yl_channelid = metaData.getString ("yl_channelid");
				yl_platfromid = metaData.getString ("yl_platfrom_id");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			YJUtil.setSPString(sActivity, "appid", yl_appid);
			YJUtil.setSPString(sActivity, "channelid", yl_channelid);
			YJUtil.setSPString(sActivity, "platfromid", yl_platfromid);
			// The UUID stored here is later appended to the more page address as the mac
			// parameter.
			YJUtil.setSPString(sActivity, "UUID", YJUtil.getUUID(sActivity));
			// 地址列表保存后回报初始化结果
			YJUtil.getUrl(sActivity);
		}
		
	}
	public void  login(final Activity sActivity){
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Activity passed in becomes the shared one, so later logout or float calls
				// act on it.
				YJNetPlatform.sActivity = sActivity;
				
				YJUtil.getSPString(sActivity, "token");
				YJUtil.getSPString(sActivity, "token_expire");
				// 先拉取公告，有公告则展示公告，否则进入登陆界面
				YJStringRequest requestGetTGB = new YJStringRequest(YJUtil.getSPString(sActivity, "get_notice") + "?appid="
						+ YJUtil.getSPString(sActivity, "appid"),
						new Response.Listener<String> () {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						YJNoticeResponedEntity noticeEntity = null;
						try {
							noticeEntity = gson.fromJson(response,
									YJNoticeResponedEntity.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// A failed parse leaves noticeEntity null, so code becomes null and the
						// flow falls through to login instead of throwing.
						String code = noticeEntity == null ? null : noticeEntity.getErrorcode();
						
						// Only errorcode "1" opens the notice screen. Any other code, no code or a
						// body that is not JSON, like a failed request, goes straight to login.
						if("1".equals(code)){
							Intent toNotice = new Intent(sActivity,
									YJNoticeActivity.class);
							toNotice.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
							Bundle bundle = new Bundle();
							// The whole parsed entity goes to the notice screen inside a Bundle
							// under "message", so that screen has to unpack the Bundle before
							// reaching the entity.
							bundle.putSerializable("message", noticeEntity);
							toNotice.putExtra("message", bundle);
							sActivity.startActivity(toNotice);
						}else{
							Intent login = new Intent(sActivity,
									YJLoginActivity.class);
							login.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
							sActivity.startActivity(login);
						}
					}
				}, new Response.ErrorListener () {
					@Override
					public void onErrorResponse(VolleyError error) {
						Intent login = new Intent(sActivity,
								YJLoginActivity.class);
						login.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
						sActivity.startActivity(login);
					}
				});
				// The notice request, built as <get_notice>?appid=<appid>, runs only once queued;
				// the success and error listeners each start another screen, so login never ends
				// without leaving the current one.
				YJMyRequestQueue.getRequestQueueInstance(sActivity).add(
						requestGetTGB);
			}
		});
		
	}
	
	public void  switchAccount(final Activity sActivity){
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YJNetPlatform.sActivity = sActivity;
				// logout runs first, so the game gets code 7 and the tokens are cleared before
				// code 9 arrives and the login screen opens with in_code 2.
				logout();
				// 回调通知
				ylCallback.onResult(9, "");
				//跳转至登陆界面
				Intent login = new Intent(YJNetPlatform.sActivity,
						YJLoginActivity.class);
				login.putExtra("in_code", 2);
				YJNetPlatform.sActivity.startActivity(login);
			}
		});
		
	}
	
	/**
	 * 
	 * @desc
	 *		登出
	 */
	public void logout() {
		
		// Blanks the stored token, phone, expiry and login result rather than removing them;
		// relies on the static sActivity and ylCallback set by init or an earlier call.
		isLogin =false;
		//登出 记录token信息
		YJUtil.setSPString(sActivity, "token", "");
		YJUtil.setSPString(sActivity, "token_phone", "");
		YJUtil.setSPString(sActivity, "token_expire", "");
		YJUtil.setSPString(sActivity, "login_result", "");
		hideFloat();
		ylCallback.onResult(7, "退出成功");
	}
	
	/**
	 * 
	 * @desc
	 *		pay 支付
	 */
	public void pay(final Activity sActivity, final YJOrder order) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YJNetPlatform.sActivity = sActivity;
				// The Intent carries no order data; the order stays in this static field, and a
				// second pay call replaces it.
				YJNetPlatform.order = order ;
				
				Intent pay = new Intent(sActivity,
						YJPayActivity.class);
				pay.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
				sActivity.startActivity(pay);
				// Once hidden here, the float stays gone until showFloat is called again.
				hideFloat();
			}
		});
		
	}
	
	public void userCenter(Activity sActivity){
		
		// A user who is not logged in goes to the login screen instead; a logged-in user gets
		// <uPageUrl>?token=<token> in the overlay.
		if (isLogin) {
			YJNetPlatform.sActivity = sActivity;
			String uPageUrl = YJUtil.getSPString(sActivity, "uPageUrl") + "?token="
					+ YJUtil.getSPString(sActivity, "token");
			showWebView(uPageUrl,sActivity);
		} else {
			// 跳转登陆界面
			Intent toLogin = new Intent(sActivity,
					YJLoginActivity.class);
			toLogin.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
			sActivity.startActivity(toLogin);
		}
		
	}
	
	public void moreBtn(){
		// Uses the static sActivity, so init or another call must have set it first; the stored
		// UUID is sent as mac.
		String moreUrl = YJUtil.getSPString(sActivity, "moreUrl") + "?mac="
				+ YJUtil.getSPString(sActivity, "UUID") ;
		showWebView(moreUrl,sActivity);
	}

	/**
	 * 
	 * @desc
	 *		WebView 展示网页
	 * @param url
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private static void showWebView(String url,final Activity activity) {
		// Only one overlay exists at a time: an open one is removed and destroyed before a new
		// WebView is built.
		if(webView != null)
			closeWebView();
		
		webView = new WebView(activity);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is on because the page calls back through the "android" interface added
		// below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		 
		webView.setBackgroundColor(Color.WHITE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view keeps navigation inside the overlay rather
				// than handing it to another app.
				view.loadUrl(url);
				return false;
			}
		});
		
		// Pages call android.closePage(text, close); bridge calls arrive off the UI thread, so the
		// work is posted to it. A text of one character or less, such as "" or "x", shows no
		// toast, while "ok" does; close true removes the overlay.
		webView.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void closePage(final String _toast, final boolean isClose){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(_toast.length() > 1)
							Toast.makeText(activity, _toast, Toast.LENGTH_LONG).show();
						if(isClose)
							closeWebView();
					}
				});
			}
		}, "android");
		
		webView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes the overlay, and returning false still lets the event reach other
				// handlers.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					closeWebView();
				}
				return false;
			}
		}); 
		
		webView.loadUrl(url);
		
		// The WebView goes straight into the window manager rather than an Activity layout, with
		// default params that fill the window; FLAG_NOT_TOUCH_MODAL lets touches outside its
		// bounds reach windows behind it.
		wm = (WindowManager) activity.getSystemService(Context. WINDOW_SERVICE);
		LayoutParams params = new LayoutParams();
		params.flags =  LayoutParams.FLAG_FULLSCREEN
			| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		wm.addView(webView, params);
	}
	
	private static void closeWebView(){
		// The null check makes repeated calls harmless, such as the back key followed by
		// closePage; nulling both fields lets the next showWebView start fresh.
		if(webView != null){
			wm.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			wm = null;
		}
	}

	public void showFloat() {

		// The float service starts only for a logged-in user with a known Activity; otherwise this
		// falls back to hideFloat.
		if (isLogin && sActivity != null) {
			isFloatShow = true;
			Intent intent = new Intent();
			intent.setClass(sActivity, YJFloatService.class);
			sActivity.startService(intent);
		} else {
			hideFloat();
		}
	}

	public void hideFloat() {

		if (sActivity != null) {
			// Example: with isHome true and isFloatShow true, the service stops but isFloatShow
			// stays true and isHome resets; a second call then clears isFloatShow as well.
			if (!YJNetPlatform.isHome)
				isFloatShow = false;
			Intent intent = new Intent();
			intent.setClass(sActivity, YJFloatService.class);
			sActivity.stopService(intent);
			YJNetPlatform.isHome = false;
		}
	}
	public void showDebug() {

		// 已展示时再次调用则隐藏
		if (sActivity != null && !isDebugShow) {
			isDebugShow = true;
			Intent intent = new Intent();
			intent.setClass(sActivity, YJDebugService.class);
			sActivity.startService(intent);
		}else{
			hideDebug();
		}

	}

	public void hideDebug() {

		// Stops the service only while it is showing, so the showDebug toggle and direct calls
		// both leave the flag consistent.
		if (sActivity != null && isDebugShow ) {
			isDebugShow = false;
			Intent intent = new Intent();
			intent.setClass(sActivity, YJDebugService.class);
			sActivity.stopService(intent);
		}
	}
	
	public void outNet(Activity sActivity,boolean outZhaungTai) {
		// outZhaungTai true sends in_code 2, the same code switchAccount uses, and false sends 3;
		// unlike logout, stored tokens are kept and no callback fires.
		int key = 2;
		if (!outZhaungTai) {
			key = 3;
		}
		//跳转登陆界面
		Intent toLogin = new Intent(sActivity, YJLoginActivity.class);
		toLogin.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
		toLogin.putExtra("in_code", key);
		sActivity.startActivity(toLogin);
		hideFloat();
		isLogin = false;
		
	}
	//在展示加载层时，加入闪屏
	public void showFlashScreen(Activity fromActivity,Class toActivity){
		
		// The target class is stored statically before the splash starts, because the splash reads
		// it only when its fade ends; the calling Activity is finished so back does not return to
		// it.
		YJNetPlatform.toActivity = toActivity;
		
		Intent intent = new Intent(fromActivity, YJFlashScreenActivity.class);
		fromActivity.startActivity(intent);
		fromActivity.finish();
	}
	
}
