/*
 * Records an exercise event for the current wearer: the exercise type arrives as an Intent extra,
 * the duration comes from two NumberPickers in an overlay, and the date and start time come from
 * dialogs. onCreate reads the user, wear sign, token, snapshot id and a reference flag from row 1
 * of SystemInformation in a local SQLite file, wires every listener, and then fills the pickers.
 * On submit, the chosen timestamp must lie within three minutes of an unmarked, non-discarded
 * BloodGlucoseData row. An upload is then attempted on a background thread while the event is
 * saved locally and that glucose row is flagged. The on-screen back control and the system back
 * button both open Athletic_record and finish this screen.
 */
package com.pridevik;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the NumberPicker callbacks so the activity itself can be passed to
 * setOnValueChangedListener on both pickers in valueinit and valueinit2.
 */
public class Athletic_record_add extends AppCompatActivity implements NumberPicker.OnValueChangeListener,
        NumberPicker.OnScrollListener,
        NumberPicker.Formatter{

    /**
     * Parsed from SystemInformation.NowReference2 in onCreate; the submit handler saves anything
     * only when this equals 1, and otherwise shows a refusal toast.
     */
    private int NowReference2_int;
    /**
     * Together with athletic_namelayout, this forms the duration overlay: the duration row and its
     * icon make both visible, and textView368 and textView370 make both GONE.
     */
    private RelativeLayout athletic_realayout;
    private LinearLayout athletic_namelayout;

    /**
     * Hour picker with indices 0..23, each labelled as that many hours (see valueinit).
     */
    NumberPicker athletic_xiaoshi;
    /**
     * Minute picker with indices 0..58, each labelled one higher, so index n reads as n+1 minutes
     * (see valueinit2).
     */
    NumberPicker athletic_fenzhong;

    private LinearLayout linear_back;
    private LinearLayout textView203_linear;
    private TextView textView203_yd;
    private ImageView imageView80_yd;

    private LinearLayout textView204_linear;
    private TextView textView204_yd;
    private ImageView imageView81_yd;

    private LinearLayout textView744_linear;
    private ImageView imageView185_yd;
    private TextView textView745_yd;
    /**
     * "yyyy-MM-dd" in the US locale; it formats today's date in onCreate and parses nowdate_Short
     * back to local midnight when a time is chosen.
     */
    private SimpleDateFormat sf;
    /**
     * Together with minute, this holds the clock time captured once in onCreate; both time dialogs
     * open at this value, not at the last time picked.
     */
    private int hourOfDay;
    private int minute;

    private LinearLayout textView205_linear;
    private TextView textView205_yd;
    private ImageView imageView82_yd;

    private EditText editText_ydbeizhu;

    private Button button20_athAdd;


    private String path_private;
    private File database; // 数据库文件
    private DatabaseSqliteHelper dbsqliHelper;

    /**
     * The selected day as text; it starts as today formatted by sf and is replaced by the date
     * dialogs with unpadded parts such as "2024-3-5", which sf still parses because numeric fields
     * accept fewer digits.
     */
    private String nowdate_Short;
    private Date nowdate_sjc;
    /**
     * Epoch milliseconds of the chosen start: local midnight of nowdate_Short plus the picked hour
     * and minute. It stays 0 until a time is confirmed, and it is compared with glucose timestamps
     * and the current time on submit.
     */
    long nowdate_userchose = 0;

    private String  CurrentUser;
    private String NowWearSign;
    private String Mac;
    private String IMEI;
    private String IdentNumber_str;
    private String IdentNumber;
    private String Token_String;
    /**
     * Set in onCreate from the newest glucose row of this wearer, then overwritten on submit by
     * the row matched near the chosen time; it is sent as bagIndex and stored with the record.
     */
    private String BgPacketNum_String;
    private String BgPacketID_String;
    /**
     * Together with Eventmarker_String, this starts as "1" and takes the matched glucose row's
     * values on submit; ThrowAway "1" or any Eventmarker other than "0" blocks saving.
     */
    private String ThrowAway_String = "1";
    private String Eventmarker_String = "1";
    private String snapshotId;
    private String NowReference2;
    private String ydname;
    private String ydjiliang;
    private String ydtiame;
    private String ydbeizhu;
    /**
     * Replaced in onCreate by the "AthleticType" Intent extra, which may be null; it reaches the
     * screen only when non-empty.
     */
    private String AthleticType = "请选择";


    private long NowTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 23){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.athletic_record_add);
        // Changes the process-wide default locale, so later default-locale formatting elsewhere in
        // the app also uses US conventions.
        Locale.setDefault(Locale.US);

        textView203_yd = (TextView) findViewById(R.id.textView203_yd);
        textView745_yd = (TextView) findViewById(R.id.textView745_yd);

        athletic_realayout = (RelativeLayout) findViewById(R.id.athletic_realayout);
        athletic_namelayout = (LinearLayout)findViewById(R.id.athletic_namelayout);
        athletic_xiaoshi = (NumberPicker) findViewById(R.id.athletic_xiaoshi);
        athletic_fenzhong = (NumberPicker) findViewById(R.id.athletic_fenzhong);
        textView203_linear = (LinearLayout)findViewById(R.id.textView203_linear);
        textView204_linear = (LinearLayout)findViewById(R.id.textView204_linear);
        textView205_linear = (LinearLayout)findViewById(R.id.textView205_linear);
        textView744_linear = (LinearLayout)findViewById(R.id.textView744_linear);


        //获取选择的运动类型
        Intent intent = getIntent();	//获取Intent对象
        //获取捆绑并赋值
        AthleticType = intent.getStringExtra("AthleticType");
        // The bundle's "code" value goes into a local that nothing else reads.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null){
            String AthleticType_string = bundle.getString("code");
        }
        // A null or empty type leaves the layout's own text in textView203_yd, which the submit
        // checks then treat as not chosen.
        if (AthleticType != null && !AthleticType.equals("")){
            textView203_yd.setText(AthleticType);
        }


        path_private = getApplicationContext().getFilesDir().getAbsolutePath(); //获取data/data/files路径
        // The database lives at a fixed relative path under the app's private files directory.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100" , "BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(Athletic_record_add.this, database, null, 1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The column list is passed as one comma-joined string; SQLite accepts it because the
        // columns are placed into the SELECT as written.
        Cursor cursor = db.query("SystemInformation",new String[]{"ID,CurrentUser,NowWearSign,Mac,IMEI,IdentNumber,Token,snapshotId,NowReference2"},
                "ID=?",new String[]{"1"},null,null,null);
        // The moveToFirst result is not checked, so row ID=1 must exist; otherwise the getString
        // calls below throw.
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
        // IdentNumber keeps everything after the first four characters, e.g. "ABCD1234" becomes
        // "1234"; a value shorter than four characters makes substring throw.
        int IdentNumber_int = IdentNumber_str.length();
        IdentNumber = IdentNumber_str.substring(4,IdentNumber_int);

        // Newest glucose row for this wear sign and user by ID; if there is none,
        // BgPacketNum_String stays null until a submit finds a match.
        cursor = db.query("BloodGlucoseData", new String[]{"ID,BgPacketNum"},
                "WearSign=? and WearUser=?", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
        if (cursor.moveToFirst()) {
            BgPacketNum_String = cursor.getString(cursor.getColumnIndexOrThrow("BgPacketNum"));
        }
        cursor.close();
        // NowReference2 must be numeric text, or parseInt throws and the screen fails to open.
        NowReference2_int = Integer.parseInt(NowReference2);

        // The connection is closed here; the submit handler reopens one through the same helper.
        db.close();
        Date nowdate_sys = new Date();
        NowTime = nowdate_sys.getTime();
        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // SimpleDateFormat.format accepts a Long as a Number, giving today's date, e.g.
        // "2024-03-05".
        nowdate_Short = sf.format(NowTime);
        textView745_yd.setText(nowdate_Short);
        nowdate_sjc = new Date();
        Calendar calendar = Calendar.getInstance();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        editText_ydbeizhu = (EditText) findViewById(R.id.editText_ydbeizhu);

        textView203_yd.setFocusable(true);
        textView203_yd.setFocusableInTouchMode(true);

        // The type row and its icon both open Athletic_record_add2 and finish this screen,
        // discarding any duration, date or time already entered here.
        textView203_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Athletic_record_add.this,
                        Athletic_record_add2.class);
                startActivity(intent);
                finish();
            }
        });
        imageView80_yd = (ImageView) findViewById(R.id.imageView80_yd);
        imageView80_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Athletic_record_add.this,
                        Athletic_record_add2.class);
                startActivity(intent);
                finish();
            }
        });
        textView204_yd = (TextView) findViewById(R.id.textView204_yd);
        // The row and its icon do the same thing: they show the duration overlay without changing
        // the current text.
        textView204_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                athletic_realayout.setVisibility(View.VISIBLE);
                athletic_namelayout.setVisibility(View.VISIBLE);
            }
        });
        imageView81_yd =(ImageView)findViewById(R.id.imageView81_yd);
        imageView81_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                athletic_realayout.setVisibility(View.VISIBLE);
                athletic_namelayout.setVisibility(View.VISIBLE);
            }
        });
        TextView textView368 = (TextView) findViewById(R.id.textView368);
        // Cancel hides the overlay and leaves the duration text unchanged.
        textView368.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                athletic_realayout.setVisibility(View.GONE);
                athletic_namelayout.setVisibility(View.GONE);
            }
        });
        TextView textView370 = (TextView) findViewById(R.id.textView370);
        // Confirm hides the overlay and rebuilds the duration label from the current picker
        // indices.
        textView370.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                athletic_realayout.setVisibility(View.GONE);
                athletic_namelayout.setVisibility(View.GONE);
                int xiaoshi_now = athletic_xiaoshi.getValue();
                int fenzhong_now = athletic_fenzhong.getValue();
                String timezi_xiaoshi = null, timezi_fenzhong = null;

                //根据选择时间构造字符串
                switch (xiaoshi_now){
                    case 0:timezi_xiaoshi = "0小时";break;
                    case 1:timezi_xiaoshi = "1小时";break;
                    case 2:timezi_xiaoshi = "2小时";break;
                    case 3:timezi_xiaoshi = "3小时";break;
                    case 4:timezi_xiaoshi = "4小时";break;
                    case 5:timezi_xiaoshi = "5小时";break;
                    case 6:timezi_xiaoshi = "6小时";break;
                    case 7:timezi_xiaoshi = "7小时";break;
                    case 8:timezi_xiaoshi = "8小时";break;
                    case 9:timezi_xiaoshi = "9小时";break;
                    case 10:timezi_xiaoshi = "10小时";break;
                    case 11:timezi_xiaoshi = "11小时";break;
                    case 12:timezi_xiaoshi = "12小时";break;
                    case 13:timezi_xiaoshi = "13小时";break;
                    case 14:timezi_xiaoshi = "14小时";break;
                    case 15:timezi_xiaoshi = "15小时";break;
                    case 16:timezi_xiaoshi = "16小时";break;
                    case 17:timezi_xiaoshi = "17小时";break;
                    case 18:timezi_xiaoshi = "18小时";break;
                    case 19:timezi_xiaoshi = "19小时";break;
                    case 20:timezi_xiaoshi = "20小时";break;
                    case 21:timezi_xiaoshi = "21小时";break;
                    case 22:timezi_xiaoshi = "22小时";break;
                    case 23:timezi_xiaoshi = "23小时";break;
                    default:break;
                }
                // Minute index n maps to n+1 minutes, matching valueinit2's labels, e.g. the
                // initial index 29 gives "30分钟"; the two parts are joined with a space as "2小时
                // 30分钟".
                switch (fenzhong_now){
                    case 0:timezi_fenzhong = "1分钟";break;
                    case 1:timezi_fenzhong = "2分钟";break;
                    case 2:timezi_fenzhong = "3分钟";break;
                    case 3:timezi_fenzhong = "4分钟";break;
                    case 4:timezi_fenzhong = "5分钟";break;
                    case 5:timezi_fenzhong = "6分钟";break;
                    case 6:timezi_fenzhong = "7分钟";break;
                    case 7:timezi_fenzhong = "8分钟";break;
                    case 8:timezi_fenzhong = "9分钟";break;
                    case 9:timezi_fenzhong = "10分钟";break;
                    case 10:timezi_fenzhong = "11分钟";break;
                    case 11:timezi_fenzhong = "12分钟";break;
                    case 12:timezi_fenzhong = "13分钟";break;
                    case 13:timezi_fenzhong = "14分钟";break;
                    case 14:timezi_fenzhong = "15分钟";break;
                    case 15:timezi_fenzhong = "16分钟";break;
                    case 16:timezi_fenzhong = "17分钟";break;
                    case 17:timezi_fenzhong = "18分钟";break;
                    case 18:timezi_fenzhong = "19分钟";break;
                    case 19:timezi_fenzhong = "20分钟";break;
                    case 20:timezi_fenzhong = "21分钟";break;
                    case 21:timezi_fenzhong = "22分钟";break;
                    case 22:timezi_fenzhong = "23分钟";break;
                    case 23:timezi_fenzhong = "24分钟";break;
                    case 24:timezi_fenzhong = "25分钟";break;
                    case 25:timezi_fenzhong = "26分钟";break;
                    case 26:timezi_fenzhong = "27分钟";break;
                    case 27:timezi_fenzhong = "28分钟";break;
                    case 28:timezi_fenzhong = "29分钟";break;
                    case 29:timezi_fenzhong = "30分钟";break;
                    case 30:timezi_fenzhong = "31分钟";break;
                    case 31:timezi_fenzhong = "32分钟";break;
                    case 32:timezi_fenzhong = "33分钟";break;
                    case 33:timezi_fenzhong = "34分钟";break;
                    case 34:timezi_fenzhong = "35分钟";break;
                    case 35:timezi_fenzhong = "36分钟";break;
                    case 36:timezi_fenzhong = "37分钟";break;
                    case 37:timezi_fenzhong = "38分钟";break;
                    case 38:timezi_fenzhong = "39分钟";break;
                    case 39:timezi_fenzhong = "40分钟";break;
                    case 40:timezi_fenzhong = "41分钟";break;
                    case 41:timezi_fenzhong = "42分钟";break;
                    case 42:timezi_fenzhong = "43分钟";break;
                    case 43:timezi_fenzhong = "44分钟";break;
                    case 44:timezi_fenzhong = "45分钟";break;
                    case 45:timezi_fenzhong = "46分钟";break;
                    case 46:timezi_fenzhong = "47分钟";break;
                    case 47:timezi_fenzhong = "48分钟";break;
                    case 48:timezi_fenzhong = "49分钟";break;
                    case 49:timezi_fenzhong = "50分钟";break;
                    case 50:timezi_fenzhong = "51分钟";break;
                    case 51:timezi_fenzhong = "52分钟";break;
                    case 52:timezi_fenzhong = "53分钟";break;
                    case 53:timezi_fenzhong = "54分钟";break;
                    case 54:timezi_fenzhong = "55分钟";break;
                    case 55:timezi_fenzhong = "56分钟";break;
                    case 56:timezi_fenzhong = "57分钟";break;
                    case 57:timezi_fenzhong = "58分钟";break;
                    case 58:timezi_fenzhong = "59分钟";break;
                    case 59:break;
                    default: break;
                }
                String timezi_value = timezi_xiaoshi+" "+ timezi_fenzhong;
                textView204_yd.setText(timezi_value);
            }
        });
        // The date row and its icon open identical DatePickerDialogs seeded with today.
        textView744_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(Athletic_record_add.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // DatePicker months are zero-based, so 1 is added; e.g. month 2,
                                // day 5 of 2024 becomes "2024-3-5".
                                textView745_yd.setText(year + "-" + (month + 1) + "-" + day);
                                nowdate_Short = year + "-" + (month + 1) + "-" + day;
                                // Resetting the time label to the placeholder forces a new time
                                // choice, because nowdate_userchose is recomputed only in the time
                                // dialog and would otherwise keep the old date.
                                textView205_yd.setText("请选择");
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        imageView185_yd = (ImageView)findViewById(R.id.imageView185_yd);
        imageView185_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(Athletic_record_add.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                textView745_yd.setText(year + "-" + (month + 1) + "-" + day);
                                nowdate_Short = year + "-" + (month + 1) + "-" + day;
                                textView205_yd.setText("请选择");
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        textView205_yd = (TextView)findViewById(R.id.textView205_yd);
        // The time row and its icon open identical 24-hour TimePickerDialogs.
        textView205_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog dialog = new TimePickerDialog(Athletic_record_add.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The parameters hide the fields of the same names, so the captured
                        // onCreate time is not updated by the user's choice.
                        textView205_yd.setText(hourOfDay + "时" + minute + "分");
                        try {
                            nowdate_sjc = sf.parse(nowdate_Short);
                            // Offset arithmetic stays within int range: at most 1439 minutes times
                            // 60000 is 86,340,000 ms. Example: 14:30 adds (14*60+30)*60*1000 =
                            // 52,200,000 ms to midnight.
                            nowdate_userchose = nowdate_sjc.getTime() + (hourOfDay*60 + minute)*60*1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, true);
                dialog.show();
            }
        });
        imageView82_yd = (ImageView)findViewById(R.id.imageView82_yd);
        imageView82_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog dialog = new TimePickerDialog(Athletic_record_add.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        textView205_yd.setText(hourOfDay + "时" + minute + "分");
                        try {
                            nowdate_sjc = sf.parse(nowdate_Short);
                            nowdate_userchose = nowdate_sjc.getTime() + (hourOfDay*60 + minute)*60*1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, true);
                dialog.show();
            }
        });
        linear_back = (LinearLayout)findViewById(R.id.linear_back);
        // Back control: it opens the record list and finishes this screen, like onBackPressed.
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Athletic_record_add.this,
                        Athletic_record.class);
                startActivity(intent);
                finish();
            }
        });

        button20_athAdd = (Button) findViewById(R.id.button20_athAdd);
        button20_athAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long pointstart,pointend;
                // Events are accepted only when the reference flag read in onCreate is 1;
                // otherwise the else branch at the end shows a toast.
                if (NowReference2_int == 1){
                    // The window is ±3 minutes, inclusive at both ends; e.g. 10:00:00 searches
                    // BGDTime from 09:57:00 to 10:03:00.
                    pointstart = nowdate_userchose - 180000;    // 3分钟=180000
                    pointend = nowdate_userchose + 180000;
                    String pointstart_string = Long.toString(pointstart);
                    String pointend_string = Long.toString(pointend);
                    String nowdate_userchose_string = Long.toString(nowdate_userchose);

                    SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                    long pointcount = 0;
                    Cursor cursor = db.rawQuery("select count(*) from BloodGlucoseData where WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?",
                            new String[]{NowWearSign, CurrentUser, pointstart_string,pointend_string});
                    if (cursor.moveToFirst()){
                        pointcount = cursor.getLong(0);
                        cursor.close();
                    }

                    // With at least one reading in the window, the newest such row by ID supplies
                    // the packet number, row ID and the two flags used by the checks below.
                    if (pointcount != 0){   //若时间点（前后3分钟）有血糖点，再判断有没有事件
                        cursor = db.query("BloodGlucoseData", new String[]{"ID,BgPacketNum,ThrowAway,Eventmarker"},
                                "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, pointstart_string,pointend_string},
                                null, null, "ID desc", null);
                        if (cursor.moveToFirst()) {
                            BgPacketNum_String = cursor.getString(cursor.getColumnIndexOrThrow("BgPacketNum"));
                            BgPacketID_String = cursor.getString(cursor.getColumnIndexOrThrow("ID"));
                            ThrowAway_String = cursor.getString(cursor.getColumnIndexOrThrow("ThrowAway"));
                            Eventmarker_String = cursor.getString(cursor.getColumnIndexOrThrow("Eventmarker"));
                            cursor.close();
                        }
                    }
                  //获取控件输入的选择值
                    ydname = textView203_yd.getText().toString();
                    ydjiliang = textView204_yd.getText().toString();
                    ydtiame = textView205_yd.getText().toString();
                    ydbeizhu = editText_ydbeizhu.getText().toString();

                   //verification input
                    if (ydname.equals("请选择") || ydname.equals("Please select")
                     || ydname.equals("선택하세요") || ydname.equals("")) {
                        Toast toast = Toast.makeText(Athletic_record_add.this, "请正确选择运动类型！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else if(ydjiliang.equals("请选择") || ydjiliang.equals("Please select")
                            || ydjiliang.equals("선택하세요") || ydjiliang.equals("")){
                        Toast toast = Toast.makeText(Athletic_record_add.this, "请正确选择运动时长！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else if(ydtiame.equals("请选择") || ydtiame.equals("Please select")
                            || ydtiame.equals("선택하세요") || ydtiame.equals("")){
                        Toast toast = Toast.makeText(Athletic_record_add.this, "请正确选择运动时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else if (nowdate_userchose > new Date().getTime()) {
                        Toast toast = Toast.makeText(Athletic_record_add.this, "运动开始时间不能大于当前时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else if (pointcount == 0){
                        Toast toast = Toast.makeText(Athletic_record_add.this, "您选定的事件时间内没有血糖数据，无法标定该事件，请重选时间！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else if (ThrowAway_String.equals("1") ){
                        Toast toast = Toast.makeText(Athletic_record_add.this, "您当前选择的事件时间位于设备初始化时间段内，不允许添加事件！请另选事件时间！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else if (!Eventmarker_String.equals("0")){
                        Toast toast = Toast.makeText(Athletic_record_add.this, "该时间点已经有其它事件，请您另选事件时间！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else {
                        //网络上传事件
                        int Network = IsNetworkAvailable.isNetworkAvailable(Athletic_record_add.this);
                        if (Network == 1) {
                            // The request runs on a separate thread because Android forbids
                            // network access on the main thread; its outcome does not affect the
                            // local save or navigation.
                            new Thread() {
                                public void run() {
                                    String bagIndex = null;
                                    try {
                                        //校验是否能连接上服务器
                                        if (Ping_Utils.ping() == false) {
                                            //不能连接服务器

                                        } else {
                                            URL url = new URL(Submint_Url.Upload_event_url);
                                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                            connection.setRequestMethod("POST");
                                            connection.setReadTimeout(5000);
                                            connection.setConnectTimeout(5000);
                                            // The event type sent for this screen is fixed at "5".
                                            String eventType = "5";
                                            //SUBMINT
                                            String data = "bagIndex=" + URLEncoder.encode(BgPacketNum_String, "utf-8") + "&bagTime=" + URLEncoder.encode(nowdate_userchose_string, "utf-8")
                                                    + "&eventType=" + URLEncoder.encode(eventType, "utf-8") + "&snapshotId=" + URLEncoder.encode(snapshotId, "utf-8")
                                                    + "&amount=" + URLEncoder.encode(ydjiliang, "utf-8") + "&name=" + URLEncoder.encode(ydname, "utf-8")
                                                    + "&remark=" + URLEncoder.encode(ydbeizhu, "utf-8") + "&image=" + URLEncoder.encode("", "utf-8");

                                            connection.setRequestProperty("X-Access-Token", Token_String);
                                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                            // URLEncoder output is pure ASCII, so data.length() in
                                            // chars equals the byte count written by getBytes().
                                            connection.setRequestProperty("Content-Length", data.length() + "");
                                            connection.setDoInput(true);//设置允许input
                                            connection.setDoOutput(true);//设置允许output，有了这句句接下只需要设置connection.getOutputStream()
                                            connection.connect();
                                            try {
                                                OutputStream out = connection.getOutputStream();
                                                out.write(data.getBytes());
                                                out.close();
                                                int code = connection.getResponseCode();
                                                //访问状态200 说明是请求成功
                                                if (code == 200) {
                                                    InputStream is = connection.getInputStream();
                                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                    String temp = null;
                                                    while(null != (temp = br.readLine())){
                                                        JSONObject jso = new JSONObject(temp);
                                                        bagIndex = jso.get("code").toString();
                                                        jso.get("message").toString();
                                                    }
                                                    br.close();
                                                    is.close();
                                                    int bagIndex_int = Integer.parseInt(bagIndex);
                                                } else {
                                                    //请求失败的情况下的提示信息
                                                    connection.disconnect();
                                                }
                                                connection.disconnect();
                                            } catch (IOException e) {
                                            } finally {
                                                connection.disconnect();
                                            }
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                        //（无论成功与否，都）本地保存同步数据
                        ContentValues AthleticRecord_values = new ContentValues();
                        AthleticRecord_values.put("WearSign",NowWearSign);
                        AthleticRecord_values.put("WearUser",CurrentUser);
                        AthleticRecord_values.put("SnapshotId",snapshotId);
                        AthleticRecord_values.put("UpData", 0);
                        AthleticRecord_values.put("AthleticTime",nowdate_userchose);
                        AthleticRecord_values.put("Remarks",ydbeizhu);
                        AthleticRecord_values.put("Duration",ydjiliang);
                        AthleticRecord_values.put("AthleticType",ydname);
                        AthleticRecord_values.put("BgPacketNum",BgPacketNum_String);
                        db.insert("AthleticRecord",null,AthleticRecord_values);
                        AthleticRecord_values.clear();


                        // The newest AthleticRecord ID for this wearer, normally the row just
                        // inserted, links the general record below; "0" is kept if no row is
                        // found.
                        String AthleticRecord_ID = "0";
                        String[] athleticCOLUM = new String[]{"ID"};
                        String[] athleticRCOLUMvalue = new String[]{NowWearSign, CurrentUser};
                        cursor = db.query("AthleticRecord", athleticCOLUM, "WearSign=? and WearUser=? ",
                                athleticRCOLUMvalue, null, null, "ID desc", null);
                        if (cursor.moveToFirst()){
                            AthleticRecord_ID = cursor.getString(cursor.getColumnIndexOrThrow("ID"));
                            cursor.close();
                        }
                        //事件记录表
                        ContentValues RecordGeneralTable_values = new ContentValues();
                        RecordGeneralTable_values.put("WearSign",NowWearSign);
                        RecordGeneralTable_values.put("WearUser",CurrentUser);
                        RecordGeneralTable_values.put("RecordingTime", nowdate_userchose);
                        RecordGeneralTable_values.put("SnapshotId", snapshotId);
                        RecordGeneralTable_values.put("RecordingType", "运动");
                        RecordGeneralTable_values.put("RecordingData", ydname);
                        RecordGeneralTable_values.put("RecordingID", AthleticRecord_ID);
                        db.insert("RecordGeneralTable", null, RecordGeneralTable_values);
                        RecordGeneralTable_values.clear();

                        //系统未读消息表
                        ContentValues systemnotice_values = new ContentValues();
                        systemnotice_values.put("WearSign",NowWearSign);
                        systemnotice_values.put("WearUser",CurrentUser);
                        systemnotice_values.put("SnapshotId", snapshotId);
                        systemnotice_values.put("NoticeTime", nowdate_userchose);
                        systemnotice_values.put("Content", "新增运动记录");
                        db.insert("SystemNotice", null, systemnotice_values);
                        systemnotice_values.clear();

                        //血糖表
                        String BGD_ID = "0";
                        String BGD_Eventmarker = "0";
                        cursor = db.query("BloodGlucoseData", new String[]{"ID,Eventmarker"},
                                "WearSign=? and WearUser=? and ID=?", new String[]{NowWearSign, CurrentUser,BgPacketID_String},
                                null, null, "BgPacketNum desc", null);
                        if (cursor.moveToFirst()){
                            BGD_ID = cursor.getString(cursor.getColumnIndexOrThrow("ID"));
                            BGD_Eventmarker = cursor.getString(cursor.getColumnIndexOrThrow("Eventmarker"));
                            cursor.close();
                        }

                        int BGD_Eventmarker_int = Integer.parseInt(BGD_Eventmarker);
                        // Because the earlier check required Eventmarker "0", the row here
                        // normally has 0 and is rewritten with Eventmarker 4 and ThrowAway 0, so a
                        // later event in the same window is refused.
                        if(BGD_Eventmarker_int != 1){
                            db.execSQL("update BloodGlucoseData set Eventmarker=4,ThrowAway=0 where ID=? ",
                                    new String[]{BGD_ID});
                        }

                        // Success toast, then the record list opens and this screen finishes.
                        Toast toast = Toast.makeText(Athletic_record_add.this, "运动记录添加成功！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent = new Intent(Athletic_record_add.this,
                                Athletic_record.class);
                        startActivity(intent);
                        finish();
                    }
                    // Closes the connection on every validation outcome, including after a
                    // toast-only failure.
                    db.close();
                }
                else{
                    Toast toast = Toast.makeText(Athletic_record_add.this, "只有在监测周期内且完成设备初始化后才能上传事件信息！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // The pickers get their labels and ranges after the listeners are wired; the confirm
        // handler reads them only when clicked.
        valueinit();   //小时
        valueinit2();  //分钟
    }

    /**
     * No action on change: picker values are read only when textView370 is pressed.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }

    /**
     * Scroll state is not used.
     */
    @Override
    public void onScrollStateChange(NumberPicker picker, int scrollState) {
    }


    /**
     * 小时
     */
    private void valueinit(){

        // 24 labels cover indices 0..23; Android requires at least as many displayed values as the
        // min..max range holds, which the following setMaxValue(23) meets.
        String[] disp = new String[]{"0小时", "1小时", "2小时", "3小时",
                "4小时", "5小时", "6小时", "7小时", "8小时",
                "9小时", "10小时", "11小时", "12小时", "13小时",
                "14小时", "15小时", "16小时", "17小时", "18小时",
                "19小时", "20小时", "21小时", "22小时", "23小时",
        };
        athletic_xiaoshi.setDisplayedValues(disp);
        athletic_xiaoshi.setOnValueChangedListener(this);
        athletic_xiaoshi.setMinValue(0);
        athletic_xiaoshi.setMaxValue(23);
        athletic_xiaoshi.setValue(0);
        // Blocking descendant focus stops the picker's inner text field from taking focus and
        // raising the soft keyboard.
        athletic_xiaoshi.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    }

    /**
     * 分钟
     */
    private void valueinit2(){
        // 59 labels cover indices 0..58, each one minute higher than its index.
        String[] disp = new String[]{"1分钟", "2分钟", "3分钟", "4分钟", "5分钟", "6分钟", "7分钟","8分钟", "9分钟", "10分钟",
                "11分钟", "12分钟", "13分钟", "14分钟", "15分钟", "16分钟","17分钟", "18分钟", "19分钟", "20分钟",
                "21分钟", "22分钟", "23分钟", "24分钟", "25分钟", "26分钟","27分钟", "28分钟", "29分钟", "30分钟",
                "31分钟", "32分钟", "33分钟", "34分钟", "35分钟", "36分钟","37分钟", "38分钟", "39分钟", "40分钟",
                "41分钟", "42分钟", "43分钟", "44分钟", "45分钟", "46分钟","47分钟", "48分钟", "49分钟", "50分钟",
                "51分钟", "52分钟", "53分钟", "54分钟", "55分钟", "56分钟","57分钟", "58分钟", "59分钟"
        };
        athletic_fenzhong.setDisplayedValues(disp);
        athletic_fenzhong.setOnValueChangedListener(this);
        athletic_fenzhong.setMinValue(0);
        athletic_fenzhong.setMaxValue(58);
        // The initial index 29 displays "30分钟".
        athletic_fenzhong.setValue(29);
        athletic_fenzhong.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    }



    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    @Override
    public void onBackPressed() {
        // System back goes to the record list rather than the previous stack entry, and this
        // screen finishes.
        Intent intent = new Intent(Athletic_record_add.this, Athletic_record.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
        // The helper may be null if onCreate failed before creating it.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
