package com.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.MainActivity;
import com.mq.app.extremespeed.R;

/**
 * 隐私政策, opened from MainActivity's first-run dialog, which finishes MainActivity. Back starts
 * MainActivity again, so the consent dialog shows once more.
 */
public class Privacy_Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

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
        Intent intent = new Intent(Privacy_Policy.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
