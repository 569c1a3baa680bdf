/*
 * Splash screen that shows QuickSDK's splash on a white background and, once the splash stops,
 * opens the cocos2d-x AppActivity.
 */
package com.telrorix.test;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

import org.cocos2dx.lua.AppActivity;

//启动界面
public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // 在onSplashStop的时候跳到主Activity
        Intent intent = new Intent(this,
                AppActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the game does not return
        // to it.
        this.finish();
    }
}
