/*
 * Shows a screen of tappable rows and turns a tap into navigation to Athletic_record_info.
 * onCreate reads a dietid string from the launching intent into a field, then wires twenty-nine
 * LinearLayout rows, each to one TextView whose current text becomes the AthleticType extra. Every
 * tap, and also the back button, builds a fresh intent that carries dietid and a bundle holding
 * code "200", starts the info screen and finishes this one. The dietid field is the only state
 * that onCreate, the listeners and onBackPressed share. onCreate must run before any click or back
 * press, since it fills dietid and installs the listeners.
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
 * Activity that offers a fixed set of labelled rows and leaves as soon as one is chosen or back is
 * pressed; apart from the forwarded dietid it keeps no data of its own.
 */
public class Athletic_record_add3 extends AppCompatActivity {

    /**
     * Value received under the "dietid" extra. It is set once in onCreate and read later by every
     * click listener and by onBackPressed, which pass it on unchanged. It stays null when the
     * launching intent has no such extra, and that null is then forwarded as is.
     */
    private String dietid;

    /**
     * Sets up the window and content, captures dietid, then binds each row. The listeners read
     * their TextView text only when tapped, so if a label changes after setup, the changed text is
     * what gets sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23 (M), so older devices skip the call.
        // setSystemUiVisibility replaces the whole flag set, so afterwards only the
        // light-status-bar flag is set on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must come before the findViewById calls below, because those look up ids inside this
        // inflated layout. Any id missing from it yields null, and the matching setOnClickListener
        // call would then throw NullPointerException.
        setContentView(R.layout.athletic_record_add2);
        Intent intent = getIntent();
        // Read before any listener exists, so every later tap sees this value; getStringExtra
        // returns null when the key is absent.
        dietid = intent.getStringExtra("dietid");
        intent.getBundleExtra("bundle");

        // Labels that supply the AthleticType text, each paired with exactly one row below. They
        // are local variables captured by the anonymous listeners, which Java allows because none
        // of them is ever reassigned.
        TextView textView337 = (TextView) this.findViewById(R.id.textView337);
        TextView textView338 = (TextView) this.findViewById(R.id.textView338);
        TextView textView339 = (TextView) this.findViewById(R.id.textView339);
        TextView textView340 = (TextView) this.findViewById(R.id.textView340);
        TextView textView341 = (TextView) this.findViewById(R.id.textView341);
        TextView textView342 = (TextView) this.findViewById(R.id.textView342);
        TextView textView343 = (TextView) this.findViewById(R.id.textView343);
        TextView textView344 = (TextView) this.findViewById(R.id.textView344);
        TextView textView345 = (TextView) this.findViewById(R.id.textView345);
        TextView textView346 = (TextView) this.findViewById(R.id.textView346);
        TextView textView347 = (TextView) this.findViewById(R.id.textView347);
        TextView textView348 = (TextView) this.findViewById(R.id.textView348);
        TextView textView350 = (TextView) this.findViewById(R.id.textView350);
        TextView textView351 = (TextView) this.findViewById(R.id.textView351);
        TextView textView352 = (TextView) this.findViewById(R.id.textView352);
        TextView textView353 = (TextView) this.findViewById(R.id.textView353);
        TextView textView354 = (TextView) this.findViewById(R.id.textView354);
        TextView textView355 = (TextView) this.findViewById(R.id.textView355);
        TextView textView356 = (TextView) this.findViewById(R.id.textView356);
        TextView textView357 = (TextView) this.findViewById(R.id.textView357);
        TextView textView358 = (TextView) this.findViewById(R.id.textView358);
        TextView textView360 = (TextView) this.findViewById(R.id.textView360);
        TextView textView361 = (TextView) this.findViewById(R.id.textView361);
        TextView textView362 = (TextView) this.findViewById(R.id.textView362);
        TextView textView363 = (TextView) this.findViewById(R.id.textView363);
        TextView textView364 = (TextView) this.findViewById(R.id.textView364);
        TextView textView365 = (TextView) this.findViewById(R.id.textView365);
        TextView textView366 = (TextView) this.findViewById(R.id.textView366);
        TextView textView367 = (TextView) this.findViewById(R.id.textView367);

        //点击效果
        LinearLayout line_dushu = (LinearLayout) this.findViewById(R.id.line_dushu);
        // Tapping this row sends the text of textView337. The handler pattern set up here repeats
        // for every row below, and only the label being read changes.
        line_dushu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                // Explicit intent to Athletic_record_info. It shadows the outer intent from
                // getIntent, which this handler does not use.
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                // Reads the field at click time, so it forwards whatever onCreate stored,
                // including null.
                intent.putExtra("dietid", dietid);
                // toString flattens the label's CharSequence into a plain String: if textView337
                // shows "X", the extra AthleticType is "X".
                intent.putExtra("AthleticType", textView337.getText().toString());
                // A new Bundle is made for each tap, so two taps never share one; it carries only
                // the code entry.
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                // Every navigation path in this class puts the same code "200" into the "bundle"
                // extra, so the code cannot tell a tap from a back press; only the presence of
                // AthleticType differs.
                bundle.putString("code", "200");
                // startActivity returns before the new screen appears, so the finish() below still
                // runs in this handler.
                startActivity(intent);
                // Removes this screen from the back stack, so going back from the info screen does
                // not return here.
                finish();
            }
        });
        //点击效果
        LinearLayout line_xiezi = (LinearLayout) this.findViewById(R.id.line_xiezi);
        // Same flow as the first row, with textView338 as the AthleticType source.
        line_xiezi.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView338.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_huahua = (LinearLayout) this.findViewById(R.id.line_huahua);
        // This row forwards textView339's current text together with the stored dietid.
        line_huahua.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView339.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_xiuxi = (LinearLayout) this.findViewById(R.id.line_xiuxi);
        // Tapping here sends textView340's label; the bundle and code are built exactly as in the
        // first row.
        line_xiuxi.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView340.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_kandianshi = (LinearLayout) this.findViewById(R.id.line_kandianshi);
        // Source label is textView341; the intent is built fresh on each tap and this screen
        // finishes afterwards.
        line_kandianshi.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView341.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_tingge = (LinearLayout) this.findViewById(R.id.line_tingge);
        // Forwards textView342. If it shows "Y" and dietid is "7", the info screen receives
        // AthleticType "Y" and dietid "7".
        line_tingge.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView342.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_gongzuo = (LinearLayout) this.findViewById(R.id.line_gongzuo);
        // Uses textView343 as the AthleticType source.
        line_gongzuo.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView343.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_sanbu = (LinearLayout) this.findViewById(R.id.line_sanbu);
        // Sends textView344's text; dietid is read from the field at the moment of the tap, not
        // copied when the listener is made.
        line_sanbu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView344.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_liugou = (LinearLayout) this.findViewById(R.id.line_liugou);
        // This row pairs with textView345; nothing else differs from the other handlers.
        line_liugou.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView345.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_yule = (LinearLayout) this.findViewById(R.id.line_yule);
        // Forwards textView346's text under the same extra keys.
        line_yule.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView346.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_changge = (LinearLayout) this.findViewById(R.id.line_changge);
        // Source label textView347; the screen closes right after launching the info screen.
        line_changge.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView347.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_jingzuo = (LinearLayout) this.findViewById(R.id.line_jingzuo);
        // Pairs with textView348, the last label in the first run of ids.
        line_jingzuo.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView348.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_guangjie = (LinearLayout) this.findViewById(R.id.line_guangjie);
        // Reads textView350. Keep each row and label pairing intact when editing, because a wrong
        // pairing would send another row's text.
        line_guangjie.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView350.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_tiaowu = (LinearLayout) this.findViewById(R.id.line_tiaowu);
        // Sends textView351's current label as AthleticType.
        line_tiaowu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView351.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_kuaizou = (LinearLayout) this.findViewById(R.id.line_kuaizou);
        // Pairs with textView352; the same dietid and code "200" travel along.
        line_kuaizou.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView352.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_jianshencao = (LinearLayout) this.findViewById(R.id.line_jianshencao);
        // Uses textView353 as the source of the AthleticType text.
        line_jianshencao.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView353.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_qiche = (LinearLayout) this.findViewById(R.id.line_qiche);
        // Forwards textView354. An empty label sends an empty string, not null, since toString of
        // empty text is "".
        line_qiche.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView354.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_pingpang = (LinearLayout) this.findViewById(R.id.line_pingpang);
        // This row sends textView355's text.
        line_pingpang.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView355.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_yumaoqiu = (LinearLayout) this.findViewById(R.id.line_yumaoqiu);
        // Source label textView356; a fresh intent and bundle are built on each tap.
        line_yumaoqiu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView356.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_taiqiu = (LinearLayout) this.findViewById(R.id.line_taiqiu);
        // Pairs with textView357.
        line_taiqiu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView357.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_jiawu = (LinearLayout) this.findViewById(R.id.line_jiawu);
        // Forwards textView358, the last label in the middle run of ids.
        line_jiawu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView358.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_manpao = (LinearLayout) this.findViewById(R.id.line_manpao);
        // Reads textView360 when tapped.
        line_manpao.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView360.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_kuaipao = (LinearLayout) this.findViewById(R.id.line_kuaipao);
        // Sends textView361's text together with dietid.
        line_kuaipao.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView361.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_youyong = (LinearLayout) this.findViewById(R.id.line_youyong);
        // Pairs with textView362; the intent is built the same way as in every other row.
        line_youyong.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView362.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_jinji = (LinearLayout) this.findViewById(R.id.line_jinji);
        // Uses textView363 as the AthleticType source.
        line_jinji.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView363.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_jianshen = (LinearLayout) this.findViewById(R.id.line_jianshen);
        // Forwards textView364's current label.
        line_jianshen.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView364.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_zuqiu = (LinearLayout) this.findViewById(R.id.line_zuqiu);
        // Pairs with textView365.
        line_zuqiu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView365.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });

        //点击效果
        LinearLayout line_lanqiu = (LinearLayout) this.findViewById(R.id.line_lanqiu);
        // Sends textView366's text and finishes this screen.
        line_lanqiu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView366.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
        //点击效果
        LinearLayout line_paiqiu = (LinearLayout) this.findViewById(R.id.line_paiqiu);
        // Last row, paired with textView367. Any row added later needs its own label lookup above
        // and a listener built the same way.
        line_paiqiu.setOnClickListener(new View.OnClickListener() {//创建监听
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record_add3.this, Athletic_record_info.class);
                intent.putExtra("dietid", dietid);
                intent.putExtra("AthleticType", textView367.getText().toString());
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "200");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Replaces the default back behaviour. Instead of simply closing, it opens
     * Athletic_record_info with dietid and the code bundle but no AthleticType extra, then
     * finishes. super.onBackPressed is not called, so the finish() below is what closes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Athletic_record_add3.this,
                Athletic_record_info.class);

        // Same field the row listeners forward; it is null if the launching intent lacked it.
        intent.putExtra("dietid", dietid);
        //用Bundle携带数据
        Bundle bundle = new Bundle();

        // The bundle is attached here and filled on a later statement, in the same order as in
        // each row listener.
        intent.putExtra("bundle", bundle);

        bundle.putString("code", "200");
        startActivity(intent);
        // The default back handling was bypassed, so without this call the screen would stay on
        // the back stack under the new info screen.
        finish();
    }

    /**
     * Runs during teardown, for example after finish() from a tap or a back press. It calls
     * through to the superclass and then asks the VM to collect garbage, a request the VM may
     * ignore.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
