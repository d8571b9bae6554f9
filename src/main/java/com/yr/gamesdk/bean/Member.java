/*
 * Plain bean for one saved account: user name, password, a numeric userType, an otherUserBinding
 * flag and a lastLogin flag, all read and written only through getters and setters; MemberModel
 * holds a list of them.
 */
package com.yr.gamesdk.bean;

/**
 * A saved account, as MemberStore keeps it.
 */
public class Member {
    private String userName;
    private String userPassword;
    private int userType;
    private boolean otherUserBinding;
    /**
     * Marks the account that was logged in last; false by default, as is otherUserBinding.
     */
    private boolean lastLogin;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isOtherUserBinding() {
        return otherUserBinding;
    }

    public void setOtherUserBinding(boolean otherUserBinding) {
        this.otherUserBinding = otherUserBinding;
    }

    public boolean isLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(boolean lastLogin) {
        this.lastLogin = lastLogin;
    }
}
