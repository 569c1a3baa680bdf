/*
 * Holds one role in a static field, and getServerID needs setGameRoleInfo to have been called with
 * a non-null role first.
 */
package com.quicksdk.apiadapter.youju;

import com.quicksdk.entity.GameRoleInfo;

//缓存支付时的游戏角色信息
public class CheckGameRoleInfo {
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }

    public static String getServerID() {
        return gameRoleInfo.getServerID();
    }
}
