/*
 * Holds the logged-in User and the MyInfo snapshot for the whole process; clearLoginParams drops
 * both and stores LOGIN_FAIL under LOGIN_STATUS through SPUtil, while updateLoginParams replaces
 * only the user.
 */
package com.talleria;

import android.app.Application;

import com.talleria.model.MyInfo;
import com.talleria.model.User;
import com.talleria.util.SPUtil;
import com.talleria.webserver.NetWork;

public class MyApplication extends Application {

    public User mUser;
    private MyInfo myInfo;

    public User getmUser() {
        return mUser;
    }

    public void updateLoginParams(User user) {
        mUser = user;
    }

    public void clearLoginParams() {
        mUser = null;
        myInfo = null;
        SPUtil.put(this, NetWork.LOGIN_STATUS, NetWork.LOGIN_FAIL);
    }

    public MyInfo getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(MyInfo myInfo) {
        this.myInfo = myInfo;
    }
}
