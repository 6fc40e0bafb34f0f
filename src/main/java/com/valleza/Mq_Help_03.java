package com.valleza;

import com.mq.app.extremespeed.R;

/**
 * Help text page "佩戴注意事项 (linear_pdzysx)" opened from Mq_Help, which finished itself, so both ways out reopen it.
 */
public class Mq_Help_03 extends Mq_Help_02 {

    @Override
    protected int layout() {
        return R.layout.mq_help_03;
    }
}
