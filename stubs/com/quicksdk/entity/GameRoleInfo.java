// Stand-in for the host SDK's game role data (host program, not rebuilt): the role's server id.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String serverID;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }
}
