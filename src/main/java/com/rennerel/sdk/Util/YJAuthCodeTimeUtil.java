/*
 * Runs a countdown of about 60 seconds on a button. A background thread posts one message per
 * second to a Handler, which writes the remaining seconds on the button and re-enables it at zero.
 * stopThread ends the countdown early through the shared count.
 */
package com.rennerel.sdk.Util;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

public class YJAuthCodeTimeUtil {
	private int count;
	public void setTime(final Button bt)
	{
		count = 60;   //获取验证码后连续获取的时间间隔，默认60秒。
		// This Handler binds to the Looper of the thread calling setTime, so button changes run
		// there; the worker thread reaches the button only through messages.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				bt.setClickable(false);
				bt.setText(new StringBuffer(Integer.toString(count)).append("秒"));
				// Only handleMessage decrements count; from 60 it shows 60 down to 0, re-enables
				// the button at 0, then sets count to -1, which ends the worker loop.
				if (count<= 0) {
					bt.setText("重新获取");
					bt.setClickable(true);
				}
				count--;
				return false;
			}
		});

		new Thread(new Runnable(){
			public void run(){
				try {
					while(count >= 0){
						handler.sendEmptyMessage(0x123);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	public void stopThread(){
		// The next handled message sees 0, restores the button and drops count to -1, which stops
		// the thread.
		count = 0;
	}

}
