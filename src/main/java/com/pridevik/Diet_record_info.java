/*
 * Loads one diet record from the local SQLite store, lets the user edit its name, meal kind, day,
 * time, remark and photos, and sends the change or a deletion to the server before applying the
 * same change locally. onCreate reads session values from row 1 of SystemInformation, the newest
 * glucose packet and the DietRecord row named by the "dietid" extra, fills the views, and wires
 * listeners that set the shared flags ChageOrDel and Chage_Image and enable the save button.
 * Saving looks for glucose readings within three minutes of the chosen time, checks their flags,
 * builds a form body and hands it to updateEvent, which posts it on a worker thread. Photo picks
 * come back through onActivityResult, which uploads the file and stores the returned address in
 * photoadd_array. Worker threads report to the user through showToastOnUi.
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
import java.io.OutputStream;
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

//饮食记录修改界面
public class Diet_record_info extends AppCompatActivity implements NumberPicker.OnValueChangeListener,
        NumberPicker.OnScrollListener, NumberPicker.Formatter {

    private LinearLayout linear_back, linear_del;
    private Button button20_dietAdd;
    private LinearLayout textView204_linear, textView203_linear, textView205_linear;
    private LinearLayout textView746_linear;
    private MyImageView2 photo_01, photo_02, photo_03, photo_04, photo_05;
    private EditText editText_ysbeizhu;
    private TextView textView204_ys, textView203_ys;
    private ImageView imageView80_ys, imageView81_ys, imageView185_ys, imageView82_ys;
    private TextView textView205_ys, textView746_ys;
    private TextView textView52;
    private ImageView image_add;
    private LinearLayout diet_namelayout;
    private RelativeLayout diet_realayout;
    /**
     * Wheel picker for the meal kind. valueinit gives it four labels with values 0 to 3, and the
     * textView373 listener turns the chosen value back into the label text.
     */
    NumberPicker diet_type;

    /**
     * Day-only format. It formats the stored record time for display and parses nowdate_Short back
     * to local midnight when a time is picked, so both uses must keep the same pattern.
     */
    private SimpleDateFormat sf;
    /**
     * Hour and minute format used only to show the stored record time, for example hour 8 and
     * minute 5 as "08时05分".
     */
    private SimpleDateFormat sf2;
    /**
     * Day string that a picked time is added to. It starts as today, is replaced by the record's
     * own day when it has a time, and is replaced again by any date the user picks.
     */
    private String nowdate_Short;
    private Date nowdate_sjc;
    /**
     * Event time in epoch milliseconds. It is sent, stored and used as the centre of the glucose
     * search window; it stays 0 when the record has no time and is only changed by a time pick.
     */
    long nowdate_userchose = 0;
    /**
     * Hour and minute of the moment the screen opened; both time pickers start at these values.
     */
    private int hourOfDay;
    private int minute;


    private File database;
    private DatabaseSqliteHelper dbsqliHelper;
    private String CurrentUser;//当前患者
    private String NowWearSign;//当前标识
    private String IMEI;
    private String Token_String;
    /**
     * Parsed from NowReference2 in onCreate; saving is only attempted when it equals 1.
     */
    private int NowReference2_int;
    /**
     * Row ID of the edited DietRecord, taken from the intent. It keys every local update and
     * delete of that record and of its RecordGeneralTable entry.
     */
    private String dietid;

    /**
     * IdentNumber is IdentNumber_str with its first four characters removed.
     */
    private String IdentNumber, IdentNumber_str;
    private String Mac;
    private String snapshotId;
    private String NowReference2;

    private String path_private;
    private String photoadd_tosend_str;
    private String UpImageData;

    /**
     * BgPacketNum is the packet stored with the record and names the existing event on the server.
     * BgPacketNum_String and BgPacketID_String are the packet number and row ID of the newest
     * glucose reading found near the chosen time at save.
     */
    private String BgPacketNum_String, BgPacketNum, BgPacketID_String;
    private String DietTime, DietPhoto, Remarks, Foodintake, DietType;

    /**
     * Addresses returned by photo uploads, filled from slot 0 upward. photoadd_number counts the
     * filled slots, never exceeds 5, and is changed only while holding this array's lock.
     */
    private String[] photoadd_array = new String[5];
    private int photoadd_number = 0;
    private String submint_url_send;
    private long NowTime;

    /**
     * Form values captured at save. The updateEvent worker thread reads them again later when it
     * writes the local tables, so they must be set before updateEvent runs.
     */
    private String ysname, ystiame, ysjiliang, ysbeizhu;
    /**
     * Flags copied from the matching glucose row at save. They start at "1" and keep the last
     * match's values between saves.
     */
    private String ThrowAway_String = "1";
    private String Eventmarker_String = "1";//标记是否有事件
    private int ChageOrDel = 0;//0 仅修改内容，1 时间已变更，需删除原记录后重新添加
    private int Chage_Image = 0;//1 表示图片已重新选择

    private LoadingDialog dialog_loading;  //上传时的提示框
    //选图请求码
    private int REQUEST_CODE = 100;

    /**
     * Reads all stored state before any listener can run, because the listeners and the save path
     * use the session fields and record fields read here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置白色状态栏和黑色文字
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置白底黑字
        }

        setContentView(R.layout.diet_record_info);
        // Changes the default locale for the whole process, not just this screen; the two
        // formatters below also name the same locale explicitly.
        Locale.setDefault(Locale.US);

        // Shown while a photo uploads. The upload thread closes it through showToastOnUi with
        // dismissLoading true, and the no-network branch closes it directly.
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("上传中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();

        diet_type = (NumberPicker) findViewById(R.id.diet_type);

        textView746_ys = (TextView) findViewById(R.id.textView746_ys);

        diet_realayout = (RelativeLayout) findViewById(R.id.diet_realayout);
        diet_namelayout = (LinearLayout) findViewById(R.id.diet_namelayout);
        button20_dietAdd = (Button) findViewById(R.id.button20_dietAdd);
        textView204_linear = (LinearLayout) findViewById(R.id.textView204_linear);
        textView203_linear = (LinearLayout) findViewById(R.id.textView203_linear);
        textView205_linear = (LinearLayout) findViewById(R.id.textView205_linear);
        textView746_linear = (LinearLayout) findViewById(R.id.textView746_linear);

        photo_01 = (MyImageView2) findViewById(R.id.photo_01);
        photo_02 = (MyImageView2) findViewById(R.id.photo_02);
        photo_03 = (MyImageView2) findViewById(R.id.photo_03);
        photo_04 = (MyImageView2) findViewById(R.id.photo_04);
        photo_05 = (MyImageView2) findViewById(R.id.photo_05);

        editText_ysbeizhu = (EditText) findViewById(R.id.editText_ysbeizhu);
        textView204_ys = (TextView) findViewById(R.id.textView204_ys);
        textView203_ys = (TextView) findViewById(R.id.textView203_ys);
        imageView80_ys = (ImageView) findViewById(R.id.imageView80_ys);
        imageView81_ys = (ImageView) findViewById(R.id.imageView81_ys);
        TextView textView371 = (TextView) findViewById(R.id.textView371);
        TextView textView373 = (TextView) findViewById(R.id.textView373);

        imageView185_ys = (ImageView) findViewById(R.id.imageView185_ys);
        textView205_ys = (TextView) findViewById(R.id.textView205_ys);
        imageView82_ys = (ImageView) findViewById(R.id.imageView82_ys);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        image_add = (ImageView) findViewById(R.id.image_add);

        linear_del = (LinearLayout) findViewById(R.id.linear_del);
        textView52 = (TextView) findViewById(R.id.textView52);

        // The save button starts disabled with the inactive background. Each edit listener below
        // switches it to dialog_button02 and enables it.
        button20_dietAdd.setBackgroundResource(R.drawable.dialog_button03);
        button20_dietAdd.setEnabled(false);

        // Hidden until textView52 is tapped to replace the existing photos.
        image_add.setVisibility(View.GONE);

        Intent intent = getIntent();
        dietid = intent.getStringExtra("dietid");
        Bundle bundle = intent.getBundleExtra("bundle");

        path_private = this.getApplicationContext().getFilesDir().getAbsolutePath();
        // The database file lives under the app's private files directory; the helper is opened at
        // schema version 1.
        database = new File(path_private + "/" + "MQextremespeed/com.mq.app.extremespeed/Databasefiles100/" + "BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();

        // The projection is one string holding a comma list, which still selects all named
        // columns. Row 1 must exist, because moveToFirst is not checked before reading.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,CurrentUser,NowWearSign,Mac,IMEI,IdentNumber,Token,snapshotId,NowReference2"},
                "ID=?", new String[]{"1"}, null, null, null);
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

        // Needs at least four characters; a shorter or null value throws here. For example
        // "ABCD1234" becomes "1234".
        IdentNumber = IdentNumber_str.substring(4, IdentNumber_str.length());
        // Newest packet by ID for the current wear sign and user. BgPacketNum_String stays null
        // when no reading exists, and the save path overwrites it when it finds a match.
        Cursor cursor3 = db.query("BloodGlucoseData", new String[]{"ID,BgPacketNum"},
                "WearSign=? and WearUser=?", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
        if (cursor3.moveToFirst()) {
            BgPacketNum_String = cursor3.getString(cursor3.getColumnIndexOrThrow("BgPacketNum"));
        }
        cursor3.close();

        // A null or non-numeric NowReference2 throws NumberFormatException and stops onCreate.
        NowReference2_int = Integer.parseInt(NowReference2);

        // The row for dietid must exist, because its columns are read without checking
        // moveToFirst.
        Cursor cursor2 = db.query("DietRecord", new String[]{"ID,DietTime,DietPhoto,Remarks,Foodintake,DietType,BgPacketNum"},
                "ID=?", new String[]{dietid}, null, null, null);
        cursor2.moveToFirst();
        DietTime = cursor2.getString(cursor2.getColumnIndexOrThrow("DietTime"));
        DietPhoto = cursor2.getString(cursor2.getColumnIndexOrThrow("DietPhoto"));
        Remarks = cursor2.getString(cursor2.getColumnIndexOrThrow("Remarks"));
        Foodintake = cursor2.getString(cursor2.getColumnIndexOrThrow("Foodintake"));
        DietType = cursor2.getString(cursor2.getColumnIndexOrThrow("DietType"));
        BgPacketNum = cursor2.getString(cursor2.getColumnIndexOrThrow("BgPacketNum"));
        cursor2.close();

        db.close();

        // nowdate_Short defaults to today and the picker start time to now; a stored record time
        // replaces the day below.
        NowTime = new Date().getTime();
        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sf2 = new SimpleDateFormat("HH时mm分", Locale.US);
        nowdate_Short = sf.format(NowTime);
        nowdate_sjc = new Date();
        Calendar calendar = Calendar.getInstance();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);//小时
        minute = calendar.get(Calendar.MINUTE);//分

        // DietTime holds epoch milliseconds as text. Foodintake goes to the meal-kind field
        // textView204_ys and DietType to the name field textView203_ys, the same pairing
        // updateEvent writes back. The record's time and day also become the working values, so a
        // new time pick without a new date stays on the record's day.
        if(DietTime != null){
            long datetime = Long.parseLong(DietTime);
            String Da = sf.format(datetime);
            String Da2 = sf2.format(datetime);
            textView746_ys.setText(Da);
            textView205_ys.setText(Da2);
            textView204_ys.setText(Foodintake);
            textView203_ys.setText(DietType);
            editText_ysbeizhu.setText(Remarks);
            nowdate_userchose = datetime;
            nowdate_Short = sf.format(datetime);
        }else{
            // With no stored time the time field keeps its layout text, and saving checks that
            // text before it checks the time.
            nowdate_userchose = 0;
        }

        // DietPhoto is a bracketed, comma-separated list such as "[u1,u2]", the shape the save
        // path builds. Trimming one character from each end and splitting on commas gives
        // {"u1","u2"}, so case 2 fills two views. More than five entries match no case, so no
        // photo is shown. A null DietPhoto throws on equals.
        if (!DietPhoto.equals("[]") && !DietPhoto.equals(""))
        {
            String[] datafirst = {};
            // A value of two or fewer characters gives no entries, so nothing is shown.
            if (DietPhoto.length()>2) {
                datafirst = DietPhoto.subSequence(1, DietPhoto.length() - 1).toString().split(",");
            }
            if (datafirst.length > 0) {
                switch (datafirst.length) {
                    case 1:
                        photo_01.setImageURL(datafirst[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        photo_01.setImageURL(datafirst[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        photo_02.setImageURL(datafirst[1]);
                        photo_02.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        photo_01.setImageURL(datafirst[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        photo_02.setImageURL(datafirst[1]);
                        photo_02.setVisibility(View.VISIBLE);
                        photo_03.setImageURL(datafirst[2]);
                        photo_03.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        photo_01.setImageURL(datafirst[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        photo_02.setImageURL(datafirst[1]);
                        photo_02.setVisibility(View.VISIBLE);
                        photo_03.setImageURL(datafirst[2]);
                        photo_03.setVisibility(View.VISIBLE);
                        photo_04.setImageURL(datafirst[3]);
                        photo_04.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        photo_01.setImageURL(datafirst[0]);
                        photo_01.setVisibility(View.VISIBLE);
                        photo_02.setImageURL(datafirst[1]);
                        photo_02.setVisibility(View.VISIBLE);
                        photo_03.setImageURL(datafirst[2]);
                        photo_03.setVisibility(View.VISIBLE);
                        photo_04.setImageURL(datafirst[3]);
                        photo_04.setVisibility(View.VISIBLE);
                        photo_05.setImageURL(datafirst[4]);
                        photo_05.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }


        // Switches from the stored photos to a new set. Chage_Image 1 makes the save send the
        // uploaded list instead of DietPhoto. The old views are hidden, so only new uploads
        // appear. This click alone does not enable saving; the add button does.
        textView52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chage_Image = 1;
                photo_01.setVisibility(View.GONE);
                photo_02.setVisibility(View.GONE);
                photo_03.setVisibility(View.GONE);
                photo_04.setVisibility(View.GONE);
                photo_05.setVisibility(View.GONE);
                image_add.setVisibility(View.VISIBLE);
                textView52.setVisibility(View.GONE);
            }
        });

        // Asks for confirmation before the server and local delete in dialog_del.
        linear_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_del(v);
            }
        });


        //备注改动后启用保存按钮
        editText_ysbeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is added after the remark text was loaded above, so loading the
                // record does not enable saving; only user edits do.
                button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_dietAdd.setEnabled(true);
            }
        });

        // Opens the name input dialog. The save button is enabled before input, so it stays
        // enabled even if the user cancels.
        textView203_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_dietAdd.setEnabled(true);
                putnum_dialog2();
            }
        });

        imageView80_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_dietAdd.setEnabled(true);
                putnum_dialog2();
            }
        });

        // Shows the meal-kind picker overlay. Its icon opens the same overlay; textView371 closes
        // it unchanged and textView373 applies the choice.
        textView204_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diet_realayout.setVisibility(View.VISIBLE);
                diet_namelayout.setVisibility(View.VISIBLE);
            }
        });

        imageView81_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diet_realayout.setVisibility(View.VISIBLE);
                diet_namelayout.setVisibility(View.VISIBLE);
            }
        });

        textView371.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diet_realayout.setVisibility(View.GONE);
                diet_namelayout.setVisibility(View.GONE);
            }
        });

        // Applies the picker value. Values 0 to 3 follow the label order in valueinit, so a new
        // label must be added in both places.
        textView373.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diet_realayout.setVisibility(View.GONE);
                diet_namelayout.setVisibility(View.GONE);
                button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_dietAdd.setEnabled(true);
                int number = diet_type.getValue();
                switch (number) {
                    case 0:
                        textView204_ys.setText("早餐");
                        break;
                    case 1:
                        textView204_ys.setText("中餐");
                        break;
                    case 2:
                        textView204_ys.setText("晚餐");
                        break;
                    case 3:
                        textView204_ys.setText("加餐");
                        break;
                }
            }
        });


        // Picking a date sets ChageOrDel to 1 so the save uses the move path. It also resets the
        // time text to the placeholder, so validation rejects the save until a time is picked
        // again; nowdate_userchose itself only changes on a time pick. The picker starts at today,
        // and month gets 1 added because the picker's months count from 0. Month and day are not
        // zero-padded, which sf still parses because numeric fields accept fewer digits.
        textView746_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前日期
                Calendar calendar = Calendar.getInstance();
                // 构造一个日期对话框控件。
                DatePickerDialog datePickerDialog = new DatePickerDialog(Diet_record_info.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // 将选择日期显示到TextView中。
                        ChageOrDel = 1;
                        button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                        button20_dietAdd.setEnabled(true);
                        textView746_ys.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        nowdate_Short = year + "-" + (month + 1) + "-" + dayOfMonth;//当前日期----字符串
                        textView205_ys.setText("请选择");//当前时间
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // 显示日期对话框。
                datePickerDialog.show();

            }
        });

        // Same behaviour as the date row listener above, for the calendar icon.
        imageView185_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前日期
                Calendar calendar = Calendar.getInstance();
                // 构造一个日期对话框控件。
                DatePickerDialog datePickerDialog = new DatePickerDialog(Diet_record_info.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // 将选择日期显示到TextView中。
                        ChageOrDel = 1;
                        button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                        button20_dietAdd.setEnabled(true);
                        textView746_ys.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        nowdate_Short = year + "-" + (month + 1) + "-" + dayOfMonth;
                        textView205_ys.setText("请选择");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // 显示日期对话框。
                datePickerDialog.show();

            }
        });

        // The event time is local midnight of nowdate_Short plus the picked minutes. For example h
        // 8 and m 30 add 510 minutes, which is 30,600,000 ms. The largest value, 23:59, gives
        // 86,340,000 and fits in an int. The displayed text is not zero-padded, for example
        // "8时5分". If the day cannot be parsed, the previous event time is kept.
        textView205_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(Diet_record_info.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int h, int m) {
                                ChageOrDel = 1;
                                button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                                button20_dietAdd.setEnabled(true);
                                textView205_ys.setText(h + "时" + m + "分");
                                try {
                                    nowdate_sjc = sf.parse(nowdate_Short);
                                    nowdate_userchose = nowdate_sjc.getTime()+(h*60+m)*60*1000;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, hourOfDay, minute, true).show();
            }
        });

        // Same behaviour as the time row listener above, for the clock icon.
        imageView82_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(Diet_record_info.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int h, int m) {
                                ChageOrDel = 1;
                                button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                                button20_dietAdd.setEnabled(true);
                                textView205_ys.setText(h + "时" + m + "分");
                                try {
                                    nowdate_sjc = sf.parse(nowdate_Short);
                                    nowdate_userchose = nowdate_sjc.getTime()+(h*60+m)*60*1000;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, hourOfDay, minute, true).show();
            }
        });

        // Reopens the list screen and closes this one; onBackPressed does the same.
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Diet_record_info.this, Diet_record.class);
                startActivity(intent);
                finish();
            }
        });

        // Opens the selector for one image with camera allowed and a square crop. The chosen path
        // comes back in onActivityResult under REQUEST_CODE.
        image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button20_dietAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_dietAdd.setEnabled(true);
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setCrop(true)  // 设置是否使用图片剪切功能。
                        .setCropRatio(1 / 1f) // 图片剪切的宽高比
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(Diet_record_info.this, REQUEST_CODE); // 打开相册
            }
        });


        button20_dietAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is only sent when NowReference2 read at startup was 1; otherwise the
                // monitoring-period message is shown.
                if (NowReference2_int == 1) {
                    // Readings are searched within 180,000 ms on each side of the event time,
                    // inclusive. For an event at 1,000,000 ms the window runs from 820,000 to
                    // 1,180,000.
                    long endtime = 180000;//3分钟
                    long endtime2 = nowdate_userchose - endtime;
                    long endtime3 = nowdate_userchose + endtime;
                    String startT = Long.toString(endtime2);
                    String endT = Long.toString(endtime3);
                    String Nowtime = Long.toString(nowdate_userchose);

                    // Builds the list from the first photoadd_number upload slots; a slot that is
                    // null or "null" stays null. Arrays.toString gives "[a, b]", and removing
                    // spaces gives "[a,b]", the shape onCreate splits. With no uploads it is "[]".
                    String[] photo_array = new String[photoadd_number];
                    for (int i = 0; i < photoadd_number; i++) {
                        if (photoadd_array[i] != null && !photoadd_array[i].equals("null")) {
                            photo_array[i] = photoadd_array[i];
                        }
                    }
                    String Data = Arrays.toString(photo_array);
                    photoadd_tosend_str = Data.replace(" ", "");

                    SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                    // count(*) always returns one row, so this cursor is always closed inside the
                    // if.
                    long Counttotal = 0;
                    Cursor cursor = db.rawQuery("select count(*) from BloodGlucoseData where WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?",
                            new String[]{NowWearSign, CurrentUser, startT, endT});
                    if (cursor.moveToFirst()) {
                        Counttotal = cursor.getLong(0);
                        cursor.close();
                    }
                    // When readings exist, the newest one by ID in the window provides the packet
                    // number, row ID and flags that the checks and the move path use.
                    if (Counttotal != 0) {
                        Cursor cursor2 = db.query("BloodGlucoseData", new String[]{"ID,BgPacketNum,ThrowAway,Eventmarker"},
                                "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, startT, endT},
                                null, null, "ID desc", null);
                        if (cursor2.moveToFirst()) {
                            BgPacketNum_String = cursor2.getString(cursor2.getColumnIndexOrThrow("BgPacketNum"));
                            BgPacketID_String = cursor2.getString(cursor2.getColumnIndexOrThrow("ID"));
                            ThrowAway_String = cursor2.getString(cursor2.getColumnIndexOrThrow("ThrowAway"));
                            Eventmarker_String = cursor2.getString(cursor2.getColumnIndexOrThrow("Eventmarker"));
                            cursor2.close();
                        }
                    }

                    // The name comes from textView203_ys, the meal kind from textView204_ys and
                    // the time text from textView205_ys.
                    ysname = textView203_ys.getText().toString();
                    ysjiliang = textView204_ys.getText().toString();
                    ystiame = textView205_ys.getText().toString();
                    ysbeizhu = editText_ysbeizhu.getText().toString();

                    // Maps the meal label in any of the three interface languages to the Chinese
                    // label that is stored and sent. Any other text passes through unchanged.
                    if (textView204_ys.getText().toString().equals("早餐") || textView204_ys.getText().toString().equals("Breakfast")
                            ||textView204_ys.getText().toString().equals("아침")) {
                        ysjiliang = "早餐";
                    } else if (textView204_ys.getText().toString().equals("中餐") || textView204_ys.getText().toString().equals("Lunch")
                            ||textView204_ys.getText().toString().equals("점심")) {
                        ysjiliang = "中餐";
                    } else if (textView204_ys.getText().toString().equals("晚餐") || textView204_ys.getText().toString().equals("Dinner")
                            ||textView204_ys.getText().toString().equals("저녁")) {
                        ysjiliang = "晚餐";
                    }else if (textView204_ys.getText().toString().equals("加餐") || textView204_ys.getText().toString().equals("Meal")
                            ||textView204_ys.getText().toString().equals("야식")) {
                        ysjiliang = "加餐";
                    }

                    //数据检测
                    if (ysname.equals("请选择") || ysname.equals("Please select")||ysname.equals("선택하세요")|| ysname.equals("")) {
                        // Checks stop at the first failure, in this order: name, meal kind, time
                        // text, time not in the future, reading present, ThrowAway not "1",
                        // Eventmarker "3" or "0". Only when all pass is a request built.
                        Toast toast = Toast.makeText(Diet_record_info.this, "请正确选择饮食名称！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (ysjiliang.equals("请选择") || ysjiliang.equals("Please select")||ysjiliang.equals("선택하세요")||ysjiliang.equals("")) {
                        Toast toast = Toast.makeText(Diet_record_info.this, "请正确选择饮食类型！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (ystiame.equals("请选择") || ystiame.equals("Please select")||ystiame.equals("선택하세요")|| ystiame.equals("")) {
                        Toast toast = Toast.makeText(Diet_record_info.this, "请正确选择饮食时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }  else if (nowdate_userchose > new Date().getTime()) {//饮食时间不能超过当前时间
                        Toast toast = Toast.makeText(Diet_record_info.this, "饮食时间不能大于当前时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // Zero means no reading lies within three minutes of the event time, so
                        // there is no packet to attach the event to.
                        if (Counttotal == 0) {
                            Toast toast = Toast.makeText(Diet_record_info.this, "您选定的事件时间内没有血糖数据，无法标定该事件，请重选时间！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // A reading whose ThrowAway flag is "1" is refused with the
                            // initialization-period message.
                            if (ThrowAway_String.equals("1")) {
                                Toast toast = Toast.makeText(Diet_record_info.this, "您当前选择的事件时间位于设备初始化时间段内，不允许添加事件！请另选事件时间！", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                // Only readings marked "0" or "3" are accepted. updateEvent writes
                                // "3" when it attaches this event to a packet, so a reading
                                // already carrying a "3" mark is accepted again.
                                if (Eventmarker_String.equals("3") || Eventmarker_String.equals("0")) {
                                    UpImageData = "";
                                    // Without a photo reset the stored DietPhoto string is sent as
                                    // it is; after a reset the newly uploaded list is sent, even
                                    // if it is "[]".
                                    if (Chage_Image == 0) {
                                        UpImageData = DietPhoto;
                                    } else if (Chage_Image == 1) {
                                        UpImageData = photoadd_tosend_str;
                                    }
                                    //时间未变只更新内容，时间变更则带上新的血糖包信息
                                    if (ChageOrDel == 0) {
                                        String SendData = "";
                                        try {
                                            // bagIndex is the record's original packet, which
                                            // identifies the event on the server; eventType "2" is
                                            // also used by the delete request. If encoding fails,
                                            // SendData stays empty and updateEvent rejects it with
                                            // a toast.
                                            SendData = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8") + "&eventType=" + URLEncoder.encode("2", "utf-8")
                                                    + "&snapshotId=" + URLEncoder.encode(snapshotId, "utf-8") + "&amount=" + URLEncoder.encode(ysjiliang, "utf-8")
                                                    + "&name=" + URLEncoder.encode(ysname, "utf-8") + "&remark=" + URLEncoder.encode(ysbeizhu, "utf-8")
                                                    + "&image=" + URLEncoder.encode(UpImageData, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        updateEvent(SendData);
                                    } else if (ChageOrDel == 1) {
                                        String SendData = "";
                                        try {
                                            // Adds the newly matched packet and the new event time
                                            // in milliseconds, so the server can move the event.
                                            SendData = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8") + "&eventType=" + URLEncoder.encode("2", "utf-8")
                                                    + "&snapshotId=" + URLEncoder.encode(snapshotId, "utf-8") + "&amount=" + URLEncoder.encode(ysjiliang, "utf-8")
                                                    + "&name=" + URLEncoder.encode(ysname, "utf-8") + "&remark=" + URLEncoder.encode(ysbeizhu, "utf-8")
                                                    + "&image=" + URLEncoder.encode(UpImageData, "utf-8")
                                                    + "&changebagIndex=" + URLEncoder.encode(BgPacketNum_String, "utf-8") + "&changebagTime=" + URLEncoder.encode(Nowtime, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        updateEvent(SendData);
                                    }
                                } else {
                                    Toast toast = Toast.makeText(Diet_record_info.this, "该时间点已经有其它事件，请您另选事件时间！", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        }
                    }
                    // Closed on every validation outcome, including the paths that only showed a
                    // toast.
                    db.close();
                } else {
                    Toast toast = Toast.makeText(Diet_record_info.this, "只有在监测周期内且完成设备初始化后才能上传事件信息！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Configures the meal picker after the listeners are set; the picker only becomes visible
        // through those listeners.
        valueinit();
    }

    /**
     * The four labels are set before the range, and the range 0 to 3 matches them exactly;
     * starting at 0 selects the first label. Blocking descendant focus keeps the picker's inner
     * text field from taking focus, so swiping does not open the keyboard.
     */
    private void valueinit() {//给下拉框设置数据
        String [] data = new String[]{"早餐", "中餐", "晚餐", "加餐"};
        diet_type.setDisplayedValues(data);
        diet_type.setOnValueChangedListener(this);
        diet_type.setMinValue(0);
        diet_type.setMaxValue(data.length - 1);
        diet_type.setValue(0);    //初始值
        diet_type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    //时分秒格式转化，不足两位补0
    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    /**
     * Registered in valueinit but does nothing; the picker value is read only when the choice is
     * confirmed.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }

    /**
     * Shows a dialog with a blank background and one text field. Confirming with text copies it
     * into the name field; confirming empty shows a prompt and still closes the dialog, leaving
     * the name unchanged. Both callers enable the save button before opening it.
     */
    public void putnum_dialog2() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        final View view = View.inflate(this, R.layout.dialog_inputthings, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        alertDialog.show();

        final EditText et = view.findViewById(R.id.et);
        LinearLayout LinearLayout_agree = view.findViewById(R.id.LinearLayout_agree);
        LinearLayout LinearLayout_disagree = view.findViewById(R.id.LinearLayout_disagree);

        LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et.getText().toString().equals("")) {
                    textView203_ys.setText(et.getText().toString());
                    alertDialog.dismiss();
                } else {
                    Toast toast = Toast.makeText(Diet_record_info.this, "请输入", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    alertDialog.dismiss();
                }
            }
        });

        LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Handles only REQUEST_CODE results that carry data; the result code is not checked. The first
     * returned path is uploaded on a worker thread after the network check and the ping. The
     * loading dialog stays open until the thread reports a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null) {
            //返回图片路径列表及是否使用了相机
            ArrayList<String> pathList = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            boolean isCameraImage = data.getBooleanExtra(ImageSelector.IS_CAMERA_IMAGE, false);
            dialog_loading.show();
            // 获取图片的uri
            Uri uri = Uri.parse(pathList.get(0));
            // 返回uri的 字符串形式
            String imageCode = uri.toString();
            // The address is stored in a field so the worker thread can read it.
            submint_url_send = Submint_Url.UpLoadFile_url;//上传图片！
            int status = IsNetworkAvailable.isNetworkAvailable(this);
            if (status == 1) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (Ping_Utils.ping()) {
                                URL url = new URL(submint_url_send);
                                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                                httpURLConnection.setRequestMethod("POST");
                                httpURLConnection.setReadTimeout(5000);
                                httpURLConnection.setConnectTimeout(5000);
                                httpURLConnection.setUseCaches(false);  //不允许使用缓存
                                httpURLConnection.setRequestProperty("X-Access-Token", Token_String);
                                // The multipart body is a boundary line, a part header naming the
                                // file, a blank line, the raw file bytes, CRLF, and the closing
                                // boundary with two trailing dashes. The boundary must not appear
                                // inside the file bytes.
                                String BOUNDARY = "*****";  //边界标识
                                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
                                httpURLConnection.setRequestProperty("Connection", "Keep-Alive"); //维持长连接
                                httpURLConnection.setRequestProperty("Charset", "utf-8");
                                httpURLConnection.setDoInput(true);
                                httpURLConnection.setDoOutput(true);
                                //上传相册选择的图片
                                File file = uri2File(uri);
                                DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                                FileInputStream fileInputStream = null;
                                try {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("--");
                                    sb.append(BOUNDARY);
                                    sb.append("\r\n");
                                    sb.append("Content-Disposition: form-data; name=\"file\";" + "filename=\"" + file.getName() + "\"\r\n");
                                    sb.append("\r\n");
                                    dos.writeBytes(sb.toString());
                                    // 创建输入流来读取我们想要发送到服务器的文件
                                    fileInputStream = new FileInputStream(file);
                                    byte[] buffer = new byte[1024];
                                    int length = -1;
                                    while ((length = fileInputStream.read(buffer)) != -1) {
                                        //开始写入
                                        dos.write(buffer, 0, length);
                                    }
                                    dos.writeBytes("\r\n");
                                    StringBuilder sb2 = new StringBuilder();
                                    sb2.append("--");
                                    sb2.append(BOUNDARY);
                                    sb2.append("--");
                                    sb2.append("\r\n");
                                    dos.writeBytes(sb2.toString());
                                    dos.flush();
                                } finally {
                                    if (fileInputStream != null) {
                                        fileInputStream.close();
                                    }
                                    // The stream is closed in finally even if reading the file
                                    // fails, and the request body is complete before the response
                                    // code is read.
                                    dos.close();
                                }
                                int responseCode = 0;
                                responseCode = httpURLConnection.getResponseCode();
                                if (responseCode == HttpURLConnection.HTTP_OK) {//响应码为200时
                                    String message = null;
                                    String code = null;
                                    InputStream inputStream = httpURLConnection.getInputStream();
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                                    String line;
                                    // Each response line is parsed as JSON, so the last line's
                                    // code and message win. A missing code makes parseInt throw,
                                    // which the outer catch reports as a timeout.
                                    while ((line = bufferedReader.readLine()) != null) {
                                        JSONObject jsonObject = new JSONObject(line);
                                        code = jsonObject.get("code").toString();
                                        message = jsonObject.get("message").toString();
                                    }
                                    bufferedReader.close();
                                    inputStream.close();
                                    // Success here is code 0, unlike the 200 checked by the update
                                    // and delete calls. The message holds the uploaded image
                                    // address that is stored and shown.
                                    if (Integer.parseInt(code) == 0) {
                                        // Locked because uploads run on separate threads. The
                                        // count is read and raised together, so two uploads cannot
                                        // take the same slot. A sixth upload past five is dropped
                                        // but still reports success.
                                        synchronized (photoadd_array) {
                                        if (photoadd_number < 5) {
                                            photoadd_array[photoadd_number] = message;
                                            photoadd_number = photoadd_number + 1;
                                            // The new count picks which view gets the new address.
                                            // The fifth upload also hides the add button, since
                                            // all slots are full.
                                            if (photoadd_number == 1) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_01.setImageURL(photoadd_array[0]);
                                                        photo_01.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                            if (photoadd_number == 2) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_02.setImageURL(photoadd_array[1]);
                                                        photo_02.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                            if (photoadd_number == 3) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_03.setImageURL(photoadd_array[2]);
                                                        photo_03.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                            if (photoadd_number == 4) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_04.setImageURL(photoadd_array[3]);
                                                        photo_04.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                            if (photoadd_number == 5) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_05.setImageURL(photoadd_array[4]);
                                                        photo_05.setVisibility(View.VISIBLE);
                                                        image_add.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }
                                        }

                                        // The message and the dialog dismissal run on the UI
                                        // thread, so this worker thread can end.
                                        showToastOnUi("信息保存成功！", true);
                                    } else {
                                        showToastOnUi("连接服务器超时，请稍后再试！", true);
                                    }
                                } else {
                                    httpURLConnection.disconnect();
                                    showToastOnUi("连接服务器超时，请稍后再试！", true);
                                }
                                httpURLConnection.disconnect();
                            } else {
                                showToastOnUi("连接服务器超时，请稍后再试！", true);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            showToastOnUi("连接服务器超时，请稍后再试！", true);
                        }
                    }
                }.start();

            } else {
                Toast toast = Toast.makeText(this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }
            }
        }
    }

    /**
     * Looks up the media store DATA column for the URI to get a file path. When the resolver
     * returns no cursor, the URI's own path is used. The cursor's first row is read without
     * checking moveToFirst.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = this.getContentResolver().query(uri,proj,null,null,null);
        if (actualimagecursor == null) {
            img_path = uri.getPath();
        }else{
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
     * Shows a centred short message on the UI thread, and closes the loading dialog when asked.
     */
    private void showToastOnUi(final String text, final boolean dismissLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(Diet_record_info.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Only the upload path passes true; the update and delete paths leave the loading
                // dialog alone.
                if (dismissLoading && dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }
            }
        });
    }

    //删除事件
    public void dialog_del(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("删除事件");
        builder.setMessage("您是否确认删除此条饮食事件？删除后您只能重新添加饮食事件，此条记录将无法恢复！");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dietid != null && BgPacketNum != null) {
                    int status = IsNetworkAvailable.isNetworkAvailable(Diet_record_info.this);
                    if (status == 1) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    if (Ping_Utils.ping()) {
                                        URL url = new URL(Submint_Url.delEvent_url);
                                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setReadTimeout(5000);
                                        httpURLConnection.setConnectTimeout(5000);
                                        // The body is URL-encoded, so it is ASCII and the
                                        // character count given as Content-Length equals the byte
                                        // count written.
                                        String SendData = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8") + "&eventType=" + URLEncoder.encode("2", "utf-8")
                                                + "&snapshotId=" + URLEncoder.encode(snapshotId, "utf-8");
                                        httpURLConnection.setRequestProperty("X-Access-Token", Token_String);
                                        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                        httpURLConnection.setRequestProperty("Content-Length", "" + SendData.length());
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);
                                        httpURLConnection.connect();
                                        try {
                                            OutputStream os = httpURLConnection.getOutputStream();
                                            os.write(SendData.getBytes());
                                            int responseCode = 0;
                                            responseCode = httpURLConnection.getResponseCode();
                                            if (responseCode == HttpURLConnection.HTTP_OK) {//响应码为200时
                                                String message = null;
                                                String code = null;
                                                InputStream inputStream = httpURLConnection.getInputStream();
                                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                                                String line;
                                                while ((line = bufferedReader.readLine()) != null) {
                                                    JSONObject jsonObject = new JSONObject(line);
                                                    code = jsonObject.get("code").toString();
                                                    message = jsonObject.get("message").toString();
                                                }
                                                bufferedReader.close();
                                                inputStream.close();
                                                if (Integer.parseInt(code) == 200) {
                                                    //更新本地数据表
                                                    SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                                                    db.execSQL("delete from DietRecord where ID=? ", new String[]{dietid});
                                                    db.execSQL("delete from RecordGeneralTable where RecordingID=? and RecordingType=? ", new String[]{dietid, "饮食"});
                                                    //重置原血糖包的事件标记
                                                    Cursor cursor2 = db.query("BloodGlucoseData", new String[]{"ID,Eventmarker"},
                                                            "WearSign=? and BgPacketNum=?", new String[]{NowWearSign, BgPacketNum},
                                                            null, null, "BgPacketNum desc", null);
                                                    String PacketID = "0";
                                                    String Eventmarker = "0";
                                                    if (cursor2.moveToFirst()) {
                                                        PacketID = cursor2.getString(cursor2.getColumnIndexOrThrow("ID"));
                                                        Eventmarker = cursor2.getString(cursor2.getColumnIndexOrThrow("Eventmarker"));
                                                    }
                                                    cursor2.close();
                                                    // A packet marked "1" keeps its mark; any other mark
                                                    // is reset to 0 so the reading can take a new event.
                                                    if (Integer.parseInt(Eventmarker) != 1) {//需要重新修改事件标记
                                                        db.execSQL("update BloodGlucoseData set Eventmarker=0 where ID=?", new String[]{PacketID});
                                                    }
                                                    db.close();

                                                    // The message is shown on the UI thread, then the
                                                    // list screen opens and this one finishes.
                                                    showToastOnUi("饮食记录删除成功", false);
                                                    Intent intent = new Intent(Diet_record_info.this, Diet_record.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    // A non-200 code shows the server's own message
                                                    // text.
                                                    showToastOnUi(message, false);
                                                }
                                            } else {
                                                showToastOnUi("连接服务器超时，请稍后再试！", false);
                                                httpURLConnection.disconnect();
                                            }
                                            httpURLConnection.disconnect();
                                        } catch (SocketTimeoutException e) {//超时
                                            showToastOnUi("连接服务器超时，请稍后再试！", false);
                                        } catch (IOException e) {
                                            showToastOnUi("连接服务器超时，请稍后再试！", false);
                                        }
                                    } else {
                                        showToastOnUi("连接服务器超时，请稍后再试！", false);
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    showToastOnUi("连接服务器超时，请稍后再试！", false);
                                }
                            }
                        }.start();
                    } else {
                        Toast toast = Toast.makeText(Diet_record_info.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    Toast toast = Toast.makeText(Diet_record_info.this, "记录标记为空，无法删除！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Posts the body built at save to the update address on a worker thread. On code 200 it
     * applies the change locally; on other codes it shows the server message. An empty body is
     * refused before any network check.
     */
    public void updateEvent(String SendData) {
        if (SendData.equals("")) {
            Toast toast = Toast.makeText(this, "参数为空，请稍后再试！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            int status = IsNetworkAvailable.isNetworkAvailable(this);
            if (status == 1) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (Ping_Utils.ping()) {
                                URL url = new URL(Submint_Url.updateEvent_url);
                                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                                httpURLConnection.setRequestMethod("POST");
                                httpURLConnection.setReadTimeout(5000);
                                httpURLConnection.setConnectTimeout(5000);
                                httpURLConnection.setRequestProperty("X-Access-Token", Token_String);
                                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                // As in delete, the encoded body is ASCII, so its length in
                                // characters is the byte count.
                                httpURLConnection.setRequestProperty("Content-Length", "" + SendData.length());
                                httpURLConnection.setDoInput(true);
                                httpURLConnection.setDoOutput(true);
                                httpURLConnection.connect();
                                try {
                                    OutputStream os = httpURLConnection.getOutputStream();
                                    os.write(SendData.getBytes());
                                    int responseCode = 0;
                                    responseCode = httpURLConnection.getResponseCode();
                                    if (responseCode == HttpURLConnection.HTTP_OK) {//响应码为200时
                                        String message = null;
                                        String code = null;
                                        InputStream inputStream = httpURLConnection.getInputStream();
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                                        String line;
                                        while ((line = bufferedReader.readLine()) != null) {
                                            JSONObject jsonObject = new JSONObject(line);
                                            code = jsonObject.get("code").toString();
                                            message = jsonObject.get("message").toString();
                                        }
                                        bufferedReader.close();
                                        inputStream.close();
                                        // A missing or non-numeric code makes parseInt throw. That
                                        // is not an IOException, so it reaches the outer catch,
                                        // which logs it and shows the timeout message.
                                        if (Integer.parseInt(code) == 200) {
                                            // ChageOrDel 0 means only content changed. The
                                            // record's columns are updated in place, and the
                                            // general table's display text follows the name.
                                            if(ChageOrDel == 0){
                                                SQLiteDatabase db = dbsqliHelper.getWritableDatabase(); //修改饮食记录数据表
                                                db.execSQL("update DietRecord set Foodintake=?,DietType=?,Remarks=?,DietPhoto=? where ID=?",
                                                         new String[]{ysjiliang,ysname,ysbeizhu,UpImageData,dietid});
                                                db.execSQL("update RecordGeneralTable set RecordingData=? where RecordingID=? and RecordingType=? ", new String[]{ysname, dietid, "饮食"});

                                                db.close();

                                                showToastOnUi("饮食记录修改成功！", false);
                                                Intent intent = new Intent(Diet_record_info.this, Diet_record.class);
                                                startActivity(intent);
                                                finish();

                                            }else if(ChageOrDel == 1){
                                                // ChageOrDel 1 means the time moved. The old row and
                                                // its general entry are removed, the old packet's
                                                // mark is cleared, and a new row is inserted for the
                                                // new time and packet. The old mark is cleared
                                                // before the new one is set, so if both are the same
                                                // packet it ends marked "3".
                                                SQLiteDatabase db = dbsqliHelper.getWritableDatabase(); //删除原记录
                                                db.execSQL("delete from DietRecord where ID=? ", new String[]{dietid});
                                                db.execSQL("delete from RecordGeneralTable where RecordingID=? and RecordingType=? ", new String[]{dietid, "饮食"});
                                                //重置原血糖包的事件标记
                                                Cursor cursor2 = db.query("BloodGlucoseData", new String[]{"ID,Eventmarker"},
                                                        "WearSign=? and BgPacketNum=?", new String[]{NowWearSign, BgPacketNum},
                                                        null, null, "BgPacketNum desc", null);
                                                String PacketID = "0";
                                                String Eventmarker = "0";
                                                if (cursor2.moveToFirst()) {
                                                    PacketID = cursor2.getString(cursor2.getColumnIndexOrThrow("ID"));
                                                    Eventmarker = cursor2.getString(cursor2.getColumnIndexOrThrow("Eventmarker"));
                                                    cursor2.close();
                                                }
                                                if (Integer.parseInt(Eventmarker) != 1) {//需要重新修改事件标记
                                                    db.execSQL("update BloodGlucoseData set Eventmarker=0 where ID=?", new String[]{PacketID});
                                                }

                                                //重新添加事件
                                                ContentValues values = new ContentValues();
                                                values.put("WearSign", NowWearSign);
                                                values.put("WearUser", CurrentUser);
                                                values.put("SnapshotId", snapshotId);
                                                values.put("UpData", 0);
                                                values.put("DietPhoto", UpImageData);
                                                values.put("DietTime", nowdate_userchose);
                                                values.put("Remarks", ysbeizhu);
                                                values.put("Foodintake", ysjiliang);
                                                values.put("DietType", ysname);
                                                values.put("BgPacketNum", BgPacketNum_String);//标记数据当对应的血糖包
                                                db.insert("DietRecord", null, values);
                                                values.clear();
                                                // The new record's ID is taken as the highest ID for
                                                // this wear sign and user. The general entry links
                                                // to it, so this relies on the insert just above
                                                // producing that highest ID.
                                                Cursor cursor3 = db.query("DietRecord", new String[]{"ID"},
                                                        "WearSign=? and WearUser=? ", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
                                                String Drecord_ID = "0";
                                                if (cursor3.moveToFirst()) {
                                                    Drecord_ID = cursor3.getString(cursor3.getColumnIndexOrThrow("ID"));
                                                    cursor3.close();
                                                }

                                                ContentValues values2 = new ContentValues();
                                                values2.put("WearSign", NowWearSign);//标记
                                                values2.put("WearUser", CurrentUser);//用户名
                                                values2.put("SnapshotId", snapshotId);//采集时标
                                                values2.put("RecordingTime", nowdate_userchose);////采集时间
                                                values2.put("RecordingType", "饮食");//记录分类
                                                values2.put("RecordingData", ysname);//记录数据
                                                values2.put("RecordingID", Drecord_ID);//记录对应的某条记录ID
                                                db.insert("RecordGeneralTable", null, values2);
                                                values2.clear();
                                                //给新选定的血糖包打上饮食事件标记
                                                Cursor cursor4 = db.query("BloodGlucoseData", new String[]{"ID,Eventmarker"},
                                                        "WearSign=? and WearUser=? and ID=?", new String[]{NowWearSign, CurrentUser, BgPacketID_String},
                                                        null, null, "BgPacketNum desc", null);
                                                String PacketID2 = "0";
                                                String Eventmarker2 = "0";
                                                if (cursor4.moveToFirst()) {
                                                    PacketID2 = cursor4.getString(cursor4.getColumnIndexOrThrow("ID"));
                                                    Eventmarker2 = cursor4.getString(cursor4.getColumnIndexOrThrow("Eventmarker"));
                                                    cursor4.close();
                                                }
                                                // Marks the new packet "3" unless it is already
                                                // marked "1". Mark "3" is one of the two values the
                                                // save checks accept.
                                                if (Integer.parseInt(Eventmarker2) != 1) {//需要重新修改事件标记
                                                    db.execSQL("update BloodGlucoseData set Eventmarker=3 where ID=?", new String[]{PacketID2});
                                                }
                                                db.close();

                                                // As in delete, the message is shown on the UI
                                                // thread, then this screen finishes.
                                                showToastOnUi("饮食记录修改成功！", false);
                                                Intent intent = new Intent(Diet_record_info.this, Diet_record.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                        } else {
                                            showToastOnUi(message, false);
                                        }
                                    } else {
                                        showToastOnUi("连接服务器超时，请稍后再试！", false);
                                        httpURLConnection.disconnect();
                                    }
                                    httpURLConnection.disconnect();
                                } catch (SocketTimeoutException e) {//超时
                                    showToastOnUi("连接服务器超时，请稍后再试！", false);
                                } catch (IOException e) {
                                    showToastOnUi("连接服务器超时，请稍后再试！", false);
                                }
                            } else {
                                showToastOnUi("连接服务器超时，请稍后再试！", false);
                            }
                        } catch (final Exception e) {
                            // A failure here shows the timeout message and leaves the screen
                            // open.
                            e.printStackTrace();
                            showToastOnUi("连接服务器超时，请稍后再试！", false);
                        }
                    }
                }.start();
            } else {
                Toast toast = Toast.makeText(this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }


    /**
     * Going back reopens the list screen instead of returning to whatever lies below in the stack.
     */
    @Override
    public void onBackPressed(){
        startActivity(new Intent(this, Diet_record.class));
        Diet_record_info.this.finish();
    }
    @Override
    protected void onDestroy() {
        // Closing the helper also closes any database it still has open, such as one left open
        // after a worker thread failed partway.
        super.onDestroy();
        System.gc();
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
