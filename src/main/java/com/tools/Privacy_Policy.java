package com.tools;

import com.mq.app.extremespeed.R;

/**
 * 隐私政策, opened from MainActivity's first-run dialog, which finishes MainActivity. Back starts
 * MainActivity again, so the consent dialog shows once more.
 */
public class Privacy_Policy extends User_Agreement {

    @Override
    protected int layout() {
        return R.layout.privacy_policy;
    }
}
