package com.tools;

/**
 * 用户服务协议, opened from Register and Signin_password, which stay below it; back closes it.
 */
public class User_Agreement2 extends User_Agreement {

    //返回
    @Override
    public void onBackPressed() {
        finish();
    }
}
