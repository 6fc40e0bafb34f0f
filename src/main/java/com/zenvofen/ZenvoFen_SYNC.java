/*
 * Shows the signed-in account's server-side wear cycles that have no matching local record and
 * whose monitor field is "0", as a list the user can open for syncing. onCreate reads the account,
 * token and wear flag from the SystemInformation row of a private SQLite file, collects the
 * account's local snapshotIds, shows a loading dialog, wires the bottom navigation and then calls
 * initView. initView hands the shared productList to the adapter, and initData fills it from a
 * background HTTP request, posting each append, the dialog dismissal and each refresh to the UI
 * thread. Tapping an item starts ZenvoFen_SYNC2 with its snapshotId and the token; the back key
 * and the icon return to ZenvoFen_Long.
 */
package com.zenvofen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.Wearlong_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.valleza.Mq_Help;
import com.telrerel.Product_zenvoFen;
import com.pridevik.Record_Page;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.valnorel.My_Index;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists server-side wear cycles of the signed-in account that are not yet stored locally. Tapping
 * one opens ZenvoFen_SYNC2 for that snapshotId.
 */
public class ZenvoFen_SYNC extends AppCompatActivity {

    /**
     * Bottom navigation entries; each click starts its target screen and then finishes this one,
     * so this activity is not kept on the back stack.
     */
    private LinearLayout layout_bottom_jc;
    private LinearLayout layout_bottom_ty;
    private LinearLayout layout_bottom_kf;
    private LinearLayout layout_bottom_sj;
    private LinearLayout layout_bottom_my;

    /**
     * Made visible only on this screen; tapping it, like the back key, returns to ZenvoFen_Long.
     */
    private ImageView imageView151;

    /**
     * The time chooser row and its label are hidden in onCreate, since this screen lists server
     * cycles rather than a chosen range.
     */
    private LinearLayout record_chosetime;
    private TextView textView608;
    private TextView textView176_wrlong;

    // 当前使用者登录账号
    private String CurrentUser_String;
    // 判断使用是否开启监测
    private String Wear_str;
    /**
     * Parsed from the Wear column in onCreate. Only the value 1 lets the event tab open
     * Record_Page; any other value shows a toast instead. A non-numeric Wear value makes parseInt
     * throw while the activity is being created.
     */
    private int Wear_int;
    // 私有文件目录
    private String path_private;
    /**
     * Points at BGrecord.db inside the app's private files directory; the same path is opened by
     * DatabaseSqliteHelper below.
     */
    private File database;
    //数据库
    private DatabaseSqliteHelper dbsqliHelper;
    // 基于用户的平台签名
    private String Token_String;
    //去掉区号后横线的账号
    private String internat_CurrentUser;
    // 列表查看
    private RecyclerView mRecyclerView;
    /**
     * This same list instance is returned by initData and handed to the adapter. The background
     * thread posts each append to the UI thread, where notifyDataSetChanged also runs.
     */
    private List<Product_zenvoFen> productList = new ArrayList<>();
    /**
     * Built in initView over productList; its notifyDataSetChanged is posted once per server
     * record processed in initData.
     */
    private Wearlong_Adapter honmeAdapter;
    //获取数据对象，用于判断列表获取值条设置值
    private String[] snapshotId_long_array;
    //等待加载条
    private LoadingDialog dialog_loading;

    /**
     * Built after Locale.setDefault(Locale.US), so its decimal separator is "." whatever the
     * device locale.
     */
    private DecimalFormat decimalFormat;
    //解析日期
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sf;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super .onCreate(savedInstanceState);

        // The light-status-bar flag exists only from API 23, so older devices keep the default
        // status bar look.
        if (Build.VERSION.SDK_INT>=23){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.zenvofen_long);

        // Runs before sf and decimalFormat are constructed so both pick up US symbols; this sets
        // the default for the whole process, not just this screen.
        Locale.setDefault(Locale.US);

        //实例化
        layout_bottom_jc = (LinearLayout) findViewById(R.id.layout_bottom_jc);
        layout_bottom_ty = (LinearLayout) findViewById(R.id.layout_bottom_ty);
        layout_bottom_kf = (LinearLayout) findViewById(R.id.layout_bottom_kf);
        layout_bottom_sj = (LinearLayout) findViewById(R.id.layout_bottom_sj);
        layout_bottom_my = (LinearLayout) findViewById(R.id.layout_bottom_my);

        imageView151 = (ImageView) findViewById(R.id.imageView151);

        record_chosetime = (LinearLayout) findViewById(R.id.record_chosetime);
        textView608 = (TextView) findViewById(R.id.textView608);
        textView176_wrlong = (TextView) findViewById(R.id.textView176_wrlong);

        //定位数据库
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The helper is given this explicit file, so every screen that builds the same path reads
        // the same tables.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        //打开数据库
        dbsqliHelper = new DatabaseSqliteHelper(this,database,null,1);
        //实例化数据库
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        //查询系统信息
        Cursor cursor = db.query("SystemInformation",new String[]{"ID,Token,CurrentUser,Wear"},"ID=?",new String[]{"1"},null,null,null);
        // Assumes a SystemInformation row with ID 1 exists; if it does not, moveToFirst returns
        // false and the getString calls below throw.
        cursor.moveToFirst();
        @SuppressLint("Range") String CurrentUser_string = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        @SuppressLint("Range") String Token_string = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        @SuppressLint("Range") String Wear_string = cursor.getString(cursor.getColumnIndexOrThrow("Wear"));
        CurrentUser_String = CurrentUser_string;
        Token_String = Token_string;
        Wear_str = Wear_string;
        cursor.close();

        // Done after the cursor is closed; the string is kept in Wear_str and the int drives the
        // event-tab gate.
        Wear_int = Integer . parseInt(Wear_str);

        //循环记录周期
        Cursor cursor1 = db.query("WearingCycleLong",new String[]{"ID,snapshotId"},"WearUser=?",new String[]{CurrentUser_String},null,null,"ID desc");
        // The count sizes the array exactly, so each row of the descending-ID query fills one slot
        // in order; with no rows an empty array is stored, which initData treats as "nothing
        // stored locally".
        int count = cursor1.getCount();
        if (count != 0)
        {
            snapshotId_long_array = new String[count];
            int iii = 0;
            while (cursor1.moveToNext())
            {
                @SuppressLint("Range") String snapshotId = cursor1.getString (cursor1.getColumnIndexOrThrow ("snapshotId"));
                snapshotId_long_array[iii] = snapshotId;
                iii++;
            }
            cursor1.close();
        }
        else
        {
            snapshotId_long_array = new String[0];
            cursor1.close();
        }


        //关闭数据库
        db.close();


        internat_CurrentUser = CurrentUser_String;
        // Removes the first "-" after an international prefix, e.g. "+12-345" becomes "+12345";
        // accounts not starting with "+" are used unchanged.
        if(internat_CurrentUser.substring(0,1).equals("+")){
            int index = CurrentUser_String.indexOf("-");
            internat_CurrentUser = CurrentUser_String.substring(0,index) + CurrentUser_String.substring(index+1,CurrentUser_String.length());
        }

        //解析日期
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        //百分比保留一位小数
        decimalFormat=new DecimalFormat(".0");

        // Shown before any request starts; initData dismisses it on success, on an empty list and
        // in each failure branch it handles.
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("请稍后")
                .setCancelable(true)                //点击返回键能否回退
                .setCancelOutside(false)            //点击屏幕外能否回退
                .create();
        dialog_loading.show();

        // This screen hides the time chooser and shows the icon that leads back to
        // ZenvoFen_Long.
        record_chosetime.setVisibility(View.GONE);
        textView608.setVisibility(View.GONE);
        imageView151.setVisibility(View.VISIBLE);
        // Sets the page title to the history-sync heading shared with the ZenvoFen_Long layout.
        textView176_wrlong.setText("历史数据同步");

        // The remaining listeners follow the same pattern: start the target screen, then finish
        // this one.
        layout_bottom_jc.setOnClickListener(new View.OnClickListener() {  //底部监测
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ZenvoFen_SYNC.this, New_Interface_main.class);
                startActivity(i);
                finish();
            }
        });
        layout_bottom_ty.setOnClickListener(new View.OnClickListener() {   //底部天域
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ZenvoFen_SYNC.this, ZenvoFen_Long.class);
                startActivity(i);
                finish();
            }
        });
        layout_bottom_sj.setOnClickListener(new View.OnClickListener() {    //底部事件
            @Override
            public void onClick(View v) {
                // Only a Wear value of exactly 1 allows adding events; otherwise a centred long
                // toast asks the user to start monitoring first.
                if (Wear_int == 1) {
                    Intent i = new Intent(ZenvoFen_SYNC.this, Record_Page.class);
                    startActivity(i);
                    finish();
                }else {
                    Toast toast=Toast.makeText(ZenvoFen_SYNC.this, "开启监测后才能添加事件！", Toast.LENGTH_LONG);//提示信息
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        layout_bottom_kf.setOnClickListener(new View.OnClickListener() {    //底部客服
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ZenvoFen_SYNC.this, Mq_Help.class);
                startActivity(i);
                finish();
            }
        });
        layout_bottom_my.setOnClickListener(new View.OnClickListener() {    //底部我的
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ZenvoFen_SYNC.this, My_Index.class);
                startActivity(i);
                finish();
            }
        });

        imageView151.setOnClickListener(new View.OnClickListener() {    //图标
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ZenvoFen_SYNC.this, ZenvoFen_Long.class);
                startActivity(i);
                finish();
            }
        });

        // Called last because the worker thread started through initData reads
        // internat_CurrentUser, Token_String, snapshotId_long_array, sf, decimalFormat and the
        // dialog, all of which are set above.
        initView();
    }

    /**
     * Sets up a one-column vertical list, binds it to the list returned by initData and opens
     * ZenvoFen_SYNC2 when a row with a usable snapshotId is tapped.
     */
    private void initView() {
        mRecyclerView  = (RecyclerView) findViewById(R.id.zenvofen_recyclerview);

        //单列  //返回瀑布样式的布局管理器
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        //禁用嵌套滑动
        mRecyclerView.setNestedScrollingEnabled(false);

        //设置适配器
        List<Product_zenvoFen> dataList = initData();
        // dataList is the productList field itself and is still empty here; initData's worker
        // thread appends to it later, so the adapter sees the rows as they arrive.
        honmeAdapter = new Wearlong_Adapter(ZenvoFen_SYNC.this, dataList);
        mRecyclerView.setAdapter(honmeAdapter);

        //实现监听
        honmeAdapter.setOnItemClickListener(new Wearlong_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // productList is the adapter's own list, so the clicked position indexes the same
                // row shown on screen.
                String snapshotId = productList.get(position).getlong_snapshotId();
                // Rows added by initData carry a snapshotId other than "0" and "null", so this
                // branch only guards against such values.
                if ((snapshotId.equals("0")) || (snapshotId.equals("null")))
                {
                    Toast toast=Toast.makeText(ZenvoFen_SYNC.this, "该周期暂无数据！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else {
                    // The snapshotId and token are passed as extras, plus a nested Bundle under
                    // "bundle" holding code "2026"; this activity then finishes.
                    Intent i = new Intent(ZenvoFen_SYNC.this, ZenvoFen_SYNC2.class);
                    // The snapshotId and token are passed to ZenvoFen_SYNC2 as extras.
                    i.putExtra("snapshotId", productList.get(position).getlong_snapshotId());  //查看单个记录
                    i.putExtra("Token_String", Token_String);
                    Bundle bundle = new Bundle();
                    i.putExtra("bundle", bundle);
                    bundle.putString("code", "2026");
                    startActivity(i);
                    finish();
                }

            }
        });
    }

    /**
     * Starts a background request for the account's history page and returns productList at once,
     * before any row exists. Rows, the dialog dismissal and adapter refreshes all arrive later
     * through runOnUiThread, which keeps every change to the list on the UI thread.
     */
    private List<Product_zenvoFen> initData() {

        //移动获取服务器端数据
        if (IsNetworkAvailable.isNetworkAvailable(ZenvoFen_SYNC.this) == 1) {
            new Thread(){
                public void run(){
                    try {
                        // A failed ping ends the attempt with the timeout toast and no HTTP
                        // request is made.
                        if (Ping_Utils.ping()) {

                            //获取数据条数（第几页）
                            String url_int = Submint_Url.historyList_url + "?phone=" + URLEncoder.encode(internat_CurrentUser, "utf-8") + "&pageNo=1&pageSize=100";
                            URL url = new URL(url_int);
                            HttpURLConnection con = (HttpURLConnection) url.openConnection();
                            con.setRequestMethod("GET");
                            // Both timeouts are 5000 ms; exceeding either raises
                            // SocketTimeoutException, which is handled by the first catch below.
                            con.setReadTimeout(5000);
                            con.setConnectTimeout(5000);
                            // The platform token read in onCreate is sent as the X-Access-Token
                            // header.
                            con.setRequestProperty("X-Access-Token", Token_String);

                            //请求返回
                            if (con.getResponseCode() == 200) {
                                InputStream inputStream;

                                //读取返回内容
                                inputStream = con.getInputStream();
                                BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
                                StringBuilder jNowArray = null;
                                String inputLine;
                                String code = null;
                                String result = null;
                                try {
                                    // Each line must be a complete JSON object; code and result
                                    // keep the values from the last line read. An empty body
                                    // leaves code null, so parseInt below throws and the generic
                                    // catch shows the timeout toast.
                                    while ((inputLine = buffer.readLine()) != null) {
                                        JSONObject json_object = new JSONObject(inputLine);    //创建json对象
                                        code = json_object.get("code").toString();
                                        result = json_object.get("result").toString();
                                    }
                                } finally {
                                    buffer.close();
                                    inputStream.close();
                                    con.disconnect();
                                }

                                if (Integer.parseInt(code) == 200)  //成功
                                {
                                    // The records array is read from inside the result object,
                                    // e.g. result {"records":[...]} yields that array.
                                    jNowArray = new StringBuilder(new JSONObject(result).get("records").toString());

                                    JSONArray jsonArray = new JSONArray(jNowArray.toString());
                                    // With no records the dialog is dismissed and nothing else
                                    // happens; the list and adapter stay unchanged.
                                    if (jsonArray.length() == 0) {  //为空的时候

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                //取消进度条显示
                                                if (dialog_loading.isShowing()){
                                                    dialog_loading.dismiss();
                                                }
                                            }
                                        });
                                    }

                                    // Every record, whether it is listed or skipped, ends with a
                                    // posted dismissal and notifyDataSetChanged below.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        @SuppressLint("DefaultLocale") String startDate = object.get("startDate").toString();
                                        @SuppressLint("DefaultLocale") String lastDataBagTime = String.valueOf(object.get("lastDataBagTime"));
                                        @SuppressLint("DefaultLocale") String avgBloodSugar = String.valueOf(object.get("avgBloodSugar"));
                                        // A missing average is shown as "0" rather than the text
                                        // "null".
                                        if (avgBloodSugar.equals("") || (avgBloodSugar.equals("null"))) {
                                            avgBloodSugar = "0";
                                        }
                                        @SuppressLint("DefaultLocale") String countNum = String.valueOf(object.get("countNum"));
                                        @SuppressLint("DefaultLocale") String floorBloodSugar = String.valueOf(object.get("floorBloodSugar"));
                                        @SuppressLint("DefaultLocale") String upperBloodSugar = String.valueOf(object.get("upperBloodSugar"));
                                        @SuppressLint("DefaultLocale") String monitor = String.valueOf (object.get("monitor"));
                                        @SuppressLint("DefaultLocale") String snapshotId = String.valueOf(object.get("snapshotId"));
                                        // Empty or null snapshotIds become "0", so the checks
                                        // below need only compare against "0" to skip them.
                                        if (snapshotId.equals("") || (snapshotId.equals("null"))) {
                                            snapshotId = "0";
                                        }
                                        @SuppressLint("DefaultLocale") String hospitalNo = String.valueOf(object.get("hospitalNo"));

                                        //本地没有任何记录
                                        if ((!((snapshotId.equals("0"))||(snapshotId.equals("null"))))&&(snapshotId_long_array.length == 0)) {
                                            //为未监测状态
                                            if (monitor.equals("0")) {
                                                // The period label joins the two server timestamps
                                                // as received, with "至" between them.
                                                String Date_Long = startDate + "至" + lastDataBagTime;

                                            /*创建日期*/
                                                Date first_date = new Date();
                                                Date second_date = new Date();
                                                long date_second_Long = 0;
                                                long date_first_Long = 0;
                                                // Both millisecond values are assigned only after
                                                // both parses succeed, so a failure in either leaves
                                                // them at 0 and the duration becomes "0天0小时0分".
                                                try {
                                                    first_date = sf.parse(startDate);
                                                    second_date = sf.parse(lastDataBagTime);
                                                    date_first_Long = first_date.getTime();
                                                    date_second_Long = second_date.getTime();
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                // Splits the gap into days, hours and minutes: a
                                                // 90,061,000 ms gap is 90061 s, i.e. 1 day (86400
                                                // s), 3661 s left giving 1 hour, 61 s left giving 1
                                                // minute, so "1天1小时1分".
                                                long date_pass_Long = (date_second_Long - date_first_Long) / 1000;          //秒差
                                                long date_pass_Long_bf = date_pass_Long / 24 / 60 / 60;                     //天
                                                long date_pass_Long_bshf = date_pass_Long - date_pass_Long_bf * 24 * 60 * 60;//除去天数后的秒数
                                                long date_pass_Long_bshff = date_pass_Long_bshf / 60 / 60;                  //小时
                                                long date_pass_Long_bsff = date_pass_Long_bshf - date_pass_Long_bshff * 60 * 60;//除去小时后的秒数
                                                String Detection_time_DesensitizationString = date_pass_Long_bf + "天" + date_pass_Long_bshff + "小时" + date_pass_Long_bsff / 60 + "分";

                                                // A non-numeric count or bound (for instance the
                                                // text "null") makes parseDouble throw; the generic
                                                // catch then stops the loop, and rows already posted
                                                // stay in the list.
                                                double DoubleCountNum = Double.parseDouble(countNum);
                                                double DoubleFloorNum = Double.parseDouble(floorBloodSugar);
                                                double DoubleUpperNum = Double.parseDouble(upperBloodSugar);
                                                String upper_percent,floor_percent;
                                                // Share of readings above the upper bound, in
                                                // percent: 25 of 200 gives 12.5. Values of 0.99 or
                                                // below, and NaN from 0/0, are shown as "0".
                                                double i_pp_upper = DoubleUpperNum / DoubleCountNum * 100;
                                                if (!(i_pp_upper > 0.99))
                                                {
                                                    upper_percent = "0";
                                                }else {
                                                    // decimalFormat keeps one decimal, so 12.5 shows as
                                                    // "12.5" and 100/3 shows as "33.3".
                                                    upper_percent = decimalFormat.format(i_pp_upper);
                                                }

                                                // Same rule for readings below the lower bound: 1 of
                                                // 200 gives 0.5, which is not above 0.99 and so
                                                // shows as "0".
                                                double i_pp_floor = DoubleFloorNum / DoubleCountNum * 100;
                                                if (!(i_pp_floor > 0.99))
                                                {
                                                    floor_percent = "0";
                                                }else {
                                                    floor_percent = decimalFormat.format(i_pp_floor);
                                                }

                                                //List添加数据
                                                final Product_zenvoFen productListDTO = new Product_zenvoFen(0, Date_Long, avgBloodSugar, Detection_time_DesensitizationString, upper_percent, floor_percent, internat_CurrentUser, snapshotId, hospitalNo);
                                                // The append is posted instead of done on this
                                                // thread because the adapter reads the list on the
                                                // UI thread; posting it before the refresh below
                                                // means that refresh already includes it.
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        productList.add(productListDTO);
                                                    }
                                                });
                                            }
                                        }else if (!((snapshotId.equals("0"))||(snapshotId.equals("null"))))
                                        {
                                            // iiq counts local ids that differ from this record,
                                            // and iiq_true drops to 0 as soon as any local id
                                            // matches.
                                            int iiq = 0;
                                            int iiq_true = 1;
                                            //判断是否存在该数据，存在则不予显示
                                            for (String s : snapshotId_long_array) {
                                                //将空格替换掉
                                                String string_ss = s.replace(" ", "");
                                                if (!string_ss.equals(snapshotId)) {
                                                    iiq++;
                                                }else
                                                {
                                                    iiq_true = 0;
                                                }
                                            }
                                            // The product is non-zero only when no local id
                                            // matched; iiq then equals the local array length,
                                            // which is above 0 in this branch.
                                            if ((iiq * iiq_true != 0)&&(monitor.equals("0"))){
                                                //为未监测状态
                                                String Date_Long = startDate + "至" + lastDataBagTime;

                                            /*创建日期*/
                                                Date first_date = new Date();
                                                Date second_date = new Date();
                                                long date_second_Long = 0;
                                                long date_first_Long = 0;
                                                try {
                                                    first_date = sf.parse(startDate);
                                                    second_date = sf.parse(lastDataBagTime);
                                                    date_first_Long = first_date.getTime();
                                                    date_second_Long = second_date.getTime();
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                // Same day/hour/minute split as in the first branch,
                                                // with the same zero result when either timestamp
                                                // fails to parse.
                                                long date_pass_Long = (date_second_Long - date_first_Long) / 1000;          //秒差
                                                long date_pass_Long_bf = date_pass_Long / 24 / 60 / 60;                     //天
                                                long date_pass_Long_bshf = date_pass_Long - date_pass_Long_bf * 24 * 60 * 60;//除去天数后的秒数
                                                long date_pass_Long_bshff = date_pass_Long_bshf / 60 / 60;                  //小时
                                                long date_pass_Long_bsff = date_pass_Long_bshf - date_pass_Long_bshff * 60 * 60;//除去小时后的秒数
                                                String Detection_time_DesensitizationString = date_pass_Long_bf + "天" + date_pass_Long_bshff + "小时" + date_pass_Long_bsff / 60 + "分";

                                                double DoubleCountNum = Double.parseDouble(countNum);
                                                double DoubleFloorNum = Double.parseDouble(floorBloodSugar);
                                                double DoubleUpperNum = Double.parseDouble(upperBloodSugar);
                                                String upper_percent,floor_percent;
                                                // Same percentage rules as above: not above 0.99 or
                                                // NaN gives "0", otherwise one decimal.
                                                double i_pp_upper = DoubleUpperNum / DoubleCountNum * 100;
                                                if (!(i_pp_upper > 0.99))
                                                {
                                                    upper_percent = "0";
                                                }else {
                                                    upper_percent = decimalFormat.format(i_pp_upper);
                                                }

                                                double i_pp_floor = DoubleFloorNum / DoubleCountNum * 100;
                                                if (!(i_pp_floor > 0.99))
                                                {
                                                    floor_percent = "0";
                                                }else {
                                                    floor_percent = decimalFormat.format(i_pp_floor);
                                                }

                                                //List添加数据
                                                final Product_zenvoFen productListDTO = new Product_zenvoFen(0, Date_Long, avgBloodSugar, Detection_time_DesensitizationString, upper_percent, floor_percent, internat_CurrentUser, snapshotId, hospitalNo);
                                                // Posted before this record's refresh, for the same
                                                // ordering reason as in the first branch.
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        productList.add(productListDTO);
                                                    }
                                                });
                                            }
                                        }

                                        // Runs once per record, so the dialog goes away after the
                                        // first record and the adapter is refreshed after each
                                        // one, including records that were skipped.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                //取消进度条显示
                                                if (dialog_loading.isShowing()){
                                                    dialog_loading.dismiss();
                                                }
                                                honmeAdapter.notifyDataSetChanged();

                                            }
                                        });
                                    }
                                } else {
                                    // The dialog and Toast are handled on the UI thread, so this
                                    // worker thread can finish.
                                    final String message = result;
                                    // The server's result text, not a fixed string, is shown as
                                    // the toast for a non-200 code in the body.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            //取消进度条显示
                                            if (dialog_loading.isShowing()){
                                                dialog_loading.dismiss();
                                            }
                                            Toast toast=Toast.makeText(ZenvoFen_SYNC.this, message, Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                }


                            } else {
                                // An HTTP status other than 200 is reported with the same timeout
                                // message as a real timeout.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        //取消进度条显示
                                        if (dialog_loading.isShowing()){
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast=Toast.makeText(ZenvoFen_SYNC.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });
                                con.disconnect();
                            }
                            con.disconnect();
                        }else {
                            // Reached when the ping fails; the user sees the timeout message and
                            // the list stays empty.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    //取消进度条显示
                                    if (dialog_loading.isShowing()){
                                        dialog_loading.dismiss();
                                    }
                                    Toast toast=Toast.makeText(ZenvoFen_SYNC.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            });
                        }
                    }catch (SocketTimeoutException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                //取消进度条显示
                                if (dialog_loading.isShowing()){
                                    dialog_loading.dismiss();
                                }

                                Toast toast=Toast.makeText(ZenvoFen_SYNC.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    }catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                //取消进度条显示
                                if (dialog_loading.isShowing()){
                                    dialog_loading.dismiss();
                                }

                                Toast toast=Toast.makeText(ZenvoFen_SYNC.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                //取消进度条显示
                                if (dialog_loading.isShowing()){
                                    dialog_loading.dismiss();
                                }

                                Toast toast=Toast.makeText(ZenvoFen_SYNC.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    }
                }
            }.start();
        } else {
            //取消进度条显示
            if (dialog_loading.isShowing()){
                dialog_loading.dismiss();
            }

            Toast toast=Toast.makeText(ZenvoFen_SYNC.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        // Returned before the worker thread has added anything; callers must keep this exact
        // instance for the later appends to show.
        return productList;
    }


    /**
     * The back key leads to ZenvoFen_Long and finishes this screen, matching the icon's behaviour.
     */
    @Override
    public void onBackPressed() {   //实体返回
        Intent i = new Intent(this, ZenvoFen_Long.class);
        startActivity(i);
        finish ();
    }

    @Override
    protected void onDestroy(){
        super .onDestroy();
        System.gc();

        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }

    }
}
