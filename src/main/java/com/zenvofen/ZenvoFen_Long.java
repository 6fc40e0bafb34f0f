/*
 * Shows the current user's long wearing cycles from the local SQLite database as a one-column
 * list, filtered by a start and end date the user can change, and sends the bottom bar and list
 * taps to other screens. onCreate reads the current user and wear flag from the SystemInformation
 * row with ID 1, seeds the range with the last 30 days, wires the listeners and then calls
 * initView. initView asks initData for rows; initData queries WearingCycleLong, formats each row
 * into a Product_zenvoFen and appends it to the shared productList. The same list object backs the
 * adapter and both item click handlers. Changing either date clears productList before rebuilding,
 * and every navigation finishes this activity after starting the next screen.
 */
package com.zenvofen;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.Wearlong_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.valleza.Mq_Help;
import com.telrerel.Product_zenvoFen;
import com.pridevik.Record_Page;
import com.valnorel.My_Index;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ZenvoFen_Long extends AppCompatActivity {
    /**
     * Wear flag parsed from SystemInformation: 1 hides the resume-wearing hint and allows adding
     * events, any other value shows the hint and blocks events with a toast.
     */
    private int Wear_int;
    private int monthOfYear2,monthOfYear3;
    private long NowTime;
    private long LastTime;
    /**
     * lastdate_Short and nowdate_Short hold the date range as text; after a picker sets them,
     * month and day lose leading zeros, which both sf.parse and the split on "-" still accept.
     */
    private String Wear_str,CurrentUser,NowWearSign,lastdate_Short,nowdate_Short,snapshotId;
    private String path_private;
    private SimpleDateFormat sf;
    private DatabaseSqliteHelper dbsqliHelper ;
    private File database;
    private LinearLayout layout_bottom_jc,layout_bottom_ty,layout_bottom_kf,layout_bottom_sj,layout_bottom_my;
    private LinearLayout linear_starttime,linear_endtime;

    private RecyclerView mRecyclerView;
    /**
     * Shared accumulator: initData appends to and returns this very object, so it must be cleared
     * before each rebuild or rows would repeat.
     */
    private List<Product_zenvoFen> productList = new ArrayList<Product_zenvoFen>();
    private TextView textView180_wrlong,textView177_wrlong,textView608,textView178_wrlong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older devices skip it and keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.zenvofen_long);
        // This changes the process-wide default locale, so later default-locale formatting
        // anywhere in the app uses US conventions.
        Locale.setDefault(Locale.US);
        //获取当前时间
        NowTime = new Date().getTime();
        // Truncates to whole seconds, subtracts 2,592,000 seconds (30 × 24 × 3600) and scales
        // back, so LastTime is exactly 30 days before NowTime with the milliseconds dropped.
        LastTime = (NowTime/1000 - 3600*24*30) * 1000;//30天

        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // 格式化时间
        nowdate_Short = sf.format(NowTime);
        // Both bounds keep only the day; initData turns them back into a start-of-day to
        // end-of-day range.
        lastdate_Short = sf.format(LastTime);

        //底部选项及按钮
        layout_bottom_jc = (LinearLayout)findViewById(R.id.layout_bottom_jc);
        layout_bottom_ty = (LinearLayout)findViewById(R.id.layout_bottom_ty);
        layout_bottom_kf = (LinearLayout)findViewById(R.id.layout_bottom_kf);
        layout_bottom_sj = (LinearLayout)findViewById(R.id.layout_bottom_sj);
        layout_bottom_my = (LinearLayout)findViewById(R.id.layout_bottom_my);
        textView177_wrlong = (TextView)findViewById(R.id.textView177_wrlong);
        textView608 = (TextView)findViewById(R.id.textView608);
        //获取私有目录
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        //获取私有数据库
        database= new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        // The helper is opened on an explicit file under the app's private files directory and
        // kept in a field because initData reopens it on every rebuild and onDestroy closes it.
        dbsqliHelper = new DatabaseSqliteHelper(ZenvoFen_Long.this, database, null,1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        //从数据库获取此时属于哪个用户登录
        Cursor cursor_wear = db.query("SystemInformation",new String[]{"ID,CurrentUser,Wear"},
                "ID=?",new String[]{"1"},null,null,null);//查询并获得游标
        // Assumes the ID 1 row exists; with an empty result moveToFirst returns false and the
        // getString calls below throw.
        cursor_wear.moveToFirst();
        CurrentUser = cursor_wear.getString(cursor_wear.getColumnIndexOrThrow("CurrentUser"));//当前用户
        Wear_str = cursor_wear.getString(cursor_wear.getColumnIndexOrThrow("Wear"));//当前佩戴标志
        cursor_wear.close();
        db.close();
        // Wear must be numeric text; a null or non-numeric value makes parseInt throw and onCreate
        // fails.
        Wear_int = Integer.parseInt(Wear_str);
        //按钮提示
        if (Wear_int == 1){
            textView177_wrlong.setVisibility(View.INVISIBLE);
        }else {
            textView177_wrlong.setVisibility(View.VISIBLE);
            textView177_wrlong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZenvoFen_Long.this, Continue_Wearing.class);
                    startActivity(intent);
                    // Finishing here means returning from the next screen does not come back to
                    // this list.
                    ZenvoFen_Long.this.finish();
                }
            });
        }

        //同步数据
        textView608.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenvoFen_Long.this, ZenvoFen_SYNC.class);
                startActivity(intent);
                ZenvoFen_Long.this.finish();
            }
        });

        ////底部选项
        //佩戴检测
        layout_bottom_jc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenvoFen_Long.this, New_Interface_main.class);
                startActivity(intent);
                ZenvoFen_Long.this.finish();
            }
        });
        //干预体验
        layout_bottom_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //添加事件
        layout_bottom_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wear_int is read once in onCreate, so a wear state changed elsewhere is only
                // seen after this activity is created again.
                if (Wear_int == 1){
                    Intent intent = new Intent(ZenvoFen_Long.this, Record_Page.class);
                    startActivity(intent);
                    ZenvoFen_Long.this.finish();
                }else {
                    Toast toast = Toast.makeText(ZenvoFen_Long.this, "开启监测后才能添加事件！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        //客服
        layout_bottom_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenvoFen_Long.this, Mq_Help.class);
                startActivity(intent);
                ZenvoFen_Long.this.finish();
            }
        });
        //我的
        layout_bottom_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenvoFen_Long.this, My_Index.class);
                startActivity(intent);
                ZenvoFen_Long.this.finish();
            }
        });

        //日期
        //开始日期
        textView178_wrlong = (TextView)findViewById(R.id.textView178_wrlong);
        linear_starttime = (LinearLayout)findViewById(R.id.linear_starttime);
        textView178_wrlong.setText(lastdate_Short);
        linear_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                String[] startParts = lastdate_Short.split("-");
                // The text month is 1-based while Calendar months are 0-based, so a stored month
                // of 3 becomes Calendar month 2 and the dialog opens on the current start date.
                calendar.set(Integer.parseInt(startParts[0]),Integer.parseInt(startParts[1]) - 1,Integer.parseInt(startParts[2]));//设置datepickerdialog默认选中事件
                DatePickerDialog dialog = new DatePickerDialog(ZenvoFen_Long.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker reports a 0-based month, so 1 is added before the text is
                        // built and stored.
                        monthOfYear2 = 1+month;
                        textView178_wrlong.setText(year + "-" + monthOfYear2 + "-" + dayOfMonth);//点击了确定就设置到textview上
                        lastdate_Short = year + "-" + monthOfYear2 + "-" + dayOfMonth;

                        // Clearing first matters because initData appends to productList instead
                        // of starting a fresh list.
                        productList.clear();
                        initView();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });
        //结束日期
        textView180_wrlong = (TextView)findViewById(R.id.textView180_wrlong);
        linear_endtime = (LinearLayout)findViewById(R.id.linear_endtime);
        textView180_wrlong.setText(nowdate_Short);
        linear_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the start picker, this dialog always opens on today, not on the current
                // nowdate_Short.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(ZenvoFen_Long.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        monthOfYear3 = 1+month;
                        textView180_wrlong.setText(year + "-" + monthOfYear3 + "-" + dayOfMonth);//点击了确定就设置到textview上
                        nowdate_Short = year + "-" + monthOfYear3 + "-" + dayOfMonth;

                        productList.clear();
                        initView();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

        //内容部分
        initView();
    }

    private void initView() {
        // Each call re-finds the view and replaces the layout manager and adapter, so the whole
        // list is rebuilt on every date change.
        mRecyclerView = (RecyclerView) findViewById(R.id.zenvofen_recyclerview);
        // One span in vertical orientation gives a single column of cards.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        List<Product_zenvoFen> list = initData();

        Wearlong_Adapter adapter = new Wearlong_Adapter(this, list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Wearlong_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ZenvoFen_Long.this, ZenvoFen_Short.class);
                // position indexes productList, the same object handed to the adapter, so the
                // tapped row and the extras line up.
                intent.putExtra("NowWearSign", productList.get(position).getlayoutitem());
                intent.putExtra("long_snapshotId", productList.get(position).getlong_snapshotId());
                intent.putExtra("weardedtime", productList.get(position).getweardedtime());

                Bundle bundle=new Bundle();
                intent.putExtra("bundle", bundle);
                // The bundle carries "2025" under "code" on the path to ZenvoFen_Short, while the
                // hospital-number path below uses "2026".
                bundle.putString("code", "2025");
                startActivity(intent);
                ZenvoFen_Long.this.finish();
            }
        });

        adapter.setOnItemClickListenerAnoter(new Wearlong_Adapter.OnItemClickListenerAnoter() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转换就院编号
                Intent intent = new Intent(ZenvoFen_Long.this, ZenvoFen_HospitalNo.class);
                intent.putExtra("long_snapshotId", productList.get(position).getlong_snapshotId());
                intent.putExtra("HospitalNo_String", productList.get(position).getHospitalNo());

                Bundle bundle=new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("code", "2026");
                startActivity(intent);
                ZenvoFen_Long.this.finish();
            }
        });
    }

    private List<Product_zenvoFen> initData() {
        Date date1 = new Date();
        long mStartBasis = 0;
        Date date2 = new Date();
        long mEndBasis = 0;
        // If parsing fails, mStartBasis stays 0 and the lower bound becomes the epoch start.
        try {
            Date date_start = sf.parse(lastdate_Short);//开始的日期
            mStartBasis= date_start.getTime();//开始的时间戳
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            Date date_end = sf.parse(nowdate_Short);//结束的日期
            // parse yields midnight of the end day in the default time zone; adding 86,400,000 ms
            // and subtracting 1000 gives 23:59:59, so cycles starting any time that day pass the
            // <= test.
            mEndBasis= date_end.getTime() + 3600 * 1000 * 24 - 1000;//结束的时间戳为：选定当天的结束（23：59：59结束即可）
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Bounds are passed as text because query selection arguments are a String array.
        String StartTimeLong = Long.toString(mStartBasis);
        String EndTimeLong = Long.toString(mEndBasis);

        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // Keeps only the current user's cycles whose StartWearTime lies inside the range, newest
        // ID first.
        Cursor cursor = db.query("WearingCycleLong",new String[]{"ID,snapshotId,WearSign,StartWearDate,StartWearTime,WearedTime,EndWearTime,EndWear,AverageBg,HBGPro,MBGPro,HospitalNo"},
                "WearUser=? and StartWearTime>=? and StartWearTime<=? ",new String[]{CurrentUser,StartTimeLong,EndTimeLong},null,null,"ID desc");//查询并获得游标

        // With zero rows the loop is skipped and productList is returned as it was, empty after a
        // clear.
        if (cursor.getCount()!=0){
            while (cursor.moveToNext()){
                // These fields are overwritten for each row, so after the loop they hold the
                // values of the last row read.
                NowWearSign = cursor.getString(cursor.getColumnIndexOrThrow("WearSign"));
                snapshotId = cursor.getString(cursor.getColumnIndexOrThrow("snapshotId"));
                String AverageBg_str = cursor.getString(cursor.getColumnIndexOrThrow("AverageBg"));
                // AverageBg is stored at ten times the shown value, e.g. "65" becomes 6.5 and is
                // formatted with one decimal as "6.5"; a null or non-numeric value makes
                // parseDouble throw.
                double AverageBg_double = Double.parseDouble(AverageBg_str)/10;
                DecimalFormat AverageBggetdf = new DecimalFormat(".0");
                String AverageBg222 = AverageBggetdf.format(AverageBg_double);
                String StartWearDate = cursor.getString(cursor.getColumnIndexOrThrow("StartWearDate"));

                String StartWearTime = cursor.getString(cursor.getColumnIndexOrThrow("StartWearTime"));
                String WearedTime = cursor.getString(cursor.getColumnIndexOrThrow("WearedTime"));

                String HBGPro = cursor.getString(cursor.getColumnIndexOrThrow("HBGPro"));
                String MBGPro = cursor.getString(cursor.getColumnIndexOrThrow("MBGPro"));
                String HospitalNo = cursor.getString(cursor.getColumnIndexOrThrow("HospitalNo"));
                // A missing hospital number becomes an empty string, so the item and the
                // ZenvoFen_HospitalNo extra never carry null.
                if (HospitalNo == null){
                    HospitalNo = "";
                }
                String EndWear = cursor.getString(cursor.getColumnIndexOrThrow("EndWear"));
                //结束日期，如果已经结束那么取结束时间，否则显示佩戴中
                String startdate_enddate;
                String EndWearTime = "佩戴中";
                // Only EndWear equal to 1 counts as ended; the null check must come first because
                // parseInt would throw on null.
                if (EndWear != null && Integer.parseInt(EndWear) == 1){
                    SimpleDateFormat sf2 =  new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    long EndWearTime_long = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("EndWearTime")));
                    EndWearTime = sf2.format(EndWearTime_long);
                }
                // An ongoing cycle reads as the start date followed by " 至 佩戴中", an ended one as
                // the start date followed by " 至 " and the end date.
                startdate_enddate = StartWearDate + " 至 " + EndWearTime;

                //时长
                long second_ago;
                // An ended cycle measures up to EndWearTime; a null or any other EndWear value
                // measures up to WearedTime; all values are epoch milliseconds turned into whole
                // seconds.
                if (EndWear == null){
                    second_ago = (Long.parseLong(WearedTime) - Long.parseLong(StartWearTime))/1000;//开始时间到已佩戴时间
                }else if (Integer.parseInt(EndWear) == 1){
                    second_ago = (Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("EndWearTime"))) - Long.parseLong(StartWearTime))/1000;//开始时间到结束时间
                }else {
                    second_ago = (Long.parseLong(WearedTime) - Long.parseLong(StartWearTime))/1000;//开始时间到已佩戴时间
                }
                //时间天：小时：分钟
                long second_ago_day = second_ago/24/60/60;
                long second_ago_hour = (second_ago - second_ago_day * 24 * 60 * 60)/60/60;
                long second_ago_minute = (second_ago - second_ago_day * 24 * 60 * 60 - second_ago_hour * 60*60 )/60;
                String weartime = second_ago_day + "天" + second_ago_hour + "小时" + second_ago_minute + "分";

                Product_zenvoFen product2 = new Product_zenvoFen(1,startdate_enddate,AverageBg222,weartime,HBGPro,MBGPro,NowWearSign,snapshotId,HospitalNo);
                productList.add(product2);
            }
        }
        //关闭cursor
        cursor.close();
        // The database is opened and closed on each call, while the helper itself stays open until
        // onDestroy.
        db.close();
        return productList;
    }

    //按返回键
    @Override
    public void onBackPressed() {
        // Back leads to New_Interface_main, the same screen as the wear detection tab, and this
        // list is finished.
        Intent intent = new Intent(ZenvoFen_Long.this, New_Interface_main.class);
        startActivity(intent);
        ZenvoFen_Long.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped and the helper closed so the activity does not keep the list or
        // the database open after it is destroyed.
        mRecyclerView =null;
        productList =null;
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
        System.gc();
    }
}
