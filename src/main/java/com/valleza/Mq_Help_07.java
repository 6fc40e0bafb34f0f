/*
 * Lists nine help entries; tapping one opens Mq_Help_07details with a "phone_state" extra from
 * "01" to "09" that matches the row's position, plus a "bundle" extra whose "mark" is "007". Both
 * the on-screen back row and the system back key start Mq_Help and then finish this screen instead
 * of only closing it.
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

public class Mq_Help_07 extends AppCompatActivity {
    /**
     * Nine rows looked up in onCreate; each listener differs from the others only in the
     * phone_state value it sends.
     */
    private LinearLayout linear_01;
    private LinearLayout linear_02;
    private LinearLayout linear_03;
    private LinearLayout linear_04;
    private LinearLayout linear_05;
    private LinearLayout linear_06;
    private LinearLayout linear_07;
    private LinearLayout linear_08;
    private LinearLayout linear_09;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag is only available from API 23, so older versions skip it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.mq_help_07);
        // Sets the default locale for the whole process.
        Locale.setDefault( Locale.US );
        // Every id must exist in the mq_help_07 layout, because the listeners below are attached
        // with no null checks.
        linear_01=(LinearLayout)findViewById(R.id.linear_01);
        linear_02=(LinearLayout)findViewById(R.id.linear_02);
        linear_03=(LinearLayout)findViewById(R.id.linear_03);
        linear_04=(LinearLayout)findViewById(R.id.linear_04);
        linear_05=(LinearLayout)findViewById(R.id.linear_05);
        linear_06=(LinearLayout)findViewById(R.id.linear_06);
        linear_07=(LinearLayout)findViewById(R.id.linear_07);
        linear_08=(LinearLayout)findViewById(R.id.linear_08);
        linear_09=(LinearLayout)findViewById(R.id.linear_09);
        LinearLayout linear_back=(LinearLayout)findViewById(R.id.linear_back);//返回
        linear_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens Mq_Help and then finishes, the same as onBackPressed.
                Intent intent = new Intent(Mq_Help_07.this, Mq_Help.class);
                startActivity(intent);
                finish();
            }
        });
        linear_01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 1 sends phone_state "01" and a bundle marked "007" to Mq_Help_07details; the
                // other rows repeat this with their own number.
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","01");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
        linear_02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 2: same as row 1 but with "02".
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","02");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
        linear_03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 3 sends "03"; otherwise identical to row 1.
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","03");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
        linear_04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 4 sends "04"; otherwise identical to row 1.
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","04");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
        linear_05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 5 sends "05"; otherwise identical to row 1.
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","05");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
        linear_06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 6 sends "06"; otherwise identical to row 1.
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","06");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
        linear_07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 7 sends "07"; otherwise identical to row 1.
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","07");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
        linear_08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 8 sends "08"; otherwise identical to row 1.
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","08");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
        linear_09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row 9 sends "09", the last of the nine values.
                Intent intent =new Intent(Mq_Help_07.this, Mq_Help_07details.class);
                intent.putExtra("phone_state","09");//传递数据用的名字?字符串
                //将Bundle 绑定到一起
                Bundle b=new Bundle();//new出Bundle对象
                intent.putExtra("bundle", b);//intent对象携带bundle
                b.putString("mark","007");//bundle携带String类型
                startActivity(intent);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Overrides the default back handling without calling super, so the system back key opens
        // Mq_Help before this screen finishes.
        Intent intent = new Intent(Mq_Help_07.this, Mq_Help.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();// 提醒系统及时回收
    }
}
