/*
 * Lets the user pick a reminder interval of 5, 15, 30, 45, 60 or 90 minutes from a NumberPicker.
 * The picker holds the indexes 0 to 5 and shows the matching minute labels. On confirm, the index
 * is mapped back to minutes and written as text to ReminderIntervalTime in row ID=1 of
 * SystemInformation, in the same database file My_Remind uses. Confirm, the back icon and the
 * system back key all start My_Remind and finish this screen.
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

/**
 * The listener and formatter interfaces are implemented on the activity itself. Only the
 * value-change listener is registered, in init, and its callback body is empty.
 */
public class My_Reminder_Interval extends AppCompatActivity implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener, NumberPicker.Formatter {
    NumberPicker mypicker_remindertime;
    private Button MyButton;
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private String path_private;
    private ImageView imageView104;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.my_reminder_interval);

        Locale.setDefault(Locale.US);//设置为英语
        mypicker_remindertime=(NumberPicker)findViewById(R.id.mypicker_remindertime);
        path_private = this.getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper= new DatabaseSqliteHelper(My_Reminder_Interval.this, database, null, 1);
        MyButton=(Button)findViewById(R.id.button33);
        MyButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The picker value is an index, not minutes. For example, index 3 maps to "45" and
                // index 5 to "90". "30" remains only if the value falls outside 0 to 5, which the
                // bounds set in init exclude.
                SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
                String time="30";
                switch (mypicker_remindertime.getValue()){
                    case 0:time="5";
                        break;
                    case 1:time="15";
                        break;
                    case 2:time="30";
                        break;
                    case 3:time="45";
                        break;
                    case 4:time="60";
                        break;
                    case 5:time="90";
                        break;
                }
                // Stored as text, which My_Remind later parses and sends as remindTime.
                db.execSQL("update SystemInformation set ReminderIntervalTime=? where ID=1", new String[]{time});
                db.close();
                // Starts a new My_Remind, which re-reads the row and so shows the value just
                // saved.
                Intent intent = new Intent(My_Reminder_Interval.this, My_Remind.class);
                startActivity(intent);
                finish();
            }
        });
        imageView104=(ImageView)findViewById(R.id.imageView104) ;
        imageView104.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_Reminder_Interval.this, My_Remind.class);
                startActivity(intent);
                finish();
            }
        });

        init();
    }
    private void init() {
        // The six labels must stay in the same order as the switch in the confirm handler, and the
        // array length must equal maxValue - minValue + 1 = 6.
        String[] valuesTime = new String[6];
        valuesTime[0]="5";
        valuesTime[1]="15";
        valuesTime[2]="30";
        valuesTime[3]="45";
        valuesTime[4]="60";
        valuesTime[5]="90";
        mypicker_remindertime.setDisplayedValues(valuesTime);
        mypicker_remindertime.setOnValueChangedListener(this);
        mypicker_remindertime.setMinValue(0);
        mypicker_remindertime.setMaxValue(5);
        // Always preselects index 2 (30 minutes) rather than the stored interval.
        mypicker_remindertime.setValue(2);
        // Blocking descendant focus stops the picker's inner text field from taking keyboard
        // input, so values can only be chosen by scrolling.
        mypicker_remindertime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//覆盖文本输入功能
    }


    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }

    @Override
    public String format(int i) {
        String time="30";
        if (i < 10) {//格式化两位
            time="0" + String.valueOf(i);
        }else {
            time = String.valueOf(i);
        }
        return time;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(My_Reminder_Interval.this, My_Remind.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
    super.onDestroy();
    //内存回收
    System.gc();
    if(dbsqliHelper!=null){
        dbsqliHelper.close();
    }

}
}
