package com.dralabex.haikepos;

import com.calrivo.commom.BaseApplication;
import com.dralabex.haikepos.model.UserInfoBean;

/**
 * The app: the common library's application, plus the signed-in user and the card reader's state of this run.
 */
public class MyApplication extends BaseApplication {
    private static MyApplication instance;
    private UserInfoBean userInfo;
    /** The UnionPay add-on has been bound in this run. */
    private boolean intPost;
    /** The card reader has already failed once to start in this run. */
    private boolean collectInitFailed;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public boolean getIntPost() {
        return intPost;
    }

    public void setIntPost(boolean intPost) {
        this.intPost = intPost;
    }

    public boolean getCollectInitFailed() {
        return collectInitFailed;
    }

    public void setCollectInitFailed(boolean collectInitFailed) {
        this.collectInitFailed = collectInitFailed;
    }
}
