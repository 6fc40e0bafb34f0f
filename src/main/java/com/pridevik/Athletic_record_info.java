/*
 * Shows one stored exercise record and lets the user edit its type, duration, date, time and
 * remark, then sends the edit or a deletion to a server before changing the local SQLite tables.
 * onCreate reads the context row from SystemInformation, the newest glucose packet and the record
 * named by the dietid extra, fills the views, and wires every listener. The pickers and the text
 * watcher only change view text and the fields nowdate_Short, nowdate_userchose and ChageOrDel.
 * The confirm button reads those back, checks them against BloodGlucoseData and calls updateEvent.
 * updateEvent and dialog_del each send one POST on a worker thread; only when both the HTTP status
 * and the reply's code are 200 do they rewrite AthleticRecord, RecordGeneralTable and a packet's
 * Eventmarker, then open Athletic_record and finish.
 */
package com.pridevik;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;

import java.io.BufferedReader;
import java.io.File;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Both pickers register this activity as their value-change listener, and that callback is empty,
 * so the hour and minute values are read straight from the pickers when the duration panel is
 * confirmed.
 */
public class Athletic_record_info extends AppCompatActivity implements NumberPicker.OnValueChangeListener,
        NumberPicker.OnScrollListener, NumberPicker.Formatter{
    private LinearLayout textView203_linear,textView204_linear,textView205_linear,textView744_linear;
    private EditText editText_ydbeizhu;
    private TextView textView745_yd,textView203_yd,textView205_yd,textView204_yd;
    private ImageView imageView80_yd,imageView81_yd,imageView82_yd,imageView185_yd;
    /**
     * Hour picker and minute-index picker inside athletic_namelayout; valueinit and valueinit2
     * configure them after every listener is set.
     */
    NumberPicker athletic_xiaoshi,athletic_fenzhong;
    private Button button20_athAdd;
    /**
     * sf turns a millisecond timestamp into its day text and parses day text back to midnight of
     * that day in the default time zone; sf2 gives the zero-padded hour and minute text.
     */
    private SimpleDateFormat sf,sf2;
    /**
     * nowdate_userchose is the event time in epoch milliseconds that the confirm button checks and
     * uploads. It starts as the stored AthleticTime (0 if the record has none) and becomes
     * midnight of nowdate_Short plus the picked time after each time-picker confirm.
     */
    private long NowTime,nowdate_userchose=0;
    /**
     * Day of the event as year-month-day text. It starts as today, is replaced by the stored
     * record's day, and then by the date picker's unpadded text; the time picker parses it to get
     * midnight.
     */
    private String nowdate_Short;
    private Date nowdate_sjc;
    /**
     * Hour and minute when the screen opened; they serve only as the starting value of both time
     * dialogs.
     */
    private int hourOfDay,minute;
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    /**
     * AthleticType starts at the placeholder and is overwritten from the record. AthleticType_new
     * holds a type passed in by the chooser screen and, when non-empty, replaces the shown type
     * and enables saving.
     */
    private String path_private,dietid,AthleticTime,Remarks,Duration,AthleticType="请选择",AthleticType_new;
    /**
     * The yd strings are read from the views on confirm, and the worker thread in updateEvent
     * writes them to the database. ThrowAway_String and Eventmarker_String default to "1" and are
     * overwritten from the glucose packet found on confirm.
     */
    private String ydname,ydjiliang,ydtiame,ydbeizhu,ThrowAway_String="1",Eventmarker_String="1";
    /**
     * Wear sign and user scope every BloodGlucoseData and AthleticRecord query. BgPacketNum is the
     * packet the record is bound to as stored, while BgPacketNum_String and BgPacketID_String
     * describe the packet that matches the newly chosen time.
     */
    private String NowWearSign,CurrentUser,Mac,IMEI,IdentNumber,BgPacketNum,BgPacketNum_String;
    /**
     * Token_String goes into the X-Access-Token header and snapshotId into every request body;
     * both come from SystemInformation row 1.
     */
    private String snapshotId,Token_String,IdentNumber_str,BgPacketID_String,NowReference2;
    /**
     * NowReference2_int must equal 1 for confirm to do anything. ChageOrDel stays 0 until the date
     * or time picker is confirmed; once it is 1, saving moves the event to a new time (delete and
     * reinsert) instead of updating it in place.
     */
    private int NowReference2_int,ChageOrDel=0;
    private LinearLayout linear_del,athletic_namelayout,linear_back;
    private RelativeLayout athletic_realayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 the status bar icons are drawn dark to suit a light background; older
        // versions lack the flag and skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.athletic_record_info);

        // Changes the default locale for the whole process, so any later formatting that uses the
        // default locale follows US conventions.
        Locale.setDefault(Locale.US);
        textView203_yd=findViewById(R.id.textView203_yd);
        textView745_yd=findViewById(R.id.textView745_yd);

        athletic_realayout=findViewById(R.id.athletic_realayout);
        athletic_namelayout=findViewById(R.id.athletic_namelayout);
        athletic_xiaoshi=findViewById(R.id.athletic_xiaoshi);
        athletic_fenzhong=findViewById(R.id.athletic_fenzhong);
        textView203_linear=findViewById(R.id.textView203_linear);
        textView204_linear=findViewById(R.id.textView204_linear);
        textView205_linear=findViewById(R.id.textView205_linear);
        textView744_linear=findViewById(R.id.textView744_linear);
        linear_del=findViewById(R.id.linear_del);
        textView205_yd=findViewById(R.id.textView205_yd);
        imageView80_yd=findViewById(R.id.imageView80_yd);
        textView204_yd=findViewById(R.id.textView204_yd);
        imageView81_yd=findViewById(R.id.imageView81_yd);
        TextView textView368=findViewById(R.id.textView368);
        TextView textView370=findViewById(R.id.textView370);
        imageView185_yd=findViewById(R.id.imageView185_yd);
        imageView82_yd=findViewById(R.id.imageView82_yd);
        linear_back=findViewById(R.id.linear_back);
        button20_athAdd=findViewById(R.id.button20_athAdd);
        // Saving stays disabled, with the inactive background, until an edit happens: a type
        // passed back from the chooser, remark typing, a confirmed duration, or a date or time
        // pick enables it.
        button20_athAdd.setBackgroundResource(R.drawable.dialog_button03);
        button20_athAdd.setEnabled(false);

        //从本地获取当前时间，绑定到控件上
        NowTime=new Date().getTime();
        // NowTime, nowdate_Short and nowdate_sjc start at the present moment; the block after the
        // record query replaces the day when the record has a stored time.
        sf=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        // sf2 yields padded text such as 08时05分 for 8:05, while the time picker later writes 8时5分;
        // confirm accepts both because it rejects only placeholder and empty text.
        sf2=new SimpleDateFormat("HH时mm分", Locale.US);
        nowdate_Short=sf.format(NowTime);
        nowdate_sjc=new Date();//当前时间，
        Calendar ca= Calendar.getInstance();//得到一个Calendar的实例
        hourOfDay=ca.get(Calendar.HOUR_OF_DAY);//24小时制的当前小时
        minute=ca.get(Calendar.MINUTE);

        //备注编辑框
        editText_ydbeizhu=findViewById(R.id.editText_ydbeizhu);

        //获取跳转界面传递过来的dietid,即运动记录表的ID
        Intent intent = getIntent();
        // dietid is the AthleticRecord row ID. It keys the record query, the local update or
        // delete, and the hand-off to the type chooser, so it must be present.
        dietid = intent.getStringExtra("dietid");
        //判断是否是从选择运动项目返回
        AthleticType_new = intent.getStringExtra("AthleticType");
        // AthleticType_new above is non-null only when the chooser screen reopens this activity
        // with a chosen type.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle!=null){
            bundle.getString("code");
        }

        //打开数据库，实现数据库的增删改查
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database file sits under the app's files directory. The same helper serves onCreate,
        // the confirm handler and both worker threads, and onDestroy closes it.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper=new DatabaseSqliteHelper(this,database,null,1);
        SQLiteDatabase db=dbsqliHelper.getWritableDatabase();

        //先查询SystemInformation系统信息表
        Cursor SystemInformation_cursor=db.query("SystemInformation",
                new String[]{"ID,CurrentUser,NowWearSign,Mac,IMEI,IdentNumber,Token,snapshotId,NowReference2",},
                "ID=?", new String[]{"1",},
                null, null, null);
        // Assumes SystemInformation row 1 exists; on an empty result the getString calls below
        // throw.
        SystemInformation_cursor.moveToFirst();
        //从该表中获取我们最终需要的NowWearSign值
        NowWearSign=SystemInformation_cursor.getString(SystemInformation_cursor.getColumnIndexOrThrow("NowWearSign"));
        CurrentUser=SystemInformation_cursor.getString(SystemInformation_cursor.getColumnIndexOrThrow("CurrentUser"));
        Mac=SystemInformation_cursor.getString(SystemInformation_cursor.getColumnIndexOrThrow("Mac"));
        IMEI=SystemInformation_cursor.getString(SystemInformation_cursor.getColumnIndexOrThrow("IMEI"));
        IdentNumber_str=SystemInformation_cursor.getString(SystemInformation_cursor.getColumnIndexOrThrow("IdentNumber"));
        Token_String=SystemInformation_cursor.getString(SystemInformation_cursor.getColumnIndexOrThrow("Token"));
        snapshotId=SystemInformation_cursor.getString(SystemInformation_cursor.getColumnIndexOrThrow("snapshotId"));
        NowReference2=SystemInformation_cursor.getString(SystemInformation_cursor.getColumnIndexOrThrow("NowReference2"));
        SystemInformation_cursor.close();
        // Drops the first four characters of IdentNumber, so the stored value must be at least
        // four characters long or substring throws; a 10-character value keeps its last 6.
        IdentNumber=IdentNumber_str.substring(4,IdentNumber_str.length());

        //数据库IO操作获取当前测量的最新包数
        Cursor BloodGlucoseData_cursor = db.query("BloodGlucoseData", new String[]{
                        "ID,BgPacketNum",}, "WearSign=? and WearUser=?",
                new String[]{NowWearSign,CurrentUser},
                null, null, "ID desc", null);
        // Rows are sorted by ID descending, so the first row is the newest packet for this wear
        // sign and user; with no rows BgPacketNum_String stays null.
        if (BloodGlucoseData_cursor.moveToFirst()) {
            //把光标移动到首位元素（即最后添加的元素）
            //获取指定列的值
            BgPacketNum_String = BloodGlucoseData_cursor.getString(BloodGlucoseData_cursor.getColumnIndexOrThrow("BgPacketNum"));
        }
        BloodGlucoseData_cursor.close();

        // NowReference2 must be decimal integer text, or parseInt throws and the screen fails to
        // open.
        NowReference2_int=Integer.parseInt(NowReference2);

        //从AthleticRecord_cursor中获取数据
        Cursor AthleticRecord_cursor= db.query("AthleticRecord",
                new String[]{"ID,AthleticTime,Remarks,Duration,AthleticType,BgPacketNum",},
                "ID=?", new String[]{dietid},
                null, null, null);
        // The row for dietid must exist. AthleticTime holds epoch milliseconds as text, and
        // BgPacketNum is the packet the record is bound to, later sent as bagIndex and used to
        // reset that packet's marker.
        AthleticRecord_cursor.moveToFirst();
        AthleticTime=AthleticRecord_cursor.getString(AthleticRecord_cursor.getColumnIndexOrThrow("AthleticTime"));
        Remarks=AthleticRecord_cursor.getString(AthleticRecord_cursor.getColumnIndexOrThrow("Remarks"));
        Duration=AthleticRecord_cursor.getString(AthleticRecord_cursor.getColumnIndexOrThrow("Duration"));
        AthleticType=AthleticRecord_cursor.getString(AthleticRecord_cursor.getColumnIndexOrThrow("AthleticType"));
        BgPacketNum=AthleticRecord_cursor.getString(AthleticRecord_cursor.getColumnIndexOrThrow("BgPacketNum"));
        AthleticRecord_cursor.close();
        // Every later write calls getWritableDatabase on the helper again, so this handle is not
        // kept while the screen waits for input.
        db.close();//记得关闭

        //如果AthleticTime不空，将数据显示在界面中
        long athleticTime_long=0;
        // A null AthleticTime leaves the views at their layout defaults and nowdate_userchose at
        // 0, so confirm searches packets around timestamp 0 unless a time is picked.
        if (AthleticTime!=null) {
            // The stored day replaces nowdate_Short, so a later time pick is added to the record's
            // own day rather than to today.
            athleticTime_long = Long.parseLong(AthleticTime);
            String athleticTime_day = sf.format(athleticTime_long);
            String athleticTime_minute = sf2.format(athleticTime_long);
            textView745_yd.setText(athleticTime_day);
            textView205_yd.setText(athleticTime_minute);
            textView203_yd.setText(AthleticType);
            textView204_yd.setText(Duration);
            editText_ydbeizhu.setText(Remarks);
            nowdate_Short=sf.format(athleticTime_long);//当前时间,需要转换一下
        }

        nowdate_userchose=athleticTime_long; //当前的用户选择时间，为AthleticTime
        // A type passed back from the chooser changes only the view; it reaches the database when
        // saving succeeds, because confirm reads the type from the view.
        if(AthleticType_new!=null&&!AthleticType_new.equals("")){
            //说明是从别的页面跳转的。
            button20_athAdd.setBackgroundResource(R.drawable.dialog_button02);
            button20_athAdd.setEnabled(true);
            textView203_yd.setText(AthleticType_new);
        }

        //删除项
        linear_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion first asks for confirmation in a dialog; nothing is sent before the
                // positive button is pressed.
                dialog_del(view);
            }
        });

        //注册监听器
        editText_ydbeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The watcher is added after the remark was filled from the record, so loading does
            // not enable saving; only later text changes do.
            @Override
            public void afterTextChanged(Editable s) {
                button20_athAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_athAdd.setEnabled(true);
            }
        });

        textView203_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the type chooser with this record's dietid and a bundle whose code is
                // "2025", then finishes this screen; coming back creates a fresh instance whose
                // onCreate reloads the record and reads any AthleticType extra.
                Intent intent=new Intent(Athletic_record_info.this,Athletic_record_add3.class);
                intent.putExtra("dietid",dietid);
                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("code","2025");
                startActivity(intent);
                finish();
            }
        });
        imageView80_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hand-off to the type chooser, started from the row's arrow icon.
                Intent intent=new Intent(Athletic_record_info.this,Athletic_record_add3.class);
                intent.putExtra("dietid",dietid);
                Bundle bundle=new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("code","2025");
                startActivity(intent);
                finish();
            }
        });

        //调出选择时长
        textView204_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dim overlay and the duration panel; the picker values are read only
                // when the panel's confirm text is tapped.
                athletic_realayout.setVisibility(View.VISIBLE);
                athletic_namelayout.setVisibility(View.VISIBLE);
            }
        });
        imageView81_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                athletic_realayout.setVisibility(View.VISIBLE);
                athletic_namelayout.setVisibility(View.VISIBLE);
            }
        });
        textView368.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel hides the panel and keeps the previous duration text.
                athletic_realayout.setVisibility(View.GONE);
                athletic_namelayout.setVisibility(View.GONE);
            }
        });
        textView370.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                athletic_realayout.setVisibility(View.GONE);
                athletic_namelayout.setVisibility(View.GONE);
                // Confirm hides the panel, enables saving and joins the picker values into the
                // duration view's text, which is later saved as Duration and sent as amount.
                button20_athAdd.setBackgroundResource(R.drawable.dialog_button02);
                button20_athAdd.setEnabled(true);
                String hourstring=null,minutestirng=null;
                //获取小时
                int xiaoshi_now=athletic_xiaoshi.getValue();
                int fenzhong_now=athletic_fenzhong.getValue();
                // Hour values 0–23 match the picker range from valueinit; for example, hour 2 with
                // minute index 14 yields "2小时 15分钟".
                switch (xiaoshi_now) {
                    case 0:
                        hourstring="0小时";
                        break;
                    case 1:
                        hourstring="1小时";
                        break;
                    case 2:
                        hourstring="2小时";
                        break;
                    case 3:
                        hourstring="3小时";
                        break;
                    case 4:
                        hourstring="4小时";
                        break;
                    case 5:
                        hourstring="5小时";
                        break;
                    case 6:
                        hourstring="6小时";
                        break;
                    case 7:
                        hourstring="7小时";
                        break;
                    case 8:
                        hourstring="8小时";
                        break;
                    case 9:
                        hourstring="9小时";
                        break;
                    case 10:
                        hourstring="10小时";
                        break;
                    case 11:
                        hourstring="11小时";
                        break;
                    case 12:
                        hourstring="12小时";
                        break;
                    case 13:
                        hourstring="13小时";
                        break;
                    case 14:
                        hourstring="14小时";
                        break;
                    case 15:
                        hourstring="15小时";
                        break;
                    case 16:
                        hourstring="16小时";
                        break;
                    case 17:
                        hourstring="17小时";
                        break;
                    case 18:
                        hourstring="18小时";
                        break;
                    case 19:
                        hourstring="19小时";
                        break;
                    case 20:
                        hourstring="20小时";
                        break;
                    case 21:
                        hourstring="21小时";
                        break;
                    case 22:
                        hourstring="22小时";
                        break;
                    case 23:
                        hourstring="23小时";
                        break;
                }
                // Minute index is off by one: 0 maps to "1分钟" and 58 to "59分钟", matching
                // valueinit2. For example, xiaoshi_now=1 and fenzhong_now=29 give "1小时 30分钟". An index outside 0–58
                // leaves the text "null".
                switch (fenzhong_now) {
                    case 0:
                        minutestirng="1分钟";
                        break;
                    case 1:
                        minutestirng="2分钟";
                        break;
                    case 2:
                        minutestirng="3分钟";
                        break;
                    case 3:
                        minutestirng="4分钟";
                        break;
                    case 4:
                        minutestirng="5分钟";
                        break;
                    case 5:
                        minutestirng="6分钟";
                        break;
                    case 6:
                        minutestirng="7分钟";
                        break;
                    case 7:
                        minutestirng="8分钟";
                        break;
                    case 8:
                        minutestirng="9分钟";
                        break;
                    case 9:
                        minutestirng="10分钟";
                        break;
                    case 10:
                        minutestirng="11分钟";
                        break;
                    case 11:
                        minutestirng="12分钟";
                        break;
                    case 12:
                        minutestirng="13分钟";
                        break;
                    case 13:
                        minutestirng="14分钟";
                        break;
                    case 14:
                        minutestirng="15分钟";
                        break;
                    case 15:
                        minutestirng="16分钟";
                        break;
                    case 16:
                        minutestirng="17分钟";
                        break;
                    case 17:
                        minutestirng="18分钟";
                        break;
                    case 18:
                        minutestirng="19分钟";
                        break;
                    case 19:
                        minutestirng="20分钟";
                        break;
                    case 20:
                        minutestirng="21分钟";
                        break;
                    case 21:
                        minutestirng="22分钟";
                        break;
                    case 22:
                        minutestirng="23分钟";
                        break;
                    case 23:
                        minutestirng="24分钟";
                        break;
                    case 24:
                        minutestirng="25分钟";
                        break;
                    case 25:
                        minutestirng="26分钟";
                        break;
                    case 26:
                        minutestirng="27分钟";
                        break;
                    case 27:
                        minutestirng="28分钟";
                        break;
                    case 28:
                        minutestirng="29分钟";
                        break;
                    case 29:
                        minutestirng="30分钟";
                        break;
                    case 30:
                        minutestirng="31分钟";
                        break;
                    case 31:
                        minutestirng="32分钟";
                        break;
                    case 32:
                        minutestirng="33分钟";
                        break;
                    case 33:
                        minutestirng="34分钟";
                        break;
                    case 34:
                        minutestirng="35分钟";
                        break;
                    case 35:
                        minutestirng="36分钟";
                        break;
                    case 36:
                        minutestirng="37分钟";
                        break;
                    case 37:
                        minutestirng="38分钟";
                        break;
                    case 38:
                        minutestirng="39分钟";
                        break;
                    case 39:
                        minutestirng="40分钟";
                        break;
                    case 40:
                        minutestirng="41分钟";
                        break;
                    case 41:
                        minutestirng="42分钟";
                        break;
                    case 42:
                        minutestirng="43分钟";
                        break;
                    case 43:
                        minutestirng="44分钟";
                        break;
                    case 44:
                        minutestirng="45分钟";
                        break;
                    case 45:
                        minutestirng="46分钟";
                        break;
                    case 46:
                        minutestirng="47分钟";
                        break;
                    case 47:
                        minutestirng="48分钟";
                        break;
                    case 48:
                        minutestirng="49分钟";
                        break;
                    case 49:
                        minutestirng="50分钟";
                        break;
                    case 50:
                        minutestirng="51分钟";
                        break;
                    case 51:
                        minutestirng="52分钟";
                        break;
                    case 52:
                        minutestirng="53分钟";
                        break;
                    case 53:
                        minutestirng="54分钟";
                        break;
                    case 54:
                        minutestirng="55分钟";
                        break;
                    case 55:
                        minutestirng="56分钟";
                        break;
                    case 56:
                        minutestirng="57分钟";
                        break;
                    case 57:
                        minutestirng="58分钟";
                        break;
                    case 58:
                        minutestirng="59分钟";
                        break;
                    default:
                        break;
                }
                // A single space joins the hour and minute parts; this exact string is what gets
                // stored and uploaded.
                String dataString=hourstring+" "+minutestirng;
                textView204_yd.setText(dataString);
            }
        });

        //调出日历控件
        textView744_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on today's date, not the record's stored day; the month passed
                // here is zero-based, and onDateChoseListener adds one.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(Athletic_record_info.this, onDateChoseListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        imageView185_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(Athletic_record_info.this, onDateChoseListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //调出时钟控件
        textView205_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a 24-hour time dialog that starts at the hour and minute captured in
                // onCreate.
                new TimePickerDialog(Athletic_record_info.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        ChageOrDel=1;//只要触发选择时间控件，就说明用户进行了选择时间的操作，所以无论是否更改了时间都应该触发一次修改
                        button20_athAdd.setBackgroundResource(R.drawable.dialog_button02);
                        button20_athAdd.setEnabled(true);
                        // The label is unpadded, so hour 8 and minute 5 give 8时5分.
                        String T=hour+"时"+minute+"分";
                        textView205_yd.setText(T);
                        try {
                            // If nowdate_Short cannot be parsed, the stack trace is printed and
                            // nowdate_userchose keeps its previous value.
                            nowdate_sjc=sf.parse(nowdate_Short);
                            long a = nowdate_sjc.getTime();//是long型，计算出本地时间
                            // Midnight of the chosen day plus the picked minutes: 8:30 adds
                            // (8*60+30)*60*1000 = 30,600,000 ms. The int product is at most
                            // 1439*60000 = 86,340,000, well inside int range, before it is added
                            // to the long.
                            nowdate_userchose=a+(hour*60+minute)*60*1000;///用户选择的时间
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, true).show();
            }
        });
        // The arrow icon opens the same time dialog with the same effects.
        imageView82_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(Athletic_record_info.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        ChageOrDel=1;//只要触发选择时间控件，就说明用户进行了选择时间的操作，所以无论是否更改了时间都应该触发一次修改
                        button20_athAdd.setBackgroundResource(R.drawable.dialog_button02);
                        button20_athAdd.setEnabled(true);
                        String T=hour+"时"+minute+"分";
                        textView205_yd.setText(T);
                        try {
                            nowdate_sjc=sf.parse(nowdate_Short);
                            long a = nowdate_sjc.getTime();//是long型，计算出本地时间
                            nowdate_userchose=a+(hour*60+minute)*60*1000;///用户选择的时间
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, true).show();
            }
        });

        //退出页面
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes to Athletic_record explicitly and finishes, as onBackPressed does;
                // unsaved edits are dropped.
                Intent intent=new Intent(Athletic_record_info.this,Athletic_record.class);
                startActivity(intent);
                finish();
            }
        });

        //确认按钮
        button20_athAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // NowReference2 from SystemInformation gates every save; any value other than 1
                // only shows the monitoring-period toast.
                if (NowReference2_int==1){
                    // The search window reaches three minutes either side of the chosen time,
                    // ±180,000 ms: a chosen 10,000,000 gives 9,820,000 to 10,180,000, and both
                    // bounds are inclusive in the queries below.
                    long curtime1 = nowdate_userchose - 3 * 60 * 1000;
                    long curtime2 = nowdate_userchose + 3 * 60 * 1000;
                    String cha_time1 = Long.toString(curtime1);
                    String cha_time2 = Long.toString(curtime2);
                    String cha_time = Long.toString(nowdate_userchose);
                    String sendData="";
                    //先查该事件时间范围内是否有血糖包
                    //数据库IO操作，查询血糖数据包
                    long BG_count=0;
                    SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
                    // Counts glucose packets for this wear sign and user inside the window; a zero
                    // count later blocks the save.
                    Cursor cursor = db.rawQuery("select count(*) from BloodGlucoseData where WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?",
                            new String[]{NowWearSign, CurrentUser,cha_time1,cha_time2});
                    if (cursor.moveToFirst()){
                        BG_count = cursor.getLong(0);
                        cursor.close();
                    }
                    // When packets exist, the newest one by ID in the window becomes the new
                    // anchor: its number and ID feed the move branch, and its ThrowAway and
                    // Eventmarker values gate the save.
                    if (BG_count!=0) {

                        //查询指定时间范围内，最新的那个血糖包
                        Cursor BloodGlucoseData_cursor = db.query("BloodGlucoseData", new String[]{
                                        "ID,BgPacketNum,ThrowAway,Eventmarker",}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?",
                                new String[]{NowWearSign, CurrentUser, cha_time1, cha_time2},
                                null, null, "ID desc", null);

                        if (BloodGlucoseData_cursor.moveToFirst()) {
                            //得到血糖包的各属性，方便后面执行数据更新
                            BgPacketNum_String = BloodGlucoseData_cursor.getString(BloodGlucoseData_cursor.getColumnIndexOrThrow("BgPacketNum"));
                            BgPacketID_String = BloodGlucoseData_cursor.getString(BloodGlucoseData_cursor.getColumnIndexOrThrow("ID"));
                            ThrowAway_String= BloodGlucoseData_cursor.getString(BloodGlucoseData_cursor.getColumnIndexOrThrow("ThrowAway"));
                            Eventmarker_String= BloodGlucoseData_cursor.getString(BloodGlucoseData_cursor.getColumnIndexOrThrow("Eventmarker"));
                            BloodGlucoseData_cursor.close();
                        }
                    }

                    //首先获取编辑框中的所有数据
                    ydname = textView203_yd.getText().toString();
                    // The view texts are read here, so whatever the chooser and pickers wrote is
                    // exactly what is validated, sent and stored. A placeholder type in any of the
                    // three languages is rejected, and an empty type falls to the final else with
                    // the same toast.
                    ydjiliang = textView204_yd.getText().toString();
                    ydtiame = textView205_yd.getText().toString();
                    ydbeizhu = editText_ydbeizhu.getText().toString();

                    //判断数据输入是否合理
                    if (ydname.equals("请选择") || ydname.equals("Please select")|| ydname.equals("선택하세요")) {
                        //如果当前的名称信息为空,给出提示，并返回
                        Toast toast = Toast.makeText(Athletic_record_info.this, "请正确选择运动类型！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (!ydname.equals("")) {

                        // Duration and time are checked the same way, and empty text also counts
                        // as not chosen.
                        if (ydjiliang.equals("请选择") || ydjiliang.equals("Please select")|| ydjiliang.equals("선택하세요")||ydjiliang.equals("")) {
                            Toast toast = Toast.makeText(Athletic_record_info.this, "请正确选择运动时长！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }else {
                            // A date pick resets the time view to the placeholder, so this check
                            // forces a new time pick after any date change.
                            if (ydtiame.equals("请选择") || ydtiame.equals("Please select")|| ydtiame.equals("선택하세요")||ydtiame.equals("")) {
                                Toast toast = Toast.makeText(Athletic_record_info.this, "请正确选择运动时间！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }else {

                                // The picked time is checked against the current time, not the
                                // moment this screen was opened.
                                if (nowdate_userchose> new Date().getTime()) {
                                    //如果输入的日期大于当前日期
                                    Toast toast = Toast.makeText(Athletic_record_info.this, "运动开始时间不能大于当前时间！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }else{

                                    // A time with no glucose packet within three minutes cannot
                                    // carry the event.
                                    if (BG_count==0){
                                        //说明没有血糖，不允许记录事件
                                        Toast toast = Toast.makeText(Athletic_record_info.this, "您选定的事件时间内没有血糖数据，无法标定该事件，请重选时间！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }else{

                                        // ThrowAway "1" on the window's newest packet blocks the
                                        // save, as the toast explains for the device
                                        // initialization period.
                                        if (ThrowAway_String.equals("1")){
                                            //说明处于设备初始化时间段内，不允许添加事件
                                            Toast toast = Toast.makeText(Athletic_record_info.this, "您当前选择的事件时间位于设备初始化时间段内，不允许添加事件！请另选事件时间！", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                        else {

                                            // Only a packet whose Eventmarker is "4" or "0" may
                                            // take this event; any other marker shows the toast
                                            // saying another event already holds that time.
                                            if (Eventmarker_String.equals("4")||Eventmarker_String.equals("0")){

                                                // Both branches send the stored packet number as
                                                // bagIndex with eventType "5". The move branch adds
                                                // changebagIndex and changebagTime, which carry the
                                                // new packet and time.
                                                if (ChageOrDel==0){
                                                    //说明没有修改事件时间，即进行了纯粹的事件内部信息修改
                                                    //事件内部信息修改，不用修改血糖包标识
                                                    try {
                                                        // Every value is URL-encoded as UTF-8, so the body
                                                        // is plain ASCII; if encoding threw, sendData would
                                                        // stay empty and updateEvent would show its
                                                        // empty-parameter toast.
                                                        sendData = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8")+
                                                                "&eventType=" + URLEncoder.encode("5", "utf-8")
                                                                +"&snapshotId="+ URLEncoder.encode(snapshotId, "utf-8")
                                                                +"&amount="+ URLEncoder.encode(ydjiliang, "utf-8")
                                                                +"&name="+ URLEncoder.encode(ydname, "utf-8")
                                                                +"&remark="+ URLEncoder.encode(ydbeizhu, "utf-8");
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                    //网络更新事件
                                                    updateEvent(sendData);
                                                }else{
                                                    //说明修改事件时间，要先删除原来的事件，再重新插入该事件，所以同时也要重置血糖包标识

                                                    try {
                                                        // cha_time is nowdate_userchose as decimal text, and
                                                        // BgPacketNum_String is the window's newest packet
                                                        // found above.
                                                        sendData = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8")+
                                                                "&eventType=" + URLEncoder.encode("5", "utf-8")
                                                                +"&snapshotId="+ URLEncoder.encode(snapshotId, "utf-8")
                                                                +"&amount="+ URLEncoder.encode(ydjiliang, "utf-8")
                                                                +"&name="+ URLEncoder.encode(ydname, "utf-8")
                                                                +"&remark="+ URLEncoder.encode(ydbeizhu, "utf-8")
                                                                +"&changebagIndex="+URLEncoder.encode(BgPacketNum_String, "utf-8")
                                                                +"&changebagTime="+URLEncoder.encode(cha_time, "utf-8")
                                                        ;
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                    //网络更新事件
                                                    updateEvent(sendData);
                                                }
                                            }
                                            else {
                                                //如果是其余的事件
                                                Toast toast = Toast.makeText(Athletic_record_info.this, "该时间点已经有其它事件，请您另选事件时间！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        Toast toast = Toast.makeText(Athletic_record_info.this, "请正确选择运动类型！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    //操作完毕，记得关闭数据库
                    db.close();

                }else {
                    Toast toast = Toast.makeText(Athletic_record_info.this, "只有在监测周期内且完成设备初始化后才能上传事件信息！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // The pickers are configured last, after every listener is set; they start at 0小时 and
        // 30分钟.
        valueinit();
        valueinit2();
    }

    //设置滚动选择器的初始值
    private void valueinit(){
        // 24 labels for values 0–23, where each index equals its hours.
        String []time={"0小时","1小时","2小时","3小时","4小时","5小时","6小时","7小时","8小时",
                "9小时","10小时","11小时","12小时","13小时","14小时","15小时","16小时","17小时",
                "18小时","19小时","20小时","21小时","22小时","23小时"};
        athletic_xiaoshi.setDisplayedValues(time);   //设置要显示选择器上的字符串数组
        athletic_xiaoshi.setOnValueChangedListener(this);        //注册滑动监听事件
        athletic_xiaoshi.setMinValue(0);     //设置选择器的最小值
        athletic_xiaoshi.setMaxValue(23);    //设置选择器的最大值
        athletic_xiaoshi.setValue(0);    //设置选择器默认值
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling rather than typing.
        athletic_xiaoshi.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); //解决滑动冲突
    }
    private void valueinit2(){
        // 59 labels for indices 0–58, each one minute more than its index, so no 0-minute choice
        // exists.
        String []time2={"1分钟","2分钟","3分钟","4分钟","5分钟", "6分钟", "7分钟", "8分钟",
                "9分钟", "10分钟", "11分钟", "12分钟", "13分钟", "14分钟", "15分钟",
                "16分钟", "17分钟", "18分钟", "19分钟", "20分钟", "21分钟",
                "22分钟", "23分钟", "24分钟", "25分钟", "26分钟", "27分钟",
                "28分钟", "29分钟", "30分钟", "31分钟", "32分钟", "33分钟",
                "34分钟", "35分钟", "36分钟", "37分钟", "38分钟", "39分钟",
                "40分钟", "41分钟", "42分钟", "43分钟", "44分钟", "45分钟",
                "46分钟", "47分钟", "48分钟", "49分钟", "50分钟", "51分钟",
                "52分钟", "53分钟", "54分钟", "55分钟", "56分钟", "57分钟",
                "58分钟", "59分钟"};
        athletic_fenzhong.setDisplayedValues(time2);   //设置要显示选择器上的字符串数组
        athletic_fenzhong.setOnValueChangedListener(this);        //注册滑动监听事件
        athletic_fenzhong.setMinValue(0);     //设置选择器的最小值
        athletic_fenzhong.setMaxValue(58);   //设置选择器的最大值
        // Index 29 shows 30分钟 as the starting duration.
        athletic_fenzhong.setValue(29);     //设置选择器默认值
        athletic_fenzhong.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); //解决滑动冲突
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }

    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int i) {

    }

    /**
     * Zero-pads values below 10 to two digits: 7 gives "07" and 12 stays "12"; a negative value
     * such as -3 also gets the prefix and gives "0-3".
     */
    @Override
    public String format(int i) {
        String tmpStr = String.valueOf(i);
        //如果实际值不足10，要补0显示
        if (i < 10){
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    //日历控件的监听器
    DatePickerDialog.OnDateSetListener onDateChoseListener = new DatePickerDialog.OnDateSetListener() {
        /**
         * 选择日期后点击确定调用此方法
         * @param view    日期控件
         * @param year    年
         * @param monthOfYear 月
         * @param dayOfMonth  日
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Picking a date marks the save as a move, whether or not the day changed.
            ChageOrDel=1;//只要触发选择日期控件，就说明用户进行了选择日期的操作，所以无论是否更改了时间都应该触发一次修改
            button20_athAdd.setBackgroundResource(R.drawable.dialog_button02);
            button20_athAdd.setEnabled(true);
            //月份从0开始，显示的时候要加1
            monthOfYear++;
            textView745_yd.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
            // The text is stored unpadded; for example, month index 2 becomes month 3 in the text.
            // The time dialog later parses it with sf.
            nowdate_Short = year + "-" + monthOfYear + "-" + dayOfMonth;
            // Clearing the time text forces a new time pick, which recomputes nowdate_userchose
            // for the new day before confirm can pass its time check.
            textView205_yd.setText("请选择");
        }
    };

    //更新数据到网络
    public void updateEvent(final String SendData){
        // Empty data means URL encoding failed in the confirm handler; nothing is sent.
        if (SendData.equals("")){
            //参数传递错误,什么都不做
            Toast toast = Toast.makeText(this, "参数为空，请稍后再试！", Toast.LENGTH_LONG);
            //直接定义理想的格式
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
        else{
            //首先判断网络是否连接成功
            int curnetworkstate =  IsNetworkAvailable.isNetworkAvailable(this);

            // IsNetworkAvailable returns an int code, and 1 is the only value that lets the
            // request go ahead.
            if (curnetworkstate==1){
                //网络状态正常的情况下才允许更新数据
                new Thread() {
                    // All network and database work runs on this plain thread. Toasts go through
                    // runOnUiThread, while startActivity and finish are called directly from it.
                    @Override
                    public void run() {
                        //访问服务器更新事件信息，方便后面执行数据的更新
                        try {
                            //第一步检测服务器是否启用
                            boolean ping = Ping_Utils.ping();
                            //如果网络状态OK
                            if (ping){
                                // Ping_Utils.ping runs first; a false result shows the timeout
                                // toast without opening a connection.
                                URL url = new URL(Submint_Url.updateEvent_url);
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setRequestMethod("POST");//必须是大写
                                // Reading and connecting each wait at most 5 seconds before a
                                // SocketTimeoutException.
                                conn.setReadTimeout(5000);//设置读取超时
                                conn.setConnectTimeout(5000);//设置连接超时
                                //要传递的认证信息请求头
                                conn.setRequestProperty("X-Access-Token",Token_String);
                                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置内容类型
                                // Content-Length uses the string's character count, which matches
                                // the byte count because the URL-encoded body is ASCII.
                                conn.setRequestProperty("Content-Length", "" + SendData.length());//获取数据的长度
                                conn.setDoInput(true);//允许输入流，即允许下载
                                conn.setDoOutput(true);//允许输出流，即允许上传
                                // connect runs outside the inner try, so its failures reach only
                                // the outer catch, which prints them and shows no toast.
                                conn.connect();
                                //访问服务器
                                try {
                                    // getBytes uses the platform default charset, but an ASCII
                                    // body encodes to the same bytes under UTF-8 and similar
                                    // charsets.
                                    conn.getOutputStream().write(SendData.getBytes());//以流的方式上传

                                    //获取服务器传递过来的流中的txt文本值
                                    if (conn.getResponseCode() == 200) {//请求码为200代表访问成功
                                        //首先获取到流
                                        InputStream inputStream = conn.getInputStream();
                                        // Success needs two checks: HTTP status 200, then a code
                                        // of 200 inside the JSON reply.
                                        BufferedReader isr = new BufferedReader(new InputStreamReader(inputStream));
                                        //得到所需的属性参数
                                        String code = null;
                                        String message = null;
                                        String tmpString = null;

                                        // Each line is parsed as its own JSON object, and the last
                                        // line's code and message win; a line that is not JSON or
                                        // lacks either key throws JSONException, which ends in the
                                        // outer catch.
                                        while ((tmpString = isr.readLine()) != null) {
                                            //把tmpString生成一个JsonObject
                                            JSONObject jo = new JSONObject(tmpString);
                                            Object code_obj = jo.get("code");
                                            code = code_obj.toString();
                                            Object message_obj = jo.get("message");
                                            message = message_obj.toString();
                                        }
                                        isr.close();
                                        inputStream.close();
                                        //对请求结果分析：请求成功时，code=200
                                        int code_int = Integer.parseInt(code);
                                        // An empty body leaves code null, so parseInt above throws
                                        // NumberFormatException, which the outer catch prints.
                                        if (code_int == 200) {
                                            //先判断是否更改了事件时间，在根据结果更新数据库

                                            if (ChageOrDel==0){
                                                //说明没有修改事件时间，即进行了纯粹的事件内部信息修改
                                                //事件内部信息修改，不用修改血糖包标识
                                                SQLiteDatabase db=dbsqliHelper.getWritableDatabase();//读写模式打开数据库
                                                // In-place update for ChageOrDel 0: it changes the
                                                // record's type, duration and remark and the summary
                                                // row's RecordingData for type 运动, and leaves the
                                                // time and packet binding as they were.
                                                db.execSQL("update AthleticRecord set AthleticType=?,Duration=?,Remarks=? where ID=?",
                                                        new String[]{ydname,ydjiliang,ydbeizhu, dietid});
                                                db.execSQL("update RecordGeneralTable set RecordingData=? where RecordingID=? and RecordingType=? ", new String[]{ydname, dietid, "运动"});
                                                //操作完毕，记得关闭数据库
                                                db.close();

                                                //显示操作结果并跳到事件界面去
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast toast = Toast.makeText(Athletic_record_info.this, "运动记录修改成功！", Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                    }
                                                });

                                                // After success the record list opens and this
                                                // screen closes.
                                                Intent intent = new Intent(Athletic_record_info.this, Athletic_record.class);
                                                startActivity(intent);
                                                finish();//关闭此aty
                                            }
                                            else{
                                                //说明修改事件时间，要先删除原来的事件，再重新插入该事件，所以同时也要重置血糖包标识
                                                //所以先执行删除操作，删除电子化标记，删除事件表，同时还要把该事件对应的血糖包标识成初始值
                                                SQLiteDatabase db=dbsqliHelper.getWritableDatabase();//读写模式打开数据库
                                                // Move for ChageOrDel 1: the old record and its
                                                // summary row are deleted, the old packet's marker
                                                // is reset, and the record is reinserted at the new
                                                // time, bound to the new packet.
                                                db.execSQL("delete from AthleticRecord where ID=? ", new String[]{dietid});
                                                db.execSQL("delete from RecordGeneralTable where RecordingID=? and RecordingType=? ", new String[]{dietid,"运动"});

                                                //更新血糖表
                                                Cursor Del_cursor = db.query("BloodGlucoseData", new String[]{
                                                                "ID,Eventmarker",}, "WearSign=? and BgPacketNum=?",
                                                        new String[]{NowWearSign,BgPacketNum}, null, null,
                                                        "BgPacketNum desc", null);
                                                //先查一下该血糖包的标识符
                                                String database_BGid="0";
                                                // The old packet is found by wear sign and
                                                // BgPacketNum; with no row, both stay "0" and the
                                                // update below targets ID "0".
                                                String database_BGid_Eventmarker="0";
                                                if (Del_cursor.moveToFirst()) {
                                                    //把光标移动到首位元素（即最后添加的元素）
                                                    //获取指定列的值
                                                    database_BGid = Del_cursor.getString(Del_cursor.getColumnIndexOrThrow("ID"));
                                                    database_BGid_Eventmarker = Del_cursor.getString(Del_cursor.getColumnIndexOrThrow("Eventmarker"));
                                                }
                                                Del_cursor.close();
                                                // A marker of 1 is left alone, and any other value
                                                // goes back to 0. The reset runs before the mark
                                                // further down, so when the old and new packet are
                                                // the same row it ends at 4, not 0.
                                                if (Integer.parseInt(database_BGid_Eventmarker)!=1) {
                                                    //标识不为1时，把该血糖包的事件标识重置为0
                                                    db.execSQL("update BloodGlucoseData set Eventmarker=0 where ID=?",
                                                            new String[]{database_BGid});
                                                }

                                                //再重新插入该事件记录
                                                ContentValues values = new ContentValues();
                                                // The reinserted record gets a new ID, UpData 0, the
                                                // chosen time as AthleticTime, and
                                                // BgPacketNum_String (the window packet found on
                                                // confirm) instead of the old packet.
                                                values.put("WearSign",NowWearSign);
                                                values.put("WearUser", CurrentUser);
                                                values.put("SnapshotId", snapshotId);
                                                values.put("UpData", 0);
                                                values.put("AthleticTime", nowdate_userchose);
                                                values.put("Remarks",ydbeizhu );
                                                values.put("Duration", ydjiliang);
                                                values.put("AthleticType", ydname);
                                                values.put("BgPacketNum", BgPacketNum_String);
                                                db.insert("AthleticRecord", null, values);
                                                values.clear();

                                                //向电子化记录表中添加该事件的电子化标记
                                                //先查询该事件记录的ID号
                                                Cursor AthleticRecord_cursor = db.query("AthleticRecord", new String[]{
                                                                "ID",}, "WearSign=? and WearUser=? ",
                                                        new String[]{NowWearSign,CurrentUser}, null, null,
                                                        "ID desc", null);
                                                //先查一下该事件记录包的标ID
                                                String database_EventID="0";
                                                // The new record's ID is taken as the highest ID for
                                                // this wear sign and user, so this relies on the
                                                // insert above having received the largest ID.
                                                if (AthleticRecord_cursor.moveToFirst()) {
                                                    //把光标移动到首位元素（即最后添加的元素）
                                                    //获取指定列的值
                                                    database_EventID = AthleticRecord_cursor.getString(AthleticRecord_cursor.getColumnIndexOrThrow("ID"));
                                                    AthleticRecord_cursor.close();
                                                }
                                                // Summary row for the reinserted record, timed at
                                                // the chosen moment and linked by the new ID.
                                                ContentValues values2 = new ContentValues();
                                                values2.put("WearSign", NowWearSign);
                                                values2.put("WearUser", CurrentUser);
                                                values2.put("RecordingTime",nowdate_userchose);
                                                values2.put("SnapshotId",snapshotId);
                                                values2.put("RecordingType","运动");
                                                values2.put("RecordingData", ydname);
                                                values2.put("RecordingID",database_EventID);
                                                db.insert("RecordGeneralTable", null, values2);
                                                values2.clear();

                                                // Reads the window packet again by the ID saved on
                                                // confirm to get its current marker.
                                                Cursor cursor2 = db.query("BloodGlucoseData", new String[]{
                                                                "ID,Eventmarker",}, "WearSign=? and WearUser=? and ID=?",
                                                        new String[]{NowWearSign,CurrentUser,BgPacketID_String}, null, null,
                                                        "BgPacketNum desc", null);
                                                //先查一下该血糖包的ID号
                                                String FP_BG_ID="0";
                                                String FP_BG_Eventmarker="0";
                                                if (cursor2.moveToFirst()) {
                                                    //把光标移动到首位元素（即最后添加的元素）
                                                    //获取指定列的值
                                                    FP_BG_ID = cursor2.getString(cursor2.getColumnIndexOrThrow("ID"));
                                                    FP_BG_Eventmarker = cursor2.getString(cursor2.getColumnIndexOrThrow("Eventmarker"));
                                                    cursor2.close();
                                                }
                                                // The window packet is set to 4 unless its marker is
                                                // 1, which it keeps.
                                                if (Integer.parseInt(FP_BG_Eventmarker)!=1) {
                                                    //把用户选择的时间点对应的最新血糖的事件标识置为4
                                                    db.execSQL("update BloodGlucoseData set Eventmarker=4 where ID=?",
                                                            new String[]{FP_BG_ID});
                                                }

                                                db.close();

                                                //显示操作结果并跳到事件界面去
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast toast = Toast.makeText(Athletic_record_info.this, "运动记录修改成功！", Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                    }
                                                });

                                                Intent intent = new Intent(Athletic_record_info.this, Athletic_record.class);
                                                startActivity(intent);
                                                finish();//关闭此aty
                                            }
                                        } else {
                                            //code不为200时，提示信息，并终止网络请求
                                            final String message_final = message;
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast toast = Toast.makeText(Athletic_record_info.this, message_final, Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }
                                            });
                                        }
                                    }
                                    else {
                                        //请求码不为200时，提示网络请求失败，并终止网络请求
                                        runOnUiThread(new Runnable() {
                                            // A non-200 HTTP status shows the timeout toast and
                                            // leaves local data unchanged.
                                            public void run() {
                                                Toast toast = Toast.makeText(Athletic_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                        conn.disconnect();
                                    }
                                    conn.disconnect();//关闭网络连接
                                }
                                catch (final SocketTimeoutException e2) {

                                    // SocketTimeoutException is a subtype of IOException, so it
                                    // must be caught first; both show the same timeout toast.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast temptoast= Toast.makeText(Athletic_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            temptoast.setGravity(Gravity.CENTER, 0, 0);
                                            temptoast.show();
                                        }
                                    });
                                } catch (final IOException e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast temptoast= Toast.makeText(Athletic_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            temptoast.setGravity(Gravity.CENTER, 0, 0);
                                            temptoast.show();

                                        }
                                    });

                                }
                            }
                            else{
                                //服务器没有启用
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast toast = Toast.makeText(Athletic_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            // Any other exception, including JSON and number parsing failures and
                            // errors from connect, is only printed; the user sees no message.
                            e.printStackTrace();
                        }

                    }
                }.start();
            }
            else {
                Toast toast = Toast.makeText(this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    //设置删除确认框
    public void dialog_del(View v) {

        // Cancel does nothing; only the positive button starts the deletion.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("删除事件");
        builder.setMessage("您是否确认删除此条运动事件？删除后您只能重新添加运动事件，此条记录将无法恢复！");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both values are required: the ID for the local delete, and the packet number for
                // the request and the marker reset.
                if (dietid==null||BgPacketNum==null){
                    Toast toast = Toast.makeText(Athletic_record_info.this, "记录标记为空，无法删除！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else{
                    //首先判断网络是否连接成功
                    int curnetworkstate =  IsNetworkAvailable.isNetworkAvailable(Athletic_record_info.this);

                    // Same network gate as updateEvent: only code 1 lets the request go ahead.
                    if (curnetworkstate==1){
                        //网络状态正常的情况下才允许更新数据
                        new Thread() {
                            @Override
                            public void run() {
                                //访问服务器删除事件信息，方便后面执行数据的删除
                                try {
                                    //第一步检测服务器是否启用
                                    boolean ping = Ping_Utils.ping();
                                    //如果网络状态OK
                                    if (ping){
                                        // Deletion posts to its own URL and sends only bagIndex,
                                        // eventType "5" and snapshotId, the first three fields of
                                        // an update request; the headers, timeouts and body rules
                                        // match updateEvent.
                                        URL url = new URL(Submint_Url.delEvent_url);
                                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                        conn.setRequestMethod("POST");//必须是大写
                                        conn.setReadTimeout(5000);//设置读取超时
                                        conn.setConnectTimeout(5000);//设置连接超时
                                        //要传递的键值对
                                        String data = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8")+
                                                "&eventType=" + URLEncoder.encode("5", "utf-8")
                                                +"&snapshotId="+ URLEncoder.encode(snapshotId, "utf-8");//拼接键值对
                                        //要传递的认证信息请求头
                                        conn.setRequestProperty("X-Access-Token",Token_String);
                                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置内容类型
                                        conn.setRequestProperty("Content-Length", "" + data.length());//获取数据的长度
                                        conn.setDoInput(true);//允许输入流，即允许下载
                                        conn.setDoOutput(true);//允许输出流，即允许上传
                                        conn.connect();
                                        //访问服务器
                                        try {
                                            conn.getOutputStream().write(data.getBytes());//以流的方式上传

                                            //获取服务器传递过来的流中的txt文本值
                                            if (conn.getResponseCode() == 200) {//请求码为200代表访问成功
                                                //首先获取到流
                                                InputStream inputStream = conn.getInputStream();
                                                // Reply handling matches updateEvent: the last JSON
                                                // line wins and its code must be 200.
                                                BufferedReader isr = new BufferedReader(new InputStreamReader(inputStream));
                                                //得到所需的属性参数
                                                String code = null;
                                                String message = null;
                                                String tmpString = null;

                                                while ((tmpString = isr.readLine()) != null) {
                                                    //把tmpString生成一个JsonObject
                                                    JSONObject jo = new JSONObject(tmpString);
                                                    Object code_obj = jo.get("code");
                                                    code = code_obj.toString();
                                                    Object message_obj = jo.get("message");
                                                    message = message_obj.toString();
                                                }
                                                isr.close();
                                                inputStream.close();
                                                //对请求结果分析：请求成功时，code=200
                                                int code_int = Integer.parseInt(code);
                                                // Success deletes the record and its summary row,
                                                // then resets the bound packet's marker.
                                                if (code_int == 200) {

                                                    //删除事件记录及其电子化标记
                                                    SQLiteDatabase db=dbsqliHelper.getWritableDatabase();//读写模式打开数据库
                                                    db.execSQL("delete from AthleticRecord where ID=? ", new String[]{dietid});
                                                    db.execSQL("delete from RecordGeneralTable where RecordingID=? and RecordingType=? ", new String[]{dietid,"运动"});

                                                    //更新血糖表
                                                    Cursor Del_cursor = db.query("BloodGlucoseData", new String[]{
                                                                    "ID,Eventmarker",}, "WearSign=? and BgPacketNum=?",
                                                            new String[]{NowWearSign,BgPacketNum}, null, null,
                                                            "BgPacketNum desc", null);
                                                    //先查一下该血糖包的标识符
                                                    String database_BGid="0";
                                                    String database_BGid_Eventmarker="0";
                                                    if (Del_cursor.moveToFirst()) {
                                                        //把光标移动到首位元素（即最后添加的元素）
                                                        //获取指定列的值
                                                        database_BGid = Del_cursor.getString(Del_cursor.getColumnIndexOrThrow("ID"));
                                                        database_BGid_Eventmarker = Del_cursor.getString(Del_cursor.getColumnIndexOrThrow("Eventmarker"));
                                                    }
                                                    Del_cursor.close();
                                                    // As in the move branch of updateEvent, a marker of
                                                    // 1 is kept and any other value becomes 0; with no
                                                    // matching packet the defaults target ID "0".
                                                    if (Integer.parseInt(database_BGid_Eventmarker)!=1) {
                                                        //标识不为1时，把该血糖包的事件标识重置为0
                                                        db.execSQL("update BloodGlucoseData set Eventmarker=0 where ID=?",
                                                                new String[]{database_BGid});
                                                    }

                                                    db.close();

                                                    //显示操作结果并跳到事件界面去
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            Toast toast = Toast.makeText(Athletic_record_info.this, "运动记录删除成功", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();
                                                        }
                                                    });

                                                    // After a deletion the record list opens and this
                                                    // screen closes.
                                                    Intent intent = new Intent(Athletic_record_info.this, Athletic_record.class);
                                                    startActivity(intent);
                                                    finish();//关闭此aty
                                                } else {
                                                    //code不为200时，提示信息，并终止网络请求
                                                    final String message_final = message;
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            Toast toast = Toast.makeText(Athletic_record_info.this, message_final, Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();
                                                        }
                                                    });
                                                }
                                            }
                                            else {
                                                //请求码不为200时，提示网络请求失败，并终止网络请求
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast toast = Toast.makeText(Athletic_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                    }
                                                });
                                                conn.disconnect();
                                            }
                                            conn.disconnect();//关闭网络连接
                                        }
                                        catch (final SocketTimeoutException e2) {

                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast temptoast= Toast.makeText(Athletic_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    temptoast.setGravity(Gravity.CENTER, 0, 0);
                                                    temptoast.show();
                                                }
                                            });
                                        } catch (final IOException e) {
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast temptoast= Toast.makeText(Athletic_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    temptoast.setGravity(Gravity.CENTER, 0, 0);
                                                    temptoast.show();

                                                }
                                            });

                                        }
                                    }
                                    else{
                                        //服务器没有启用
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast toast = Toast.makeText(Athletic_record_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                    }
                    else {
                        Toast toast = Toast.makeText(Athletic_record_info.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Back opens the record list explicitly and closes this screen instead of returning to
     * whatever was beneath it.
     */
    @Override
    public void onBackPressed() {
        //关闭页面，回到运动记录页面
        Intent intent=new Intent(this,Athletic_record.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks for a collection, which the runtime may skip; the helper shared by
        // onCreate, the confirm handler and the worker threads is then closed.
        System.gc();
        if (dbsqliHelper!=null){
            dbsqliHelper.close();
        }
    }
}
