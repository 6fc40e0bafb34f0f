/*
 * Settings menu screen that sends each row's click to another screen: search, change password,
 * about, and home. The search row starts My_search without finishing, so back returns here. The
 * home, change-password and about targets finish this activity. The back icon and the system back
 * key both go to My_Index explicitly.
 */
package com.valnorel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

public class My_SetUp extends AppCompatActivity {

    private ImageView imageView91;
    private LinearLayout  lineout_changepass,lineout_textView234,lineout_textView236,lineout_textView238;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.my_setup);
        imageView91=(ImageView) findViewById(R.id.imageView91);
        lineout_textView236=(LinearLayout) findViewById(R.id.lineout_textView236);
        lineout_textView238=(LinearLayout) findViewById(R.id.lineout_textView238);
        lineout_changepass=(LinearLayout) findViewById(R.id.lineout_changepass);

        lineout_textView234=(LinearLayout)findViewById(R.id.lineout_textView234);
        lineout_textView234.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // No finish() here, unlike the other rows, so this screen stays under My_search.
                Intent intent = new Intent(My_SetUp.this, My_search.class);
                startActivity(intent);
            }
        });


        imageView91.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_SetUp.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });
        lineout_changepass.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Finishes after starting My_ChangePassword, so going back from there does not
                // return to this screen.
                Intent intent = new Intent(My_SetUp.this, My_ChangePassword.class);
                startActivity(intent);
                finish();
            }
        });
        lineout_textView236.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Toast toast= Toast.makeText(My_SetUp.this, "缓存已清空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
        lineout_textView238.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_SetUp.this, My_AboutUS.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts My_Index instead of using the default back behavior, matching imageView91's
        // handler.
        Intent intent = new Intent(My_SetUp.this, My_Index.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //内存回收
        System.gc();
       }
}
