/*
 * Shows a splash screen that fades its root view in, then hands off to whichever Activity
 * YJNetPlatform.showFlashScreen stored in toActivity.
 */
package com.rennerel.sdk.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rennerel.sdk.YJNetPlatform;

public class YJFlashScreenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId(this,"yl_layout_refresh_screen"));

		final View view = findViewById(getId(this,"ll_root"));
		// Alpha goes from fully transparent to opaque over 2000 ms, and only when that animation
		// ends does the next screen open and this one finish, so the splash stays up about two
		// seconds.
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		oa.setDuration(2000);
		oa.start();
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				startActivity(new Intent(YJFlashScreenActivity.this, YJNetPlatform.toActivity));
				YJFlashScreenActivity.this.finish();
			}
		});
		
	}
}
