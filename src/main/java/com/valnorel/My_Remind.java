/*
 * Edits the reminder settings stored in row ID=1 of the SystemInformation table in BGrecord.db
 * under the app's private files directory. onCreate reads that row once, turns the "1"/"0" flag
 * columns into switch states, and shows the interval (in minutes) and style values, whose own
 * screens are opened from here. The save button writes the switch flags back to the same row. When
 * a network is available, it then posts them with the stored user id, token and interval on a
 * background thread. It shows a toast and returns to My_Index without waiting for the upload.
 */
package com.valnorel;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class My_Remind extends AppCompatActivity {
    private Switch switch1,switch2,switch3,switch5,switch6;
    private TextView textView252,textView244,textView727;
    private ImageView imageView99,imageView144,imageView98;
    /**
     * Opened in onCreate and reused by the save handler; each use opens and closes its own
     * SQLiteDatabase, and the helper itself is closed in onDestroy.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private String path_private;
    /**
     * Raw column text from SystemInformation. The flag columns hold "1" for on, and the save
     * handler writes "1" or "0".
     */
    private String CloudUpData,NotiVoice,RepeatReminder,BatteryRemind,AbnaormalCurrent,CurrentUserId,ReminderIntervalTime,Token;
    /**
     * Starts as "20" and is reset to "20" after loading when the column is null or empty.
     */
    private String SoftwareStyle_str="20";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.my_remind);
        Locale.setDefault(Locale.US);//设置为英语

        path_private = this.getApplicationContext().getFilesDir().getAbsolutePath();
        // Same database path as My_Reminder_Interval, which writes ReminderIntervalTime to this
        // same row.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper= new DatabaseSqliteHelper(My_Remind.this, database, null, 1);
        SQLiteDatabase dbsqli=dbsqliHelper.getWritableDatabase();
        // The columns are passed as a single comma-joined string, which SQLite accepts as one
        // select list. Only the row with ID 1 is read.
        Cursor cursor = dbsqli.query("SystemInformation", new String[]{"ID,CurrentUserId,Token,BatteryRemind,RepeatReminder,ReminderIntervalTime,CloudUpData,NotiVoice,AbnaormalCurrent,SoftwareStyle"}, "ID=?", new String[]{"1"},null, null, null);
        // Assumes row 1 exists; the getString calls below read from the row the cursor is on.
        cursor.moveToFirst();
        BatteryRemind=cursor.getString(cursor.getColumnIndexOrThrow("BatteryRemind"));
        RepeatReminder=cursor.getString(cursor.getColumnIndexOrThrow("RepeatReminder"));
        ReminderIntervalTime=cursor.getString(cursor.getColumnIndexOrThrow("ReminderIntervalTime"));
        CloudUpData=cursor.getString(cursor.getColumnIndexOrThrow("CloudUpData"));
        NotiVoice=cursor.getString(cursor.getColumnIndexOrThrow("NotiVoice"));
        AbnaormalCurrent=cursor.getString(cursor.getColumnIndexOrThrow("AbnaormalCurrent"));
        CurrentUserId=cursor.getString(cursor.getColumnIndexOrThrow("CurrentUserId"));
        Token=cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        SoftwareStyle_str=cursor.getString(cursor.getColumnIndexOrThrow("SoftwareStyle"));
        cursor.close();
        dbsqli.close();

        // Integer.parseInt throws NumberFormatException on null or non-numeric text, so these
        // columns must hold integer text.
        int   BatteryRemind_num=Integer.parseInt(BatteryRemind);
        int   RepeatReminder_num=Integer.parseInt(RepeatReminder);
        int   CloudUpData_num=Integer.parseInt(CloudUpData);
        int   NotiVoice_num=Integer.parseInt(NotiVoice);
        int   AbnaormalCurrent_num=Integer.parseInt(AbnaormalCurrent);
        if (SoftwareStyle_str==null||SoftwareStyle_str.equals("")){
            SoftwareStyle_str="20";
        }
        switch1=(Switch)findViewById(R.id.switch1);
        switch2=(Switch)findViewById(R.id.switch2);
        switch3=(Switch)findViewById(R.id.switch3);
        switch5=(Switch)findViewById(R.id.switch5);
        switch6=(Switch)findViewById(R.id.switch6);

        // Warns that turning cloud upload off affects data upload and analysis. It is registered
        // before the setChecked calls below, so if loading changes switch1 from its layout default
        // to unchecked, this toast also appears at startup.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked){
                    Toast toast= Toast.makeText(My_Remind.this, "关闭云上传将会影响您的数据上传与分析，建议您打开此功能！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        });
        // Only the value 1 means on; 0 or any other number leaves the switch off.
        switch1.setChecked(CloudUpData_num==1);
        switch2.setChecked(NotiVoice_num==1);
        switch3.setChecked(RepeatReminder_num==1);
        switch5.setChecked(AbnaormalCurrent_num==1);
        switch6.setChecked(BatteryRemind_num==1);
        textView252=(TextView)findViewById(R.id.textView252);
        // Shows the stored interval followed by the Chinese word for minutes, e.g. "30" is shown
        // as "30分钟".
        textView252.setText(ReminderIntervalTime+"分钟");
        textView252.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Finishing here is safe because My_Reminder_Interval starts a new My_Remind when
                // it closes, and that new screen re-reads the row and so shows the updated
                // interval.
                Intent intent = new Intent(My_Remind.this, My_Reminder_Interval.class);
                startActivity(intent);
                finish();
            }
        });
        imageView99=(ImageView)findViewById(R.id.imageView99);
        imageView99.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_Remind.this, My_Reminder_Interval.class);
                startActivity(intent);
                finish();
            }
        });

        //我的样式
        textView727=(TextView)findViewById(R.id.textView727);
        textView727.setText(SoftwareStyle_str);
        textView727.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens Y_Interval from both the style text and its arrow icon; this screen
                // finishes in both cases.
                Intent intent = new Intent(My_Remind.this, Y_Interval.class);
                startActivity(intent);
                finish();
            }
        });
        imageView144=(ImageView)findViewById(R.id.imageView144);
        imageView144.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_Remind.this, Y_Interval.class);
                startActivity(intent);
                finish();
            }
        });
        imageView98=(ImageView)findViewById(R.id.imageView98);
        imageView98.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_Remind.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });


        textView244=(TextView)findViewById(R.id.textView244);
        textView244.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean switch1_state=false;
                boolean switch2_state=false;
                boolean switch3_state=false;
                boolean switch5_state=false;
                boolean switch6_state=false;
                switch1_state=switch1.isChecked();
                switch2_state=switch2.isChecked();
                switch3_state=switch3.isChecked();
                switch5_state=switch5.isChecked();
                switch6_state=switch6.isChecked();
                // Each switch becomes "1" when checked or "0" when not, the same format onCreate
                // parses.
                final int switch1_bite_int=(switch1_state?1:0);
                final int switch2_bite_int=(switch2_state?1:0);
                final int switch3_bite_int=(switch3_state?1:0);
                final int switch5_bite_int=(switch5_state?1:0);
                final int switch6_bite_int=(switch6_state?1:0);
                final String switch1_str=Integer.toString(switch1_bite_int);
                final String switch2_str = Integer.toString(switch2_bite_int);
                final String switch3_str = Integer.toString(switch3_bite_int);
                final String switch5_str = Integer.toString(switch5_bite_int);
                final String switch6_str = Integer.toString(switch6_bite_int);
                SQLiteDatabase dbsqli= dbsqliHelper.getWritableDatabase();
                // The parameters follow the SET order, not the switch numbers: switch6 goes to
                // BatteryRemind, switch3 to RepeatReminder, switch1 to CloudUpData, switch2 to
                // NotiVoice and switch5 to AbnaormalCurrent. The local save happens before any
                // network check, so it happens even offline.
                dbsqli.execSQL("update SystemInformation set BatteryRemind=?,RepeatReminder=?,CloudUpData=?,NotiVoice=?,AbnaormalCurrent=? where ID=1", new String[]{switch6_str,switch3_str,switch1_str,switch2_str,switch5_str});
                dbsqli.close();
                //上传
                int IsNetAvailable=IsNetworkAvailable.isNetworkAvailable(My_Remind.this);
                if (IsNetAvailable==1){
                    // Network calls cannot run on the main thread on Android. This thread also
                    // keeps running after finish() below closes the activity.
                    new Thread(){
                        @Override
                        public void run(){
                            try {
                                // The upload only goes ahead when Ping_Utils.ping() returns true;
                                // otherwise the thread ends with nothing sent.
                                Boolean testing=Ping_Utils.ping();
                                if (testing==true){
                                    String url_1 = Submint_Url.setting_url;
                                    URL url = new URL(url_1);
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.setRequestMethod("POST");
                                    conn.setReadTimeout(5000);
                                    conn.setConnectTimeout(5000);
                                    // Builds a form-encoded body. The upload sends yunUpload from
                                    // switch1, sound from switch2, repeatRemind from switch3,
                                    // electricityAnomaly from switch5 and electricLow from
                                    // switch6. remindTime is the interval read in onCreate.
                                    // URLEncoder.encode throws on a null value, so CurrentUserId
                                    // must not be null.
                                    String parames = "monitorUserId=" + URLEncoder.encode(CurrentUserId, "utf-8")+"&yunUpload="+URLEncoder.encode(switch1_str, "utf-8")+"&sound="+URLEncoder.encode(switch2_str, "utf-8")+"&repeatRemind="+URLEncoder.encode(switch3_str, "utf-8")+"&remindTime="+URLEncoder.encode(ReminderIntervalTime, "utf-8")+"&electricityAnomaly="+URLEncoder.encode(switch5_str, "utf-8")+"&electricLow="+URLEncoder.encode(switch6_str, "utf-8");
                                    // Sends the stored token as the X-Access-Token header.
                                    conn.setRequestProperty("X-Access-Token" ,Token);
                                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    conn.setRequestProperty("Content-Length", "" + parames.length());
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);
                                    conn.connect();
                                    try {
                                        OutputStream out = conn.getOutputStream();
                                        out.write(parames.getBytes());
                                        out.close();
                                        // Only HTTP 200 reads the body; any other status just
                                        // disconnects.
                                        if (conn.getResponseCode() == 200) {
                                            InputStream stream = conn.getInputStream();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                                            String code_str=null;
                                            String line="";
                                            try {
                                            // Each line is parsed as its own JSON object, so with
                                            // several lines code_str ends up with the last line's
                                            // "code". A line without "code" or "message" throws
                                            // JSONException, which the outer catch prints.
                                            while ((line = reader.readLine()) != null){
                                                JSONObject jsonObject = new JSONObject(line);
                                                code_str=jsonObject.get("code").toString();
                                                jsonObject.get("message").toString();
                                            }
                                            } finally {
                                                reader.close();
                                                stream.close();
                                            }
                                            Integer.parseInt(code_str);
                                        } else {
                                            conn.disconnect();
                                        }
                                        conn.disconnect();
                                    }catch (IOException e) {

                                    } finally {
                                        conn.disconnect();
                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                // Runs right after the thread starts, so the success toast and the move to
                // My_Index do not depend on the upload result.
                Toast toast= Toast.makeText(My_Remind.this, "设置保存成功！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                Intent intent = new Intent(My_Remind.this, My_Index.class);
                startActivity(intent);
                finish();



            }
        });

    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(My_Remind.this, My_Index.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //内存回收
        System.gc();
        // Closes the helper created in onCreate; the null check covers the case where onCreate did
        // not get that far.
        if(dbsqliHelper!=null){
            dbsqliHelper.close();
        }
    }

}
