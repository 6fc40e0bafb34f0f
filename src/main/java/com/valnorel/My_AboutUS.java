/*
 * Looks up this app's own PackageInfo to show its versionName under the app name. The back icon
 * goes through onBackPressed, so it behaves exactly like the system back.
 */
package com.valnorel;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

/**
 * About page opened from My_SetUp (which passes nothing and finishes itself): the app name and the
 * installed version. Both ways out reopen My_SetUp.
 */
public class My_AboutUS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.my_aboutus);

        // Stays empty if the package lookup fails, so the label then shows no version instead of
        // the screen failing.
        String versionName = "";
        try {
            // Flags 0 asks only for the basic PackageInfo, which already holds versionName.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textView_about_name = (TextView) findViewById(R.id.textView_about_name);
        // The name comes from the app_name string resource, not from PackageInfo.
        textView_about_name.setText(getString(R.string.app_name));
        TextView textView_about_version = (TextView) findViewById(R.id.textView_about_version);
        textView_about_version.setText("当前版本：" + versionName);

        ImageView imageView_about_back = (ImageView) findViewById(R.id.imageView_about_back);
        imageView_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // My_SetUp finished itself when it opened this page, so a fresh instance is started before
        // finishing here; otherwise back would land on whatever sits below.
        Intent intent = new Intent(My_AboutUS.this, My_SetUp.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
