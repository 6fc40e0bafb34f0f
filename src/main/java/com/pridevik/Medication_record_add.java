/*
 * Builds the screen where a medication intake is recorded against the current wearer's
 * blood-glucose data: the user picks a drug from a scrolling picker overlay, types a dosage in a
 * small dialog, chooses a date and then a time, and may attach up to five photos, each uploaded as
 * soon as it is picked. The chosen date string and time combine into nowdate_userchose, a
 * millisecond timestamp that the submit handler uses to find a BloodGlucoseData row within three
 * minutes either side. photoadd_array and photoadd_number are filled by upload worker threads
 * started in onActivityResult and read by the submit handler when it builds the image list. On a
 * valid submit the event is posted to the server on a background thread when a network is
 * available. Meanwhile MedicationRecord, RecordGeneralTable and SystemNotice rows are written
 * locally and the matched glucose row is marked, after which the screen returns to
 * Medication_record.
 */
package com.pridevik;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import java.net.HttpURLConnection;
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
 * The picker listener methods at the end are empty, and format is not attached to the picker in
 * valueinit. The drug picker therefore shows the strings given to setDisplayedValues, and the
 * selection is read only when the confirm label is tapped.
 */
public class Medication_record_add extends AppCompatActivity implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener, NumberPicker.Formatter {

    /**
     * Session values read once from SystemInformation row 1 in onCreate. Token_String goes out as
     * the X-Access-Token header of both uploads, and snapshotId is sent and stored with the
     * record. BgPacketNum_String starts as the latest packet for this wearer but is overwritten on
     * submit by the packet of the glucose row matched to the chosen time. BgPacketID_String is set
     * only by that match.
     */
    private String Token_String,CurrentUser,NowWearSign,snapshotId,NowReference2,IMEI,IdentNumber_str,Mac,IdentNumber,BgPacketNum_String,BgPacketID_String;
    /**
     * Parsed from NowReference2; only the value 1 lets the submit button do anything beyond
     * showing the monitoring-period toast.
     */
    private int NowReference2_int;
    private TextView textView193, textView194, textView195, textView196, textView202,textView747;//服用药品名称 单位 日期
    private LinearLayout medical_namelayout, textView193_linear, textView194_linear, textView195_linear,linear_back,textView747_linear;//服用药品名称的布局 总层布局和时间期的逻辑判断
    private RelativeLayout medical_realayout;
    /**
     * nowdate_Short is the day the intake is dated to. It starts as today in yyyy-MM-dd form and
     * becomes year-month-day without zero padding once the date picker is used. The y* strings are
     * copied from the labels at submit. ThrowAway_String and Eventmarker_String start at "1", a
     * value that would block submission, and are replaced from the matched glucose row before they
     * are checked.
     */
    private String nowdate_Short,ypname,ypjiliang,yptiame,ypbeizhu,ThrowAway_String="1",Eventmarker_String="1";
    private Date nowdate_sjc;
    private long NowTime;
    /**
     * Chosen intake time in epoch milliseconds; it stays 0 until a time is picked, and submit is
     * refused first by the placeholder check on the time label in that case.
     */
    long nowdate_userchose=0;
    private SimpleDateFormat sf;
    private EditText editText_ypbeizhu;//药品备注
    NumberPicker yongyaoliebiao;//用药列表
    private ImageView image_add, imageView77, imageView78, imageView79, imageView186;
    private Button button20_medAdd;
    private int hourOfDay, minute;
    private LoadingDialog dialog_loading;
    private MyImageView2 photo_01, photo_02, photo_03, photo_04, photo_05;
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;
    private String path_private,submint_url_send;
    /**
     * Up to five uploaded image URLs, filled in order by the upload threads under a lock on this
     * array. photoadd_number counts the filled slots and is also the index of the next free one.
     * photoadd_tosend_str is the bracketed, comma-joined list built from them at submit.
     */
    private String[] photoadd_array = new String[5];
    private int photoadd_number=0;
    private String photoadd_tosend_str;
    /**
     * Passed to ImageSelector and compared in onActivityResult to recognise the picker's result.
     */
    private int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check; it
        // gives dark status-bar icons on a light background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.medication_record_add);

        //语言设定
        // Changes the process-wide default locale, not just this screen's. sf below still names
        // Locale.US explicitly.
        Locale.setDefault(Locale.US);

        //定义上传动画对话框内容
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("上传中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();

        //将控件指向实例
        textView747 = (TextView) findViewById(R.id.textView747);
        textView747_linear = (LinearLayout) findViewById(R.id.textView747_linear);

        //获取本地数据信息
        path_private= getApplicationContext().getFilesDir().getAbsolutePath();
        // Glucose database in the app's private files directory; the helper below opens it at
        // schema version 1 and is released in onDestroy.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        // This handle serves only the reads in onCreate and is closed below; the submit handler
        // opens its own through the same helper.
        SQLiteDatabase DB_BGrecord = dbsqliHelper.getWritableDatabase();

        // The column array holds one comma-joined string, which still yields all nine columns
        // because the query builder joins columns with commas. Row ID 1 is required: moveToFirst
        // is not checked, so with no such row the cursor stays before the first position and
        // getString throws.
        Cursor cursor_1 = DB_BGrecord.query("SystemInformation", new String[]{"ID,CurrentUser,NowWearSign,Mac,IMEI,IdentNumber,Token,snapshotId,NowReference2"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor_1.moveToFirst();
        NowWearSign = cursor_1.getString(cursor_1.getColumnIndexOrThrow("NowWearSign"));
        CurrentUser = cursor_1.getString(cursor_1.getColumnIndexOrThrow("CurrentUser"));
        Mac = cursor_1.getString(cursor_1.getColumnIndexOrThrow("Mac"));
        IMEI = cursor_1.getString(cursor_1.getColumnIndexOrThrow("IMEI"));
        IdentNumber_str = cursor_1.getString(cursor_1.getColumnIndexOrThrow("IdentNumber"));
        Token_String = cursor_1.getString(cursor_1.getColumnIndexOrThrow("Token"));
        snapshotId = cursor_1.getString(cursor_1.getColumnIndexOrThrow("snapshotId"));
        NowReference2 = cursor_1.getString(cursor_1.getColumnIndexOrThrow("NowReference2"));
        cursor_1.close();
        // Drops the first four characters of the stored identifier, so a 10-character value keeps
        // its last 6; a value shorter than four characters throws here.
        IdentNumber = IdentNumber_str.substring(4, IdentNumber_str.length());
        // NowReference2 must hold a decimal integer or parseInt throws; the result gates the
        // submit button.
        NowReference2_int = Integer.parseInt(NowReference2);

        //获取最新血糖数据包
        Cursor cursor_2 = DB_BGrecord.query("BloodGlucoseData", new String[]{"ID,BgPacketNum"}, "WearSign=? and WearUser=?", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
        // Rows come newest first by ID, so the first one gives the latest packet for this wearer
        // and user; with no rows BgPacketNum_String stays null until a submit finds a match.
        if (cursor_2.moveToFirst()) {
            BgPacketNum_String=cursor_2.getString(cursor_2.getColumnIndexOrThrow("BgPacketNum"));
        }
        cursor_2.close();
        DB_BGrecord.close();

        //获取系统时间（当前UNIX时间戳和当前日期）
        NowTime = new Date().getTime();
        // sf formats today's date for the label and later parses nowdate_Short in the time
        // handlers; SimpleDateFormat reads numeric fields of any digit count here, so the unpadded
        // month and day from the date picker parse as well.
        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);//现在日期
        nowdate_Short = sf.format(NowTime);
        textView747.setText(nowdate_Short);

        // Replaced by midnight of the chosen day whenever a time is picked.
        nowdate_sjc = new Date();//现在时间

        //初始化当前日期数据和初始数据
        Calendar now = Calendar.getInstance();
        // Start values for both time dialogs. The onTimeSet parameters of the same names shadow
        // these fields, so a picked time does not change them and each dialog reopens at the time
        // the screen was created.
        hourOfDay = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);

        //控件加载
        yongyaoliebiao = (NumberPicker) findViewById(R.id.yongyaoliebiao);
        medical_realayout = (RelativeLayout) findViewById(R.id.medical_realayout);
        medical_namelayout = (LinearLayout) findViewById(R.id.medical_namelayout);
        editText_ypbeizhu = (EditText) findViewById(R.id.editText_ypbeizhu);
        textView193 = (TextView) findViewById(R.id.textView193);//服用药品名称
        textView193_linear = (LinearLayout) findViewById(R.id.textView193_linear);
        textView194_linear = (LinearLayout) findViewById(R.id.textView194_linear);
        textView195_linear = (LinearLayout) findViewById(R.id.textView195_linear);

        //刷新页面重新定位恢复初始位置（放在与初始日期同一行位置）
        textView193.setFocusable(true);
        textView193.setFocusableInTouchMode(true);

        //定义图片控件
        photo_01 = (MyImageView2) findViewById(R.id.photo_01);
        photo_02 = (MyImageView2) findViewById(R.id.photo_02);
        photo_03 = (MyImageView2) findViewById(R.id.photo_03);
        photo_04 = (MyImageView2) findViewById(R.id.photo_04);
        photo_05 = (MyImageView2) findViewById(R.id.photo_05);

        //药品名称选择 默认-请选择
        textView193_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the drug picker overlay; textView196 and textView202 hide it again. The
                // arrow icon below does the same, so a change here needs the same change there.
                medical_realayout.setVisibility(View.VISIBLE);
                medical_namelayout.setVisibility(View.VISIBLE);
            }
        });
        imageView77 = (ImageView) findViewById(R.id.imageView77);
        imageView77.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medical_realayout.setVisibility(View.VISIBLE);
                medical_namelayout.setVisibility(View.VISIBLE);
            }
        });

        //服用用量输入（默认-请选择）
        textView194 = (TextView) findViewById(R.id.textView194);
        // Dosage is free text from putnum_dialog; nothing checks that it is numeric, and it is
        // sent and stored exactly as typed.
        textView194_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putnum_dialog();
            }
        });
        imageView78 = (ImageView) findViewById(R.id.imageView78);
        imageView78.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putnum_dialog();
            }
        });

        //选择服用日期
        textView747_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each opening starts on today's date, not on a date picked earlier.
                Calendar calendar=Calendar.getInstance();

                DatePickerDialog dialog=new DatePickerDialog(Medication_record_add.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        // DatePicker months are 0-based, so 1 is added: month 11 and day 3 give a
                        // label ending in -12-3, with no zero padding.
                        textView747.setText(year+"-"+(month+1)+"-"+dayOfMonth);

                        nowdate_Short = year+"-"+(month+1)+"-"+dayOfMonth;
                        // Resets the time label so a time has to be picked again; without that,
                        // nowdate_userchose would still hold a time on the previous day while the
                        // labels showed the new one. textView195 is assigned later in onCreate,
                        // which works because this callback only runs after onCreate has finished.
                        textView195.setText("请选择");
                    }
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();

            }
        });
        // Same handler as the date row above; the two are kept identical.
        imageView186 = (ImageView) findViewById(R.id.imageView186);
        imageView186.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar=Calendar.getInstance();

                DatePickerDialog dialog=new DatePickerDialog(Medication_record_add.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        textView747.setText(year+"-"+(month+1)+"-"+dayOfMonth);

                        nowdate_Short = year+"-"+(month+1)+"-"+dayOfMonth;
                        textView195.setText("请选择");
                    }
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();

            }
        });

        //选择服用时间（默认-请选择）
        textView195 = (TextView) findViewById(R.id.textView195);
        // Same handler as on imageView79 below; both must compute nowdate_userchose the same way.
        textView195_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog uses 24-hour mode (last argument true) and starts at the hour and
                // minute captured in onCreate.
                new TimePickerDialog(Medication_record_add.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        //将用户选择的时间显示到TextView
                        String text = hourOfDay + "时" + minute+"分";

                        // Hour and minute without padding, so 8 and 5 show as 8时5分.
                        textView195.setText(text);
                        try {
                            nowdate_sjc = sf.parse(nowdate_Short);
                            // Midnight of nowdate_Short in the device time zone plus minutes since
                            // midnight in milliseconds: 08:30 is 510 minutes, so 30,600,000 ms is
                            // added. The largest offset, 23:59, is 86,340,000, which fits the int
                            // arithmetic before the long addition.
                            nowdate_userchose = nowdate_sjc.getTime() + (hourOfDay * 60 + minute) * 60 * 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, true).show();

            }
        });

        //选择服用时间（默认-请选择）
        imageView79 = (ImageView) findViewById(R.id.imageView79);
        // Duplicate of the time handler on textView195_linear; both update the same label and
        // timestamp.
        imageView79.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new TimePickerDialog(Medication_record_add.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        //将用户选择的时间显示到TextView
                        String text = hourOfDay + "时" + minute+"分";

                        textView195.setText(text);
                        try {
                            nowdate_sjc = sf.parse(nowdate_Short);
                            nowdate_userchose = nowdate_sjc.getTime() + (hourOfDay * 60 + minute) * 60 * 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, true).show();

            }
        });

        //取消
        textView196 = (TextView) findViewById(R.id.textView196);
        // Cancel hides the overlay and leaves the drug label unchanged.
        textView196.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medical_realayout.setVisibility(View.GONE);
                medical_namelayout.setVisibility(View.GONE);
            }
        });

        //确定
        textView202 = (TextView) findViewById(R.id.textView202);
        // Confirm hides the overlay and copies the picker's current entry into the drug label.
        textView202.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                medical_realayout.setVisibility(View.GONE);
                medical_namelayout.setVisibility(View.GONE);

                // The picker's value is an index into numdata in valueinit, so cases 0 to 65 must
                // list the same names in the same order; a mismatch would label the record with a
                // drug other than the one shown.
                switch (yongyaoliebiao.getValue()) {

                    case  0:textView193.setText("格列奇特缓释片");break;
                    case  1:textView193.setText("格列吡嗪控释片");break;
                    case  2:textView193.setText("格列吡嗪缓释片");break;
                    case  3:textView193.setText("格列美脲片");break;
                    case  4:textView193.setText("格列美脲胶囊");break;
                    case  5:textView193.setText("瑞格列奈");break;
                    case  6:textView193.setText("格列喹酮片");break;
                    case  7:textView193.setText("那格列奈");break;
                    case  8:textView193.setText("阿卡波糖片");break;
                    case  9:textView193.setText("伏格列波糖片");break;
                    case 10:textView193.setText("二甲双胍片");break;
                    case 11:textView193.setText("二甲双胍肠溶胶囊");break;
                    case 12:textView193.setText("二甲双胍缓释片");break;
                    case 13:textView193.setText("盐酸吡格列酮胶囊");break;
                    case 14:textView193.setText("盐酸吡格列酮分散片");break;
                    case 15:textView193.setText("盐酸吡格列酮片");break;
                    case 16:textView193.setText("盐酸罗格列酮");break;
                    case 17:textView193.setText("磷酸西格列汀");break;
                    case 18:textView193.setText("维格列汀");break;
                    case 19:textView193.setText("沙格列汀");break;
                    case 20:textView193.setText("重组人胰岛素注射液");break;
                    case 21:textView193.setText("格列本脲");break;
                    case 22:textView193.setText("甲苯磺丁脲");break;
                    case 23:textView193.setText("格列吡嗪二甲双胍");break;
                    case 24:textView193.setText("格列本脲二甲双胍");break;
                    case 25:textView193.setText("格列齐特二甲双胍");break;
                    case 26:textView193.setText("格列吡嗪二甲双胍");break;
                    case 27:textView193.setText("苯乙双胍");break;
                    case 28:textView193.setText("二甲双胍吡格列酮");break;
                    case 29:textView193.setText("二甲双胍罗格列酮");break;
                    case 30:textView193.setText("米格列醇");break;
                    case 31:textView193.setText("二甲双胍瑞格列奈");break;
                    case 32:textView193.setText("米格列奈");break;
                    case 33:textView193.setText("阿格列汀");break;
                    case 34:textView193.setText("利拉利汀");break;
                    case 35:textView193.setText("利拉利汀二甲双胍");break;
                    case 36:textView193.setText("二甲双胍沙格列汀");break;
                    case 37:textView193.setText("二甲双胍西他列汀");break;
                    case 38:textView193.setText("二甲双胍维格列汀");break;
                    case 39:textView193.setText("西他列汀");break;
                    case 40:textView193.setText("卡格列净");break;
                    case 41:textView193.setText("达格列净");break;
                    case 42:textView193.setText("恩格列净");break;
                    case 43:textView193.setText("贝那鲁肽");break;
                    case 44:textView193.setText("杜拉鲁肽");break;
                    case 45:textView193.setText("艾塞那肽");break;
                    case 46:textView193.setText("利拉鲁肽");break;
                    case 47:textView193.setText("利西那肽");break;
                    case 48:textView193.setText("洛塞那肽");break;
                    case 49:textView193.setText("聚乙二醇洛塞那肽");break;
                    case 50:textView193.setText("度拉糖肽");break;
                    case 51:textView193.setText("思美格鲁肽");break;
                    case 52:textView193.setText("桑枝总生物碱片");break;
                    case 53:textView193.setText("精蛋白人胰岛素注射液");break;
                    case 54:textView193.setText("精蛋白人胰岛素混合注射液（30R）");break;
                    case 55:textView193.setText("精蛋白重组人胰岛素混合注射液（30/70）");break;
                    case 56:textView193.setText("门冬胰岛素注射液");break;
                    case 57:textView193.setText("赖脯胰岛素注射液");break;
                    case 58:textView193.setText("谷赖胰岛素注射液");break;
                    case 59:textView193.setText("甘精胰岛素注射液");break;
                    case 60:textView193.setText("地特胰岛素注射液");break;
                    case 61:textView193.setText("德谷胰岛素注射液");break;
                    case 62:textView193.setText("精蛋白锌重组赖脯胰岛素混合注射液（25R）");break;
                    case 63:textView193.setText("门冬胰岛素30注射液");break;
                    case 64:textView193.setText("德谷门冬双胰岛素注射液");break;
                    case 65:textView193.setText("其它");break;

                }

            }
        });

        //返回
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        // Back starts Medication_record and finishes this screen instead of relying on the back
        // stack, the same as onBackPressed.
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Medication_record_add.this,Medication_record.class);
                startActivity(intent);
                finish();

            }
        });

        //添加用药照片
        image_add = (ImageView) findViewById(R.id.image_add);
        image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the selector for one image with camera and square crop; the chosen path
                // comes back to onActivityResult under REQUEST_CODE, which uploads it straight
                // away.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setCrop(true)  // 设置是否使用图片剪切功能。
                        .setCropRatio(1.0f)// 图片裁剪比例
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(Medication_record_add.this, REQUEST_CODE); // 打开相册


            }
        });

        //发布和上传用药事件
        button20_medAdd = (Button) findViewById(R.id.button20_medAdd);
        button20_medAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NowReference2_int is read only in onCreate, so a change in SystemInformation
                // while this screen is open takes effect only after it is recreated.
                if(NowReference2_int==1){//只有在监测周期内且完成设备初始化后才能标定事件

                    // Matching window of three minutes each side of the chosen time: for a chosen
                    // time T it spans T-180,000 to T+180,000 ms. The bounds are passed to the
                    // queries below as strings.
                    long logical_judgment_tatime = nowdate_userchose - 3*60*1000;
                    long logical_judgment_laidma = nowdate_userchose + 3*60*1000;
                    String logical_judgment_tatime_str = Long.toString(logical_judgment_tatime);
                    String logical_judgment_laidma_str = Long.toString(logical_judgment_laidma);
                    String nowdate_userchose_str=Long.toString(nowdate_userchose);

                    //通过循环储存图片ID、拼接字符串和每个字符串中消除空格
                    String[] b_tosend = new String[photoadd_number];
                    // b_tosend has exactly photoadd_number slots; a slot whose stored value is
                    // null or the text null stays null, and Arrays.toString prints it as null.
                    for(int i=0;i<photoadd_number;i++){
                        if(photoadd_array[i]!=null&&!photoadd_array[i].equals("null")){
                            b_tosend[i]=photoadd_array[i];
                        }
                    }
                    // Arrays.toString gives [u1, u2] for two URLs, and removing all spaces turns
                    // it into [u1,u2]; with no photos the result is []. A space inside a URL is
                    // removed too.
                    String a_tosend = Arrays.toString(b_tosend);
                    photoadd_tosend_str =a_tosend.replace(" ","");

                    //正确性判断，避免误操作该批次数据
                    SQLiteDatabase DB_BGrecord = dbsqliHelper.getWritableDatabase();
                    // count(*) returns one row even when nothing matches, so rows ends as the
                    // number of this wearer's readings inside the window.
                    Cursor cursor_5 = DB_BGrecord.rawQuery("select count(*) from BloodGlucoseData where WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, logical_judgment_tatime_str, logical_judgment_laidma_str});
                    long rows=0;
                    if (cursor_5.moveToFirst()) {
                        rows = cursor_5.getLong(0);
                        cursor_5.close();
                    }

                    // The window queries run before the input checks, so they run even for an
                    // incomplete form; their results only feed the checks that follow.
                    if(rows!=0) {

                        // When several readings match, the highest ID wins. Its packet number
                        // replaces the one from onCreate, and its ID, ThrowAway and Eventmarker
                        // values drive the checks below and the marking after the insert.
                        Cursor cursor_3 = DB_BGrecord.query("BloodGlucoseData", new String[]{"ID,BgPacketNum,ThrowAway,Eventmarker"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser,logical_judgment_tatime_str,logical_judgment_laidma_str}, null, null, "ID desc", null);
                        if (cursor_3.moveToFirst()) {
                            BgPacketNum_String=cursor_3.getString(cursor_3.getColumnIndexOrThrow("BgPacketNum"));
                            BgPacketID_String=cursor_3.getString(cursor_3.getColumnIndexOrThrow("ID"));
                            ThrowAway_String=cursor_3.getString(cursor_3.getColumnIndexOrThrow("ThrowAway"));
                            Eventmarker_String=cursor_3.getString(cursor_3.getColumnIndexOrThrow("Eventmarker"));
                            cursor_3.close();
                        }
                    }

                    // The labels are read back as the form values, so placeholder text has to be
                    // recognised in the checks that follow.
                    ypname = textView193.getText().toString();
                    ypjiliang = textView194.getText().toString();
                    yptiame = textView195.getText().toString();
                    ypbeizhu = editText_ypbeizhu.getText().toString();

                    // Placeholder text in Chinese, English or Korean, or an empty label, counts as
                    // not chosen. The checks run in this order, and only the first failing one
                    // shows its toast: name, dosage, time, future time, no reading in the window,
                    // reading in the initialisation period, reading already marked.
                    if(ypname.equals("请选择") ||ypname.equals("Please select")||ypname.equals("선택하세요")||ypname.equals("")){
                        Toast toast = Toast.makeText(Medication_record_add.this, "请正确选择用药名称！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else if(ypjiliang.equals("请选择") ||ypjiliang.equals("Please select")||ypjiliang.equals("선택하세요")||ypjiliang.equals("")){
                        Toast toast = Toast.makeText(Medication_record_add.this, "请正确选择用药剂量！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else if(yptiame.equals("请选择") ||yptiame.equals("Please select")||yptiame.equals("선택하세요")||yptiame.equals("")){
                        Toast toast = Toast.makeText(Medication_record_add.this, "请正确选择用药时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else if(nowdate_userchose>new Date().getTime()){
                        Toast toast = Toast.makeText(Medication_record_add.this, "用药时间不能大于当前时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else if(rows==0){
                        Toast toast = Toast.makeText(Medication_record_add.this, "您选定的事件时间内没有血糖数据，无法标定该事件，请重选时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else if (ThrowAway_String.equals("1")){

                        // According to this message, ThrowAway 1 marks a reading from the device
                        // initialisation period.
                        Toast toast = Toast.makeText(Medication_record_add.this, "您当前选择的事件时间位于设备初始化时间段内，不允许添加事件！请另选事件时间！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }else if (!Eventmarker_String.equals("0")){

                        // Only Eventmarker 0 passes; any other value counts as an existing event
                        // on that reading.
                        Toast toast = Toast.makeText(Medication_record_add.this, "该时间点已经有其它事件，请您另选事件时间！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }else{

                        // The upload runs on a worker thread and nothing waits for it. The local
                        // inserts below happen at once whether or not a network is present, and
                        // UpData is 0 either way.
                        if(IsNetworkAvailable.isNetworkAvailable(Medication_record_add.this)==1){
                            // The thread reads fields such as ypname after this handler returns;
                            // finish() further down does not stop it.
                            new Thread(){//子线程访问网络

                                public void run(){//设置的是访问网络

                                    try {

                                        // A request is made only when Ping_Utils.ping() returns
                                        // true; otherwise the thread ends without sending anything
                                        // or showing a message.
                                        if(Ping_Utils.ping()){

                                            URL url  = new URL(Submint_Url.Upload_event_url);
                                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                            connection.setRequestMethod("POST");
                                            connection.setReadTimeout(5000);//设置超时时间，超过了就会发生异常
                                            connection.setConnectTimeout(5000);

                                            // Form body with eventType fixed at 3 and the chosen
                                            // time in epoch milliseconds as bagTime; every value
                                            // passes through URLEncoder, which keeps the body to
                                            // ASCII.
                                            String data = "bagIndex=" + URLEncoder.encode(BgPacketNum_String, "utf-8")+"&bagTime="+ URLEncoder.encode(nowdate_userchose_str, "utf-8")+ "&eventType="+URLEncoder.encode("3", "utf-8")+"&snapshotId="+URLEncoder.encode(snapshotId, "utf-8")+"&amount="+URLEncoder.encode(ypjiliang, "utf-8")+"&name="+URLEncoder.encode(ypname, "utf-8")+"&remark="+URLEncoder.encode(ypbeizhu, "utf-8")+"&image="+URLEncoder.encode(photoadd_tosend_str, "utf-8");

                                            //获取连接后添加请求头
                                            connection.setRequestProperty("X-Access-Token",Token_String);
                                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                            // data.length() counts characters, which equals the
                                            // byte count only because URL-encoded text is ASCII;
                                            // the same reasoning covers getBytes with the platform
                                            // charset below.
                                            connection.setRequestProperty("Content-Length", "" + data.length());

                                            //post请求中打开输出流
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);

                                            //准备完成后建立连接
                                            connection.connect();

                                            try {
                                                //向服务器写信息，使用输出流写
                                                OutputStream os = connection.getOutputStream();
                                                os.write(data.getBytes());

                                                //连接之后接受信息，输入流读取
                                                int response = connection.getResponseCode();
                                                //200是连接成功
                                                if (response == 200) {
                                                    // Each response line is parsed as a JSON object with
                                                    // code and message; if there are several lines, the
                                                    // last one's values remain.
                                                    InputStream is = connection.getInputStream();
                                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                    String line;
                                                    String code=null,message=null;
                                                    while ((line = br.readLine()) != null) {
                                                        JSONObject json = new JSONObject(line);
                                                        code = json.get("code").toString();
                                                        message = json.get("message").toString();
                                                    }
                                                    br.close();
                                                    is.close();

                                                    int Integer_code = Integer.parseInt(code);

                                                }else{
                                                    connection.disconnect();
                                                }
                                                connection.disconnect();
                                            } catch (IOException e) {
                                                //上传失败时忽略，本地记录照常保存
                                            }
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }

                        //把数据存入本地数据库
                        ContentValues values=new ContentValues();
                        // Local copy of the record. UpData is written as 0 here independently of
                        // the upload thread, and MedicationTime is the chosen intake time, not the
                        // moment of saving.
                        values.put("WearSign", NowWearSign);
                        values.put("WearUser",CurrentUser);
                        values.put("SnapshotId",snapshotId);
                        values.put("UpData",0);
                        values.put("MedicationPhoto",photoadd_tosend_str);
                        values.put("MedicationTime",nowdate_userchose);
                        values.put("Remarks",ypbeizhu);
                        values.put("Dosage",ypjiliang);
                        values.put("MedicationName",ypname);
                        values.put("BgPacketNum",BgPacketNum_String);
                        DB_BGrecord.insert("MedicationRecord",null,values);
                        values.clear();

                        //查询id条数，方便将MedicationID参数写入下面对应的数据库中
                        String finallyID_String="0";
                        // Highest ID for this wearer and user, taken as the row just inserted;
                        // this depends on IDs growing with each insert. The value links the
                        // history row below back to the record.
                        Cursor cursor_11 = DB_BGrecord.query("MedicationRecord", new String[]{"ID"}, "WearSign=? and WearUser=? ", new String[]{NowWearSign,CurrentUser} , null, null, "ID desc", null);
                        if(cursor_11.moveToFirst()){
                            finallyID_String=cursor_11.getString(cursor_11.getColumnIndexOrThrow("ID"));
                            cursor_11.close();
                        }

                        //同步到系统历史信息数据库
                        ContentValues values_recordgeneral_add=new ContentValues();
                        // History entry of type 用药, pointing at the medication record through
                        // RecordingID and timed at the chosen intake time.
                        values_recordgeneral_add.put("WearSign", NowWearSign);
                        values_recordgeneral_add.put("WearUser",CurrentUser);
                        values_recordgeneral_add.put("SnapshotId",snapshotId);
                        values_recordgeneral_add.put("RecordingTime",nowdate_userchose);
                        values_recordgeneral_add.put("RecordingType","用药");
                        values_recordgeneral_add.put("RecordingData",ypname);
                        values_recordgeneral_add.put("RecordingID",finallyID_String);
                        DB_BGrecord.insert("RecordGeneralTable",null,values_recordgeneral_add);
                        values_recordgeneral_add.clear();

                        //同步到系统通知表
                        ContentValues values_SystemNotice=new ContentValues();
                        // Notice row, also timed at the chosen intake time rather than now.
                        values_SystemNotice.put("WearSign",NowWearSign);
                        values_SystemNotice.put("WearUser",CurrentUser);
                        values_SystemNotice.put("SnapshotId",snapshotId);
                        values_SystemNotice.put("NoticeTime",nowdate_userchose);
                        values_SystemNotice.put("Content","新增用药记录");
                        DB_BGrecord.insert("SystemNotice",null,values_SystemNotice);
                        values_SystemNotice.clear();

                        String MedicationEventID_String="0";
                        String MedicationEventmarker_String="0";
                        // Reloads the glucose row matched earlier by its ID; if no row comes back,
                        // the defaults 0 and 0 are used.
                        Cursor cursor_10 = DB_BGrecord.query("BloodGlucoseData", new String[]{"ID,Eventmarker"}, "WearSign=? and WearUser=? and ID=?", new String[]{NowWearSign,CurrentUser, BgPacketID_String}, null, null, "BgPacketNum desc", null);
                        if(cursor_10.moveToFirst()){
                            MedicationEventID_String=cursor_10.getString(cursor_10.getColumnIndexOrThrow("ID"));
                            MedicationEventmarker_String=cursor_10.getString(cursor_10.getColumnIndexOrThrow("Eventmarker"));
                            cursor_10.close();
                        }
                        // The earlier check already required Eventmarker 0, so this update
                        // normally runs. It sets Eventmarker 2 and ThrowAway 0 on the matched
                        // reading, tying it to this medication event.
                        if(Integer.parseInt(MedicationEventmarker_String)!=1){//Eventmarker不为1时写入事件标记
                            //写入事件标记和修改为不丢弃型
                            DB_BGrecord.execSQL("update BloodGlucoseData set Eventmarker=2,ThrowAway=0 where ID=?",new String[]{MedicationEventID_String});
                        }

                            // Success is reported once the local writes are done; the server
                            // upload may still be running at this point.
                            Toast toast = Toast.makeText(Medication_record_add.this, "记录添加成功！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            Intent intent = new Intent(Medication_record_add.this,Medication_record.class);
                            startActivity(intent);
                            finish();
                    }

                    // Closes the handle opened at the start of this branch on every outcome,
                    // whether a check failed or the record was saved.
                    DB_BGrecord.close();
                }else{
                    Toast toast = Toast.makeText(Medication_record_add.this, "只有在监测周期内且完成设备初始化后才能上传事件信息！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            }
        });

        // The picker's range and labels are set here, before the confirm label can first be
        // tapped.
        valueinit();
    }

    /**
     * Configures the drug picker with 66 names at values 0 to 65; the initial value 8 selects
     * 阿卡波糖片.
     */
    private void valueinit() {

        // The order of this array defines the picker indices and must match the switch in the
        // confirm handler.
        String numdata[] = {"格列奇特缓释片","格列吡嗪控释片","格列吡嗪缓释片","格列美脲片","格列美脲胶囊","瑞格列奈","格列喹酮片","那格列奈","阿卡波糖片","伏格列波糖片","二甲双胍片","二甲双胍肠溶胶囊","二甲双胍缓释片","盐酸吡格列酮胶囊","盐酸吡格列酮分散片","盐酸吡格列酮片","盐酸罗格列酮","磷酸西格列汀","维格列汀","沙格列汀","重组人胰岛素注射液","格列本脲","甲苯磺丁脲","格列吡嗪二甲双胍","格列本脲二甲双胍","格列齐特二甲双胍","格列吡嗪二甲双胍","苯乙双胍","二甲双胍吡格列酮","二甲双胍罗格列酮","米格列醇","二甲双胍瑞格列奈","米格列奈","阿格列汀","利拉利汀","利拉利汀二甲双胍","二甲双胍沙格列汀","二甲双胍西他列汀","二甲双胍维格列汀","西他列汀","卡格列净","达格列净","恩格列净","贝那鲁肽","杜拉鲁肽","艾塞那肽","利拉鲁肽","利西那肽","洛塞那肽","聚乙二醇洛塞那肽","度拉糖肽","思美格鲁肽","桑枝总生物碱片","精蛋白人胰岛素注射液","精蛋白人胰岛素混合注射液（30R）","精蛋白重组人胰岛素混合注射液（30/70）","门冬胰岛素注射液","赖脯胰岛素注射液","谷赖胰岛素注射液","甘精胰岛素注射液","地特胰岛素注射液","德谷胰岛素注射液","精蛋白锌重组赖脯胰岛素混合注射液（25R）","门冬胰岛素30注射液","德谷门冬双胰岛素注射液","其它"};
        // Each value from 0 to 65 shows the entry at that index, so the array needs at least 66
        // names. Adding a name means raising the max value and adding a case to the switch.
        yongyaoliebiao.setDisplayedValues(numdata);
        yongyaoliebiao.setOnValueChangedListener(this);

        yongyaoliebiao.setMinValue(0);
        // After the default value is set, blocking descendant focus stops the picker's inner text
        // field from taking focus and raising the keyboard.
        yongyaoliebiao.setMaxValue(65);
        //设置默认显示值
        yongyaoliebiao.setValue(8);

        //禁止弹出输入法
        yongyaoliebiao.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    }

    /**
     * Pads values below 10 with one leading zero, so 7 becomes 07 and 12 stays 12.
     */
    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }
    /**
     * Left empty because the confirm handler reads the chosen drug with getValue when it is
     * tapped.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }
    /**
     * Empty; scroll state plays no part in the selection.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    /**
     * Shows a custom input dialog for the dosage. OK copies a non-empty entry into the dosage
     * label. An empty entry shows a prompt and closes the dialog, leaving the label as it was.
     * Cancel and a tap outside just close it.
     */
    public void putnum_dialog(){

        final AlertDialog alertDialog2 = new AlertDialog.Builder(Medication_record_add.this).create();
        Window window = alertDialog2.getWindow();
        if (window != null) {
            // An empty BitmapDrawable gives the window a transparent background, so only the
            // inflated layout is visible.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        View inflate = View.inflate(Medication_record_add.this, R.layout.dialog_inputthings, null);
        alertDialog2.setView(inflate);
        alertDialog2.setCancelable(true);//false：不能取消弹窗 true：屏幕其他地方可以取消弹窗
        alertDialog2.show();

        //控件加载
        final EditText et= (EditText) inflate.findViewById(R.id.et);

        LinearLayout LinearLayout_agree = (LinearLayout) inflate.findViewById(R.id.LinearLayout_agree);
        LinearLayout LinearLayout_disagree = (LinearLayout) inflate.findViewById(R.id.LinearLayout_disagree);

        LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any non-empty text is accepted, including text made only of spaces.
                if(!et.getText().toString().equals("")){
                    textView194.setText(et.getText().toString());
                    alertDialog2.dismiss();
                }else{
                    Toast toast = Toast.makeText(Medication_record_add.this, "请输入", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    alertDialog2.dismiss();
                }

            }
        });

        LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog2.dismiss();

            }
        });
    }

    /**
     * Handles one picked image. It shows the loading dialog, then uploads the file as multipart
     * form data on a worker thread. On a success code the returned URL fills the next free photo
     * slot and its view. Each outcome of the worker posts a toast and dismisses the loading dialog
     * on the UI thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and a non-null Intent are checked. Only the first entry of the result
        // list is used because the selector runs in single mode.
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            boolean isCameraImage = data.getBooleanExtra(ImageSelector.IS_CAMERA_IMAGE, false);
            dialog_loading.show();
            Uri uri = Uri.parse(list.get(0));

            String str = uri.toString();

            // The target URL is kept in a field, where the worker thread reads it.
            submint_url_send = Submint_Url.UpLoadFile_url;

            // Without a network the loading dialog is closed at once and nothing is uploaded.
            if(IsNetworkAvailable.isNetworkAvailable(Medication_record_add.this)==1){
                new Thread(){//子线程访问网络

                    public void run(){//设置的是访问网络

                        try {

                            if (Ping_Utils.ping()) {

                                URL url = new URL(submint_url_send);
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();//创建urlconnection对象
                                connection.setRequestMethod("POST");
                                connection.setReadTimeout(5000);//设置超时时间，超过了就会发生异常
                                connection.setConnectTimeout(5000);
                                // Boundary ***** is declared in the Content-Type and has to match
                                // the separator lines written into the body below.
                                connection.setUseCaches(false);

                                //获取连接后添加请求头
                                connection.setRequestProperty("X-Access-Token",Token_String);

                                connection.setRequestProperty("Content-Type", "multipart/form-data;"
                                        + "boundary=" + "*****");
                                connection.setRequestProperty("Connection", "Keep-Alive");
                                connection.setRequestProperty("Charset", "utf-8");//utf-8能兼容各国语言
                                //连接到输出端
                                connection.setDoInput(true);//必须在connect()之前设置
                                //post请求中打开输出流
                                connection.setDoOutput(true);

                                // Resolves the picked item to a file on disk; its name goes into
                                // the part header and its bytes are streamed into the body.
                                File file = uri2File(uri);

                                // 设置数据的输出流
                                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                                // Body layout: opening boundary line, a part header naming the
                                // field file and the file name, a blank line, the raw bytes, a
                                // line break, then the closing boundary with two trailing dashes.
                                try {
                                //根据服务器的字段类型，拼接成这样的格式写参数，
                                outputStream.writeBytes("--" + "*****" + "\r\n");
                                //服务端文件字段为：file
                                outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"file\";" + "filename=\"" + file.getName() + "\"" + "\r\n");
                                outputStream.writeBytes("\r\n");

                                // 以文件流的形式将文件的内容写入
                                FileInputStream fis = new FileInputStream(file);
                                try {
                                // Copies in 1 KB chunks; read returns -1 at end of file, and only
                                // byteCount bytes of each chunk are written, so a short final read
                                // is handled.
                                byte[] bytes = new byte[1024];
                                int byteCount;
                                while ((byteCount = fis.read(bytes)) != -1) {
                                    outputStream.write(bytes, 0, byteCount);
                                }
                                //写完文件数据后换行
                                outputStream.writeBytes("\r\n");
                                //在最后用"--" + BOUNDARY + "--"标识写入数据结束
                                outputStream.writeBytes("--" + "*****" + "--" + "\r\n");
                                } finally {
                                    fis.close();
                                }
                                // The body is complete and the stream closed before the response
                                // code is requested.
                                outputStream.flush();
                                } finally {
                                    outputStream.close();
                                }

                                //连接之后接受信息，输入流读取
                                int response = connection.getResponseCode();
                                //200是连接成功
                                if (response == 200) {
                                    InputStream is = connection.getInputStream();
                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                    String line;
                                    String code = null, message = null;
                                    while ((line = br.readLine()) != null) {
                                        JSONObject json = new JSONObject(line);
                                        code = json.get("code").toString();
                                        message = json.get("message").toString();

                                    }
                                    br.close();
                                    is.close();

                                    // Code 0 counts as success, and the message is then stored as
                                    // the image URL in the next photo slot.
                                    int Integer_code = Integer.parseInt(code);

                                    //上传成功则保存图片地址并显示
                                    if (Integer_code==0) {
                                        // The lock makes reading the count, filling the slot and
                                        // incrementing one step, so two uploads finishing together
                                        // cannot take the same slot. Once all five slots are full
                                        // a further success is dropped here, though the success
                                        // toast below still shows.
                                        synchronized (photoadd_array) {
                                        if(photoadd_number<5){
                                            photoadd_array[photoadd_number]=message;
                                            photoadd_number=photoadd_number+1;

                                            // The count after incrementing picks the view: count 1
                                            // shows photo_01 from slot 0, up to count 5 and
                                            // photo_05 from slot 4. Each runnable reads its slot
                                            // later on the main thread by a fixed index.
                                            if(photoadd_number==1){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_01.setImageURL(photoadd_array[0]);
                                                        photo_01.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }

                                            if(photoadd_number==2){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_02.setImageURL(photoadd_array[1]);
                                                        photo_02.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }

                                            if(photoadd_number==3){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_03.setImageURL(photoadd_array[2]);
                                                        photo_03.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }

                                            if(photoadd_number==4){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_04.setImageURL(photoadd_array[3]);
                                                        photo_04.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }

                                            if(photoadd_number==5){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        photo_05.setImageURL(photoadd_array[4]);
                                                        photo_05.setVisibility(View.VISIBLE);
                                                        // With the fifth photo shown the add button is
                                                        // hidden, so no sixth pick can start from this
                                                        // screen.
                                                        image_add.setVisibility(View.GONE);
                                                    }
                                                });
                                            }

                                        }
                                        }

                                        // The toast and the dialog change run on the UI thread, so
                                        // this worker thread can finish.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(Medication_record_add.this, "信息保存成功！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                            }
                                        });

                                    } else {
                                        // The server answered 200 but with a non-zero code; this
                                        // gets the same timeout message as the other failures.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(Medication_record_add.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Non-200 status: the connection is dropped and the timeout
                                    // message is shown.
                                    connection.disconnect();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast toast = Toast.makeText(Medication_record_add.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            if (dialog_loading.isShowing()) {
                                                dialog_loading.dismiss();
                                            }
                                        }
                                    });
                                }
                                connection.disconnect();
                            }else{

                                // ping failed, so no connection was opened.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(Medication_record_add.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                    }
                                });
                            }

                        }catch (Exception e){
                            // Any exception in the worker, including a failed file read or JSON
                            // parse, ends here, and the message and dialog dismissal still reach
                            // the UI thread.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(Medication_record_add.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                    if (dialog_loading.isShowing()) {
                                        dialog_loading.dismiss();
                                    }
                                }
                            });

                        }
                    }
                }.start();
            }else{
                Toast toast = Toast.makeText(Medication_record_add.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                if (dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }

            }
        }
    }
    /**
     * Turns the picked URI into a File. It asks the content resolver for the MediaStore DATA
     * column and uses that path. If the resolver returns no cursor, the URI's own path is used
     * instead.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // moveToFirst is not checked; the path is read from the first row the query returned.
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        if (cursor != null) cursor.close();
        // The File only wraps a path; whether it exists is found out when the upload opens it.
        File file = new File(img_path);
        return file;

    }

    /**
     * Same navigation as the back row: opens Medication_record and finishes, rather than returning
     * to whatever screen lies below.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Medication_record_add.this, Medication_record.class);
        startActivity(intent);
        finish();
    }

    //页面销毁事件
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭本页面后手动调取垃圾回收
        System.gc();

        //关闭数据库
        if(dbsqliHelper!=null) {
            // Releases the helper created in onCreate; the null check covers a destroy that
            // happens before it was assigned.
            dbsqliHelper.close();
        }
    }


}
