/*
 * Extension adapter that supports no extra functions: isFunctionSupported reports false for any
 * id, and callFunction only logs and returns an empty string.
 */
package com.quicksdk.apiadapter.youju;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

//扩展功能适配器
public class ExtendAdapter implements IExtendAdapter {

	public static ExtendAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Copied from ActivityAdapter.logTag when the singleton is constructed.
	 */
	private String logTag = ActivityAdapter.logTag;

	@Override
	public String callFunction(Activity activity, int functionId) {
		Log.d(logTag, "callFunction");
		return "";
	}

	@Override
	public boolean isFunctionSupported(int functionId) {
		Log.d(logTag, "isSupportedFunc");
		return false;
	}

	private static class AdapterHolder {
		static ExtendAdapter instance = new ExtendAdapter();

		private AdapterHolder() {
		}
	}
}
