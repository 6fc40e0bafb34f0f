package com.solsator;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

/**
 * Wear-guide step after the sensor code was accepted (Sweepcode or Handwriting, which finish
 * themselves and pass no extras): put on the sensor. Next goes to Begin_Wearing03, back to the
 * code choice in Begin_Wearing01.
 */
public class Begin_Wearing02 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT>=23){getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);}//状态栏白底黑字
        setContentView(R.layout.begin_wearing02);

        //返回
        ImageView imageView = findViewById(R.id.imageView_bw02_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //下一步
        Button button = findViewById(R.id.button_bw02_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Begin_Wearing02.this, Begin_Wearing03.class);
                startActivity(intent);
                finish();
            }
        });
    }

    //返回方法
    public void onBackPressed() {
        Intent intent = new Intent(this, Begin_Wearing01.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
