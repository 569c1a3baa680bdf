/*
 * Runs the SDK login screen: it validates an account and password, sends them to a login URL read
 * from shared preferences, and reports the outcome through the platform callback. The "in_code"
 * intent extra picks the start mode. Code 1 auto-logs in with the last saved account, or requests
 * a tourist account if none is saved. Code 2 only prefills the fields. Code 3 auto-logs in without
 * the phone-binding prompt. Remembered accounts are kept as one dash-joined "userlist" preference
 * string: setListItem writes it, and getAccount and getUserList read it back as account-password
 * pairs.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJLoginResponedEntity;
import com.rennerel.sdk.Entities.YJTouristAccountResponedEntity;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YJLoginActivity extends BaseActivity implements View.OnClickListener {
    private View viewRoot;
    private ImageView ivPwdVisible, ivDelUsername, ivDelPassword;
    private EditText etUsername, etPassword;
    private ListView lvRecordDatas;
    public static final String TAG = "test";
    /**
     * Static so the static setListItem and the network callbacks can reach the activity. It is
     * assigned in initView, so initView must run before any login or tourist request.
     */
    private static Activity mActivity;
    /**
     * Controls whether a successful login of an account with no bound phone opens the binding
     * screen. Start mode 3 and onNewIntent clear it; a manual login press sets it again.
     */
    private boolean isBindPhone = true;
    private ImageView ivTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(this, "yl_layout_login"));

        initView();
        // An intent without the extra is treated as mode 1.
        int in_code = getIntentMessage();
        if (in_code == 1) {
            // A non-empty "account" preference is written only after a successful login, so this
            // branch auto-logs in with the most recent remembered pair.
            if (!YJUtil.getSPString(this, "account").equals("")) {
                viewRoot.setVisibility(View.INVISIBLE);
                final String[] user = getAccount();
                // The root view stays hidden behind the indicator during the 2000 ms delay. It is
                // shown again only if the login fails.
                YJUtil.showActivityIndicator(mActivity, user[0], true);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling inside the task ends the timer's thread after this one run.
                        timer.cancel();
                        login(user[0], user[1]);
                    }
                }, 2000);

            } else {
                // The handler is created on the thread running onCreate, so touristAccount runs on
                // that thread. The message code it receives is not inspected.
                final Handler handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        touristAccount();
                        return false;
                    }
                });

                // Wait until the one-key register address is available, then request a tourist account
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Spins on a background thread until other code stores the tourist
                        // registration URL, then posts to the handler.
                        while (YJUtil.getSPString(YJLoginActivity.this, "onekeyRegister").equals("")) {

                        }
                        handler.sendEmptyMessage(291);
                    }
                }).start();

            }
        } else if (in_code == 2) {
            // Mode 2 only fills the fields from the last remembered pair, and the result is
            // discarded.
            getAccount();
        } else if (in_code == 3) {
            isBindPhone = false;
            viewRoot.setVisibility(View.INVISIBLE);
            // 绑定手机取消时传入的账号，否则为上次登录的账号
            final String[] user = getIntent().hasExtra("username")
                    ? new String[]{getIntent().getStringExtra("username"), getIntent().getStringExtra("password")}
                    : getAccount();
            YJUtil.showActivityIndicator(mActivity, user[0], true);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    login(user[0], user[1]);
                }
            }, 2000);
        }
    }

    /**
     * 活动跳转---输入跳转的消息代号
     */
    private int getIntentMessage() {
        Intent intent = getIntent();
        // Mode 1 is the default when the caller passes no code.
        return intent.getIntExtra("in_code", 1);
    }

    private void touristAccount() {
        Log.i(TAG, YJUtil.getSPString(this, "onekeyRegister")+"fdsafdsafdsfsafds");
        final Gson gson = new Gson();
        // The query string is built from stored preferences, with the stored UUID sent as the mac
        // parameter. None of these values are URL-encoded here.
        YJStringRequest request = new YJStringRequest(YJUtil.getSPString(this, "onekeyRegister") + "?mac=" + YJUtil.getSPString(this, "UUID") + "&channelid=" + YJUtil.getSPString(mActivity, "channelid") + "&platfrom_id=" + YJUtil.getSPString(mActivity, "platfromid") + "&app_id=" + YJUtil.getSPString(mActivity, "appid"), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "touristAccount:");
                YJTouristAccountResponedEntity responedEntity = gson.fromJson(s, YJTouristAccountResponedEntity.class);
                // Only error code "1" fills the fields; any other code is dropped without a
                // message to the user.
                if (responedEntity.getErrorcode().equals("1")) {
                    etUsername.setText(responedEntity.getAccount());
                    etPassword.setText(responedEntity.getPassword());
                    etUsername.setSelection(etUsername.getText().length());
                    // Stores the tourist account name so that login later skips the phone-binding
                    // prompt for it.
                    YJUtil.setSPString(mActivity, "touristAccount", responedEntity.getAccount());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError) {
                    YJUtil.showToast(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else {
                    YJUtil.showToast(mActivity, "出现异常，请稍后重试(" + volleyError.getMessage() + ")", Toast.LENGTH_SHORT);
                }
            }
        });
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(request);
    }

    private void initView() {
        viewRoot = findViewById(getId(this, "ll_root"));
        mActivity = this;
        ivTitle = findViewById(getId(this, "iv_title"));
        // Decodes the title image sampled for a 180 by 30 dp target, converted to pixels for this
        // screen's density.
        ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(this.getResources(), getDrawableId(this, "yl_title7"), YJDensityUtil.dip2px(mActivity, 180.0F), YJDensityUtil.dip2px(mActivity, 30.0F)));
        lvRecordDatas = findViewById(getId(this, "lv_record_username"));
        ivPwdVisible = findViewById(getId(this, "iv_password_visible"));
        etUsername = findViewById(getId(this, "et_username"));
        etPassword = findViewById(getId(this, "et_password"));
        ivDelUsername = findViewById(getId(this, "iv_delete_username"));
        ivDelPassword = findViewById(getId(this, "iv_delete_password"));
        // Links each field to its delete icon through a YJUtil helper.
        YJUtil.setETTextSize(etUsername, ivDelUsername);
        YJUtil.setETTextSize(etPassword, ivDelPassword);

        findViewById(getId(this, "bt_register")).setOnClickListener(this);
        findViewById(getId(this, "iv_username_more")).setOnClickListener(this);
        findViewById(getId(this, "bt_login")).setOnClickListener(this);
        findViewById(getId(this, "tv_find_pwd")).setOnClickListener(this);
        findViewById(getId(this, "iv_password_visible")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // View ids are looked up by resource name on each click and compared with the clicked
        // view's id.
        if (view.getId() == getId(this, "bt_register")) {
            Intent intent = new Intent(mActivity, YJPhoneNumRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (lvRecordDatas.getVisibility() == View.VISIBLE) {
                lvRecordDatas.setVisibility(View.GONE);
            }
        } else if (view.getId() == getId(this, "iv_username_more")) {
            // Toggles the remembered-account list, rebuilding its contents each time it opens so
            // it shows the latest saved pairs.
            switch (lvRecordDatas.getVisibility()) {
                case View.GONE: {
                    getUserList();
                    lvRecordDatas.setVisibility(View.VISIBLE);
                    etPassword.setError(null);
                    etPassword.setError(null);
                    break;
                }
                case View.VISIBLE: {
                    lvRecordDatas.setVisibility(View.GONE);
                    break;
                }
            }
        } else if (view.getId() == getId(this, "bt_login")) {
            // Restores the binding prompt that mode 3 or onNewIntent may have turned off.
            isBindPhone = true;
            login(etUsername.getText().toString(), etPassword.getText().toString());
            if (lvRecordDatas.getVisibility() == View.VISIBLE) {
                lvRecordDatas.setVisibility(View.GONE);
            }
        } else if (view.getId() == getId(this, "tv_find_pwd")) {
            Intent intent = new Intent(mActivity, YJPwBackActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (lvRecordDatas.getVisibility() == View.VISIBLE) {
                lvRecordDatas.setVisibility(View.GONE);
            }
        } else if (view.getId() == getId(this, "iv_password_visible")) {
            YJUtil.changePwdVisible(ivPwdVisible, etPassword);
            if (lvRecordDatas.getVisibility() == View.VISIBLE) {
                lvRecordDatas.setVisibility(View.GONE);
            }
        }

    }

    private void getUserList() {
        final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // For example, "a-1-b-2" splits into four entries, which form two pairs. An empty
        // preference yields one empty entry, so no list is built.
        final String[] users = YJUtil.getSPString(mActivity, "userlist").split("-");
        if (users.length >= 2) {
            // Stored as account-password pairs; list the most recent first
            for (int i = users.length - 2; i >= 0; i -= 2) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("account", users[i]);
                map.put("password", users[i + 1]);
                list.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(this, list, getLayoutId(this, "yl_layout_lv_record"), new String[]{"account"}, new int[]{getId(this, "tv_lv_show_record")});
            lvRecordDatas.setAdapter(adapter);
            lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The account is read from the row's first child view. The password comes from
                    // the backing list at the same position, since both lists share one order.
                    etUsername.setText(((TextView) ((ViewGroup) view).getChildAt(0)).getText());
                    etPassword.setText(list.get(position).get("password").toString());
                    etUsername.setSelection(etUsername.getText().toString().length());
                    etUsername.requestFocus();
                    lvRecordDatas.setVisibility(View.GONE);
                }
            });
        }
    }

    private void login(final String username, final String password) {
        // Both fields are checked after trimming: the account needs at least 3 characters and the
        // password at least 6. On failure an error is shown on the field and no request is sent.
        if (username.trim().equals("") || username.trim().length() < 3) {
            YJUtil.etSetError(etUsername, "用户名不能少于3位");
        } else if (password.trim().equals("") || password.trim().length() < 6) {
            YJUtil.etSetError(etPassword, "密码不能少于6位");
        } else {
            YJUtil.showActivityIndicator(mActivity, "正在登录,请稍候...", false);
            final Gson gson = new Gson();
            // The account and password are URL-encoded with Uri.encode. The login URL and
            // channelid come from preferences as stored.
            YJStringRequest request = new YJStringRequest(YJUtil.getSPString(this, "loginAction") + "?account=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&channelid=" + YJUtil.getSPString(this, "channelid"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.i(TAG, "------------------------------------");
                            YJLoginResponedEntity responedEntity = gson.fromJson(s, YJLoginResponedEntity.class);
                            // On error code "1", the session values and the raw JSON response are
                            // saved before the list update and the navigation.
                            if (responedEntity.getErrorcode().equals("1")) {
                                YJUtil.setSPString(YJLoginActivity.this, "account", responedEntity.getAccount());
                                YJUtil.setSPString(YJLoginActivity.this, "token", responedEntity.getToken());
                                YJUtil.setSPString(YJLoginActivity.this, "token_expire", responedEntity.getToken_expire());
                                YJUtil.setSPString(YJLoginActivity.this, "login_result", s);
                                // Saves the submitted credentials, not the account name returned
                                // by the server, into the remembered list.
                                setListItem(username, password);
                                // The binding screen opens only when the server reports phone "0",
                                // the prompt is enabled, and the account is not the stored tourist
                                // account. This activity stays open in that case.
                                if (responedEntity.getPhone() != null && responedEntity.getPhone().equals("0") && isBindPhone && !username.equals(YJUtil.getSPString(mActivity, "touristAccount"))) {
                                    Intent intent = new Intent(mActivity, YJPhoneNumBindingActivity.class);
                                    intent.putExtra("username", username);
                                    intent.putExtra("password", password);
                                    intent.putExtra("in_code", 2);//从登陆页面过来的
                                    startActivity(intent);
                                } else {
                                    YJUtil.setSPString(mActivity, "phone", responedEntity.getPhone());
                                    // Result code 3 reports a success and code 4 reports a
                                    // rejected login; both pass the raw response string.
                                    YJNetPlatform.ylCallback.onResult(3, s);
                                    finish();
                                }
                            } else {
                                YJUtil.showToast(mActivity, "账号或者密码错误，请重新输入", Toast.LENGTH_SHORT);
                                YJNetPlatform.ylCallback.onResult(4, s);
                                if (viewRoot.getVisibility() == View.INVISIBLE) {
                                    viewRoot.setVisibility(View.VISIBLE);
                                }
                                // Only the password is cleared, so the user can retype it under
                                // the same account.
                                etPassword.setText("");
                            }
                            // Runs after either branch, so the indicator is hidden whether the
                            // login succeeded or was rejected.
                            YJUtil.hideActivityIndicator(mActivity);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i(TAG, volleyError.getMessage() + "==============");
                    if (volleyError instanceof NoConnectionError) {
                        YJUtil.showToast(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    } else {
                        YJUtil.showToast(mActivity, "出现异常，请稍后重试(" + volleyError.getMessage() + ")", Toast.LENGTH_SHORT);
                    }
                    // Shows the form again after an auto-login from mode 1, mode 3 or onNewIntent
                    // fails on the network.
                    if (viewRoot.getVisibility() == View.INVISIBLE) {
                        viewRoot.setVisibility(View.VISIBLE);
                    }
                    YJUtil.hideActivityIndicator(mActivity);
                }
            });
            YJMyRequestQueue.getRequestQueueInstance(mActivity).add(request);
        }
    }

    // Moves the account to the end of the stored list, or appends it if it is new
    private static void setListItem(String username, String password) {
        // An empty preference splits into one empty entry, so the loop finds no match and falls
        // through to the append below.
        String str = YJUtil.getSPString(mActivity, "userlist");
        String[] users = str.split("-");
        for (int i = 0; i < users.length; i += 2) {
            if (users[i].equals(username)) {
                Log.i(TAG, username+"|"+users[i]);
                // For example, with "a-1-b-2-c-3" and account a, the copy shifts entries 2 to 5
                // left, leaving "b-2-c-3-c-3". The last two entries then become a and the new
                // password, giving "b-2-c-3-a-9". The array length stays the same.
                System.arraycopy(users, i + 2, users, i, users.length - i - 2);
                users[users.length - 2] = username;
                users[users.length - 1] = password;
                str = "";
                for (int j = 0; j < users.length; j++) {
                    str += users[j];
                    if (j < users.length - 1) {
                        str += "-";
                    }
                }
                YJUtil.setSPString(mActivity, "userlist", str);
                return;
            }
        }

        // The dash is left off for the first pair so the stored string never starts with a
        // separator.
        if (str.equals("")) {
            str = str + username + "-" + password;
        } else {
            str = str + "-" + username + "-" + password;
        }
        YJUtil.setSPString(mActivity, "userlist", str);

    }

    /**
     * Returns the last pair in "userlist", which setListItem keeps as the most recently saved
     * login, and also copies it into the two fields.
     */
    private String[] getAccount() {
        String str = YJUtil.getSPString(this, "userlist");
        String[] user = str.split("-");
        etUsername.setText(user[user.length - 2]);
        etPassword.setText(user[user.length - 1]);
        etUsername.setSelection(etUsername.length());
        return new String[]{user[user.length - 2], user[user.length - 1]};
    }
    @Override
    protected void onNewIntent(Intent intent) {
        final String username = intent.getStringExtra("username");
        final String password = intent.getStringExtra("password");
        // Auto-login only runs when both extras are present and non-empty. It turns off the
        // binding prompt so the same account does not cycle back to the binding screen.
        if (username != null && password != null && !username.equals("") && !password.equals("")) {
            YJUtil.showActivityIndicator(mActivity, username, true);
            viewRoot.setVisibility(View.INVISIBLE);
            isBindPhone = false;
            etUsername.setText(username);
            etPassword.setText(password);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    login(username, password);
                }
            }, 2000);
        }

        // The superclass call comes after the credentials are handled, and the activity's original
        // intent is not replaced, so getIntent still returns the first launch intent.
        super.onNewIntent(intent);
    }
}
