/*
 * Shows the help hub: onCreate reads the Wear flag from row ID 1 of the SystemInformation table in
 * the app's private SQLite file, then wires five bottom-bar tabs and eight help entries to other
 * activities. Most taps start the target activity and finish this one, so the hub leaves the back
 * stack; the entry for Mq_Help_07details keeps it. The Wear value read at start decides whether
 * the event tab opens Record_Page or only shows a toast, and Back goes to New_Interface_main
 * instead of popping the stack.
 */
package com.valleza;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.pridevik.Record_Page;
import com.valnorel.My_Index;
import com.zenvofen.ZenvoFen_Long;

import java.io.File;
import java.util.Locale;

public class Mq_Help extends AppCompatActivity {

    // 底部 --------------------------------------------------
    private LinearLayout layout_bottom_jc;
    private LinearLayout layout_bottom_ty;
    private LinearLayout layout_bottom_kf;
    private LinearLayout layout_bottom_sj;
    private LinearLayout layout_bottom_my;

    private LinearLayout linear_pdsp;
    private LinearLayout linear_zysx;
    private LinearLayout linear_pdzysx;
    private LinearLayout linear_pdzbgz;
    private LinearLayout linear_faq;
    private LinearLayout linear_yybh;
    private LinearLayout linear_tznl;
    private LinearLayout linear_close;

    // 数据库 ---------------------------------------------------------------------------------------
    private DatabaseSqliteHelper dbsqliHelper;
    private String path_private; // 私有目录路径
    private File database;

    /**
     * Raw text of the Wear column, parsed once into Wear_int in onCreate, so a change made in the
     * table while this screen is open is not seen until it is created again.
     */
    private String Wear_str;
    private int Wear_int; // 穿戴状态

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 电池栏 -- 黑色文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The light-status-bar flag only exists from API 23 (M), hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.mq_help);

        // This sets the default locale for the whole process, not just this activity, so later
        // locale-dependent formatting anywhere in the app follows US rules.
        Locale.setDefault(Locale.US);


        // 底部 --------------------------------------------------
        layout_bottom_jc = findViewById(R.id.layout_bottom_jc);
        layout_bottom_ty = findViewById(R.id.layout_bottom_ty);
        layout_bottom_kf = findViewById(R.id.layout_bottom_kf);
        layout_bottom_sj = findViewById(R.id.layout_bottom_sj);
        layout_bottom_my = findViewById(R.id.layout_bottom_my);

        linear_pdsp = findViewById(R.id.linear_pdsp);
        linear_zysx = findViewById(R.id.linear_zysx);
        linear_pdzysx = findViewById(R.id.linear_pdzysx);
        linear_pdzbgz = findViewById(R.id.linear_pdzbgz);
        linear_faq = findViewById(R.id.linear_faq);
        linear_yybh = findViewById(R.id.linear_yybh);
        linear_tznl = findViewById(R.id.linear_tznl);
        linear_close = findViewById(R.id.linear_close);


        // 存放APP 私有目录数据库
        path_private = getApplicationContext().getFilesDir().getAbsolutePath(); // 获取到包 data/data/包名 下 data/data/包名/files/文件
        // Same fixed path under getFilesDir() that Mq_Help_05 opens, e.g.
        // /data/data/<package>/files/MQextremespeed/.../BGrecord.db; the helper is opened at
        // version 1.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(Mq_Help.this, database, null, 1);
        //建立连接，获得可写数据库类
        SQLiteDatabase dbSQLite = dbsqliHelper.getWritableDatabase();

        // 获取穿戴状态 --------------------------
        Cursor cursor = dbSQLite.query("SystemInformation", new String[]{"ID,Wear"}, "ID=?", new String[]{"1"},
                null, null, null);
        // Requires row ID 1: with no row, moveToFirst returns false and getString throws, so
        // onCreate stops before any listener is set.
        cursor.moveToFirst();
        Wear_str = cursor.getString(cursor.getColumnIndexOrThrow("Wear"));
        cursor.close();
        // Wear must hold an integer string such as "1"; null or other text makes parseInt throw.
        Wear_int = Integer.parseInt(Wear_str);
        dbSQLite.close();


        // 点击事件 --------------------------------------------------
        // 底部事件 ---------------------------
        layout_bottom_jc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bottom tab starts its activity and then finishes this one, removing the hub
                // from the back stack.
                Intent intent = new Intent(Mq_Help.this, New_Interface_main.class);
                startActivity(intent);
                finish();
            }
        });
        layout_bottom_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help.this, ZenvoFen_Long.class);
                startActivity(intent);
                finish();
            }
        });

        layout_bottom_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a Wear value of exactly 1 opens Record_Page; any other value, e.g. 0, just
                // shows a centred long toast saying events can only be added after monitoring is
                // started, and this screen stays open.
                if(Wear_int == 1){
                    Intent intent03 = new Intent(Mq_Help.this, Record_Page.class);
                    startActivity(intent03);
                    finish();
                }else{
                    Toast toast = Toast.makeText(Mq_Help.this, "开启监测后才能添加事件！", Toast.LENGTH_LONG);
                    // 显示位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    //显示Toast
                    toast.show();
                }



            }
        });
        layout_bottom_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        layout_bottom_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });


         linear_pdsp.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Each help entry opens its own page and finishes this one; Mq_Help_01 and
                 // Mq_Help_05 come back by starting a new Mq_Help.
                 Intent intent = new Intent(Mq_Help.this, Mq_Help_01.class);
                 startActivity(intent);
                 finish();
             }
         });

        linear_zysx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help.this, Mq_Help_02.class);
                startActivity(intent);
                finish();
            }
        });

        linear_pdzysx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mq_Help.this, Mq_Help_03.class);
                startActivity(intent);
                finish();
            }
        });

         linear_pdzbgz.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent = new Intent(Mq_Help.this, Mq_Help_04.class);
                 startActivity(intent);
                 finish();
             }
         });

         // 常见问答 ------------------------------------
         linear_faq.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent = new Intent(Mq_Help.this, Mq_Help_05.class);
                 startActivity(intent);
                 finish();
             }
         });

         linear_yybh.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent = new Intent(Mq_Help.this, Mq_Help_06.class);
                 startActivity(intent);
                 finish();
             }
         });

         linear_tznl.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent = new Intent(Mq_Help.this, Mq_Help_07details.class);
                 // Unlike the other entries there is no finish() here, so this instance stays on
                 // the back stack beneath the details page.
                 startActivity(intent);
             }
         });

         linear_close.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent = new Intent(Mq_Help.this, Mq_Help_08.class);
                 startActivity(intent);
                 finish();

             }
         });




    }

    @Override
    public void onBackPressed() {
        // Back starts the main screen and finishes this page rather than returning to whatever
        // opened it.
        Intent it = new Intent(Mq_Help.this, New_Interface_main.class);
        startActivity(it);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request to the JVM to collect garbage; it may do nothing.
        System.gc();
    }
}
