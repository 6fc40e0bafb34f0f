package com.mq.app.extremespeed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Login page that OnekeyOK_Login falls back to when one-key login cannot be used (no mobile data,
 * token failure, server error, no network). It offers another one-key attempt or the account login.
 */
public class Onekey_Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.onekey_login);

        //本机号码一键登录：重新进入一键登录
        Button button_onekey_retry = (Button) findViewById(R.id.button_onekey_retry);
        button_onekey_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Onekey_Login.this, OnekeyOK_Login.class);
                startActivity(intent);
                finish();
            }
        });

        //其它方式登录：手机号+密码登录
        Button button_account_login = (Button) findViewById(R.id.button_account_login);
        button_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Onekey_Login.this, Signin_password.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
