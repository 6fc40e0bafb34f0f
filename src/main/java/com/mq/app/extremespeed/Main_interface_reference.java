/*
 * Lets the user pick a reference blood-glucose value on a ruler or type it in, then records it for
 * the current wear session in a local SQLite file. onCreate reads session state from the
 * SystemInformation row with ID 1 and checks the newest BloodGlucoseData packet. With no packet,
 * or fewer than 20 packets, it returns to New_Interface_main; otherwise it may raise warning
 * dialogs about recent diet or medication, a recent reference, or the late hour. The ruler
 * listener and Dialog_numericalvalue both keep canbi, canbi_int and RecordingData_canbi in step,
 * and the save button reads them. Saving inserts three local rows and posts the entry on a
 * background thread; if the newest packet is within five minutes, it also recalculates that packet
 * with GlucoseCalculationArray and posts an event upload.
 */
package com.mq.app.extremespeed;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Soldevan.GlucoseCalculationArray;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.tools.IsNetworkAvailable;
import com.zkk.view.rulerview.RulerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Main_interface_reference extends AppCompatActivity {

    /**
     * Opened in onCreate and closed right after a successful save in the button handler; the
     * helper itself is closed in onDestroy.
     */
    private SQLiteDatabase db;
    private DatabaseSqliteHelper dbsqliHelper;

    /**
     * The ruler is limited to 1.0 through 40 in steps of 0.1 by the setValue calls in onCreate and
     * Dialog_numericalvalue.
     */
    private RulerView ruler_height ;
    private TextView textView28 ;

    /**
     * Holds the chosen value times ten, truncated, so a ruler value of 7.5 becomes 75. The default
     * of 10 stands for 1.0, which is below the save threshold of 17, so the user must move the
     * ruler before saving.
     */
    private  float  canbi = 10 ;
    /**
     * Integer copy of canbi, passed to the glucose calculation as multipleColumn[6].
     */
    private  int    canbi_int = 10 ;
    /**
     * The chosen value on the display scale (for example "7.5"), written to RecordGeneralTable and
     * sent as "blood" by UpLoad_ZJX.
     */
    private String  RecordingData_canbi = "1.0";
    /**
     * ID of the ReforenceRecord row inserted by the last save. It stays "0" if that row can't be
     * read back, and it links the general record and the upload result to that row.
     */
    private  String RecordingID_String = "0";
    private ImageView imageView55,imageView8;

    /**
     * Parsed from SystemInformation.NowReference2; the save button only proceeds when it is 1 and
     * otherwise opens New_Interface_init.
     */
    private int NowReference2 ;
    /**
     * Parsed from SystemInformation.MultipleSup; any nonzero value blocks saving with a toast.
     */
    private int MultipleSup;
    private String NowReference2_String ;
    /**
     * CurrentUser converted to an international form in onCreate; only UpLoad_ZJX sends it, as
     * "phone".
     */
    private String internat_CurrentUser ;
    private Button      MyButton;

    private File        database;
    private String      path_private;

    /**
     * Sent as the X-Access-Token header on both uploads.
     */
    private String Token_String;
    private String CurrentUser,NowWearSign,snapshotId,initialTime_str ;
    /**
     * Defaults to 59 when InitialStartOrNot is null; otherwise it is that value divided by 60 with
     * integer division, so 3600 gives 60 and 119 gives 1. It is passed as multipleColumn[0].
     */
    private  int initTime = 59 ;
    /**
     * Set in onCreate for the time-window checks and set again at save time, so the stored and
     * uploaded timestamps mark the moment of saving.
     */
    private long NowTime ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23, the light status bar flag draws the status bar icons dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        setContentView(R.layout.main_interface_reference);

        // Changes the default locale for the whole process, not just this screen, so later
        // locale-sensitive formatting anywhere in the app uses US rules.
        Locale.setDefault(Locale.US);


        textView28  = (TextView) findViewById(R.id.textView28);

        ruler_height = (RulerView) findViewById(R.id.ruler_height);
        // Keeps the three value fields in step. For example, 7.5 gives RecordingData_canbi "7.5",
        // canbi 75.0 and canbi_int 75.
        ruler_height.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                RecordingData_canbi = Float.toString(value);
                textView28.setText("" + value);
                // The int cast truncates toward zero before the value is stored back into the
                // float field.
                canbi = (int) (value * 10);
                canbi_int = (int) canbi;
            }
        });

        // Starts the ruler at 1.0 within 1 to 40, step 0.1, which matches the defaults canbi 10
        // and RecordingData_canbi "1.0".
        ruler_height.setValue(1.0f,1.0f,40f,0.1f);

        Date date = new Date();
        NowTime = date.getTime();
        //=========== 读取本地数据表
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database file lives under the app's private files directory, at a fixed relative
        // path.
        database     = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(Main_interface_reference.this, database, null, 1);
        db = dbsqliHelper.getWritableDatabase();
        // The column array holds one comma-joined string; SQLite accepts it because the array is
        // joined into the SELECT list as written.
        Cursor cursorSY_User = db.query("SystemInformation", new String[] {"ID,CurrentUser,NowWearSign,MultipleSup,NowReference2,Token,snapshotId,InitialStartOrNot"} , "ID=?",
                new String[]{"1"}, null, null, null);
        // Requires the SystemInformation row with ID 1. The return value isn't checked, so with no
        // row the getString calls below throw.
        cursorSY_User.moveToFirst();

        NowWearSign  = cursorSY_User.getString(cursorSY_User.getColumnIndexOrThrow("NowWearSign"));
        CurrentUser = cursorSY_User.getString(cursorSY_User.getColumnIndexOrThrow("CurrentUser"));
        String MultipleSup_String = cursorSY_User.getString(cursorSY_User.getColumnIndexOrThrow("MultipleSup"));
        NowReference2_String = cursorSY_User.getString(cursorSY_User.getColumnIndexOrThrow("NowReference2"));
        Token_String = cursorSY_User.getString(cursorSY_User.getColumnIndexOrThrow("Token"));
        snapshotId   = cursorSY_User.getString(cursorSY_User.getColumnIndexOrThrow("snapshotId"));

        initialTime_str = cursorSY_User.getString(cursorSY_User.getColumnIndexOrThrow("InitialStartOrNot"));

        cursorSY_User.close();

        internat_CurrentUser = CurrentUser;
        // Requires a non-empty CurrentUser. A number starting with "+" has its first "-" removed
        // ("+1-234" becomes "+1234") and must contain one, because indexOf returning -1 makes
        // substring throw. Any other number gets "+86" prefixed ("13800000000" becomes
        // "+8613800000000").
        String isinternat_number = internat_CurrentUser.substring(0,1);
        if(isinternat_number.equals("+")) {
            int index = CurrentUser.indexOf("-");
            String number_befor = CurrentUser.substring(0,index);
            String number_after = CurrentUser.substring(index+1,CurrentUser.length());
            internat_CurrentUser = number_befor + number_after ;
        }
        else{
            internat_CurrentUser = "+86" + internat_CurrentUser;
        }
        // Both columns must hold integer text; null or other text throws NumberFormatException and
        // stops onCreate.
        MultipleSup  = Integer.parseInt(MultipleSup_String);
        NowReference2 = Integer.parseInt(NowReference2_String);

        // With a null column, initTime keeps its default of 59.
        if(initialTime_str != null) {
            initTime = Integer.parseInt(initialTime_str)/60;
        }
        //==========================================================

        Cursor cursor = db.query("BloodGlucoseData", new String[] {"ID,BGDTime,BgPacketNum"} , "WearSign=?",
                new String[]{NowWearSign}, null, null, "ID desc", null);
        // The cursor is ordered by ID descending, so its first row is the packet most recently
        // inserted for this wear sign.
        cursor.moveToFirst();

        // With no packet the screen can't calibrate: it shows a toast and goes back to the main
        // screen. finish() only schedules closing, so onCreate still goes on to wire the listeners
        // below.
        if(cursor.getCount() != 0){
            //========================================================================================
            String BgPacketNum_String = cursor.getString(cursor.getColumnIndexOrThrow("BgPacketNum"));
            // Calibration prompts are only offered once the newest packet number reaches 20; with
            // 19 the same toast-and-return path runs as with no data.
            if(Integer.parseInt(BgPacketNum_String) >= 20) {
                //========================================================================================
                // ------- 用餐记录查询
                long NowTime_DietRecord = 0;
                // Each of these two lookups yields its newest timestamp in milliseconds, or stays
                // 0 when the table has no row for this wear sign.
                Cursor cursor_DietRecord = db.query("DietRecord", new String[]{"ID,DietTime"}, "WearSign=?",
                        new String[]{NowWearSign}, null, null, " DietTime desc");
                if (cursor_DietRecord.moveToFirst()) {
                    String  NowTime_DietRecord_String =  cursor_DietRecord.getString(cursor_DietRecord.getColumnIndexOrThrow("DietTime"));
                    NowTime_DietRecord  = Long.parseLong(NowTime_DietRecord_String);
                }
                cursor_DietRecord.close();
                // ------- 用药记录查询
                long NowTime_MedicationRecord = 0;
                Cursor cursor_MedicationRecord = db.query("MedicationRecord", new String[]{"ID,MedicationTime"}, "WearSign=?",
                        new String[]{NowWearSign}, null, null, " MedicationTime desc");
                if (cursor_MedicationRecord.moveToFirst()) {
                    String NowTime_MedicationRecord_String = cursor_MedicationRecord.getString(cursor_MedicationRecord.getColumnIndexOrThrow("MedicationTime"));
                    NowTime_MedicationRecord = Long.parseLong(NowTime_MedicationRecord_String);
                }
                cursor_MedicationRecord.close();
                long NowTime_Reference = 0;
                // Takes the later of the two times; on a tie both values are equal, so the else
                // branch gives the same result.
                if(NowTime_DietRecord > NowTime_MedicationRecord)
                    NowTime_Reference = NowTime_DietRecord;
                else
                    NowTime_Reference = NowTime_MedicationRecord;

                if(NowTime_Reference != 0) {
                    // The window is 3 × 3600 × 1000 = 10,800,000 ms, so a meal logged two hours
                    // ago shows dialog_ref. A zero reference time skips the check, because it
                    // would always count as old.
                    if ((NowTime - NowTime_Reference) < 3 * 3600 * 1000l) {
                        showDialog();
                    }
                }

                // =============== 判断 5分钟内是否输入过参比 =========================
                // 查询历史的参比记录 - 参比ID - 查最后一条
                Cursor cursor_Reforence = db.query("ReforenceRecord", new String[] {"ID,UpDataTime"} , "WearSign=?",
                        new String[]{NowWearSign}, null, null, " ID desc");
                // Ordered by ID, so this checks the most recently inserted reference, not the
                // largest UpDataTime. The save path rewrites UpDataTime on a matched packet, so
                // the two can differ.
                if(cursor_Reforence.moveToFirst()){
                    String  UpDataTime_String = cursor_Reforence.getString(cursor_Reforence.getColumnIndexOrThrow("UpDataTime"));
                    long Reforence_NowTime = Long.parseLong(UpDataTime_String);
                    // Five minutes is 300,000 ms; a reference saved 4 minutes ago shows
                    // dialog_ref2. A future timestamp gives a negative difference, which also
                    // passes the check.
                    if((NowTime - Reforence_NowTime) <= 5 * 60 * 1000l ){
                            showDialog2();
                    }
                }
                cursor_Reforence.close();

                //夜间验证
                Calendar cal = Calendar.getInstance();
                // HOUR_OF_DAY is read in the device's default time zone, on a 0–23 scale.
                int hour=cal.get(Calendar.HOUR_OF_DAY);
                // This is true for any local hour from 22 through 23. Several of these dialogs can
                // be stacked in one onCreate.
                if(hour >= 22 )
                    showDialog3();
            }
            else{
                // The same message and exit as the no-packet case, for a packet count below 20.
                Toast toast = Toast.makeText(Main_interface_reference.this, "注意：当前没有数据包，无法进行校准。请稍等3分钟后再试！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                //--------------- 关掉本程序， 打开主接口-------------------
                Intent intent = new Intent(Main_interface_reference.this, New_Interface_main.class);
                startActivity(intent);
                finish();
            }
        }
        else{
            Toast toast = Toast.makeText(Main_interface_reference.this, "注意：当前没有数据包，无法进行校准。请稍等3分钟后再试！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            //--------------- 关掉本程序， 打开主接口-------------------
            Intent intent = new Intent(Main_interface_reference.this, New_Interface_main.class);
            startActivity(intent);
            finish();
        }
        // Closed on every path, including the paths that already called finish().
        cursor.close();
        //==========================================================================================

        //=============================  返回键  =================================
        imageView55 = (ImageView)findViewById(R.id.imageView55) ;
        // The back arrow does the same as onBackPressed: it opens the main screen and closes this
        // one.
        imageView55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main_interface_reference.this, New_Interface_main.class);
                startActivity(intent);
                finish();
            }
        });


        //===========   弹出对话框 - 血糖输入  =========================
        imageView8 = (ImageView)findViewById(R.id.imageView8) ;
        // Opens the typed-input dialog, which validates the number and then moves the ruler to it.
        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_numericalvalue() ;
            }
        });

        //输入 参比 =======================================================
        MyButton = (Button) findViewById(R.id.button28);
        // Checks in order: initialisation (NowReference2), then transmitter busy (MultipleSup),
        // then the value threshold. Only when all three pass does the save run.
        MyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NowReference2 == 1) {
                    if (MultipleSup != 0) {
                        Toast toast = Toast.makeText(Main_interface_reference.this, "发射器正在接收数据，请稍后再输入参比", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (canbi < 17) {
                        Toast toast = Toast.makeText(Main_interface_reference.this, "请正确选择参比数值", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Date date = new Date();
                        NowTime = date.getTime();
                        String NowTime_str = Long.toString(NowTime);
                        // Refinto_String is on the tenths scale: a chosen 7.5 is stored as "75.0",
                        // while RecordingData_canbi keeps "7.5".
                        String Refinto_String = Float.toString(canbi);
                        //===================    更新参比记录
                        ContentValues values = new ContentValues();
                        // The UpDataTime stored here is the save time. If a packet is matched
                        // below, the row is updated again with the same time as text.
                        values.put("WearSign", NowWearSign);
                        values.put("WearUser", CurrentUser);
                        values.put("UpDataTime", NowTime);
                        values.put("Reference", Refinto_String);
                        // Both flags start at "0". Participation becomes 1 when a packet is
                        // matched below; Calculation becomes 1 only when the event upload gets
                        // JSON code 200.
                        values.put("Calculation", "0");
                        values.put("Participation", "0");
                        db.insert("ReforenceRecord", null, values);
                        values.clear();
                        //----------- 查询刚刚添加的参比记录的ID
                        Cursor cursor_add_Refinto = db.query("ReforenceRecord", new String[]{"ID"}, "WearSign=? and WearUser=? ",
                                new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
                        // Reads back the highest ID for this wear sign and user, taken to be the
                        // row just inserted. If nothing is found, RecordingID_String keeps its
                        // earlier value.
                        if (cursor_add_Refinto.moveToFirst()) {
                            String ID_add_Refinto = cursor_add_Refinto.getString(cursor_add_Refinto.getColumnIndexOrThrow("ID"));
                            RecordingID_String = ID_add_Refinto;
                            cursor_add_Refinto.close();
                        }
                        //===================    更新记录总表
                        ContentValues values_recording = new ContentValues();
                        values_recording.put("WearSign", NowWearSign);
                        values_recording.put("WearUser", CurrentUser);
                        values_recording.put("RecordingTime", NowTime);
                        values_recording.put("RecordingType", "参比");
                        values_recording.put("RecordingData", RecordingData_canbi);
                        values_recording.put("RecordingID", RecordingID_String);
                        db.insert("RecordGeneralTable", null, values_recording);
                        values_recording.clear();
                        //===================    更新消息通知表
                        ContentValues values_message = new ContentValues();
                        values_message.put("WearSign", NowWearSign);
                        values_message.put("WearUser", CurrentUser);
                        values_message.put("NoticeTime", NowTime);
                        values_message.put("Content", "新增参比输入记录");
                        db.insert("SystemNotice", null, values_message);
                        values_message.clear();
                        //===================   上传记录
                        UpLoad_ZJX();

                        //===================    取最新的动态数据包，若在五分钟内则更新， 并发送参比
                        Cursor cursor_BgPacket = db.query("BloodGlucoseData", new String[]{"ID,BGDTime,BgPacketNum,IniCurrent,BGDTime,ReviseCurrent2,K_value,B_value"}, "WearSign=? and WearUser=? ",
                                new String[]{NowWearSign, CurrentUser}, null, null, "BgPacketNum desc", null);
                        // Ordered by BgPacketNum descending, so this is the highest-numbered
                        // packet for this wear sign and user, whatever its insertion order.
                        if (cursor_BgPacket.moveToFirst()) {
                            String ID_Packet = cursor_BgPacket.getString(cursor_BgPacket.getColumnIndexOrThrow("ID"));
                            String BgPacketNum_String = cursor_BgPacket.getString(cursor_BgPacket.getColumnIndexOrThrow("BgPacketNum"));
                            String IniCurrent_String = cursor_BgPacket.getString(cursor_BgPacket.getColumnIndexOrThrow("IniCurrent"));
                            String BGDTime_String = cursor_BgPacket.getString(cursor_BgPacket.getColumnIndexOrThrow("BGDTime"));
                            String ReviseCurrent2_String = cursor_BgPacket.getString(cursor_BgPacket.getColumnIndexOrThrow("ReviseCurrent2"));
                            String IniCurrent_2_String = cursor_BgPacket.getString(cursor_BgPacket.getColumnIndexOrThrow("IniCurrent"));
                            String K_value_String = cursor_BgPacket.getString(cursor_BgPacket.getColumnIndexOrThrow("K_value"));
                            String B_value_String = cursor_BgPacket.getString(cursor_BgPacket.getColumnIndexOrThrow("B_value"));
                            // The current values are parsed as doubles and truncated to int, so
                            // 123.9 becomes 123.
                            int ReviseCurrent2 = (int) Double.parseDouble(ReviseCurrent2_String);
                            int IniCurrent_2 = (int) Double.parseDouble(IniCurrent_2_String);
                            double K_value_int = Double.parseDouble(K_value_String);
                            double B_value_int = Double.parseDouble(B_value_String);
                            int BgPacketNum = Integer.parseInt(BgPacketNum_String);
                            long Packet_time = Long.parseLong(BGDTime_String);
                            cursor_BgPacket.close();

                            // The packet must be numbered above 8 and lie within ±300,000 ms of
                            // the save time. A packet stamped 2 minutes before or after qualifies;
                            // one 6 minutes old doesn't, and in that case only the local records
                            // and UpLoad_ZJX happen.
                            long Packetinerval = NowTime - Packet_time;
                            if ((BgPacketNum > 8) && (Packetinerval <= 5 * 60 * 1000l) && (Packetinerval >= -5 * 60 * 1000l)) {
                                //========= 调用算法计算数据 ===============
                                double[] multipleColumn = new double[9];
                                // Nine inputs in fixed positions. Index 6 carries the reference on
                                // the tenths scale (75 for 7.5), and the calibrated-current and
                                // last slots are passed as 0.
                                multipleColumn[0] = initTime;
                                multipleColumn[1] = BgPacketNum;  //血糖包序号
                                multipleColumn[2] = IniCurrent_2;  //初始血流值
                                multipleColumn[3] = 0;  //校准血流值
                                multipleColumn[4] = ReviseCurrent2;  //修正血流值
                                multipleColumn[5] = K_value_int;  //校准方程的K值
                                multipleColumn[6] = canbi_int;  //参比血糖值
                                multipleColumn[7] = B_value_int;  //校准方程的B值
                                multipleColumn[8] = 0;
                                double Gluocse[] = new double[8];
                                // The preallocated array is replaced by the returned one. Index 2
                                // is written back as ReviseCurrent2, index 4 as K_value and index
                                // 6 as B_value.
                                Gluocse = GlucoseCalculationArray.GlucoseCalculation(multipleColumn);
                                String Gluc_value_String = String.valueOf(Gluocse[7]);
                                String K_value_Refinto = String.valueOf(Gluocse[4]) ;
                                String B_value_Refinto = String.valueOf(Gluocse[6]) ;
                                //更新数据
                                String BloodBlucose2_String3 = String.valueOf(Gluocse[2]);
                                String[] insertValues3 = new String[]{Refinto_String,Refinto_String,BloodBlucose2_String3,K_value_Refinto,B_value_Refinto,ID_Packet};
                                // Marks the packet as a calibration event (Eventmarker 1,
                                // ThrowAway 0) and stores the tenths-scale reference in both
                                // ReferenceBG and BloodBlucose, together with the recalculated
                                // current, K and B.
                                db.execSQL("update BloodGlucoseData set Eventmarker=1,ThrowAway=0,ReferenceBG=?,BloodBlucose=?,ReviseCurrent2=?,K_value=?,B_value=? where ID=?", insertValues3);
                                //更新参比表
                                String[] insertValues6 = new String[]{snapshotId + "," +BgPacketNum_String + ","+ Refinto_String +"," + B_value_Refinto + "," + K_value_Refinto,NowTime_str,RecordingID_String};
                                // SnapshotId gets a comma-joined
                                // "snapshotId,packetNum,reference,B,K", such as
                                // "s1,25,75.0,0.3,1.2". Participation is set to 1 and UpDataTime
                                // is reset to the save time. Afterwards,
                                // SystemInformation.NowReference is set to 1; this is a different
                                // column from the NowReference2 read in onCreate.
                                db.execSQL("update ReforenceRecord set SnapshotId=?,Participation=1,UpDataTime=? where ID=?", insertValues6);

                                //修改 多个参比
                                db.execSQL("update SystemInformation set NowReference=1 where ID=1");

                                //单开一个线程  -   上传参比事件
                                                                // The upload runs off the main thread. The activity may already be
                                // finished when it completes, so the thread opens its own database
                                // handle from the helper.
                                new Thread() {
                                    // The thread only reads effectively final locals captured at
                                    // save time, plus the snapshotId, Token_String and
                                    // RecordingID_String fields.
                                    public void run() {
                                        String BGvalue_sub_String = "0" ;
                                        try{
                                            // Nothing is sent when the ping check fails, and
                                            // Calculation then stays 0.
                                            if(Ping_Utils.ping()){
                                                // Divides by 10 to return to the display scale:
                                                // "75.0" is sent as bgValue "7.5".
                                                float BGvalue_sub = Float.parseFloat(Refinto_String) / 10 ;      //血糖值
                                                BGvalue_sub_String = Float.toString(BGvalue_sub);
                                                URL url = new URL(Submint_Url.Upload_event_url);
                                                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                                                conn.setRequestMethod("POST");
                                                conn.setReadTimeout(5000);
                                                conn.setConnectTimeout(5000);

                                                // Every value is URL-encoded, so the body is pure
                                                // ASCII; bagTime carries the save time, not the
                                                // packet's BGDTime.
                                                String data = "bagIndex=" + URLEncoder.encode( BgPacketNum_String,"utf-8") + "&" +
                                                        "bagTime=" + URLEncoder.encode(NowTime_str,"utf-8") + "&" +
                                                        "eventType=" + URLEncoder.encode( "1", "utf-8") + "&" +
                                                        "snapshotId=" + URLEncoder.encode( snapshotId, "utf-8") + "&" +
                                                        "bgValue=" + URLEncoder.encode( BGvalue_sub_String, "utf-8") + "&" +
                                                        "referenceB=" + URLEncoder.encode( B_value_Refinto,"utf-8")+ "&" +
                                                        "referenceK=" + URLEncoder.encode( K_value_Refinto,"utf-8");


                                                conn.setRequestProperty("X-Access-Token", Token_String);
                                                conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                                                // Content-Length counts characters while getBytes
                                                // writes bytes. The two match here only because the
                                                // encoded body is ASCII.
                                                conn.setRequestProperty("Content-Length", ""+data.length());
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);
                                                conn.connect();
                                                // Write and read failures land in the IOException
                                                // catch and are dropped without a retry, leaving
                                                // Calculation at 0.
                                                try{
                                                    conn.getOutputStream().write(data.getBytes());

                                                    // The body is only read for HTTP 200; any other
                                                    // status just disconnects.
                                                    if (conn.getResponseCode() == 200) {
                                                        InputStream is = conn.getInputStream();
                                                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                                        String inputline,code = null,message = null;
                                                        // Each line is parsed as its own JSON object, and
                                                        // the last line's code wins. An empty body leaves
                                                        // code null, parseInt throws NumberFormatException,
                                                        // and the outer catch handles it.
                                                        while((inputline = reader.readLine()) != null){
                                                            JSONObject json = new JSONObject(inputline);
                                                            //获取code,message
                                                            code= json.get("code").toString();
                                                            message =  json.get("message").toString();
                                                        }
                                                        reader.close();
                                                        is.close();
                                                        int Code_Json = Integer.parseInt(code) ;
                                                        // Only a JSON code of 200 marks the reference row as
                                                        // uploaded.
                                                        if(Code_Json == 200) {
                                                            SQLiteDatabase db_upload = dbsqliHelper.getWritableDatabase();
                                                            db_upload.execSQL("update ReforenceRecord set Calculation=1 where ID=?", new String[]{RecordingID_String});
                                                            db_upload.close();
                                                        }
                                                    }
                                                    else {
                                                        conn.disconnect();    //关闭HttpURLConnection
                                                    }
                                                    conn.disconnect();    //关闭HttpURLConnection

                                                }catch (IOException e){
                                                    //上传失败时忽略
                                                }
                                            }

                                        }catch (Exception e) {
                                            // JSON, parsing and URL errors reach this catch and
                                            // are only printed.
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        }

                        // The success toast appears whether or not a packet was matched and
                        // uploaded, since both uploads finish later on their own threads.
                        Toast toast = Toast.makeText(Main_interface_reference.this, "记录添加成功！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        //--------------- 关掉本程序， 打开主接口-------------------
                        Intent intent = new Intent(Main_interface_reference.this, New_Interface_main.class);
                        startActivity(intent);
                        // The activity's database handle is closed only after every insert and
                        // update above, including the packet update.
                        finish();
                        db.close();

                    }
                }
                else{
                    //--------- 如果未完成初始化，调回初始化程序 ----------
                    Toast toast = Toast.makeText(Main_interface_reference.this, "未完成设备初始化", Toast.LENGTH_SHORT);
                    // NowReference2 other than 1 means initialisation isn't complete, so the user
                    // is sent to New_Interface_init instead of saving.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(Main_interface_reference.this, New_Interface_init.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /******************* 上传 手动记录项目 到 ZJX **************************/
    private void UpLoad_ZJX(){
        //================ 网络记录上传 .
        int  hasNet = IsNetworkAvailable.isNetworkAvailable(this) ;
        // Uploads only when isNetworkAvailable returns 1; otherwise the manual record stays local
        // with no retry.
        if( hasNet == 1 ) {
            //========== http 写组成，放入线程
            new Thread() {
                public void run() {
                    // The network request runs on a separate thread. RecordingData_canbi, NowTime
                    // and internat_CurrentUser are read when the thread runs, not when it was
                    // started.
                    try {
                        //------ 多线程- 访问网络要放线程里- 主线程访问网络会抛异常，除非强加设置 ---------------------
                        if(Ping_Utils.ping()){
                            URL url = new URL(Submint_Url.saveFingerBlood_url);
                            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                            //设置请求方式
                            conn.setRequestMethod("POST");
                            //设置请求的超时时间
                            conn.setReadTimeout(5000);
                            // Connect and read timeouts of 5000 ms each cap how long the thread
                            // waits for the server.
                            conn.setConnectTimeout(5000);

                            //要写的内容
                            String data = "blood=" + URLEncoder.encode(RecordingData_canbi, "utf-8") +"&"+
                                    "date=" + URLEncoder.encode(String.valueOf(NowTime), "utf-8") +"&"+
                                    "phone=" + URLEncoder.encode(internat_CurrentUser, "utf-8")    + "&" +
                                    "status=" + URLEncoder.encode("0", "utf-8")                              + "&" +
                                    "type=" + URLEncoder.encode("其它品牌（OTHER）", "utf-8");

                            //添加请求头
                            conn.setRequestProperty("X-Access-Token", Token_String);
                            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                            // As in the event upload, the character count equals the byte count
                            // because the encoded body is ASCII.
                            conn.setRequestProperty("Content-Length", ""+data.length());
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            //建立连接，获取状态
                            conn.connect();   // 建立通讯链接
                            try {
                                conn.getOutputStream().write(data.getBytes());
                                //=================获取状态
                                if (conn.getResponseCode() == 200) {
                                    InputStream is = conn.getInputStream();
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                    String inputline, code = null, message = null;
                                    // The last line's code is parsed, but no local row is updated
                                    // from it, unlike the event upload, which sets Calculation.
                                    while ((inputline = reader.readLine()) != null) {
                                        JSONObject json = new JSONObject(inputline);
                                        //获取code,message
                                        code = json.get("code").toString();
                                        message = json.get("message").toString();
                                    }

                                    reader.close();
                                    is.close();
                                    int Code_Json = Integer.parseInt(code);
                                } else {
                                    conn.disconnect();    //关闭HttpURLConnection
                                }

                                // disconnect also runs after the non-200 branch has already
                                // disconnected; IO failures fall to the empty catch.
                                conn.disconnect();    //关闭HttpURLConnection
                            }catch (IOException e) {
                                //上传失败时忽略
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
    /******************* 三小时内有用餐或用药记录 *******************************/
    private void showDialog(){
        // dialog_ref warns of a meal or medication within three hours. Choosing "disagree" leaves
        // for the main screen; choosing "agree" only dismisses, so the user stays and can save.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        Window window=dialog.getWindow();
        if(window!=null){
            // Replaces the default dialog window background with an empty drawable so only the
            // inflated layout is drawn.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        View view = View.inflate(this, R.layout.dialog_ref, null);
        dialog.setView(view);
        // Not cancelable, so the back key or a touch outside can't dismiss it; the user must
        // choose one of the two areas.
        dialog.setCancelable(false);

        dialog.show();

        LinearLayout LinearLayout_agree    = (LinearLayout)view.findViewById(R.id.LinearLayout_agree);
        LinearLayout LinearLayout_disagree = (LinearLayout)view.findViewById(R.id.LinearLayout_disagree);

        // Both click areas are looked up on the inflated view, so binding them after show() works.
        LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //--------------- 关掉本程序， 打开主接口-------------------
                Intent intent = new Intent(Main_interface_reference.this, New_Interface_main.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /******************* 5分钟内已输入过参比 *******************************/
    private void showDialog2(){

        // The same pattern with dialog_ref2, shown when a reference was entered within the last
        // five minutes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        Window window=dialog.getWindow();
        if(window!=null){
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        View view = View.inflate(this, R.layout.dialog_ref2, null);
        dialog.setView(view);
        dialog.setCancelable(false);

        dialog.show();

        LinearLayout LinearLayout_agree    = (LinearLayout)view.findViewById(R.id.LinearLayout_agree);
        LinearLayout LinearLayout_disagree = (LinearLayout)view.findViewById(R.id.LinearLayout_disagree);

        LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //--------------- 关掉本程序， 打开主接口-------------------
                Intent intent = new Intent(Main_interface_reference.this, New_Interface_main.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }
    /******************* 是否夜间 *******************************/
    private void showDialog3(){
        // The same pattern with dialog_ref3, shown from 22:00 local time on.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        Window window=dialog.getWindow();
        if(window!=null){
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        View view = View.inflate(this, R.layout.dialog_ref3, null);
        dialog.setView(view);
        dialog.setCancelable(false);

        dialog.show();

        LinearLayout LinearLayout_agree    = (LinearLayout)view.findViewById(R.id.LinearLayout_agree);
        LinearLayout LinearLayout_disagree = (LinearLayout)view.findViewById(R.id.LinearLayout_disagree);

        LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //--------------- 关掉本程序， 打开主接口-------------------
                Intent intent = new Intent(Main_interface_reference.this, New_Interface_main.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /***************弹出框  - 输入血糖框 *****************************/
    public void    Dialog_numericalvalue() {
        // Lets the user type a value instead of using the ruler. Valid input moves the ruler and
        // sets the three value fields; any invalid input only shows a toast and changes nothing.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Main_interface_reference.this);    //实例化AlertDialog.Builder类
        builder.setTitle("设置血糖值");                                                             //获取AlertDialog.Builder对象的setTitle方法来设置Dialog的标题。
        final EditText et = new EditText(Main_interface_reference.this);

        et.setHint("请输入数字");
        et.setSingleLine(true);                                               //设置是否是单行模式。
        // Number plus decimal flag allows digits and one point but no sign, so negative values
        // can't be typed.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);                             //限制只能输入数字
        builder.setView(et);
        builder.setNegativeButton("取消", null);                     //通过AlertDialog.Builder对象的setNegativeButton方法来设置一个点击取消按钮时的事件

        //设置按钮的显示内容和监听
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {        //添加确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input gets its own message before the numeric check.
                if (!et.getText().toString().equals("")) {        //判断输入是否为空
                    String S_input = et.getText().toString();
                    // Requires digits with an optional fractional part: "7.5" passes, while ".5",
                    // "7." and "1e2" fail.
                    boolean isNumeric = isNumericZidai(S_input);
                    if (isNumeric) {
                        float fx_input = Float.parseFloat(S_input);
                        // Accepts values above 1 up to 40 inclusive. "1" is refused even though
                        // the ruler's minimum is 1.0, while "1.1" and "40" are accepted.
                        if (fx_input <= 1) {
                            Toast toast = Toast.makeText(Main_interface_reference.this, "不能小于1", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        } else if (fx_input > 40) {
                            Toast toast = Toast.makeText(Main_interface_reference.this, "不能大于40", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        } else {
                            ruler_height.setValue(fx_input, 1, 40, (float) 0.1);
                            // Building from Float.toString avoids binary-fraction noise.
                            // ROUND_DOWN truncates to one decimal, so "7.56" stores
                            // RecordingData_canbi "7.5", while the label still shows 7.56.
                            BigDecimal bg = new BigDecimal(Float.toString(fx_input));
                            double set_canbi = bg.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
                            RecordingData_canbi = String.valueOf(set_canbi) ;
                            textView28.setText("" + fx_input);
                            // canbi truncates the same way: 7.56 × 10 gives 75, which agrees with
                            // the stored "7.5".
                            canbi = (int) (fx_input * 10);
                            canbi_int = (int) canbi;

                        }
                    } else {
                        Toast toast = Toast.makeText(Main_interface_reference.this, "输入的内容必须是数字", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(Main_interface_reference.this, "需要您输入一个数值", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();

                }
            }
        });
        builder.create().show();                     //通过AlertDialog.Builder对象的create()方法来创建AlertDialog对象，通过AlertDialog对象的show()方法来显示AlertDialog对象
    }

    /**
     * Returns false for null or empty input. Otherwise the whole string must match the pattern,
     * since matches() anchors at both ends.
     */
    public static boolean isNumericZidai(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");

        return pattern.matcher(str).matches();
    }


    /**
     * The back key leaves through the main screen, just like the back arrow, rather than returning
     * to whatever was underneath.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Main_interface_reference.this, New_Interface_main.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; closing the helper also closes the database it
        // opened.
        System.gc();
        dbsqliHelper.close();

    }
}
