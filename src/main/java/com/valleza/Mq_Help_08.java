/*
 * Help menu screen with nine rows. Tapping a row opens Mq_Help_08details with a two-digit
 * "phone_state" extra equal to the row number, plus a nested bundle whose "mark" is "008". Leaving
 * by either the on-screen back row or the system back button starts Mq_Help and finishes this
 * screen, rather than just popping the stack. The detail screen is launched without finishing this
 * one, so closing it returns here. setContentView must run before the findViewById lookups,
 * because the views exist only after the layout is inflated.
 */
package com.valleza;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

import java.util.Locale;

public class Mq_Help_08 extends AppCompatActivity {
    /**
     * Row views are cached from the layout in onCreate. Each gets its own click listener, and none
     * is touched after that setup.
     */
    private LinearLayout linear_01, linear_02,linear_03,linear_04,linear_05,linear_06,linear_07,linear_08,linear_09;
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //电池栏颜色深色
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.mq_help_08);
        // Changes the process-wide JVM default locale, not just this screen's. After this screen
        // is created, default-locale formatting anywhere in the app uses US conventions.
        Locale.setDefault(Locale.US);

        linear_01=(LinearLayout)findViewById(R.id.linear_01);
        linear_02=(LinearLayout)findViewById(R.id.linear_02);
        linear_03=(LinearLayout)findViewById(R.id.linear_03);
        linear_04=(LinearLayout)findViewById(R.id.linear_04);
        linear_05=(LinearLayout)findViewById(R.id.linear_05);
        linear_06=(LinearLayout)findViewById(R.id.linear_06);
        linear_07=(LinearLayout)findViewById(R.id.linear_07);
        linear_08=(LinearLayout)findViewById(R.id.linear_08);
        linear_09=(LinearLayout)findViewById(R.id.linear_09);

        // Looked up into a local because the back row is needed only to attach this listener.
        LinearLayout linear_back=(LinearLayout)findViewById(R.id.linear_back);
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Mq_Help explicitly and then finishes, so the stack ends with a fresh
                // Mq_Help rather than whatever was below this screen. onBackPressed repeats these
                // steps so both exits behave alike.
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help.class);
                startActivity(intent);
                finish();
            }
        });

        linear_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                // The value is the row number as a two-digit string, here "01". The detail screen
                // reads it with getStringExtra under this same key.
                intent.putExtra("phone_state","01");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                // Every row sends the same "mark" value "008"; only phone_state tells the rows
                // apart.
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });

        linear_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                intent.putExtra("phone_state","02");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });

        linear_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                intent.putExtra("phone_state","03");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });

        linear_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                intent.putExtra("phone_state","04");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });

        linear_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                intent.putExtra("phone_state","05");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });

        linear_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                intent.putExtra("phone_state","06");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });

        linear_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                intent.putExtra("phone_state","07");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });

        linear_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                intent.putExtra("phone_state","08");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });

        // Last of nine identical listeners that differ only in the phone_state value, "01" through
        // "09". A new row needs its view id, field and listener added the same way.
        linear_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help_08.this, Mq_Help_08details.class);
                intent.putExtra("phone_state","09");

                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark","008");
                startActivity(intent);
            }
        });
    }

    /**
     * Overrides system back without calling super, so the default finish is replaced by the same
     * Mq_Help restart the back row uses.
     */
    public void onBackPressed() {
        Intent intent = new Intent(Mq_Help_08.this, Mq_Help.class);
        startActivity(intent);
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the JVM may ignore it, and nothing in this
        // screen's teardown depends on it.
        System.gc();
    }
}
