/*
 * Shows a full-width overlay panel at the bottom of the screen with a log text box and a hide
 * button. Any code can call the static AddLog, which packs the text into a Message bundle and
 * sends it to the handler created in onCreate; that handler appends the text to the box on the
 * thread that created it. The handler and view are static, so the most recently created instance
 * receives the logs, and onDestroy clears both.
 */
package com.rennerel.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.rennerel.sdk.Activity.BaseActivity;

public class YJDebugService extends Service implements View.OnClickListener
{
    private YJNetPlatform yjNetPlatform;
    public static WindowManager wm = null;
    WindowManager.LayoutParams wmParams = null;
    
    private float x,y;

    private static View view = null;

    private EditText et = null;
    private Button bt_hide = null;
    private static Handler handler = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        yjNetPlatform = YJNetPlatform.getInstance();

        x = 0;
        y = 0;

        view = LayoutInflater.from(this).inflate(BaseActivity.getLayoutId(this, "yl_float_debug_view"), null);

        et = view.findViewById(BaseActivity.getId(this, "et_log"));

        bt_hide = view.findViewById(BaseActivity.getId(this, "bt_hidedebug"));

        createView();

        // A Handler built without a Looper binds to the calling thread, here the main thread
        // running onCreate, so text sent through AddLog from any thread is appended there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                addLog(msg.getData().get("msglog").toString());
            }
        };

        addLog("Debug log begin");
    }

    private void createView()
    {
        wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        wmParams = new WindowManager.LayoutParams();

        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT|Gravity.BOTTOM;

        // With LEFT|BOTTOM gravity and x = y = 0, the panel sits flush with the bottom edge and
        // spans the screen width.
        wmParams.x = (int)x;
        wmParams.y = (int)y;

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.RGBA_8888;

        wm.addView(view, wmParams);

        bt_hide.setOnClickListener(this);
    }

    @Override
    public void onDestroy()
    {
        wm.removeView(view);
        handler = null;
        view = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == BaseActivity.getId(this, "bt_hidedebug")) {
            yjNetPlatform.hideDebug();
        }
    }

    /**
     * Messages sent before onCreate has set the handler, or after onDestroy, are silently dropped.
     */
    public static void AddLog(String msg){
        if(handler != null) {
            Message m = new Message();
            Bundle b = new Bundle();
            b.putString("msglog", msg);

            m.setData(b);
            handler.sendMessage(m);
        }
    }

    private void addLog(String logmsg){
        // Once 20 or more lines are shown, the first half of the characters (not lines) is
        // deleted: a 600-character log loses its first 300 before the new line is appended.
        if(et.getLineCount() >= 20){
            et.setText(et.getText().delete(0, et.length()/2));
        }
        et.append("\n" + logmsg);
    }
}
