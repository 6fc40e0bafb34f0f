/*
 * Lets the user pick an interval from 15 to 40 in steps of 5 on a NumberPicker and saves it as a
 * string into SystemInformation.SoftwareStyle for row ID 1 of an SQLite file in the app's files
 * directory, then returns to My_Remind. The picker holds an index from 0 to 5 with display
 * strings, and the save button maps that index back to its string. The close icon and back go to
 * My_Remind without saving. The helper is built in onCreate and closed in onDestroy; each save
 * opens and closes its own writable database.
 */
package com.valnorel;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.mq.app.extremespeed.R;

import java.io.File;
import java.util.Locale;

public class Y_Interval extends AppCompatActivity implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener,NumberPicker.Formatter {

    private ImageView imageView104;
    private Button MyButton;

    private String path_private;//本应用在手机内的路径
    private File database;//现有的数据库文件
    private DatabaseSqliteHelper dbsqliHelper;//数据库帮助类

    NumberPicker mypicker_remindertime;//时间转盘控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);}
        setContentView(R.layout.y_interval);
        Locale.setDefault(Locale.US);
        mypicker_remindertime = (NumberPicker) findViewById(R.id.mypicker_remindertime);

        //获取当前应用在手机内的文件夹路径
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        //获取文件
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        //连接数据库
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);

        MyButton = (Button) findViewById(R.id.button33);//控件
        MyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase db= dbsqliHelper.getWritableDatabase();//获取可写数据库
                // Default matches the picker's initial index 1; the cases cover the full range
                // 0–5. For example, index 3 gives "30", the same as paras[3].
                String result_pick = "20";
                switch (mypicker_remindertime.getValue()){
                    case 0:
                        result_pick = "15";
                        break;
                    case 1:
                        result_pick = "20";
                        break;
                    case 2:
                        result_pick = "25";
                        break;
                    case 3:
                        result_pick = "30";
                        break;
                    case 4:
                        result_pick = "35";
                        break;
                    case 5:
                        result_pick = "40";
                        break;
                }
                // Bound parameter; the update touches only the row with ID 1, and changes nothing
                // if that row is absent.
                db.execSQL("update SystemInformation set SoftwareStyle=? where ID=1",new String[] {result_pick});
                db.close();
                // Finishing after starting My_Remind keeps this screen off the back stack.
                Intent intent=new Intent(Y_Interval.this, My_Remind.class);
                startActivity(intent);
                finish();
            }
        });
        imageView104 = findViewById(R.id.imageView104);//控件
        imageView104.setOnClickListener(new View.OnClickListener() {//控件
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Y_Interval.this, My_Remind.class);
                startActivity(intent);
                finish();
            }
        });
        init();
    }
    private void init(){
        // The order must match the switch in the save handler, since only the index is read back.
        String paras[] = { "15", "20", "25", "30","35","40"};
        mypicker_remindertime.setDisplayedValues(paras);
        mypicker_remindertime.setOnValueChangedListener(this);
        // Range 0 to 5 gives exactly one slot per display string; initial value 1 shows "20".
        mypicker_remindertime.setMinValue(0);
        mypicker_remindertime.setMaxValue(paras.length - 1);
        mypicker_remindertime.setValue(1);
        // Blocks keyboard editing of the picker's text, so the value changes only by scrolling.
        mypicker_remindertime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    }
    @Override
    public String format(int i) {
        String tmpStr = String.valueOf(i);
        if (i < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }
    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int i) {
    }
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, My_Remind.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // The helper is closed only if onCreate got far enough to create it.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
