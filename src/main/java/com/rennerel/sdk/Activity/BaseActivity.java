/*
 * Gives SDK screens a common Activity base plus static helpers that turn a resource name into its
 * integer id. Each helper passes the context and name straight to CPResourceUtil, so screens find
 * layouts, strings, drawables, styles, view ids, colors and arrays by name.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Context;

import com.cp.utils.CPResourceUtil;

public class BaseActivity extends Activity {
	
	public static int getLayoutId(Context context, String name){
		return CPResourceUtil.getLayoutId(context, name);
	}
	
	public static int getStringId(Context context, String name){
		return CPResourceUtil.getStringId(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return CPResourceUtil.getDrawableId(context, name);
	}

	public static int getStyleId(Context context, String name) {
		return CPResourceUtil.getStyleId(context, name);
	}

	public static int getId(Context context, String name) {
		return CPResourceUtil.getId(context, name);
	}

	public static int getColorId(Context context, String name) {
		return CPResourceUtil.getColorId(context, name);
	}

	public static int getArrayId(Context context, String name) {
		return CPResourceUtil.getArrayId(context, name);
	}
}
