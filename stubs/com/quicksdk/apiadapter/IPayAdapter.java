// Stand-in for the host SDK's pay adapter interface (host program, not rebuilt).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    String getPayParams();

    void pay(Activity activity, String token, String productName, OrderInfo orderInfo, GameRoleInfo gameInfo);

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo);
}
