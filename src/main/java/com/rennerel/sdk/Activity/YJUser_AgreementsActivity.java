/*
 * Shows the user agreement layout with its back and title images decoded at display size. Only the
 * back image gets a click listener, so any click reaching onClick closes the screen.
 */
package com.rennerel.sdk.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;

public class YJUser_AgreementsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(this,"yl_layout_user_agreements"));
        ImageView ivBack = findViewById(getId(this, "iv_back"));
        ivBack.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), getDrawableId(this, "yl_back"), YJDensityUtil.dip2px(this, 20), YJDensityUtil.dip2px(this, 20)));
        ImageView ivTitle = findViewById(getId(this, "iv_title"));
        ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), getDrawableId(this, "yl_title6"), YJDensityUtil.dip2px(this, 180), YJDensityUtil.dip2px(this, 30)));
        findViewById(getId(this, "iv_back")).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // No id check is needed because the back image is the only view registered with this
        // listener.
        finish();
    }
}
