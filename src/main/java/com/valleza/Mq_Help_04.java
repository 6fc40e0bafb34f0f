package com.valleza;

import com.mq.app.extremespeed.R;

/**
 * Help text page "佩戴准备工作 (linear_pdzbgz)" opened from Mq_Help, which finished itself, so both ways out reopen it.
 */
public class Mq_Help_04 extends Mq_Help_02 {

    @Override
    protected int layout() {
        return R.layout.mq_help_04;
    }
}
