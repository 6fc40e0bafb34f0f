/*
 * Offers a fixed grid of 29 athletic types, each a LinearLayout row paired with a TextView label.
 * Tapping a row reads its label text at click time and sends it to Athletic_record_add as the
 * AthleticType extra, along with a bundle whose code is "200". The screen then finishes. Pressing
 * back also opens Athletic_record_add, but without any extras, so that screen can tell a real
 * choice apart from a cancel by checking whether the bundle and its code are present.
 */
package com.pridevik;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

/**
 * Every row handler has the same shape; only the row id and the label TextView differ, and the
 * label ids skip 349 and 359.
 */
public class Athletic_record_add2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT>=23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.athletic_record_add2);

        // These locals are captured by the click listeners below; they are never reassigned, which
        // lets the anonymous classes reference them.
        TextView textView337=(TextView)findViewById(R.id.textView337);
        TextView textView338=(TextView)findViewById(R.id.textView338);
        TextView textView339=(TextView)findViewById(R.id.textView339);
        TextView textView340=(TextView)findViewById(R.id.textView340);
        TextView textView341=(TextView)findViewById(R.id.textView341);
        TextView textView342=(TextView)findViewById(R.id.textView342);
        TextView textView343=(TextView)findViewById(R.id.textView343);
        TextView textView344=(TextView)findViewById(R.id.textView344);
        TextView textView345=(TextView)findViewById(R.id.textView345);
        TextView textView346=(TextView)findViewById(R.id.textView346);
        TextView textView347=(TextView)findViewById(R.id.textView347);
        TextView textView348=(TextView)findViewById(R.id.textView348);
        TextView textView350=(TextView)findViewById(R.id.textView350);
        TextView textView351=(TextView)findViewById(R.id.textView351);
        TextView textView352=(TextView)findViewById(R.id.textView352);
        TextView textView353=(TextView)findViewById(R.id.textView353);
        TextView textView354=(TextView)findViewById(R.id.textView354);
        TextView textView355=(TextView)findViewById(R.id.textView355);
        TextView textView356=(TextView)findViewById(R.id.textView356);
        TextView textView357=(TextView)findViewById(R.id.textView357);
        TextView textView358=(TextView)findViewById(R.id.textView358);
        TextView textView360=(TextView)findViewById(R.id.textView360);
        TextView textView361=(TextView)findViewById(R.id.textView361);
        TextView textView362=(TextView)findViewById(R.id.textView362);
        TextView textView363=(TextView)findViewById(R.id.textView363);
        TextView textView364=(TextView)findViewById(R.id.textView364);
        TextView textView365=(TextView)findViewById(R.id.textView365);
        TextView textView366=(TextView)findViewById(R.id.textView366);
        TextView textView367=(TextView)findViewById(R.id.textView367);

        LinearLayout line_dushu=(LinearLayout)findViewById(R.id.line_dushu);
        // The label is read inside onClick, so any text set on textView337 after onCreate is what
        // gets sent. The "200" code goes into the bundle after the bundle is attached to the
        // intent.
        line_dushu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView337.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                // Finishing means the add screen is started fresh rather than returning to an
                // earlier instance, and this picker leaves the back stack.
                finish();
            }
        });
        LinearLayout line_xiezi=(LinearLayout)findViewById(R.id.line_xiezi);
        // Sends textView338's text as the type.
        line_xiezi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView338.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_huahua=(LinearLayout)findViewById(R.id.line_huahua);
        // Sends textView339's text as the type.
        line_huahua.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView339.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_xiuxi=(LinearLayout)findViewById(R.id.line_xiuxi);
        // Sends textView340's text as the type.
        line_xiuxi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView340.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_kandianshi=(LinearLayout)findViewById(R.id.line_kandianshi);
        // Sends textView341's text as the type.
        line_kandianshi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView341.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_tingge=(LinearLayout)findViewById(R.id.line_tingge);
        // Sends textView342's text as the type.
        line_tingge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView342.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_gongzuo=(LinearLayout)findViewById(R.id.line_gongzuo);
        // Sends textView343's text as the type.
        line_gongzuo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView343.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_sanbu=(LinearLayout)findViewById(R.id.line_sanbu);
        // Sends textView344's text as the type.
        line_sanbu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView344.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_liugou=(LinearLayout)findViewById(R.id.line_liugou);
        // Sends textView345's text as the type.
        line_liugou.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView345.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_yule=(LinearLayout)findViewById(R.id.line_yule);
        // Sends textView346's text as the type.
        line_yule.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView346.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_changge=(LinearLayout)findViewById(R.id.line_changge);
        // Sends textView347's text as the type.
        line_changge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView347.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_jingzuo=(LinearLayout)findViewById(R.id.line_jingzuo);
        // Sends textView348's text, the last label before the skipped 349.
        line_jingzuo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView348.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_guangjie=(LinearLayout)findViewById(R.id.line_guangjie);
        // Sends textView350's text; the label numbering resumes here after 349.
        line_guangjie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView350.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_tiaowu=(LinearLayout)findViewById(R.id.line_tiaowu);
        // Sends textView351's text as the type.
        line_tiaowu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView351.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_kuaizou=(LinearLayout)findViewById(R.id.line_kuaizou);
        // Sends textView352's text as the type.
        line_kuaizou.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView352.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_jianshencao=(LinearLayout)findViewById(R.id.line_jianshencao);
        // Sends textView353's text as the type.
        line_jianshencao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView353.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_qiche=(LinearLayout)findViewById(R.id.line_qiche);
        // Sends textView354's text as the type.
        line_qiche.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView354.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_pingpang=(LinearLayout)findViewById(R.id.line_pingpang);
        // Sends textView355's text as the type.
        line_pingpang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView355.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_yumaoqiu=(LinearLayout)findViewById(R.id.line_yumaoqiu);
        // Sends textView356's text as the type.
        line_yumaoqiu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView356.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_taiqiu=(LinearLayout)findViewById(R.id.line_taiqiu);
        // Sends textView357's text as the type.
        line_taiqiu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView357.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_jiawu=(LinearLayout)findViewById(R.id.line_jiawu);
        // Sends textView358's text, the last label before the skipped 359.
        line_jiawu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView358.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_manpao=(LinearLayout)findViewById(R.id.line_manpao);
        // Sends textView360's text; the label numbering resumes here after 359.
        line_manpao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView360.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_kuaipao=(LinearLayout)findViewById(R.id.line_kuaipao);
        // Sends textView361's text as the type.
        line_kuaipao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView361.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_youyong=(LinearLayout)findViewById(R.id.line_youyong);
        // Sends textView362's text as the type.
        line_youyong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView362.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_jinji=(LinearLayout)findViewById(R.id.line_jinji);
        // Sends textView363's text as the type.
        line_jinji.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView363.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_jianshen=(LinearLayout)findViewById(R.id.line_jianshen);
        // Sends textView364's text as the type.
        line_jianshen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView364.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_zuqiu=(LinearLayout)findViewById(R.id.line_zuqiu);
        // Sends textView365's text as the type.
        line_zuqiu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView365.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_lanqiu=(LinearLayout)findViewById(R.id.line_lanqiu);
        // Sends textView366's text as the type.
        line_lanqiu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView366.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
        LinearLayout line_paiqiu=(LinearLayout)findViewById(R.id.line_paiqiu);
        // Sends textView367's text, the last of the 29 rows.
        line_paiqiu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
                intent.putExtra("AthleticType", textView367.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code","200");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Athletic_record_add2.this, Athletic_record_add.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Nothing is held in fields, so there is nothing to release beyond the superclass cleanup.
        super.onDestroy();

        System.gc();

    }
}
