package com.tools;

import com.mq.app.extremespeed.R;

/**
 * 隐私政策, opened from Register and Signin_password, which stay below it; back closes it.
 */
public class Privacy_Policy2 extends User_Agreement2 {

    @Override
    protected int layout() {
        return R.layout.privacy_policy;
    }
}
