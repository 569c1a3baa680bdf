/*
 * Keeps a draggable floating icon on screen as a system overlay. Tapping it slides out a logout
 * button, plus an upgrade button when the stored phone value is "0". Dragging moves the window
 * with the finger and saves its position under float_x and float_y in the YJNetSharedPreferences
 * store, and releasing snaps it to the left edge; onCreate reads float_y back, so the icon
 * reappears at the same height. The flags isShow, isAniming and canMove tie showMore's chained
 * animations to dragging, and a self-reposting task re-applies the layout every second until
 * onDestroy.
 */
package com.rennerel.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerel.sdk.Activity.BaseActivity;
import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJPhoneNumBindingActivity;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;

public class YJFloatService extends Service {
    public static WindowManager wm = null;
    private static View view = null;
    WindowManager.LayoutParams wmParams = null;
    private YJNetPlatform yjNetPlatform;
    private ImageView ivIcon;
    private ImageView ivLogout;
    private ImageView ivUpgrade;
    private TextView  tvLength;
    /**
     * Last raw screen coordinates of the touch; before any touch they hold the starting window
     * position.
     */
    private float x, y;
    /**
     * Offset of the finger inside the icon at ACTION_DOWN, subtracted from raw coordinates so the
     * grabbed point stays under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Raw screen position at ACTION_DOWN, which showMore compares against the release to tell a
     * tap from a drag.
     */
    private float StartX;
    private float StartY;
    /**
     * Cleared while the menu is opening or open, which disables both dragging and the left-edge
     * snap until the menu has closed again.
     */
    private boolean canMove = true;

    //定时服务
    int delaytime = 1000;
    /**
     * The no-argument Handler binds to the main looper because the service is constructed on the
     * main thread; it drives the repeating task.
     */
    private Handler handler = new Handler();

    /**
     * isShow is true once the buttons are fully out; isAniming makes showMore ignore taps while
     * any of its animations runs.
     */
    private boolean isShow;
    private boolean isAniming;

    @Override
    public void onCreate() {
        super.onCreate();
        yjNetPlatform = YJNetPlatform.getInstance();
        SharedPreferences sp = getApplication().getSharedPreferences("YJNetSharedPreferences", Context.MODE_PRIVATE);

        x = 0;
        // Only float_y is read back; x starts at 0, matching the left-edge position that
        // updateViewPosition stores.
        y = sp.getFloat("float_y", 0);
        view = LayoutInflater.from(this).inflate(BaseActivity.getLayoutId(this, "yl_float_view"), null);


        ivLogout = view.findViewById(BaseActivity.getId(this, "iv_logout"));
        ivUpgrade = view.findViewById(BaseActivity.getId(this, "iv_upgrade"));
        ivLogout.setOnClickListener(new Logout());
        ivUpgrade.setOnClickListener(new Upgrade());

        ivIcon = view.findViewById(BaseActivity.getId(this, "iv_icon"));
        tvLength = view.findViewById(BaseActivity.getId(this, "tv_length"));

        createView();
        handler.postDelayed(task, delaytime);
    }

    private void createView() {
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        wmParams = new WindowManager.LayoutParams();

        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // TOP gravity makes wmParams.y a distance from the top of the screen, the same reference
        // as getRawY.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        wmParams.x = (int) x;
        wmParams.y = (int) y;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.RGBA_8888;

        wm.addView(view, wmParams);
        ivIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = event.getRawX();
                y = event.getRawY();
                // Every touch event, each move included, writes the raw position asynchronously
                // with apply.
                SharedPreferences sp = getApplication().getSharedPreferences("YJNetSharedPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putFloat("float_x", x);
                editor.putFloat("float_y", y);
                editor.apply();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        StartX = x;
                        StartY = y;
                        mTouchStartX =  event.getX();
                        mTouchStartY =  event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // showMore acts only when the release is within 10 px of the press, so
                        // only taps toggle the menu; the snap below still runs whenever canMove is
                        // true.
                        showMore();
                        if (canMove) {
                            updateViewPosition();
                        }
                        mTouchStartX = mTouchStartY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new origin is the raw position minus the grab offset, and it is
                        // applied only when it exceeds 2 px on both axes. Example: raw (150, 400)
                        // with offset (20, 30) moves the window to (130, 370), while an origin of
                        // (1, 370) is skipped.
                        if (canMove && x - mTouchStartX > 2f && y - mTouchStartY > 2f) {
                            wmParams.x = (int) (x - mTouchStartX);
                            wmParams.y = (int) (y - mTouchStartY);
                            wm.updateViewLayout(view, wmParams);
                        }
                        break;
                }

                return true;
            }
        });
    }

    public void showMore() {
        // A tap ends within 10 px of the press on both axes: press (100, 500) and release (104,
        // 503) toggles the menu, but a release at (100, 520) does not.
        if (Math.abs(x - StartX) < 10 && Math.abs(y - StartY) < 10 && !isAniming) {
            // Read on each call, so closing picks its branch from the current value, not the one
            // used when opening.
            final String phone = YJUtil.getSPString(YJNetPlatform.sActivity, "phone");
            if (!isShow) {
                // Opening: the logout button slides from 0 to 70 dp while fading in over 500 ms.
                ObjectAnimator oa = ObjectAnimator.ofFloat(ivLogout, "translationX", 0, YJDensityUtil.dip2px(this, 70f));
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivLogout, "alpha", 0f, 1f);
                AnimatorSet as = new AnimatorSet();
                as.setDuration(500);
                as.playTogether(oa, oa1);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        canMove = false;
                        isAniming = true;
                        ivLogout.setVisibility(View.VISIBLE);
                        tvLength.setVisibility(View.VISIBLE);
                        ivLogout.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // With phone "0", a second animation moves the upgrade button from 70 to
                        // 140 dp, and the menu counts as shown only after that ends; otherwise it
                        // counts as shown as soon as logout is out.
                        if (phone != null && phone.equals("0")) {
                            ivLogout.setClickable(true);
                            ObjectAnimator oa = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YJDensityUtil.dip2px(YJFloatService.this, 70f), YJDensityUtil.dip2px(YJFloatService.this, 140f));
                            ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivUpgrade, "alpha", 0f, 1f);
                            AnimatorSet as = new AnimatorSet();
                            as.setDuration(500);
                            as.playTogether(oa, oa1);
                            as.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    isShow = true;
                                    isAniming = false;
                                    ivUpgrade.setClickable(true);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    ivUpgrade.setVisibility(View.VISIBLE);
                                    ivUpgrade.setClickable(false);
                                }
                            });
                            as.start();

                        } else {
                            isShow = true;
                            isAniming = false;
                            ivLogout.setClickable(true);

                        }
                    }
                });
                Log.i("test", "start");
                as.start();
            } else if (phone != null && phone.equals("0")) {
                // Closing with both buttons: the upgrade button first slides back from 140 to 70
                // dp and fades out, then both buttons return to 0 together while logout fades out.
                ObjectAnimator oa = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YJDensityUtil.dip2px(this, 140f), YJDensityUtil.dip2px(this, 70f));
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivUpgrade, "alpha", 1f, 0f);
                AnimatorSet as = new AnimatorSet();
                as.playTogether(oa, oa1);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivUpgrade.setClickable(false);
                        ivLogout.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YJDensityUtil.dip2px(YJFloatService.this, 70f), 0);
                        ObjectAnimator oa2 = ObjectAnimator.ofFloat(ivLogout, "translationX", YJDensityUtil.dip2px(YJFloatService.this, 70f), 0);
                        ObjectAnimator oa3 = ObjectAnimator.ofFloat(ivLogout, "alpha", 1f, 0f);
                        AnimatorSet as = new AnimatorSet();
                        as.setDuration(500);
                        as.playTogether(oa1, oa2, oa3);
                        as.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Only after this last step are taps and dragging re-enabled and
                                // the length label hidden.
                                isAniming = false;
                                isShow = false;
                                canMove = true;
                                tvLength.setVisibility(View.GONE);
                            }
                        });
                        as.start();
                    }
                });
                as.setDuration(500);
                as.start();
            } else {
                // Closing with only logout shown: it slides from 70 dp back to 0 and fades out in
                // one 500 ms step.
                ObjectAnimator oa = ObjectAnimator.ofFloat(ivLogout, "translationX", YJDensityUtil.dip2px(this, 70f), 0);
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ivLogout, "alpha", 1f, 0f);
                AnimatorSet as = new AnimatorSet();
                as.playTogether(oa, oa1);
                as.setDuration(500);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivLogout.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isAniming = false;
                        isShow = false;
                        canMove = true;
                        tvLength.setVisibility(View.GONE);
                    }
                });
                as.start();
            }
        }
    }
    private void updateViewPosition() {
        //更新浮动窗口位置参数
        // Snap to the left edge; float_x is stored as 0 and float_y as the window height, so the
        // saved state matches the window.
        wmParams.x = 0;
        SharedPreferences sp = getApplication().getSharedPreferences("YJNetSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("float_x", 0);
        editor.putFloat("float_y", y - mTouchStartY);
        // commit writes synchronously, unlike the apply calls in onTouch.
        editor.commit();

        // Example: a release at raw y 600, with the icon grabbed 30 px below its top, puts the
        // window top at 570.
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(view, wmParams);
    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Reposts itself first, so it repeats every delaytime ms (1000) until onDestroy
            // removes it.
            handler.postDelayed(this, delaytime);
            wm.updateViewLayout(view, wmParams);
        }
    };

    @Override
    public void onStart(Intent intent, int startId) {
        // Uses the start id as the notification id, with an empty Notification.
        startForeground(startId, new Notification());
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // The task has to be removed here; otherwise it would keep calling updateViewLayout on a
        // view no longer attached to the window manager.
        handler.removeCallbacks(task);
        wm.removeView(view);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Logout implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Opens the login screen from the platform's stored activity with in_code 2 and
            // CLEAR_TOP, then asks the platform to hide the icon.
            Intent intent = new Intent(YJNetPlatform.sActivity, YJLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("in_code", 2);
            YJNetPlatform.sActivity.startActivity(intent);
            yjNetPlatform.hideFloat();
        }
    }

    public class Upgrade implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String strUserList = YJUtil.getSPString(YJNetPlatform.sActivity, "userlist");
            // userlist must hold at least two '-'-separated parts; the last two are passed as
            // username and password.
            String[] userlist = strUserList.split("-");

            Intent intent = new Intent(YJNetPlatform.sActivity, YJPhoneNumBindingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("username", userlist[userlist.length - 2]);
            intent.putExtra("password", userlist[userlist.length - 1]);
            intent.putExtra("in_code", 1);
            YJNetPlatform.sActivity.startActivity(intent);
            yjNetPlatform.hideFloat();
        }
    }
}
