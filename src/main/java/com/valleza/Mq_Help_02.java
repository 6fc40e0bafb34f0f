package com.valleza;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

import java.util.Locale;

/**
 * Help text page "注意事项 (linear_zysx)" opened from Mq_Help, which finished itself, so both ways out reopen it.
 */
public class Mq_Help_02 extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(layout());
        Locale.setDefault(Locale.US);

        LinearLayout linear_back = findViewById(R.id.linear_back);
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /** The page's text; Mq_Help_03 and Mq_Help_04 are the same page with their own. */
    protected int layout() {
        return R.layout.mq_help_02;
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent(this, Mq_Help.class);
        startActivity(it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
