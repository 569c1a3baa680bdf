/*
 * Shared helpers for the SDK screens: preference storage in one private file, device identifiers,
 * loading the server address list at init, bitmap sampling, and UI helpers for a progress dialog,
 * input fields and toasts. getUrl saves every address under its own name with setSPString, so
 * other code reads them back with getSPString. It reports the outcome to YJNetPlatform.ylCallback
 * only for the init Activity. The dialog, error and toast helpers go through runOnUiThread, so
 * they may be called from threads other than the main one.
 */
package com.rennerel.sdk.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennerel.sdk.Activity.BaseActivity;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class YJUtil {
    /**
     * Every preference read and write uses this one file name, so a value written through any
     * Context of the app can be read back through any other.
     */
    private static final String SP_NAME = "YJNetSharedPreferences";
    /**
     * At most one dialog is tracked, and it is only read or replaced inside runOnUiThread tasks.
     */
    private static Dialog progressDialog;

    /**
     * 网络是否可用，以初始化时保存的Activity判断
     */
    public static boolean checkNetState() {
        // YJNetPlatform.sActivity must already be set. With no active network the info is null, so
        // the result is false.
        ConnectivityManager manager = (ConnectivityManager) YJNetPlatform.sActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setSPString(Context context, String key, String value) {
        // commit writes the value before returning, and its success flag is not checked.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    public static String getSPString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key returns an empty string, never null, so callers test the result with
        // isEmpty.
        return sp.getString(key, "");
    }

    /**
     * 设备号，作为mac上传
     */
    public static String getUUID(Context context) {
        // This is a name-based UUID built from the device ID bytes, so the same device ID always
        // gives the same value.
        return UUID.nameUUIDFromBytes(getPhoneID(context).getBytes()).toString();
    }

    /**
     * 设备ID，获取图片验证码时使用
     */
    public static String getPhoneID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Build.SERIAL is used only when ANDROID_ID is null.
        return androidId != null ? androidId : Build.SERIAL;
    }

    /**
     * 从meta-data中yl_url拉取服务器地址列表，逐个按名称保存；初始化时拉取的结果以1（成功）或2（失败）回报
     */
    public static void getUrl(final Context context) {
        String listUrl;
        try {
            listUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("yl_url");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Nothing is reported on this path, so the init callback receives no result.
            return;
        }
        YJStringRequest request = new YJStringRequest(listUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject urls = new JSONObject(response);
                    // Each top-level key becomes a preference with the same name: an answer
                    // {"moreUrl":"x"} makes getSPString(context, "moreUrl") return x.
                    Iterator<String> names = urls.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        setSPString(context, name, urls.getString(name));
                    }
                    // Success is reported only after every entry has been saved.
                    reportInit(context, 1, "初始化成功");
                } catch (JSONException e) {
                    Log.e("YJUtil", "bad url list", e);
                    // A body that does not parse as a JSON object reports code 2.
                    reportInit(context, 2, "服务器地址列表错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("YJUtil", "url list failed: " + error.getMessage());
                reportInit(context, 2, "服务器地址列表获取失败");
            }
        });
        YJMyRequestQueue.getRequestQueueInstance(context).add(request);
    }

    // 公告界面重新拉取地址列表时不回报
    private static void reportInit(Context context, int code, String message) {
        // The comparison is by reference, so only the exact Activity stored in sActivity reports;
        // any other Context stays silent.
        if (context == YJNetPlatform.sActivity) {
            YJNetPlatform.ylCallback.onResult(code, message);
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth,
                                                         int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // inSampleSize doubles while one more halving still meets both required sizes. A 1000x800
        // image asked for 200x200 goes 1, 2, 4 and stops at 4, because 1000/8 is 125, under 200,
        // so it decodes at about 250x200.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static void showActivityIndicator(final Activity activity, final String text,
                                             final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already showing is dismissed first, so a new call replaces it
                // instead of stacking a second one.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new Dialog(activity, BaseActivity.getStyleId(activity, "yl_MyDialog"));
                progressDialog.setContentView(BaseActivity.getLayoutId(activity, "yl_layout_progress_dialog"));
                ((TextView) progressDialog.findViewById(BaseActivity.getId(activity, "tv_loading"))).setText(text);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    public static void hideActivityIndicator(Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing harmful when no dialog is showing, and the reference is dropped so
                // a dismissed dialog is never reused.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    /**
     * 输入框有内容时字体变大并显示删除按钮，点击删除按钮清空输入框
     */
    public static void setETTextSize(final EditText editText, final ImageView deleteIcon) {
        // Applied once up front so any text already in the field gets the same treatment before
        // the first edit.
        YJTextSizeUtil.changeSize(editText, editText.getText(), deleteIcon);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the empty text set by the delete click.
                YJTextSizeUtil.changeSize(editText, s, deleteIcon);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, so changeSize runs again for the
                // now-empty field.
                editText.setText("");
            }
        });
    }

    /**
     * 切换密码明文/密文显示
     */
    public static void changePwdVisible(ImageView icon, EditText editText) {
        Context context = editText.getContext();
        // Any transformation other than PasswordTransformationMethod, including none, counts as
        // visible, so the next call hides the text.
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            icon.setImageResource(BaseActivity.getDrawableId(context, "yl_pwdvisible"));
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            icon.setImageResource(BaseActivity.getDrawableId(context, "yl_pwdinvisible"));
        }
        // Puts the cursor back at the end of the text after the switch.
        editText.setSelection(editText.length());
    }

    public static void etSetError(final EditText editText, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.setError(text);
            }
        });
    }

    public static void showToast(final Context context, final String text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread even when showToast is called from a worker thread.
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    /**
     * 11位手机号码，以1开头
     */
    public static boolean checkPhone(String text) {
        // matches requires the whole string to fit: 13800000001 passes, while a 12-digit number,
        // one starting with 2, or null fails.
        return text != null && text.matches("1\\d{10}");
    }

    // 界面操作在主线程执行（自动登录在Timer线程调用）
    private static void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs at once, before this method returns. Otherwise it is
        // queued and runs later, in the order it was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
