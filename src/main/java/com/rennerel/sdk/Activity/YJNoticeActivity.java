/*
 * Shows a notice passed in by the caller and then sends the user on to login. onCreate stores the
 * device UUID in preferences under "UUID", which YJNormalRegisterActivity later sends as its mac
 * parameter, and calls YJUtil.getUrl. Only after that does it read the intent. The notice arrives
 * as a serializable entity in the "message" bundle extra, and its content and creation time are
 * shown two blank lines apart. The button opens the login screen and closes this one.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerel.sdk.Entities.YJNoticeResponedEntity;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;

public class YJNoticeActivity extends BaseActivity implements
		View.OnClickListener {

	private static Activity mActivity;
	private TextView tvShowNotice;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId(this, "yl_layout_notice"));
		YJUtil.setSPString(this, "UUID", YJUtil.getUUID(this));
		YJUtil.getUrl(this);
		tvShowNotice = findViewById(getId(this, "tv_notice_message"));
		mActivity = this;
		ImageView ivTitle = findViewById(getId(this, "iv_title"));
		ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(
				this.getResources(), getDrawableId(this, "yl_title1"),
				YJDensityUtil.dip2px(mActivity, 180),
				YJDensityUtil.dip2px(mActivity, 50)));
		getMessFromIntent();
		initView();
	}

	/**
	 * Requires a bundle extra named "message" that holds the entity under the key "message"; if
	 * either is missing, the lookup fails before any text is set.
	 */
	private void getMessFromIntent() {
		Bundle bundle = getIntent().getBundleExtra("message");
		YJNoticeResponedEntity yjNotice = (YJNoticeResponedEntity) bundle.getSerializable("message");
		tvShowNotice
				.setText(yjNotice.getContent()
						+ "\n\n"
						+ yjNotice.getCreate_time());
	}

	private void initView() {
		mActivity = this;
		findViewById(getId(this, "bt_i_know")).setOnClickListener(this);
	}

	/**
	 * The only view registered is bt_i_know. Every click opens login with CLEAR_TOP and finishes
	 * this screen, so back does not return to the notice.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, YJLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
