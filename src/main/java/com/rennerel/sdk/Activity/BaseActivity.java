package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Context;

import com.cp.utils.CPResourceUtil;

/**
 * Static helpers that resolve resource ids from names through CPResourceUtil. SDK screens pass
 * names such as "yl_layout_refresh_screen" as plain strings.
 */
public class BaseActivity extends Activity {
	
	public static int getLayoutId(Context mainActivity,String paramString){
		return CPResourceUtil.getLayoutId(mainActivity, paramString);
	}
	
	public static int getStringId(Context mainActivity,String paramString){
		return CPResourceUtil.getStringId(mainActivity, paramString);
	}

	public static int getDrawableId(Context mainActivity, String paramString) {
		return CPResourceUtil.getDrawableId(mainActivity, paramString);
	}

	public static int getStyleId(Context mainActivity, String paramString) {
		return CPResourceUtil.getStyleId(mainActivity, paramString);
	}

	public static int getId(Context mainActivity, String paramString) {
		return CPResourceUtil.getId(mainActivity, paramString);
	}

	public static int getColorId(Context mainActivity, String paramString) {
		return CPResourceUtil.getColorId(mainActivity, paramString);
	}

	public static int getArrayId(Context mainActivity, String paramString) {
		return CPResourceUtil.getArrayId(mainActivity, paramString);
	}
}
