package com.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

/**
 * 用户服务协议, opened from Register and Signin_password, which stay below it; back closes it.
 */
public class User_Agreement2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement);

        LinearLayout agreement_back = (LinearLayout) findViewById(R.id.agreement_back);
        agreement_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //返回
    @Override
    public void onBackPressed() {
        finish();
    }
}
