/*
 * Shows one stored medication record, lets the user edit its name, dosage, remarks, time and
 * photos, and sends the edit or a deletion to a server before mirroring it in the local SQLite
 * tables. onCreate loads the device settings row, the newest glucose packet and the record named
 * by the "dietid" extra. It then fills the views and wires the listeners. Edits enable the save
 * button, whose handler checks the inputs against glucose readings near the chosen time and passes
 * a form body to updateEvent. Picked images go through onActivityResult, which uploads each one
 * and collects the returned addresses in photoadd_array. ChageOrDel and Chage_Image, set by the
 * date, time and photo controls, decide whether updateEvent rewrites the record in place or
 * deletes and reinserts it, and which photo list is sent.
 */
package com.pridevik;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.tools.MyImageView2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is its own NumberPicker listener and formatter; valueinit registers it as the
 * medication picker's value-change listener, while the selection itself is only read when the
 * overlay's confirm label is tapped.
 */
public class Medication_record_info extends AppCompatActivity implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener, NumberPicker.Formatter{
    /**
     * 日期格式
     */
    private SimpleDateFormat sf;
    /**
     * 时间格式
     */
    private SimpleDateFormat sf2;

    /**
     * 用户选择的用药时间
     */
    long nowdate_userchose = 0;
    /**
     * 当前日期
     */
    private String nowdate_Short;
    /**
     * Scratch Date set to the creation time in onCreate and then, in each time-picker callback, to
     * the parsed start of the chosen day before the hour and minute offset is added.
     */
    private Date nowdate_sjc;
    /**
     * Clock hour and minute captured once in onCreate; both time pickers open at these values, not
     * at the record's saved time. Inside the callbacks the onTimeSet parameter named minute
     * shadows the field.
     */
    private int hourOfDay;
    private int minute;

    /**
     * 用药时间
     */
    private String MedicationTime;
    /**
     * Wear sign and current user read from SystemInformation row 1; together they filter the
     * BloodGlucoseData and MedicationRecord queries and are written into the rows that updateEvent
     * inserts.
     */
    private String NowWearSign;
    private String CurrentUser;
    /**
     * Location of the local database, built in onCreate from the app's files directory; the
     * literal 100 is concatenated into the folder name, giving a directory that ends in
     * Databasefiles100.
     */
    private File database;

    /**
     * Helper created in onCreate and closed in onDestroy; each handler calls getWritableDatabase
     * and closes the returned database itself when it is done.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private String Mac;
    private String IMEI;

    /**
     * 上传链接
     */
    private String submint_url_send;
    /**
     * IdentNumber_str is the raw column value; IdentNumber keeps everything after its first four
     * characters, so a stored value shorter than four characters makes substring throw during
     * onCreate.
     */
    private String IdentNumber_str;
    private String IdentNumber;
    /**
     * Access token from SystemInformation, sent as the X-Access-Token header on the upload, delete
     * and update requests.
     */
    private String Token_String;
    /**
     * Snapshot id from SystemInformation, sent in every delete and update form body and stored in
     * the SnapshotId column of rows inserted by updateEvent.
     */
    private String snapshotId;
    private String NowReference2;
    /**
     * Parsed from the NowReference2 column; the save handler only proceeds when it equals 1 and
     * otherwise shows a prompt that events can only be uploaded inside a monitoring period after
     * device initialisation. A non-numeric column value makes parseInt throw in onCreate.
     */
    private int NowReference2_int;
    /**
     * Creation time in milliseconds; it only seeds nowdate_Short, and a stored MedicationTime
     * replaces that value.
     */
    private long NowTime;

    /**
     * Save button; nothing is validated or sent until one of the editing handlers has enabled it.
     */
    private Button button20_medAdd;
    private ImageView image_add;
    /**
     * Request code passed to ImageSelector.start and matched in onActivityResult to recognise the
     * selector's result.
     */
    private int REQUEST_CODE = 100;
    /**
     * Bracketed, space-free list of uploaded addresses built by the save handler and sent as the
     * image field when Chage_Image is 1.
     */
    private String photoadd_tosend_str;
    /**
     * 已上传照片地址
     */
    private String[] photoadd_array = new String[5];

    /**
     * Number of uploads stored so far; it indexes the next free slot of photoadd_array and selects
     * which of photo_01 to photo_05 shows the new image. It stops growing at 5.
     */
    private int photoadd_number = 0;
    /**
     * Progress dialog shown by onActivityResult before the network check. Each upload outcome
     * dismisses it if it is still showing: success, server error, HTTP error, ping failure,
     * exception and no connection.
     */
    private LoadingDialog dialog_loading;
    private TextView textView202;
    private TextView textView196;
    private ImageView imageView79;
    private ImageView imageView186;
    private ImageView imageView78;
    private TextView textView194;
    private ImageView imageView77;
    private MyImageView2 photo_05;
    private MyImageView2 photo_04;
    private MyImageView2 photo_03;
    private MyImageView2 photo_02;
    private MyImageView2 photo_01;
    private LinearLayout textView195_linear;
    /**
     * Overlay and panel that hold the medication NumberPicker; the name row and its icon show
     * them, textView196 hides them without changing the name, and textView202 hides them after
     * copying the selection into textView193.
     */
    private RelativeLayout medical_realayout;
    private LinearLayout medical_namelayout;
    /**
     * Remarks field; it is filled from the record before its TextWatcher is attached, and its text
     * is sent as remark and saved as Remarks.
     */
    private EditText editText_ypbeizhu;
    private TextView textView195;
    private TextView textView193;
    private LinearLayout textView194_linear;
    private LinearLayout textView193_linear;
    private LinearLayout linear_back;
    private LinearLayout linear_del;
    /**
     * MedicationRecord ID passed in as the "dietid" extra; it selects the row loaded in onCreate
     * and the rows deleted or updated later, and dialog_del sends nothing when it is null.
     */
    private String dietid;
    /**
     * Packet number stored on the loaded record; it is sent as bagIndex in the update and delete
     * bodies and locates the reading whose Eventmarker is cleared when the record is deleted or
     * moved.
     */
    private String BgPacketNum;
    private TextView textView53;
    /**
     * Packet number of the highest-ID reading for the current wear sign and user, read in
     * onCreate. The save handler replaces it with the highest-ID reading inside the chosen time
     * window, and that value becomes changebagIndex and the BgPacketNum of a reinserted record.
     */
    private String BgPacketNum_String;
    /**
     * Flags of the highest-ID reading found by the last save attempt's window query. Both start at
     * "1" and keep their values between attempts, but the save handler only checks them after a
     * non-zero count, and that count means the window query has just overwritten them.
     */
    private String ThrowAway_String="1";
    private String Eventmarker_String="1";
    /**
     * ID of that reading in the window; when a record is moved to a new time, updateEvent marks
     * this row with Eventmarker 2.
     */
    private String BgPacketID_String;

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists from API 23, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.medication_record_info);
        // Sets the process-wide default locale to US; the formatters below also pass Locale.US
        // explicitly.
        Locale.setDefault(Locale.US);
        //初始化加载动画
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("上传中...")
                .setCancelable(true)
                .setCancelOutside(false).create();

        textView747 = findViewById(R.id.textView747);
        textView747_linear = findViewById(R.id.textView747_linear);
        yongyaoliebiao = findViewById(R.id.yongyaoliebiao);
        medical_realayout = findViewById(R.id.medical_realayout);
        medical_namelayout = findViewById(R.id.medical_namelayout);
        editText_ypbeizhu = findViewById(R.id.editText_ypbeizhu);
        textView193 = findViewById(R.id.textView193);
        textView193_linear = findViewById(R.id.textView193_linear);
        textView194_linear = findViewById(R.id.textView194_linear);
        textView195_linear = findViewById(R.id.textView195_linear);
        photo_01 = findViewById(R.id.photo_01);
        photo_02 = findViewById(R.id.photo_02);
        photo_03 = findViewById(R.id.photo_03);
        photo_04 = findViewById(R.id.photo_04);
        photo_05 = findViewById(R.id.photo_05);
        imageView77 = findViewById(R.id.imageView77);
        textView194 = findViewById(R.id.textView194);
        imageView78 = findViewById(R.id.imageView78);
        imageView186 = findViewById(R.id.imageView186);
        textView195 = findViewById(R.id.textView195);
        imageView79 = findViewById(R.id.imageView79);
        textView196 = findViewById(R.id.textView196);
        textView202 = findViewById(R.id.textView202);
        linear_back = findViewById(R.id.linear_back);
        image_add = findViewById(R.id.image_add);
        button20_medAdd = findViewById(R.id.button20_medAdd);
        linear_del = findViewById(R.id.linear_del);
        textView53 = findViewById(R.id.textView53);
        // The button starts disabled with the dialog_button03 background. Each of these switches
        // it to dialog_button02 and enables it: the TextWatcher, the name and dosage rows and
        // icons, the date and time pickers, the picker's confirm label and the add-photo button.
        button20_medAdd.setBackgroundResource(R.drawable.dialog_button03);
        button20_medAdd.setEnabled(false);
        // The add-photo button stays hidden until textView53 switches the screen to replacing
        // photos, and onActivityResult hides it again once five uploads are stored.
        image_add.setVisibility(View.GONE);
        Intent intent = getIntent();
        /**
         * 用药记录id
         */
        dietid = intent.getStringExtra("dietid");

        // The bundle extra is read and its result discarded; only dietid drives the rest of
        // onCreate.
        intent.getBundleExtra("bundle");

        //获取内部数据库指令
        // 获取内部存储文件路径，/data/user/0/PackageName/files/
        String path_private = this.getApplicationContext().getFilesDir().getAbsolutePath();
        // 数据库文件位置
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles" + 100 + "/" + "BGrecord.db");
        //SqlLite工具
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        //获取设备参数
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The projection is a single string holding a comma-separated column list, which ends up
        // in the SELECT clause as written, so each named column can be read by
        // getColumnIndexOrThrow. The row with ID 1 holds the device and account settings.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,CurrentUser,NowWearSign,Mac,IMEI,IdentNumber,Token,snapshotId,NowReference2"}, "ID=?", new String[]{"1"}, null, null, null);
        // The result of moveToFirst is not checked, so the getString calls below need row 1 to
        // exist.
        cursor.moveToFirst();
        NowWearSign = cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
        CurrentUser = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        Mac = cursor.getString(cursor.getColumnIndexOrThrow("Mac"));
        IMEI = cursor.getString(cursor.getColumnIndexOrThrow("IMEI"));
        IdentNumber_str = cursor.getString(cursor.getColumnIndexOrThrow("IdentNumber"));
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        snapshotId = cursor.getString(cursor.getColumnIndexOrThrow("snapshotId"));
        NowReference2 = cursor.getString(cursor.getColumnIndexOrThrow("NowReference2"));
        cursor.close();
        IdentNumber = IdentNumber_str.substring(4, IdentNumber_str.length());
        NowReference2_int = Integer.parseInt(NowReference2);
        // Rows are ordered by ID descending, so the first row is the reading with the highest ID
        // for this wear sign and user.
        Cursor cursor_BgPacketNum = db.query("BloodGlucoseData", new String[]{"ID,BgPacketNum"}, "WearSign=? and WearUser=?", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
        // The loop reads only the first row and breaks; with no matching rows the body never runs
        // and BgPacketNum_String stays null.
        while (cursor_BgPacketNum.moveToFirst()) {
            BgPacketNum_String = cursor_BgPacketNum.getString(cursor_BgPacketNum.getColumnIndexOrThrow("BgPacketNum"));
            break;
        }
        cursor_BgPacketNum.close();
        // Loads the record being edited; as with SystemInformation, the first row is read without
        // checking that one was found.
        Cursor cursor_Record = db.query("MedicationRecord", new String[]{"ID,MedicationTime,MedicationPhoto,Dosage,MedicationName,Remarks,BgPacketNum"}, "ID=?", new String[]{dietid}, null, null, null);
        cursor_Record.moveToFirst();
        MedicationTime = cursor_Record.getString(cursor_Record.getColumnIndexOrThrow("MedicationTime"));
        MedicationPhoto = cursor_Record.getString(cursor_Record.getColumnIndexOrThrow("MedicationPhoto"));
        Dosage = cursor_Record.getString(cursor_Record.getColumnIndexOrThrow("Dosage"));
        MedicationName = cursor_Record.getString(cursor_Record.getColumnIndexOrThrow("MedicationName"));
        Remarks = cursor_Record.getString(cursor_Record.getColumnIndexOrThrow("Remarks"));
        BgPacketNum = cursor_Record.getString(cursor_Record.getColumnIndexOrThrow("BgPacketNum"));
        cursor_Record.close();
        // The database is closed here and reopened by each later action, including from worker
        // threads.
        db.close();

        NowTime = new Date().getTime();
        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Time label pattern. A stored record shows zero-padded hours and minutes followed by the
        // Chinese hour and minute characters. The time picker writes the same form without the
        // padding.
        sf2 = new SimpleDateFormat("HH时mm分", Locale.US);
        nowdate_Short = sf.format(NowTime);
        nowdate_sjc = new Date();

        Calendar calendar = Calendar.getInstance();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Stays 0 when the record has no MedicationTime; nowdate_userchose then starts at the
        // epoch and the labels keep their layout text.
        long changenowdate_sjc = 0;
        if (MedicationTime != null) {
            // MedicationTime holds epoch milliseconds as text. Both labels and nowdate_Short are
            // derived from it, so a later time pick lands on the record's own day unless a new
            // date is chosen first.
            changenowdate_sjc = Long.parseLong(MedicationTime);
            String changenowdate_day = sf.format(changenowdate_sjc);
            String changenowdate_minute = sf2.format(changenowdate_sjc);
            textView747.setText(changenowdate_day);
            textView195.setText(changenowdate_minute);
            textView193.setText(MedicationName);
            textView194.setText(Dosage);
            editText_ypbeizhu.setText(Remarks);
            nowdate_Short = sf.format(changenowdate_sjc);
        }
        // nowdate_userchose starts at the stored time, so saving without touching the pickers
        // checks the readings around the record's existing time.
        nowdate_userchose=changenowdate_sjc;
        // MedicationPhoto is expected in the form the save handler writes: a bracketed,
        // comma-separated list without spaces. Calling equals on it requires the column to be
        // non-null.
        if (!MedicationPhoto.equals("[]") && !MedicationPhoto.equals("")) {
            int MedicationPhotoLength = 0;
            String[] MedicationPhoto_list = new String[0];
            // Strips the brackets and splits on commas; a three-entry list, for example, yields
            // three addresses and fills photo_01 to photo_03. A string of two characters or fewer
            // that is not "[]" yields no entries.
            if (MedicationPhoto.length() > 2) {
                String change = (String) MedicationPhoto.subSequence(1, MedicationPhoto.length() - 1);
                MedicationPhoto_list = change.split(",");
            }
            MedicationPhotoLength = MedicationPhoto_list.length;
            if (MedicationPhotoLength > 0) {
                // Only counts 1 to 5 have a case, so a list of more than five entries shows no
                // photo at all; each case fills the first n views in order.
                switch (MedicationPhotoLength) {
                    case 5:
                        photo_01.setImageURL(MedicationPhoto_list[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        photo_02.setImageURL(MedicationPhoto_list[1]);
                        photo_02.setVisibility(View.VISIBLE);
                        photo_03.setImageURL(MedicationPhoto_list[2]);
                        photo_03.setVisibility(View.VISIBLE);
                        photo_04.setImageURL(MedicationPhoto_list[3]);
                        photo_04.setVisibility(View.VISIBLE);
                        photo_05.setImageURL(MedicationPhoto_list[4]);
                        photo_05.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        photo_01.setImageURL(MedicationPhoto_list[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        photo_02.setImageURL(MedicationPhoto_list[1]);
                        photo_02.setVisibility(View.VISIBLE);
                        photo_03.setImageURL(MedicationPhoto_list[2]);
                        photo_03.setVisibility(View.VISIBLE);
                        photo_04.setImageURL(MedicationPhoto_list[3]);
                        photo_04.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        photo_01.setImageURL(MedicationPhoto_list[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        photo_02.setImageURL(MedicationPhoto_list[1]);
                        photo_02.setVisibility(View.VISIBLE);
                        photo_03.setImageURL(MedicationPhoto_list[2]);
                        photo_03.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        photo_01.setImageURL(MedicationPhoto_list[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        photo_02.setImageURL(MedicationPhoto_list[1]);
                        photo_02.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        photo_01.setImageURL(MedicationPhoto_list[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // Switches to replace mode. Chage_Image becomes 1, so the save sends photoadd_tosend_str
        // instead of the stored MedicationPhoto. The stored previews are hidden and the add button
        // appears. This handler does not enable the save button itself; the add button does.
        textView53.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Chage_Image=1;
                photo_01.setVisibility(View.GONE);
                photo_02.setVisibility(View.GONE);
                photo_03.setVisibility(View.GONE);
                photo_04.setVisibility(View.GONE);
                photo_05.setVisibility(View.GONE);
                image_add.setVisibility(View.VISIBLE);
                textView53.setVisibility(View.GONE);
            }
        });
        //点击删除事件
        linear_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the confirmation dialog; the delete request is only sent once the user
                // confirms there.
                dialog_del(view);
            }
        });
        // Attached after setText filled the remarks, so loading the record does not enable the
        // save button; any later edit does.
        editText_ypbeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_medAdd.setEnabled(true);
            }
        });
        // The name row and its icon open the picker overlay; the chosen name is only applied when
        // textView202 is tapped.
        textView193_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_medAdd.setEnabled(true);
                medical_realayout.setVisibility(View.VISIBLE);
                medical_namelayout.setVisibility(View.VISIBLE);
            }
        });
        imageView77.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_medAdd.setEnabled(true);
                medical_realayout.setVisibility(View.VISIBLE);
                medical_namelayout.setVisibility(View.VISIBLE);
            }
        });
        //输入用药剂量
        textView194_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_medAdd.setEnabled(true);
                // Opens the dosage dialog, which writes the entered text into textView194; the
                // save handler reads the dosage from that label.
                putnum_dialog();
            }
        });
        imageView78.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_medAdd.setEnabled(true);
                putnum_dialog();
            }
        });
        // The date label and its icon open the same date picker, starting at today rather than at
        // the record's date. Picking a date sets ChageOrDel to 1, so updateEvent deletes and
        // reinserts the record instead of updating it in place.
        textView747_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(Medication_record_info.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        ChageOrDel=1;
                        button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                        button20_medAdd.setEnabled(true);
                        // DatePicker months are zero-based, so index 2 becomes month 3. The day
                        // string is written without zero padding, for example "-3-5" after the
                        // year, and the yyyy-MM-dd formatter parses it back in onTimeSet.
                        int monthcha_day = month + 1;
                        textView747.setText(year + "-" + monthcha_day + "-" + dayOfMonth);
                        nowdate_Short = year + "-" + monthcha_day + "-" + dayOfMonth;
                        // Resets the time label to the placeholder, which the save validation
                        // rejects, so the user must pick a time again; that pick recomputes
                        // nowdate_userchose on the new day.
                        textView195.setText("请选择");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        imageView186.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(Medication_record_info.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        ChageOrDel=1;
                        button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                        button20_medAdd.setEnabled(true);
                        int monthcha_day = month + 1;
                        textView747.setText(year + "-" + monthcha_day + "-" + dayOfMonth);
                        nowdate_Short = year + "-" + monthcha_day + "-" + dayOfMonth;
                        textView195.setText("请选择");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The time label and its icon open a 24-hour picker; the callback also sets ChageOrDel to
        // 1, with the same effect as a date pick.
        textView195_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(Medication_record_info.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        ChageOrDel=1;
                        button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                        button20_medAdd.setEnabled(true);
                        textView195.setText(hour + "时" + minute + "分");
                        try {
                            nowdate_sjc = sf.parse(nowdate_Short);
                            // Adds the chosen clock time to the start of the day held in
                            // nowdate_Short: hour 8 and minute 30 give (8*60+30)*60*1000 =
                            // 30,600,000 ms. The largest offset, 23:59, is 86,340,000 and fits in
                            // an int. If parsing fails, the previous nowdate_userchose is kept.
                            nowdate_userchose = nowdate_sjc.getTime() + (hour * 60 + minute) * 60 * 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, true).show();
            }
        });
        imageView79.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(Medication_record_info.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        ChageOrDel=1;
                        button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                        button20_medAdd.setEnabled(true);
                        textView195.setText(hour + "时" + minute + "分");
                        try {
                            nowdate_sjc = sf.parse(nowdate_Short);
                            nowdate_userchose = nowdate_sjc.getTime() + (hour * 60 + minute) * 60 * 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, true).show();
            }
        });
        // Closes the picker overlay without changing the name and without enabling the save
        // button.
        textView196.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                medical_realayout.setVisibility(View.GONE);
                medical_namelayout.setVisibility(View.GONE);
            }
        });
        textView202.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_medAdd.setEnabled(true);
                medical_realayout.setVisibility(View.GONE);
                medical_namelayout.setVisibility(View.GONE);
                // Each case index matches the same position in the array that valueinit gives the
                // picker, ending at 65, so adding or reordering a name means changing both lists
                // together. A value outside 0 to 65 leaves the label unchanged.
                switch (yongyaoliebiao.getValue()) {
                    case 0:
                        textView193.setText("格列奇特缓释片");
                        break;
                    case 1:
                        textView193.setText("格列吡嗪控释片");
                        break;
                    case 2:
                        textView193.setText("格列吡嗪缓释片");
                        break;
                    case 3:
                        textView193.setText("格列美脲片");
                        break;
                    case 4:
                        textView193.setText("格列美脲胶囊");
                        break;
                    case 5:
                        textView193.setText("瑞格列奈");
                        break;
                    case 6:
                        textView193.setText("格列喹酮片");
                        break;
                    case 7:
                        textView193.setText("那格列奈");
                        break;
                    case 8:
                        textView193.setText("阿卡波糖片");
                        break;
                    case 9:
                        textView193.setText("伏格列波糖片");
                        break;
                    case 10:
                        textView193.setText("二甲双胍片");
                        break;
                    case 11:
                        textView193.setText("二甲双胍肠溶胶囊");
                        break;
                    case 12:
                        textView193.setText("二甲双胍缓释片");
                        break;
                    case 13:
                        textView193.setText("盐酸吡格列酮胶囊");
                        break;
                    case 14:
                        textView193.setText("盐酸吡格列酮分散片");
                        break;
                    case 15:
                        textView193.setText("盐酸吡格列酮片");
                        break;
                    case 16:
                        textView193.setText("盐酸罗格列酮");
                        break;
                    case 17:
                        textView193.setText("磷酸西格列汀");
                        break;
                    case 18:
                        textView193.setText("维格列汀");
                        break;
                    case 19:
                        textView193.setText("沙格列汀");
                        break;
                    case 20:
                        textView193.setText("重组人胰岛素注射液");
                        break;
                    case 21:
                        textView193.setText("格列本脲");
                        break;
                    case 22:
                        textView193.setText("甲苯磺丁脲");
                        break;
                    case 23:
                        textView193.setText("格列吡嗪二甲双胍");
                        break;
                    case 24:
                        textView193.setText("格列本脲二甲双胍");
                        break;
                    case 25:
                        textView193.setText("格列齐特二甲双胍");
                        break;
                    case 26:
                        textView193.setText("格列吡嗪二甲双胍");
                        break;
                    case 27:
                        textView193.setText("苯乙双胍");
                        break;
                    case 28:
                        textView193.setText("二甲双胍吡格列酮");
                        break;
                    case 29:
                        textView193.setText("二甲双胍罗格列酮");
                        break;
                    case 30:
                        textView193.setText("米格列醇");
                        break;
                    case 31:
                        textView193.setText("二甲双胍瑞格列奈");
                        break;
                    case 32:
                        textView193.setText("米格列奈");
                        break;
                    case 33:
                        textView193.setText("阿格列汀");
                        break;
                    case 34:
                        textView193.setText("利拉利汀");
                        break;
                    case 35:
                        textView193.setText("利拉利汀二甲双胍");
                        break;
                    case 36:
                        textView193.setText("二甲双胍沙格列汀");
                        break;
                    case 37:
                        textView193.setText("二甲双胍西他列汀");
                        break;
                    case 38:
                        textView193.setText("二甲双胍维格列汀");
                        break;
                    case 39:
                        textView193.setText("西他列汀");
                        break;
                    case 40:
                        textView193.setText("卡格列净");
                        break;
                    case 41:
                        textView193.setText("达格列净");
                        break;
                    case 42:
                        textView193.setText("恩格列净");
                        break;
                    case 43:
                        textView193.setText("贝那鲁肽");
                        break;
                    case 44:
                        textView193.setText("杜拉鲁肽");
                        break;
                    case 45:
                        textView193.setText("艾塞那肽");
                        break;
                    case 46:
                        textView193.setText("利拉鲁肽");
                        break;
                    case 47:
                        textView193.setText("利西那肽");
                        break;
                    case 48:
                        textView193.setText("洛塞那肽");
                        break;
                    case 49:
                        textView193.setText("聚乙二醇洛塞那肽");
                        break;
                    case 50:
                        textView193.setText("度拉糖肽");
                        break;
                    case 51:
                        textView193.setText("思美格鲁肽");
                        break;
                    case 52:
                        textView193.setText("桑枝总生物碱片");
                        break;
                    case 53:
                        textView193.setText("精蛋白人胰岛素注射液");
                        break;
                    case 54:
                        textView193.setText("精蛋白人胰岛素混合注射液（30R）");
                        break;
                    case 55:
                        textView193.setText("精蛋白重组人胰岛素混合注射液（30/70）");
                        break;
                    case 56:
                        textView193.setText("门冬胰岛素注射液");
                        break;
                    case 57:
                        textView193.setText("赖脯胰岛素注射液");
                        break;
                    case 58:
                        textView193.setText("谷赖胰岛素注射液");
                        break;
                    case 59:
                        textView193.setText("甘精胰岛素注射液");
                        break;
                    case 60:
                        textView193.setText("地特胰岛素注射液");
                        break;
                    case 61:
                        textView193.setText("德古胰岛素注射液");
                        break;
                    case 62:
                        textView193.setText("精蛋白锌重组赖脯胰岛素混合注射液（25R）");
                        break;
                    case 63:
                        textView193.setText("门冬胰岛素30注射液");
                        break;
                    case 64:
                        textView193.setText("德古门冬双胰岛素注射液");
                        break;
                    case 65:
                        textView193.setText("其它");
                        break;
                }
            }
        });
        // Starts the list screen and finishes this one, as onBackPressed does; unsaved edits are
        // dropped.
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Medication_record_info.this, Medication_record.class);
                startActivity(intent);
                finish();
            }
        });
        image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button20_medAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_medAdd.setEnabled(true);
                // Asks the selector for a single image, with camera and 1:1 crop; its result comes
                // back to onActivityResult under REQUEST_CODE, which uploads it.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setCrop(true)  // 设置是否使用裁剪功能
                        .setCropRatio(1.0f) // 设置裁剪框宽高比
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(Medication_record_info.this, REQUEST_CODE);
            }

        });
        button20_medAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is validated or sent unless NowReference2 was 1 when the screen opened.
                if(NowReference2_int==1) //判断是否是监测周期内
                {
                    // Glucose readings are searched within three minutes either side of the chosen
                    // time: for 1,000,000,000 ms the window is 999,820,000 to 1,000,180,000.
                    long nowbgpacketNum = nowdate_userchose - 3 * 60 * 1000;//查询时间段查询时间-3分钟和+3分钟
                    long nowbgpacketNum_h = nowdate_userchose + 3 * 60 * 1000;
                    String NowbgpacketNumString = Long.toString(nowbgpacketNum);
                    String NowbgpacketNumHString = Long.toString(nowbgpacketNum_h);

                    // The chosen time itself is sent as changebagTime when the record is moved.
                    String nowbgpacketString = Long.toString(nowdate_userchose);

                    // Copies the stored upload addresses into an array of exactly photoadd_number
                    // slots; a null or "null" entry leaves its slot null.
                    String[] str = new String[photoadd_number];
                    for (int i = 0; i < photoadd_number; i++) {
                        if (photoadd_array[i] == null) {
                        } else if (photoadd_array[i].equals("null")) {
                        } else {
                            str[i] = photoadd_array[i];
                        }
                    }
                    // Arrays.toString gives "[a, b]", and removing the spaces yields "[a,b]", the
                    // form onCreate splits when the record is reopened. With no uploads the result
                    // is "[]", which onCreate treats as no photos.
                    String photoadd_text = Arrays.toString(str);
                    photoadd_tosend_str = photoadd_text.replace(" ", "");
                    //查询当前时间段是否有血糖数据
                    SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                    // Counts readings for this wear sign and user whose BGDTime lies within the
                    // window; a zero count rejects the save further down.
                    Cursor cursor = db.rawQuery("select count(*) from BloodGlucoseData where WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, NowbgpacketNumString, NowbgpacketNumHString});
                    long bgpacketNumSum = 0;
                    if (cursor.moveToFirst()) {
                        bgpacketNumSum = cursor.getLong(0);
                        cursor.close();
                    }
                    if (bgpacketNumSum != 0) {
                        // Same window, highest ID first; only that first row's packet number, ID
                        // and flags are kept.
                        Cursor cursor_BgPacketNum = db.query("BloodGlucoseData", new String[]{"ID,BgPacketNum,ThrowAway,Eventmarker"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, NowbgpacketNumString, NowbgpacketNumHString}, null, null, "ID desc", null);
                        while (cursor_BgPacketNum.moveToFirst()) {
                            BgPacketNum_String = cursor_BgPacketNum.getString(cursor_BgPacketNum.getColumnIndexOrThrow("BgPacketNum"));
                            BgPacketID_String = cursor_BgPacketNum.getString(cursor_BgPacketNum.getColumnIndexOrThrow("ID"));
                            ThrowAway_String = cursor_BgPacketNum.getString(cursor_BgPacketNum.getColumnIndexOrThrow("ThrowAway"));
                            Eventmarker_String = cursor_BgPacketNum.getString(cursor_BgPacketNum.getColumnIndexOrThrow("Eventmarker"));
                            break;
                        }
                        cursor_BgPacketNum.close();
                    }
                    // The label texts are copied into fields because updateEvent's worker thread
                    // writes these same fields to the database after the request succeeds.
                    ypname = textView193.getText().toString();
                    ypjiliang = textView194.getText().toString();
                    yptiame = textView195.getText().toString();
                    ypbeizhu = editText_ypbeizhu.getText().toString();
                    // Checks run in order and only the first failure is reported. The name, dosage
                    // and time labels must not be empty or hold the placeholder in any of the
                    // three shown languages. The time must not be in the future. The window must
                    // contain readings. The chosen reading must not be flagged ThrowAway "1", and
                    // its Eventmarker must be "2" or "0".
                    if (ypname.equals("请选择") | ypname.equals("Please select") | ypname.equals("선택하세요") | ypname.equals("")) {
                        Toast toast = Toast.makeText(Medication_record_info.this, "请正确选择用药名称！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }  else if (ypjiliang.equals("请选择") | ypjiliang.equals("Please select") | ypjiliang.equals("선택하세요") | ypjiliang.equals("")) {
                        Toast toast = Toast.makeText(Medication_record_info.this, "请正确选择用药剂量！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (yptiame.equals("请选择") | yptiame.equals("Please select") | yptiame.equals("선택하세요") | yptiame.equals("")) {
                        Toast toast = Toast.makeText(Medication_record_info.this, "请正确选择用药时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (nowdate_userchose > System.currentTimeMillis()) {
                        Toast toast = Toast.makeText(Medication_record_info.this, "用药时间不能大于当前时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (bgpacketNumSum == 0) {
                        Toast toast = Toast.makeText(Medication_record_info.this, "您选定的事件时间内没有血糖数据，无法标定该事件，请重选时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (ThrowAway_String.equals("1")) {
                        Toast toast = Toast.makeText(Medication_record_info.this, "您当前选择的事件时间位于设备初始化时间段内，不允许添加事件！请另选事件时间！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (Eventmarker_String.equals("2")|Eventmarker_String.equals("0")) {
                        // UpImageData keeps the stored photo string unless the user entered
                        // replace mode through textView53.
                        UpImageData ="";
                        if(Chage_Image==0) {
                            UpImageData = MedicationPhoto;
                        }else {
                            UpImageData = photoadd_tosend_str;
                        }
                        // With ChageOrDel 0, only the name, dosage, remarks and image are sent for
                        // the record's own packet. With 1, the body also carries changebagIndex
                        // and changebagTime for the newly chosen reading.
                        if(ChageOrDel==0) {
                            String dataString = "";
                            try {
                                // URLEncoder output is ASCII, so the body's character count equals
                                // its byte count, which updateEvent uses for Content-Length. If
                                // encoding fails, dataString stays empty and updateEvent shows its
                                // empty-parameter prompt instead of sending.
                                dataString = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8") + "&eventType=" + URLEncoder.encode("3", "utf-8") + "&snapshotId=" + URLEncoder.encode(snapshotId, "utf-8") + "&amount=" + URLEncoder.encode(ypjiliang, "utf-8") + "&name=" + URLEncoder.encode(ypname, "utf-8") + "&remark=" + URLEncoder.encode(ypbeizhu, "utf-8") +"&image=" + URLEncoder.encode(UpImageData, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            updateEvent(dataString);
                        }else {
                            String dataString = "";
                            try {
                                dataString = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8") + "&eventType=" + URLEncoder.encode("3", "utf-8") + "&snapshotId=" + URLEncoder.encode(snapshotId, "utf-8") + "&amount=" + URLEncoder.encode(ypjiliang, "utf-8") + "&name=" + URLEncoder.encode(ypname, "utf-8") + "&remark=" + URLEncoder.encode(ypbeizhu, "utf-8")  + "&image=" + URLEncoder.encode( UpImageData, "utf-8") + "&changebagIndex=" + URLEncoder.encode(BgPacketNum_String, "utf-8") + "&changebagTime=" + URLEncoder.encode( nowbgpacketString, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            updateEvent(dataString);
                        }
                    } else {
                        Toast toast = Toast.makeText(Medication_record_info.this, "该时间点已经有其它事件，请您另选事件时间！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    // Closes the database opened for the window queries, whichever validation
                    // outcome was reached.
                    db.close();
                }else //其他状态下
                {
                    Toast toast = Toast.makeText(Medication_record_info.this, "只有在监测周期内且完成设备初始化后才能上传事件信息！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Fills the medication picker; textView202 reads its value only when tapped, after
        // onCreate has returned.
        valueinit();//用药名称列表初始化
    }

    /**
     * Values captured by the save handler and written by updateEvent after a successful request.
     * yptiame is only validated and not sent, because the time travels as nowdate_userchose.
     */
    private String ypname;
    private String ypjiliang;
    private String yptiame;
    private String ypbeizhu;
    /**
     * Medication picker configured by valueinit; the overlay's confirm label turns its index into
     * a name.
     */
    NumberPicker yongyaoliebiao;
    private TextView textView747;
    private LinearLayout textView747_linear;
    /**
     * At 0, only the details changed and updateEvent updates the row in place. Any date or time
     * pick sets it to 1, and updateEvent then deletes the old row and inserts a new one at
     * nowdate_userchose. Nothing here sets it back to 0.
     */
    private int ChageOrDel=0;
    /**
     * Column values of the record loaded in onCreate; MedicationPhoto is resent unchanged while
     * Chage_Image is 0.
     */
    private String MedicationPhoto;
    private String Dosage;
    private String MedicationName;
    private String Remarks;
    private String UpImageData;
    /**
     * Stays 0 until textView53 is tapped, then stays 1 for the rest of this screen.
     */
    private int Chage_Image=0;

    /**
     * Loads the 66 names into the picker as display strings over indices 0 to 65 and starts it at
     * index 8 rather than at the record's saved name.
     */
    private void valueinit() {
        String[] Displayedvalues = {"格列奇特缓释片", "格列吡嗪控释片", "格列吡嗪缓释片", "格列美脲片", "格列美脲胶囊", "瑞格列奈", "格列喹酮片", "那格列奈", "阿卡波糖片", "伏格列波糖片", "二甲双胍片", "二甲双胍肠溶胶囊", "二甲双胍缓释片", "盐酸吡格列酮胶囊", "盐酸吡格列酮分散片", "盐酸吡格列酮片", "盐酸罗格列酮", "磷酸西格列汀", "维格列汀", "沙格列汀", "重组人胰岛素注射液", "格列本脲", "甲苯磺丁脲", "格列吡嗪二甲双胍", "格列本脲二甲双胍", "格列齐特二甲双胍", "格列吡嗪二甲双胍", "苯乙双胍", "二甲双胍吡格列酮", "二甲双胍罗格列酮", "米格列醇", "二甲双胍瑞格列奈", "米格列奈", "阿格列汀", "利拉利汀", "利拉利汀二甲双胍", "二甲双胍沙格列汀", "二甲双胍西他列汀", "二甲双胍维格列汀", "西他列汀", "卡格列净", "达格列净", "恩格列净", "贝那鲁肽", "杜拉鲁肽", "艾塞那肽", "利拉鲁肽", "利西那肽", "洛塞那肽", "聚乙二醇洛塞那肽", "度拉糖肽", "思美格鲁肽", "桑枝总生物碱片", "精蛋白人胰岛素注射液", "精蛋白人胰岛素混合注射液（30R）", "精蛋白重组人胰岛素混合注射液（30/70）", "门冬胰岛素注射液", "赖脯胰岛素注射液", "谷赖胰岛素注射液", "甘精胰岛素注射液", "地特胰岛素注射液", "德古胰岛素注射液", "精蛋白锌重组赖脯胰岛素混合注射液（25R）", "门冬胰岛素30注射液", "德古门冬双胰岛素注射液", "其它"};
        yongyaoliebiao.setDisplayedValues(Displayedvalues);
        yongyaoliebiao.setOnValueChangedListener(this);
        yongyaoliebiao.setMinValue(0);
        // The maximum is the array length minus one, so 66 names give indices 0 to 65.
        yongyaoliebiao.setMaxValue(Displayedvalues.length - 1);
        yongyaoliebiao.setValue(8);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // list can be scrolled but not typed into.
        yongyaoliebiao.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Left empty because the selection is read on confirm; this and the scroll callback exist to
     * satisfy the interfaces.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
    }

    /**
     * Pads one-digit values with a leading zero: 7 becomes "07" and 12 stays "12".
     */
    @Override
    public String format(int i) {
        String value = String.valueOf(i);
        return i < 10 ? "0" + value : value;
    }

    /**
     * 用药剂量
     */
    public void putnum_dialog() {
        // Builds a custom input dialog for the dosage; the text is copied as typed, without any
        // numeric check, into textView194, which the save handler validates and sends as amount.
        final AlertDialog dialog = new AlertDialog.Builder(Medication_record_info.this).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A BitmapDrawable without a bitmap draws nothing, so the dialog window behind the
            // inflated layout is transparent.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        View view = View.inflate(Medication_record_info.this, R.layout.dialog_inputthings, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        // The dialog is shown before the buttons are wired; the view is already inflated, so
        // findViewById still finds them.
        dialog.show();
        final EditText et = view.findViewById(R.id.et);
        // LinearLayout_agree confirms the input. Text that is not empty is
        // copied to the dosage label. Empty text shows a prompt and still closes the dialog.
        LinearLayout LinearLayout_agree = view.findViewById(R.id.LinearLayout_agree);
        // LinearLayout_disagree closes the dialog without changing the dosage.
        LinearLayout LinearLayout_disagree = view.findViewById(R.id.LinearLayout_disagree);
        LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String comText = et.getText().toString();
                if (!comText.equals("")) {
                    textView194.setText(et.getText().toString());
                    dialog.dismiss();
                }else {
                    Toast toast = Toast.makeText(Medication_record_info.this, "请输入", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    dialog.dismiss();
                }
            }
        });
        LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取照片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the selector's result: any result code is accepted as long as data is
        // present, and only the first returned path is used.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            // The camera flag is read and its result discarded.
            data.getBooleanExtra(ImageSelector.IS_CAMERA_IMAGE, false);
            dialog_loading.show();
            // The selector returns path strings; each is parsed into a Uri that uri2File resolves
            // to a file on the worker thread.
            final Uri uri = Uri.parse(images.get(0));
            uri.toString();
            // The upload endpoint is copied into a field that the worker thread reads.
            submint_url_send = Submint_Url.UpLoadFile_url;
            int NetState = IsNetworkAvailable.isNetworkAvailable(Medication_record_info.this);
            // A state of 1 counts as connected; any other value reports a connection failure on
            // the main thread.
            if (NetState == 1) {
                new Thread() {
                    public void run() {
                        try {
                            // 检测网络连通
                            Boolean Succeed_NetConnect = Ping_Utils.ping();
                            // The ping result decides whether a connection is attempted; a false
                            // result ends in the timeout prompt.
                            if (Succeed_NetConnect) {
                                // 建立连接
                                HttpURLConnection conn = (HttpURLConnection) new URL(submint_url_send).openConnection();
                                conn.setRequestMethod("POST");
                                conn.setReadTimeout(5000);// 设置获取服务器超时时间
                                conn.setConnectTimeout(5000);// 设置连接服务器超时时间
                                conn.setUseCaches(false);//不使用缓存
                                conn.setRequestProperty("X-Access-Token", Token_String);//设置的就是消息头
                                // The multipart body is framed by the fixed boundary "*****". It
                                // holds an opening boundary line, a part header naming the form
                                // field file and the file's own name, a blank line and the raw
                                // bytes. A closing boundary with two trailing dashes ends it.
                                conn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + "*****");
                                conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                                conn.setRequestProperty("Charset", "utf-8");// 设置字符编码
                                conn.setDoInput(true);
                                conn.setDoOutput(true);
                                File file = uri2File(uri);
                                DataOutputStream dos = null;
                                FileInputStream fis = null;
                                try {
                                // 数据输出流
                                dos = new DataOutputStream(conn.getOutputStream());
                                // 每一个字段都要有一个这个
                                dos.writeBytes("--" + "*****" + "\r\n");
                                dos.writeBytes("Content-Disposition: form-data; name=\"file\";" + "filename=\"" + file.getName() + "\"" + "\r\n");
                                dos.writeBytes("\r\n");
                                fis = new FileInputStream(file);
                                // The file is copied in 1024-byte chunks; count holds the bytes
                                // actually read, so a short last chunk is written without padding.
                                byte[] buffer = new byte[1024]; // 1024表示1K
                                int count = 0;
                                // 每次上传1K
                                while ((count = fis.read(buffer)) != -1) {
                                    dos.write(buffer, 0, count);
                                }
                                dos.writeBytes("\r\n");
                                dos.writeBytes("--" + "*****" + "--" + "\r\n");
                                fis.close();
                                dos.flush();
                                dos.close();
                                } catch (IOException e) {
                                    if (fis != null) {
                                        try { fis.close(); } catch (IOException ignored) { }
                                    }
                                    if (dos != null) {
                                        try { dos.close(); } catch (IOException ignored) { }
                                    }
                                    conn.disconnect();
                                    throw e;
                                }
                                // getResponseCode completes the request and waits for the server,
                                // within the 5000 ms read and connect timeouts set above.
                                int response_Code = conn.getResponseCode();
                                if (response_Code == HttpURLConnection.HTTP_OK)// 表示连接成功
                                {
                                    InputStream is = conn.getInputStream();
                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                    String line;
                                    String code = null;
                                    String message = null;
                                    // Each response line is parsed as a JSON object, and only the
                                    // last line's code and message survive. An empty body leaves
                                    // code null, and parseInt then throws into the outer catch.
                                    while ((line = br.readLine()) != null) {
                                        JSONObject jsonObject = new JSONObject(line);
                                        code = jsonObject.get("code").toString();//返回状态码
                                        message = jsonObject.get("message").toString();//返回状态信息
                                    }
                                    br.close();
                                    is.close();
                                    // The upload endpoint reports success with code 0, whereas the
                                    // update and delete endpoints use 200; on success, message
                                    // carries the stored file's address.
                                    if (Integer.parseInt(code) == 0) {
                                        // Once five addresses are stored, later successful uploads
                                        // are not kept, though the success prompt still appears.
                                        if (photoadd_number < 5) {
                                            photoadd_array[photoadd_number] = message;
                                            photoadd_number++;
                                            // photoadd_number has just been incremented, so its
                                            // value of 1 to 5 picks the view for the newest
                                            // upload; the view updates run on the main thread
                                            // through runOnUiThread.
                                            if (photoadd_number == 1) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        photo_01.setImageURL(photoadd_array[0]);
                                                        photo_01.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                            if (photoadd_number == 2) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        photo_02.setImageURL(photoadd_array[1]);
                                                        photo_02.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                            if (photoadd_number == 3) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        photo_03.setImageURL(photoadd_array[2]);
                                                        photo_03.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                            if (photoadd_number == 4) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        photo_04.setImageURL(photoadd_array[3]);
                                                        photo_04.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                            // The fifth upload also hides the add button, so no
                                            // further image can be picked.
                                            if (photoadd_number == 5) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        photo_05.setImageURL(photoadd_array[4]);
                                                        photo_05.setVisibility(View.VISIBLE);
                                                        image_add.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }
                                        // The message is posted to the main thread, so this
                                        // worker can finish.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast toast = Toast.makeText(Medication_record_info.this, "信息保存成功！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                //加载动画消除
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                //加载动画消除
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    conn.disconnect();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            //加载动画消除
                                            if (dialog_loading.isShowing()) {
                                                dialog_loading.dismiss();
                                            }
                                        }
                                    });
                                }
                                // Reached after the success and error branches above.
                                conn.disconnect();
                            }else {
                                // Looper.prepare gives this worker its own message queue so a
                                // Toast can be created here, and Looper.loop then runs that queue,
                                // keeping the thread alive instead of returning.
                                Looper.prepare();
                                Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                //加载动画消除
                                if (dialog_loading.isShowing()) {
                                    dialog_loading.dismiss();
                                }
                                Looper.loop();
                            }
                        } catch (Exception e) {
                            // Any other failure, such as a JSON parse error, a null code or the
                            // rethrown write error, shows the timeout prompt on the main thread
                            // and dismisses the loading dialog.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    //加载动画消除
                                    if (dialog_loading.isShowing()) {
                                        dialog_loading.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }.start();
            } else {
                // Without a connection no thread is started, and the loading dialog shown above is
                // closed at once.
                Toast toast = Toast.makeText(Medication_record_info.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                //加载动画消除
                if (dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }
            }
        }
    }

    /**
     * Uri转换为文件
     */
    private File uri2File(Uri uri) {
        // Resolves the picked image to a File. When the content resolver returns a cursor, its
        // MediaStore DATA column gives the path; otherwise the Uri's own path is used.
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor.getString(actual_image_column_index);
        }
        if (actualimagecursor != null) {
            actualimagecursor.close();
        }
        File file = new File(img_path);
        return file;
    }
    /**
     * 删除
     */
    public void dialog_del(View view) {
        // Asks for confirmation before deleting; only the positive button acts, and no local row
        // is removed until the server answers with code 200.
        AlertDialog.Builder builder = new AlertDialog.Builder(Medication_record_info.this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("删除事件");
        builder.setMessage("您是否确认删除此条用药事件？删除后您只能重新添加用药事件，此条记录将无法恢复！");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both values are needed: the record ID for the local rows, and the packet number
                // for the request and the reading lookup. If either is null, only a prompt is
                // shown.
                if(dietid!=null&BgPacketNum!=null) {
                    int NetState = IsNetworkAvailable.isNetworkAvailable(Medication_record_info.this);
                    if (NetState == 1) {
                        new Thread() {
                            public void run() {
                                try {
                                    // 检测网络连通
                                    Boolean Succeed_NetConnect = Ping_Utils.ping();
                                    if (Succeed_NetConnect) {
                                        // 建立连接
                                        HttpURLConnection conn = (HttpURLConnection) new URL(Submint_Url.delEvent_url).openConnection();
                                        conn.setRequestMethod("POST");
                                        conn.setReadTimeout(5000);// 设置获取服务器超时时间
                                        conn.setConnectTimeout(5000);// 设置连接服务器超时时间
                                        //拼装参数
                                        String data = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8") + "&eventType=" + URLEncoder.encode("3", "utf-8") + "&snapshotId=" + URLEncoder.encode(snapshotId, "utf-8");
                                        //设置的就是消息头
                                        conn.setRequestProperty("X-Access-Token", Token_String);
                                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                        // The body is built from URLEncoder output and ASCII keys,
                                        // so its character length is also its byte length.
                                        conn.setRequestProperty("Content-Length", "" + data.length());
                                        //设置可输入、输出数据
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        conn.connect();
                                        try {
                                            // The body is written after connect, and
                                            // getResponseCode then completes the exchange.
                                            conn.getOutputStream().write(data.getBytes());
                                            int response_code = conn.getResponseCode();
                                            // 连接成功
                                            if (response_code == 200) {
                                                InputStream is = conn.getInputStream();
                                                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                String line;
                                                String code = null;
                                                String message = null;
                                                while ((line = br.readLine()) != null) {
                                                    JSONObject jsonObject = new JSONObject(line);
                                                    code = jsonObject.get("code").toString();//返回状态码
                                                    message = jsonObject.get("message").toString();//返回状态信息
                                                }
                                                br.close();
                                                is.close();
                                                // Local rows are removed only when the server's JSON
                                                // code is 200.
                                                if (Integer.parseInt(code) == 200) {
                                                    //删除数据库数据
                                                    SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                                                    // Deletes the record and its summary row in
                                                    // RecordGeneralTable, which links each record by
                                                    // RecordingID and a type label.
                                                    db.execSQL("delete from MedicationRecord where ID=? ", new String[]{dietid});
                                                    db.execSQL("delete from RecordGeneralTable where RecordingID=? and RecordingType=? ", new String[]{dietid, "用药"});
                                                    String Eventmarker = "0";
                                                    String BGPacketNumID = "0";
                                                    // Finds the reading with this record's packet number
                                                    // for the current wear sign and takes the first
                                                    // row's ID and marker.
                                                    Cursor cursor_BGPN = db.query("BloodGlucoseData", new String[]{"ID,Eventmarker"}, "WearSign=? and BgPacketNum=?", new String[]{NowWearSign, BgPacketNum}, null, null, "BgPacketNum desc", null);
                                                    while (cursor_BGPN.moveToFirst()) {
                                                        BGPacketNumID = cursor_BGPN.getString(cursor_BGPN.getColumnIndexOrThrow("ID"));
                                                        Eventmarker = cursor_BGPN.getString(cursor_BGPN.getColumnIndexOrThrow("Eventmarker"));
                                                        break;
                                                    }
                                                    cursor_BGPN.close();
                                                    // Marker 1 is left untouched; any other value is
                                                    // cleared to 0, which the save validation accepts
                                                    // for a new event. With no matching reading, the
                                                    // defaults send the update to ID 0.
                                                    if (Integer.parseInt(Eventmarker) != 1) {
                                                        db.execSQL("update BloodGlucoseData set Eventmarker=0 where ID=?", new String[]{BGPacketNumID});
                                                    }
                                                    db.close();
                                                    // Shows the prompt through this worker's own Looper,
                                                    // then starts the list screen and finishes;
                                                    // Looper.loop keeps the thread running afterwards.
                                                    Looper.prepare();
                                                    Toast toast = Toast.makeText(Medication_record_info.this, "用药记录删除成功", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    Intent intent = new Intent(Medication_record_info.this, Medication_record.class);
                                                    startActivity(intent);
                                                    finish();
                                                    Looper.loop();
                                                } else {
                                                    // A code other than 200 shows the server's message
                                                    // text.
                                                    Looper.prepare();
                                                    Toast toast = Toast.makeText(Medication_record_info.this, message, Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    Looper.loop();
                                                }
                                            } else {
                                                // An HTTP status other than 200 gets the timeout
                                                // prompt; the disconnect after Looper.loop is only
                                                // reached if that loop ends.
                                                Looper.prepare();
                                                Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Looper.loop();
                                                conn.disconnect();
                                            }
                                            //断开连接
                                            conn.disconnect();
                                        } catch (SocketTimeoutException e) {
                                            // Timeouts and other I/O errors during the exchange
                                            // get the same prompt on the main thread.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }
                                            });
                                        } catch (IOException e) {
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }
                                            });
                                        }
                                    } else {
                                        // A failed ping is reported through this worker's own
                                        // Looper, and no request is made.
                                        Looper.prepare();
                                        Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        Looper.loop();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                }
                            }
                        }.start();
                    } else {
                        Toast toast = Toast.makeText(Medication_record_info.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }else {
                    Toast toast = Toast.makeText(Medication_record_info.this, "记录标记为空，无法删除！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        builder.create().show();
    }
    /**
     * 上传用药信息
     */
    public void updateEvent(String SendData) {
        // Sends a form body built by the save handler to the update endpoint on a worker thread.
        // Once the server answers with code 200, it mirrors the change in MedicationRecord,
        // RecordGeneralTable and BloodGlucoseData according to ChageOrDel. An empty body, which
        // the save handler leaves when encoding fails, is reported without any request.
        if (SendData.equals("")) {
            Toast toast = Toast.makeText(this, "参数为空，请稍后再试！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            int NetState = IsNetworkAvailable.isNetworkAvailable(this);
            if (NetState == 1) {
                new Thread() {
                    public void run() {
                        try {
                            // 检测网络连通
                            Boolean Succeed_NetConnect = Ping_Utils.ping();
                            if (Succeed_NetConnect) {
                                // 建立连接
                                HttpURLConnection conn = (HttpURLConnection) new URL(Submint_Url.updateEvent_url).openConnection();
                                conn.setRequestMethod("POST");
                                conn.setReadTimeout(5000);// 设置获取服务器超时时间
                                conn.setConnectTimeout(5000);// 设置连接服务器超时时间
                                conn.setRequestProperty("X-Access-Token", Token_String);//设置的就是消息头
                                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                // Content-Length is the character count of SendData, which equals
                                // its byte count because every part is URL-encoded ASCII.
                                conn.setRequestProperty("Content-Length", "" + SendData.length());
                                //设置可输入、输出数据
                                conn.setDoInput(true);
                                conn.setDoOutput(true);
                                conn.connect();
                                try {
                                    conn.getOutputStream().write(SendData.getBytes());
                                    int response_code = conn.getResponseCode();
                                    // 连接成功
                                    if (response_code == 200) {
                                        InputStream is = conn.getInputStream();
                                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                        String line;
                                        String code = null;
                                        String message = null;
                                        while ((line = br.readLine()) != null) {
                                            JSONObject jsonObject = new JSONObject(line);
                                            code = jsonObject.get("code").toString();//返回状态码
                                            message = jsonObject.get("message").toString();//返回状态信息
                                        }
                                        br.close();
                                        is.close();
                                        // The update endpoint signals success with code 200 in the
                                        // JSON body; any other code shows the server's message.
                                        if (Integer.parseInt(code) == 200) {
                                            // ChageOrDel is read on this worker thread; the
                                            // pickers set it before the save button was tapped.
                                            if (ChageOrDel==0) {
                                                //更新数据库数据
                                                SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                                                // The in-place update keeps the record's time and
                                                // packet number and replaces its name, dosage,
                                                // remarks and photo string; the summary row's
                                                // RecordingData follows the new name.
                                                db.execSQL("update MedicationRecord set MedicationName=?,Dosage=?,Remarks=?,MedicationPhoto=? where ID=?", new String[]{ypname, ypjiliang, ypbeizhu,UpImageData,dietid});
                                                db.execSQL("update RecordGeneralTable set RecordingData=? where RecordingID=? and RecordingType=? ", new String[]{ypname, dietid, "用药"});
                                                db.close();
                                                Looper.prepare();
                                                Toast toast = Toast.makeText(Medication_record_info.this, "用药记录修改成功！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Intent intent = new Intent(Medication_record_info.this, Medication_record.class);
                                                startActivity(intent);
                                                finish();
                                                Looper.loop();
                                            }else {
                                                //删除数据库数据第一步，
                                                SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                                                // Step one removes the old record and its summary
                                                // row and clears the old reading's marker unless it
                                                // is 1, in the same way as the delete dialog.
                                                db.execSQL("delete from MedicationRecord where ID=? ", new String[]{dietid});
                                                db.execSQL("delete from RecordGeneralTable where RecordingID=? and RecordingType=? ", new String[]{dietid, "用药"});
                                                String Eventmarker = "0";
                                                String BGPacketNumID = "0";
                                                Cursor cursor_BGPN = db.query("BloodGlucoseData", new String[]{"ID,Eventmarker"}, "WearSign=? and BgPacketNum=?", new String[]{NowWearSign, BgPacketNum}, null, null, "BgPacketNum desc", null);
                                                while (cursor_BGPN.moveToFirst()) {
                                                    BGPacketNumID = cursor_BGPN.getString(cursor_BGPN.getColumnIndexOrThrow("ID"));
                                                    Eventmarker = cursor_BGPN.getString(cursor_BGPN.getColumnIndexOrThrow("Eventmarker"));
                                                    break;
                                                }
                                                cursor_BGPN.close();
                                                if (Integer.parseInt(Eventmarker) != 1) {
                                                    db.execSQL("update BloodGlucoseData set Eventmarker=0 where ID=?", new String[]{BGPacketNumID});
                                                }
                                                //第二步，插入新表
                                                ContentValues values = new ContentValues();
                                                // Step two inserts a replacement record at the
                                                // chosen time, tied to the packet found in the new
                                                // window and with UpData 0.
                                                values.put("WearSign",NowWearSign );
                                                values.put("WearUser",CurrentUser);
                                                values.put("SnapshotId",snapshotId);
                                                values.put("UpData", 0);
                                                values.put("MedicationPhoto", UpImageData);
                                                values.put("MedicationTime",  nowdate_userchose);
                                                values.put("Remarks", ypbeizhu);
                                                values.put("Dosage",ypjiliang);
                                                values.put("MedicationName", ypname);
                                                values.put("BgPacketNum", BgPacketNum_String);
                                                db.insert("MedicationRecord", null, values);
                                                values.clear();
                                                //第三步，插入新表
                                                String PrimaryKeyID = "0";
                                                // Step three takes the highest MedicationRecord ID
                                                // for this wear sign and user as the new record's
                                                // ID, which the summary row stores as RecordingID;
                                                // this relies on the insert above receiving the
                                                // highest ID.
                                                Cursor cursor_mr = db.query("MedicationRecord", new String[]{"ID"}, "WearSign=? and WearUser=? ", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
                                                while (cursor_mr.moveToFirst()) {
                                                    PrimaryKeyID = cursor_mr.getString(cursor_mr.getColumnIndexOrThrow("ID"));
                                                    break;
                                                }
                                                cursor_mr.close();
                                                ContentValues values_gt = new ContentValues();
                                                values_gt.put("WearSign",NowWearSign );
                                                values_gt.put("WearUser",CurrentUser);
                                                values_gt.put("SnapshotId",snapshotId);
                                                values_gt.put("RecordingTime",nowdate_userchose);
                                                values_gt.put("RecordingType","用药");
                                                values_gt.put("RecordingData",ypname);
                                                values_gt.put("RecordingID",PrimaryKeyID);
                                                db.insert("RecordGeneralTable", null, values_gt);
                                                values_gt.clear();
                                                //第四步，更新血糖表
                                                Cursor cursor_BG = db.query("BloodGlucoseData", new String[]{"ID,Eventmarker"}, "WearSign=? and WearUser=? and ID=?", new String[]{NowWearSign, CurrentUser,BgPacketID_String}, null, null, "BgPacketNum desc", null);
                                               // Step four marks the reading chosen by the save
                                               // handler with Eventmarker 2 unless it is 1. When
                                               // the old and new readings are the same row, step
                                               // one clears it to 0 and this step sets it back to
                                               // 2.
                                               String BGPacketNumID_id = "0";
                                               String Eventmarker_id="0";
                                                while (cursor_BG.moveToFirst()) {
                                                    BGPacketNumID_id = cursor_BG.getString(cursor_BG.getColumnIndexOrThrow("ID"));
                                                    Eventmarker_id = cursor_BG.getString(cursor_BG.getColumnIndexOrThrow("Eventmarker"));
                                                    break;
                                                }
                                                cursor_BG.close();
                                                if (Integer.parseInt(Eventmarker_id) != 1) {
                                                    db.execSQL("update BloodGlucoseData set Eventmarker=2 where ID=?", new String[]{ BGPacketNumID_id});
                                                }
                                                db.close();
                                                // Both branches end the same way: a success prompt,
                                                // the list screen, and this activity finishing.
                                                Looper.prepare();
                                                Toast toast = Toast.makeText(Medication_record_info.this, "用药记录修改成功！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Intent intent = new Intent(Medication_record_info.this, Medication_record.class);
                                                startActivity(intent);
                                                finish();
                                                Looper.loop();
                                            }
                                        } else {
                                            Looper.prepare();
                                            Toast toast = Toast.makeText(Medication_record_info.this, message, Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            Looper.loop();
                                        }
                                    } else {
                                        // HTTP statuses other than 200 show the timeout prompt.
                                        Looper.prepare();
                                        Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        Looper.loop();
                                        conn.disconnect();
                                    }
                                    //断开连接
                                    conn.disconnect();
                                } catch (SocketTimeoutException e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                } catch (IOException e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                }
                            } else {
                                // A failed ping shows the timeout prompt through this worker's
                                // Looper, and no request is made.
                                Looper.prepare();
                                Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Looper.loop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast toast = Toast.makeText(Medication_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            });
                        }
                    }
                }.start();
            } else {
                // Without a connection no thread is started and nothing local changes.
                Toast toast = Toast.makeText(this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Back navigation starts the list screen and finishes, the same as linear_back and the success
     * paths.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Medication_record.class);
        startActivity(intent);
        finish();
    }
    /**
     * Requests a garbage collection and closes the database helper created in onCreate; the null
     * check covers a destroy that happens before the helper was assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放图片资源
        System.gc();
        // 关闭数据库资源
        if(dbsqliHelper!=null) {
            dbsqliHelper.close();
        }
    }

}
