package com.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.MainActivity;
import com.mq.app.extremespeed.R;

/**
 * 用户服务协议, opened from MainActivity's first-run dialog, which finishes MainActivity. Back
 * starts MainActivity again, so the consent dialog shows once more.
 */
public class User_Agreement extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());

        LinearLayout agreement_back = (LinearLayout) findViewById(R.id.agreement_back);
        agreement_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** The page's text; the privacy pages are the same page with their own. */
    protected int layout() {
        return R.layout.user_agreement;
    }

    //返回
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
