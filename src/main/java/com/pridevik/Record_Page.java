/*
 * Shows the current wearer's record summary: today's counts of reference, diet, medication and
 * exercise records, plus the newest reference reading, with each tile opening another activity.
 * onCreate loads one SystemInformation row and computes today's bounds. When the sync flag is 1
 * and RecordGeneralTable has no row for the snapshot, it downloads that snapshot's events on a
 * worker thread. The worker writes all events in one transaction, filling or creating the day's
 * BloodGlucose8Point row from readings near each meal. It then posts CalculateTheTotal and a toast
 * to the main thread; CalculateTheTotal depends on fields that onCreate sets first.
 */
package com.pridevik;

import android.content.ContentValues;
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

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.Main_interface_reference;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose fields are all filled in onCreate before the sync thread starts. After that they
 * are only read, by CalculateTheTotal on the main thread and by the worker. Because they are
 * written before Thread.start(), the worker sees their values. Every navigation path starts
 * another activity and then calls finish(), so this page is never left underneath the screen it
 * opens.
 */
public class Record_Page extends AppCompatActivity {

    //数据库
    private DatabaseSqliteHelper dbsqliHelper;
    //数据库文件
    private File database;
    //数据库所在目录
    private String path_private;

    /**
     * Add buttons. layout_zjxAdd opens Main_interface_reference, and layout_ysAdd, layout_yyAdd
     * and layout_ydAdd open Diet_record_add, Medication_record_add and Athletic_record_add. Each
     * listener finishes this page right after starting its target.
     */
    private ImageView layout_zjxAdd, layout_ysAdd, layout_yyAdd, layout_ydAdd;
    /**
     * Tiles that open the record lists: view_yinshi starts Diet_record, view_yongyao starts
     * Medication_record and view_yundong starts Athletic_record, each followed by finish().
     */
    private LinearLayout view_canbi, view_yinshi, view_yongyao, view_yundong;
    /**
     * Summary labels, written only by CalculateTheTotal. textView104_zjx gets a sentence with
     * today's reference count, and textView104_ys, textView104_yy and textView104_yd get bare
     * counts for their record types. textView98 shows the newest reference value, textView662
     * shows BgUnit and textView519 shows the time of that newest reference.
     */
    private TextView textView104_zjx, textView104_ys, textView104_yy, textView104_yd,
            textView98, textView662, textView519;
    /**
     * Back control. Its listener behaves like onBackPressed: it starts New_Interface_main and
     * finishes this activity.
     */
    private LinearLayout linear_back;


    //当前用户的国际格式号码
    private String internat_CurrentUser;

    //同步数据的时间格式，精确到秒
    private SimpleDateFormat sf;

    //申请一个日期格式化类 精确到分
    private SimpleDateFormat sf_jz;


    //当前系统时间
    private long NowTime;

    private long lastyeartime;

    /**
     * Decimal text of the millisecond time at the start of today, set once in onCreate.
     * CalculateTheTotal uses it as the inclusive lower bound on RecordingTime, so the counts stay
     * tied to the day this instance was created, even if the screen stays open across midnight.
     */
    private String nowdate0_string;

    /**
     * Decimal text of nowdate0 plus 86,399,000 ms. It is the inclusive upper bound on
     * RecordingTime in all four of CalculateTheTotal's count queries.
     */
    private String nowdate24_string;

    //从数据库读取的数据
    private String NowWearSign, snapshotId, Token, CurrentUser, NowReference2, BgUnit;

    /**
     * Integer form of NowReference2. The server download is considered only when it equals 1; any
     * other value goes straight to the local counts.
     */
    private int NowReference2_int;

    /**
     * Raw limit text from SystemInformation. It must be a plain decimal integer, because onCreate
     * passes it to Integer.parseInt, which throws NumberFormatException on anything else.
     */
    private String BgUpLimit_String, BgLowerLimit_String;

    /**
     * Thresholds for every glucose classification in the sync. A reading of 0 gives "0", a reading
     * at or below BgLowerLimit gives "3", one at or above BgUpLimit gives "2", and anything
     * between gives "1". With limits 40 and 100, a reading of 40 gives "3", 75 gives "1" and 100
     * gives "2". The low test runs first, so it wins if the limits overlap.
     */
    private int BgUpLimit, BgLowerLimit;

    //记录一个动画的等待弹窗
    private LoadingDialog dialog_loading;


    //记录类型
    private String RecordingType_ref = "参比", RecordingType_ys = "饮食", RecordingType_yy = "用药",
            RecordingType_yd = "运动";

    /**
     * Setup runs in a fixed order: layout and views, date bounds, listeners, then the
     * SystemInformation row, because the sync decision and CalculateTheTotal both need those
     * fields. After any sync thread is started, the local handle is closed and CalculateTheTotal
     * runs at once. The page therefore shows local data right away and is recounted when the
     * worker posts its own call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSystemUiVisibility replaces the whole flag mask on the decor view, so any other
        // system UI flag set earlier on this window is cleared by this call.
        if (Build.VERSION.SDK_INT >= 23) { //如果 API level 是大于等于 23(Android 6.0) 时
            //设置状态栏中字体的颜色为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must come before the findViewById calls below, because until the layout is inflated
        // those lookups find nothing.
        setContentView(R.layout.record_page);
        // Sets the default locale for the whole process, not just this screen. Any formatter
        // created later anywhere in the app without an explicit locale will use US conventions.
        // The two formatters here also pass Locale.US explicitly.
        Locale.setDefault(Locale.US);
        //创建SimpleDateFormat数据格式化类
        //"yyyy-MM-dd  HH:mm:ss"
        sf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.US);
        //一般模式
        sf_jz = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        //记录当前系统时间
        NowTime = new Date().getTime();

        lastyeartime = NowTime - 3153600000L;

        //计算今天零点和23:59:59的毫秒数

        Calendar cal = Calendar.getInstance();
        // Splits the local time of day into milliseconds. At 14:30:15 the three parts are
        // 50,400,000, 1,800,000 and 15,000 ms. The products are int arithmetic; the largest
        // possible, at hour 23, is 82,800,000, which is well inside int range.
        long nowms_prt = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
        long nowms_fen = cal.get(Calendar.MINUTE) * 60 * 1000;
        long nowms_miao = cal.get(Calendar.SECOND) * 1000;

        // Subtracting the three parts from NowTime steps back to the start of the current local
        // day. In the 14:30:15 example, 52,215,000 ms are taken off in total.
        long nowdate0 = NowTime - nowms_prt - nowms_fen - nowms_miao;
        nowdate0_string = Long.toString(nowdate0);
        // End of day is start plus 23 h 59 min 59 s, which is 82,800,000 + 3,540,000 + 59,000 =
        // 86,399,000 ms. Both bounds are kept as text because the count queries take string
        // arguments.
        long nowdate24 = nowdate0 + 23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59000;
        nowdate24_string = Long.toString(nowdate24);

        // These lookups rely on every id existing in record_page. findViewById returns null for an
        // id the layout lacks, and the setOnClickListener and setText calls made on these fields
        // would then throw.
        layout_zjxAdd = findViewById(R.id.layout_zjxAdd);
        layout_ysAdd = findViewById(R.id.layout_ysAdd);
        layout_yyAdd = findViewById(R.id.layout_yyAdd);
        layout_ydAdd = findViewById(R.id.layout_ydAdd);

        textView104_zjx = findViewById(R.id.textView104_zjx);
        textView104_ys = findViewById(R.id.textView104_ys);
        textView104_yy = findViewById(R.id.textView104_yy);
        textView104_yd = findViewById(R.id.textView104_yd);

        textView98 = findViewById(R.id.textView98);
        textView662 = findViewById(R.id.textView662);
        textView519 = findViewById(R.id.textView519);

        view_canbi = findViewById(R.id.view_canbi);
        view_yinshi = findViewById(R.id.view_yinshi);
        view_yongyao = findViewById(R.id.view_yongyao);
        view_yundong = findViewById(R.id.view_yundong);

        linear_back = findViewById(R.id.linear_back);

        //提取数据的等待弹窗
        dialog_loading = new LoadingDialog.Builder(Record_Page.this).setMessage("数据同步").setCancelable(true).setCancelOutside(false).create();


        // Starts New_Interface_main as a fresh activity and finishes this one, matching
        // onBackPressed so that both exits lead to the same screen.
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pc_3 = new Intent(Record_Page.this, New_Interface_main.class);
                startActivity(pc_3);
                finish();
            }
        });

        // Opens the reference entry screen. Because this page finishes here, a later visit builds
        // a new instance, so onCreate runs again and both the sync check and the counts are
        // redone.
        layout_zjxAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pc_3 = new Intent(Record_Page.this, Main_interface_reference.class);
                startActivity(pc_3);
                finish();
            }
        });

        //查看饮食记录
        view_yinshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Diet list screen. As with the other tiles, finish() follows startActivity, so
                // returning here later goes through onCreate again.
                Intent pc_3 = new Intent(Record_Page.this, Diet_record.class);
                startActivity(pc_3);
                finish();
            }
        });

        //查看用药记录
        view_yongyao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pc_3 = new Intent(Record_Page.this, Medication_record.class);
                startActivity(pc_3);
                finish();
            }
        });

        //查看运动记录
        view_yundong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pc_3 = new Intent(Record_Page.this, Athletic_record.class);
                startActivity(pc_3);
                finish();
            }
        });

        //添加饮食按钮
        layout_ysAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Diet entry screen. Any rows it adds show up in the diet count only when this
                // page is opened again, because the counts are computed in onCreate and after a
                // sync.
                Intent pc_3 = new Intent(Record_Page.this, Diet_record_add.class);
                startActivity(pc_3);
                finish();
            }
        });

        //添加用药按钮
        layout_yyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pc_3 = new Intent(Record_Page.this, Medication_record_add.class);
                startActivity(pc_3);
                finish();
            }
        });

        //添加运动按钮
        layout_ydAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pc_3 = new Intent(Record_Page.this, Athletic_record_add.class);
                startActivity(pc_3);
                finish();
            }
        });


        //创建数据库路径
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database file lives under the app's private files directory, as
        // <filesDir>/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db. The sync
        // thread passes this same File to a second helper, so both connections open one file.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");

        //创建或打开数据库
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        // This handle serves the SystemInformation read and the snapshot count check, and it is
        // closed near the end of onCreate. CalculateTheTotal asks the helper for a database again
        // instead of reusing this one.
        SQLiteDatabase dbsqli = dbsqliHelper.getWritableDatabase();
        //查询有关当前手环的信息
        Cursor cursor_system = dbsqli.query("SystemInformation", new String[]{"ID,CurrentUser,NowWearSign,snapshotId,Token,NowReference2,BgUpLimit,BgLowerLimit,BgUnit"}, "ID=?", new String[]{"1"}, null, null, null);
        //检索每一行数据
        cursor_system.moveToFirst();
        // The query asks only for the row whose ID is 1. getColumnIndexOrThrow throws
        // IllegalArgumentException for a name missing from the result, so each name read here must
        // also appear in the projection text above.
        NowWearSign = cursor_system.getString(cursor_system.getColumnIndexOrThrow("NowWearSign"));
        snapshotId = cursor_system.getString(cursor_system.getColumnIndexOrThrow("snapshotId"));
        Token = cursor_system.getString(cursor_system.getColumnIndexOrThrow("Token"));
        CurrentUser = cursor_system.getString(cursor_system.getColumnIndexOrThrow("CurrentUser"));
        NowReference2 = cursor_system.getString(cursor_system.getColumnIndexOrThrow("NowReference2"));
        BgUpLimit_String = cursor_system.getString(cursor_system.getColumnIndexOrThrow("BgUpLimit"));
        BgLowerLimit_String = cursor_system.getString(cursor_system.getColumnIndexOrThrow("BgLowerLimit"));
        BgUnit = cursor_system.getString(cursor_system.getColumnIndexOrThrow("BgUnit"));

        // Closed before any value is used; every needed column has already been copied into a
        // field.
        cursor_system.close();
        //带"+"的号码去掉区号后的"-"，否则补上+86
        internat_CurrentUser = CurrentUser;
        // Builds an international number. A number that starts with "+" loses its first dash, so
        // "+44-1234" becomes "+441234". Any other number gets "+86" prefixed, so "1234" becomes
        // "+861234".
        if (internat_CurrentUser.substring(0, 1).equals("+")) {
            int index = CurrentUser.indexOf("-");
            internat_CurrentUser = CurrentUser.substring(0, index) + CurrentUser.substring(index + 1, CurrentUser.length());
        } else {
            internat_CurrentUser = "+86" + internat_CurrentUser;
        }

        // NowReference2 must hold integer text; Integer.parseInt throws NumberFormatException
        // otherwise, and no handler in onCreate catches it.
        NowReference2_int = Integer.parseInt(NowReference2);

        // The limits are parsed once here and then read by the worker thread, which compares each
        // reading with them as a long.
        BgUpLimit = Integer.parseInt(BgUpLimit_String);
        BgLowerLimit = Integer.parseInt(BgLowerLimit_String);


        // The download runs only when the flag is 1 and the snapshot has no RecordGeneralTable
        // rows yet. Once a sync has written at least one event of type 1, 2, 3 or 5 with this
        // snapshotId, the count is non-zero on later visits and the server is not asked again.
        if (NowReference2_int == 1) {
            long count = 0;
            // count(*) always returns exactly one row, so moveToFirst succeeds and count holds the
            // number of rows whose SnapshotId equals the current snapshotId.
            Cursor cursor = dbsqli.rawQuery("select count(*) from RecordGeneralTable where SnapshotId=? ", new String[]{snapshotId});
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
                cursor.close();
            }
            //如果为0证明没有记录过，则从服务器同步
            if (count == 0) {
                //临时写个弹窗阻止用户操作
                dialog_loading.show();
                //判断网络连接情况
                int result_internet = IsNetworkAvailable.isNetworkAvailable(Record_Page.this);
                // Only a result of 1 starts the worker. Any other value takes the else branch at
                // the bottom, which runs here on the main thread and dismisses the dialog shown
                // just above.
                if (result_internet == 1) {
                    // Network and database work run on a plain Thread because onCreate runs on the
                    // main thread. Every toast, dialog and view call from this thread goes through
                    // runOnUiThread.
                    new Thread() {
                        public void run() {
                            // 耗时操作，从服务器获取记录
                            //先判断服务器能否连接的上
                            try {
                                // Ping_Utils.ping() runs on this worker thread. The HTTP request
                                // is made only when it returns true; false leads to the timeout
                                // toast in the matching else branch further down.
                                boolean isconnect_istrue = Ping_Utils.ping();
                                if (isconnect_istrue) {
                                    // The snapshot id is appended as the only query parameter to
                                    // the base address held in
                                    // Submint_Url.getEventBySnapshotId_url.
                                    String urlStr = Submint_Url.getEventBySnapshotId_url + "?snapshotId=" + snapshotId;
                                    URL url_Updata = new URL(urlStr);
                                    HttpURLConnection conn_updata = (HttpURLConnection) url_Updata.openConnection();
                                    conn_updata.setRequestMethod("GET");
                                    // Both the connect wait and the read wait are capped at 5,000
                                    // ms. When either expires, the resulting
                                    // SocketTimeoutException is caught by the inner handler below,
                                    // which shows the timeout toast.
                                    conn_updata.setReadTimeout(5 * 1000);
                                    conn_updata.setConnectTimeout(5 * 1000);

                                    //请求头
                                    conn_updata.setRequestProperty("X-Access-Token", Token);
                                    try {
                                        // getResponseCode sends the request and waits for the
                                        // status, so the header above must already be set. Only
                                        // status 200 reads the body; any other status disconnects
                                        // and shows the timeout toast.
                                        if (conn_updata.getResponseCode() == 200) {
                                            InputStream instream_updata = conn_updata.getInputStream();//获取输入流
                                            // The body is read line by line through a reader that
                                            // wraps the connection's stream. The reader and the
                                            // stream are both closed once the loop ends.
                                            BufferedReader readers_updata = new BufferedReader(new InputStreamReader(instream_updata));
                                            //声明一个字符串
                                            String lines_updata;
                                            // Both stay null when the body has no lines.
                                            // Integer.parseInt(null) then throws
                                            // NumberFormatException, which escapes the inner
                                            // catches, reaches the outer catch and ends with the
                                            // timeout toast.
                                            String geterror_updata = null;
                                            String result_data_jsonstring = null;


                                            // Each line must be a complete JSON object with code
                                            // and result keys; otherwise the JSONObject
                                            // constructor or get throws. Later lines overwrite
                                            // earlier ones, so with a two-line body only the
                                            // second line's code and result are used.
                                            while ((lines_updata = readers_updata.readLine()) != null) {//readline会记住上次读过的地方

                                                JSONObject jsongetversion_updata = new JSONObject(lines_updata);
                                                geterror_updata = jsongetversion_updata.get("code").toString();
                                                //获取数据
                                                result_data_jsonstring = jsongetversion_updata.get("result").toString();
                                            }
                                            // The reader and stream are released here, before any
                                            // database work starts. The connection itself is
                                            // closed later, after the writes and the UI posts.
                                            readers_updata.close();
                                            instream_updata.close();

                                            //这里判断返回的错误代码
                                            int finalgeterror_updata_int = Integer.parseInt(geterror_updata);
                                            // The code inside the JSON is checked separately from
                                            // the HTTP status. Rows are written only when both are
                                            // 200; any other JSON code leads to the timeout toast.
                                            if (finalgeterror_updata_int == 200) {

                                                //本地数据写入
                                                if (result_data_jsonstring != null && !result_data_jsonstring.equals("")) {
                                                    // A second helper on the same File gives this thread
                                                    // its own connection. It does not share
                                                    // dbsqliHelper, which the main thread uses at the
                                                    // same time in CalculateTheTotal. The inserts below
                                                    // run in one transaction. If an item
                                                    // throws part way, for example on a missing key or a
                                                    // non-numeric eventType, the rows already written
                                                    // are rolled back, this connection is closed, and the outer
                                                    // catch shows only the timeout toast.
                                                    DatabaseSqliteHelper dbsqliHelper_updata;
                                                    SQLiteDatabase dbsqli_updata;
                                                    //创建一个独立的SQLite对象
                                                    dbsqliHelper_updata = new DatabaseSqliteHelper(Record_Page.this, database, null, 1);
                                                    //创建SQLiteDatabase对象
                                                    dbsqli_updata = dbsqliHelper_updata.getWritableDatabase();
                                                    // beginTransactionNonExclusive opens an IMMEDIATE
                                                    // transaction, which takes the write lock at the
                                                    // start. Every insert and update made by the loop
                                                    // below then commits together.
                                                    dbsqli_updata.beginTransactionNonExclusive();
                                                    try {

                                                    //将字符串解析为json数组
                                                    JSONArray json_arr_change = new JSONArray(result_data_jsonstring);
                                                    // Items are processed in array order. Each detail
                                                    // row is looked up straight after its insert, so
                                                    // this order also decides which detail IDs end up in
                                                    // RecordingID.
                                                    for (int i = 0; i < json_arr_change.length(); i++) {
                                                        JSONObject json_updata_change = json_arr_change.getJSONObject(i);
                                                        // The raw bgValue text goes into RecordGeneralTable,
                                                        // while the value times 10, truncated toward zero,
                                                        // goes into ReforenceRecord: 6.5 becomes 65, and
                                                        // 7.25 becomes 72.5 and then 72. The scaled form is
                                                        // computed for every item, so a bgValue that is not
                                                        // a number throws even for diet, medication or
                                                        // exercise events.
                                                        String bgValue_String_updata = String.valueOf(json_updata_change.get("bgValue"));
                                                        //参比值放大10倍取整
                                                        String bgValue_int_updata = Integer.toString((int) (Double.parseDouble(bgValue_String_updata) * 10));

                                                        //1表示参比，2表示饮食，3表示用药，5表示运动
                                                        String eventType_String_updata = String.valueOf(json_updata_change.get("eventType"));

                                                        //数据上传的当前同步时间（处理成毫秒数）
                                                        String bagTime_String_updata = String.valueOf(json_updata_change.get("bagTime"));

                                                        //饮食医疗运动的名称
                                                        String name_String_updata = String.valueOf(json_updata_change.get("name"));

                                                        //饮食的摄入情况（早中晚），用药的服用剂量，运动的运动时长（运动为时长，饮食用药为string情况）
                                                        String amount_String_updata = String.valueOf(json_updata_change.get("amount"));

                                                        //备注说明
                                                        String remark_String_updata = String.valueOf(json_updata_change.get("remark"));

                                                        //图片地址
                                                        String image_String_updata = String.valueOf(json_updata_change.get("image"));

                                                        //血糖包编号
                                                        String bagIndex_String_updata = String.valueOf(json_updata_change.get("bagIndex"));

                                                        //将string转成int判断
                                                        int eventType_intupdata = Integer.parseInt(eventType_String_updata);

                                                        // get returns JSONObject.NULL for a JSON null, and
                                                        // String.valueOf turns that into the text "null",
                                                        // which is what gets stored; a missing key throws
                                                        // JSONException instead. millis_update stays 0
                                                        // unless bagTime parses, so an unparsable bagTime
                                                        // stamps every row for this item with time 0 without
                                                        // stopping the batch.
                                                        Date date_Updata = new Date();
                                                        long millis_update = 0;

                                                        //获取当前同步时间的时间戳（毫秒数）
                                                        try {
                                                            // sf expects year-month-day, two spaces, then
                                                            // hours:minutes:seconds, read in the device's
                                                            // default time zone. The resulting epoch
                                                            // milliseconds become the time of every row written
                                                            // for this item.
                                                            date_Updata=sf.parse(bagTime_String_updata);
                                                            millis_update = date_Updata.getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // eventType picks the tables. Type 1 writes
                                                        // ReforenceRecord, 2 writes DietRecord and the day's
                                                        // BloodGlucose8Point row, 3 writes MedicationRecord
                                                        // and 5 writes AthleticRecord, and each also adds a
                                                        // RecordGeneralTable row. Any other number matches
                                                        // no branch, and the item is skipped without error.
                                                        if (eventType_intupdata==1) {
                                                            //空腹，餐时，餐后血糖参比
                                                            String Reference_id_updata="0";

                                                            // The detail row uses NowWearSign and CurrentUser as
                                                            // captured in onCreate, so every synced row belongs
                                                            // to the wearer and user who were current when the
                                                            // page opened.
                                                            ContentValues values = new ContentValues();
                                                            values.put("WearSign", NowWearSign);
                                                            values.put("WearUser", CurrentUser);
                                                            // Here SnapshotId holds the id prefixed with the
                                                            // literal text 数据同步：, unlike the plain id stored in
                                                            // RecordGeneralTable, so this column cannot be
                                                            // matched to snapshotId by equality.
                                                            values.put("SnapshotId", "数据同步：" + snapshotId);
                                                            values.put("UpDataTime", millis_update);
                                                            values.put("Reference", bgValue_int_updata);
                                                            // Every synced reference gets "1" for both
                                                            // Calculation and Participation, whatever the server
                                                            // sent.
                                                            values.put("Calculation", "1");
                                                            values.put("Participation", "1");
                                                            dbsqli_updata.insert("ReforenceRecord", null, values);
                                                            values.clear();

                                                            //临时查找当前数据的主键ID
                                                            Cursor cursor_Reference_Updata = dbsqli_updata.query("ReforenceRecord", new String[]{"ID"}, "WearSign=? and WearUser=? ", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
                                                            // The newest ID for this wearer and user is taken as
                                                            // the row just inserted, and it becomes RecordingID
                                                            // in the summary row. If the query finds no row,
                                                            // RecordingID stays "0".
                                                            if (cursor_Reference_Updata.moveToFirst()) {
                                                                Reference_id_updata = cursor_Reference_Updata.getString(cursor_Reference_Updata.getColumnIndexOrThrow("ID"));
                                                                cursor_Reference_Updata.close();
                                                            }

                                                            // This is the summary row that CalculateTheTotal
                                                            // counts and reads. RecordingTime is the parsed
                                                            // bagTime, so the row counts toward today only when
                                                            // that time falls inside today's bounds.
                                                            ContentValues RecordGenerValues = new ContentValues();
                                                            RecordGenerValues.put("WearSign", NowWearSign);
                                                            RecordGenerValues.put("WearUser", CurrentUser);
                                                            RecordGenerValues.put("SnapshotId", snapshotId);
                                                            RecordGenerValues.put("RecordingTime", millis_update);
                                                            // This literal must equal RecordingType_ref, because
                                                            // CalculateTheTotal filters on that field. If either
                                                            // text changes on its own, synced references stop
                                                            // being counted.
                                                            RecordGenerValues.put("RecordingType", "参比");
                                                            RecordGenerValues.put("RecordingData", bgValue_String_updata);
                                                            RecordGenerValues.put("RecordingID", Reference_id_updata);
                                                            dbsqli_updata.insert("RecordGeneralTable", null, RecordGenerValues);
                                                            RecordGenerValues.clear();


                                                        } else if (eventType_intupdata==2) {
                                                            //饮食

                                                            String Diet_id_updata="0";

                                                            // Diet detail row. UpData is 1 on every synced diet,
                                                            // medication and exercise row. The event name goes
                                                            // to DietType, and amount, which carries the meal
                                                            // label, goes to Foodintake.
                                                            ContentValues values = new ContentValues();
                                                            values.put("WearSign", NowWearSign);
                                                            values.put("WearUser", CurrentUser);
                                                            values.put("SnapshotId", snapshotId);
                                                            values.put("UpData", 1);
                                                            values.put("DietPhoto", image_String_updata);
                                                            values.put("DietTime", millis_update);
                                                            values.put("Remarks", remark_String_updata);
                                                            values.put("Foodintake", amount_String_updata);
                                                            values.put("DietType", name_String_updata);
                                                            values.put("BgPacketNum", bagIndex_String_updata);
                                                            dbsqli_updata.insert("DietRecord", null, values);
                                                            values.clear();

                                                            //临时查找当前数据的主键ID
                                                            Cursor cursor_Diet_Updata = dbsqli_updata.query("DietRecord", new String[]{"ID"}, "WearSign=? and WearUser=? ", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
                                                            // Same newest-ID lookup as for references, this time
                                                            // over DietRecord. The result is the RecordingID of
                                                            // the diet summary row.
                                                            if (cursor_Diet_Updata.moveToFirst()) {
                                                                Diet_id_updata = cursor_Diet_Updata.getString(cursor_Diet_Updata.getColumnIndexOrThrow("ID"));
                                                                cursor_Diet_Updata.close();
                                                            }

                                                            ContentValues RecordGenerValues = new ContentValues();
                                                            RecordGenerValues.put("WearSign", NowWearSign);
                                                            RecordGenerValues.put("WearUser", CurrentUser);
                                                            RecordGenerValues.put("SnapshotId", snapshotId);
                                                            RecordGenerValues.put("RecordingTime", millis_update);
                                                            // The diet summary stores the event's name as
                                                            // RecordingData. The type literal must match
                                                            // RecordingType_ys, or the diet count skips these
                                                            // rows.
                                                            RecordGenerValues.put("RecordingType", "饮食");
                                                            RecordGenerValues.put("RecordingData", name_String_updata);
                                                            RecordGenerValues.put("RecordingID", Diet_id_updata);
                                                            //直接插入记录
                                                            dbsqli_updata.insert("RecordGeneralTable", null, RecordGenerValues);
                                                            RecordGenerValues.clear();

                                                            //从当前的时间点开始匹配
                                                            String nowdata_8points_updata = new SimpleDateFormat("MM.dd", Locale.US).format(millis_update);
                                                            // The event's local date drives the 8-point row.
                                                            // nowdata_8points_updata keeps only month and day
                                                            // joined by a dot, and formatting to yyyy-MM-dd and
                                                            // parsing it back below drops the time of day.
                                                            SimpleDateFormat sf_daytime = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


                                                            //创建该日期格式的   年—月—日数据格式
                                                            String timedate_string_update = sf_daytime.format(millis_update);
                                                            // Starts as the current time and is replaced by the
                                                            // parse. That parse reads text the same formatter
                                                            // has just produced, so it succeeds and yields local
                                                            // midnight of the event's day.
                                                            Date date_now_update = new Date();
                                                            try {
                                                                date_now_update = sf_daytime.parse(timedate_string_update);
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // Local midnight of the event day. An event at 19:40
                                                            // gives a value 70,800,000 ms (19 h 40 min) below
                                                            // millis_update. It anchors the fasting window for
                                                            // every meal type.
                                                            long mis_zone_update = date_now_update.getTime();

                                                            // Looks for this wearer and user's 8-point row keyed
                                                            // by the month-day text, newest ID first. Only the
                                                            // first row returned is read and later updated by
                                                            // its ID.
                                                            Cursor cursor_update = dbsqli_updata.query("BloodGlucose8Point", new String[]{"ID,Type0,Type1,Type2,Type3,Type4,Type5,Type6,Type7"}, "WearSign=? and WearUser=? and WearDate=?", new String[]{NowWearSign, CurrentUser, nowdata_8points_updata}, null, null, "ID desc", null);

                                                            // When a row exists, each slot is filled only while
                                                            // it still holds 0, so a result already there is
                                                            // never overwritten. When none exists, a new row is
                                                            // built, and which slots it fills depends on the
                                                            // meal label.
                                                            if (cursor_update.getCount() != 0) {

                                                                cursor_update.moveToFirst();
                                                                String datas_id_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("ID"));
                                                                String point_Type0_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("Type0"));
                                                                String point_Type1_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("Type1"));

                                                                String point_Type2_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("Type2"));
                                                                String point_Type3_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("Type3"));
                                                                String point_Type4_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("Type4"));
                                                                String point_Type5_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("Type5"));
                                                                String point_Type6_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("Type6"));
                                                                String point_Type7_updata = cursor_update.getString(cursor_update.getColumnIndexOrThrow("Type7"));

                                                                // Every Type column must hold integer text. The
                                                                // parsed values decide which slots are still open
                                                                // for this event.
                                                                int point_Type0_2_int = Integer.parseInt(point_Type0_updata);
                                                                int point_Type1_2_int = Integer.parseInt(point_Type1_updata);
                                                                int point_Type2_2_int = Integer.parseInt(point_Type2_updata);
                                                                int point_Type3_2_int = Integer.parseInt(point_Type3_updata);
                                                                int point_Type4_2_int = Integer.parseInt(point_Type4_updata);
                                                                int point_Type5_2_int = Integer.parseInt(point_Type5_updata);
                                                                int point_Type6_2_int = Integer.parseInt(point_Type6_updata);
                                                                int point_Type7_2_int = Integer.parseInt(point_Type7_updata);

                                                                //表示还是初始值，可能无数据
                                                                if (point_Type0_2_int == 0) {

                                                                    //查询空腹的血糖

                                                                    long time_queqi = 9000000L;
                                                                    // Fasting window: midnight plus 9,000,000 ms (2 h 30
                                                                    // min), then up to 15 minutes later. For a day
                                                                    // starting at local midnight M, the query covers
                                                                    // M+9,000,000 through M+9,900,000, both ends
                                                                    // included.
                                                                    long timearea_queqi = mis_zone_update + time_queqi;
                                                                    //+15分钟的数据
                                                                    long end_time_queqi = timearea_queqi + 15 * 60 * 1000;

                                                                    String timearea_queqi_string_updata = Long.toString(timearea_queqi);
                                                                    String end_time_queqi_string_updata = Long.toString(end_time_queqi);
                                                                    // Readings in the window are ordered by ID, and only
                                                                    // the first is used. The bounds are passed as
                                                                    // decimal text and compared against BGDTime with >=
                                                                    // and <=.
                                                                    Cursor cursor_Glucodata_queqi_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_queqi_string_updata, end_time_queqi_string_updata}, null, null, "ID", null);
                                                                    // "0" marks "no reading in the window". It parses to
                                                                    // 0, which gives classification "0", and it is also
                                                                    // the value stored in the Bgd column.
                                                                    String Type0_Bgd0_value = "0";
                                                                    if (cursor_Glucodata_queqi_updata.moveToFirst()) {
                                                                        Type0_Bgd0_value = cursor_Glucodata_queqi_updata.getString(cursor_Glucodata_queqi_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_queqi_updata.close();
                                                                    // BloodBlucose must be whole-number text for
                                                                    // Long.parseLong. Any other text throws here, and
                                                                    // the whole batch is then abandoned as the comment
                                                                    // above the transaction describes.
                                                                    long mis_queqi_Glucose_updata = Long.parseLong(Type0_Bgd0_value);

                                                                    String Type0_value = "0";
                                                                    //此时当前时间没有血糖数据
                                                                    if (mis_queqi_Glucose_updata==0) {
                                                                        // Uses the same four-way result as every other slot.
                                                                        // With BgLowerLimit 40 and BgUpLimit 100, a reading
                                                                        // of 120 passes the zero and low tests and gives
                                                                        // "2".
                                                                        Type0_value = "0";
                                                                    } else if (mis_queqi_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type0_value = "3";
                                                                    } else if (mis_queqi_Glucose_updata >= BgUpLimit) {
                                                                        Type0_value = "2";
                                                                    } else {
                                                                        Type0_value = "1";
                                                                    }

                                                                    // Writes both the result code and the raw reading of
                                                                    // slot 0 to the row found above, which is selected
                                                                    // by its ID.
                                                                    dbsqli_updata.execSQL("update BloodGlucose8Point set Type0=?,Bgd0=? where ID=?", new String[]{Type0_value, Type0_Bgd0_value, datas_id_updata});
                                                                }

                                                                //表示当前饮食为早餐
                                                                if (point_Type1_2_int == 0 && amount_String_updata.equals("早餐")) {
                                                                    //餐时血糖参比，以本时间为基准，后15分钟的数据
                                                                    long timearea_eatbradebegin = millis_update;
                                                                    // Breakfast at-meal window, used only while Type1 is
                                                                    // 0 and amount is exactly 早餐. It runs from the event
                                                                    // time to 900,000 ms (15 minutes) later, both ends
                                                                    // included.
                                                                    long timearea_eatbradend = timearea_eatbradebegin + 15 * 60 * 1000;

                                                                    String timearea_eatbradebegin_string_updata = Long.toString(timearea_eatbradebegin);
                                                                    String timearea_eatbradend_string_updata = Long.toString(timearea_eatbradend);

                                                                    Cursor cursor_eatbradebegin_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_eatbradebegin_string_updata, timearea_eatbradend_string_updata}, null, null, "ID", null);
                                                                    String Type1_Bgd1_value = "0";
                                                                    if (cursor_eatbradebegin_updata.moveToFirst()) {
                                                                        Type1_Bgd1_value = cursor_eatbradebegin_updata.getString(cursor_eatbradebegin_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_eatbradebegin_updata.close();

                                                                    long mis_bradebefore_Glucose_updata = Long.parseLong(Type1_Bgd1_value);

                                                                    String Type1_value = "0";
                                                                    //此时当前时间没有血糖数据
                                                                    if (mis_bradebefore_Glucose_updata==0) {
                                                                        Type1_value = "0";
                                                                    } else if (mis_bradebefore_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type1_value = "3";
                                                                    } else if (mis_bradebefore_Glucose_updata >= BgUpLimit) {
                                                                        Type1_value = "2";
                                                                    } else {
                                                                        Type1_value = "1";
                                                                    }
                                                                    // Writes slot 1 of the existing row with the result
                                                                    // and the raw reading found in the window.
                                                                    dbsqli_updata.execSQL("update BloodGlucose8Point set Type1=?,Bgd1=? where ID=?", new String[]{Type1_value, Type1_Bgd1_value, datas_id_updata});

                                                                    // Copying the new result back lets the
                                                                    // post-breakfast block below run in this same pass.
                                                                    // If the window had no reading, the value stays 0
                                                                    // and slot 2 is left open for a later event.
                                                                    point_Type1_2_int = Integer.parseInt(Type1_value);
                                                                }

                                                                //表示早餐后有参比
                                                                if (point_Type2_2_int == 0 && (point_Type1_2_int != 0) && amount_String_updata.equals("早餐")) {

                                                                    //饭后2小时血糖参比，以当前时间为基准+2小时，后15分钟的数据
                                                                    long timearea_braked_begin = millis_update + 2 * 60 * 60 * 1000;
                                                                    // Post-breakfast window: event time plus 7,200,000
                                                                    // ms (2 h), then up to 900,000 ms later. A breakfast
                                                                    // at 07:30 looks at readings from 09:30 to 09:45.
                                                                    long timearea_braked_end = timearea_braked_begin + 15 * 60 * 1000;

                                                                    String timearea_braked_begin_string_updata = Long.toString(timearea_braked_begin);
                                                                    String timearea_braked_end_string_updata = Long.toString(timearea_braked_end);

                                                                    Cursor cursor_Glucodata_braked_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_braked_begin_string_updata, timearea_braked_end_string_updata}, null, null, "ID", null);
                                                                    String Bgd2_value_braked_updata = "0";
                                                                    if (cursor_Glucodata_braked_updata.moveToFirst()) {
                                                                        Bgd2_value_braked_updata = cursor_Glucodata_braked_updata.getString(cursor_Glucodata_braked_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_braked_updata.close();
                                                                    long mis_braded_Glucose_updata = Long.parseLong(Bgd2_value_braked_updata);

                                                                    String Type2_value_updata = "0";
                                                                    //此时当前时间没有血糖数据
                                                                    if (mis_braded_Glucose_updata==0) {
                                                                        Type2_value_updata = "0";
                                                                    } else if (mis_braded_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type2_value_updata = "3";
                                                                    } else if (mis_braded_Glucose_updata >= BgUpLimit) {
                                                                        Type2_value_updata = "2";
                                                                    } else {
                                                                        Type2_value_updata = "1";
                                                                    }
                                                                    // Slot 2 gets its result and reading. Its result is
                                                                    // not copied back, because no later block tests it.
                                                                    dbsqli_updata.execSQL("update BloodGlucose8Point set Type2=?,Bgd2=? where ID=?", new String[]{Type2_value_updata, Bgd2_value_braked_updata, datas_id_updata});

                                                                }


                                                                //表示当前饮食为中餐
                                                                if (point_Type3_2_int == 0 && amount_String_updata.equals("中餐")) {
                                                                    //饭中血糖参比，以本时间为基准，后15分钟的数据
                                                                    long timearea_eatlunchbegin = millis_update;
                                                                    // Lunch at-meal window for the exact label 中餐. It
                                                                    // spans the same 15 minutes as breakfast but writes
                                                                    // to slot 3.
                                                                    long timearea_eatlanchend = timearea_eatlunchbegin + 15 * 60 * 1000;

                                                                    String timearea_eatlunchbegin_string_updata = Long.toString(timearea_eatlunchbegin);
                                                                    String timearea_eatlanchend_string_updata = Long.toString(timearea_eatlanchend);

                                                                    Cursor cursor_eatlunchbegin_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_eatlunchbegin_string_updata, timearea_eatlanchend_string_updata}, null, null, "ID", null);
                                                                    String Type3_Bgd3_value = "0";
                                                                    if (cursor_eatlunchbegin_updata.moveToFirst()) {
                                                                        Type3_Bgd3_value = cursor_eatlunchbegin_updata.getString(cursor_eatlunchbegin_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_eatlunchbegin_updata.close();

                                                                    long mis_lunchbefore_Glucose_updata = Long.parseLong(Type3_Bgd3_value);

                                                                    String Type3_value = "0";
                                                                    //此时当前时间没有血糖数据
                                                                    if (mis_lunchbefore_Glucose_updata==0) {
                                                                        Type3_value = "0";
                                                                    } else if (mis_lunchbefore_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type3_value = "3";
                                                                    } else if (mis_lunchbefore_Glucose_updata >= BgUpLimit) {
                                                                        Type3_value = "2";
                                                                    } else {
                                                                        Type3_value = "1";
                                                                    }
                                                                    // Writes slot 3 of the existing row.
                                                                    dbsqli_updata.execSQL("update BloodGlucose8Point set Type3=?,Bgd3=? where ID=?", new String[]{Type3_value, Type3_Bgd3_value, datas_id_updata});
                                                                    // Updated so that the post-lunch block can run in
                                                                    // this same pass.
                                                                    point_Type3_2_int = Integer.parseInt(Type3_value);
                                                                }

                                                                //表示中餐后有参比
                                                                if (point_Type4_2_int == 0 && (point_Type3_2_int != 0) && amount_String_updata.equals("中餐")) {

                                                                    //饭后2小时血糖参比，以当前时间为基准+2小时，后15分钟的数据
                                                                    long timearea_lunchfeatured_begin = millis_update + 2 * 60 * 60 * 1000;
                                                                    // Post-lunch window, 2 h after the event for 15
                                                                    // minutes, written to slot 4. It needs slot 3 to
                                                                    // hold a non-zero result, either from an earlier
                                                                    // event or from the block just above.
                                                                    long timearea_lunchfeatured_end = timearea_lunchfeatured_begin + 15 * 60 * 1000;

                                                                    String timearea_lunchfeatured_begin_string_updata = Long.toString(timearea_lunchfeatured_begin);
                                                                    String timearea_lunchfeatured_end_string_updata = Long.toString(timearea_lunchfeatured_end);

                                                                    Cursor cursor_Glucodata_lunchfeatureded_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_lunchfeatured_begin_string_updata, timearea_lunchfeatured_end_string_updata}, null, null, "ID", null);
                                                                    String Bgd4_value_lunchfeatureded_updata = "0";
                                                                    if (cursor_Glucodata_lunchfeatureded_updata.moveToFirst()) {
                                                                        Bgd4_value_lunchfeatureded_updata = cursor_Glucodata_lunchfeatureded_updata.getString(cursor_Glucodata_lunchfeatureded_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_lunchfeatureded_updata.close();
                                                                    long mis_lunchfeatured_Glucose_updata = Long.parseLong(Bgd4_value_lunchfeatureded_updata);

                                                                    String Type4_value_updata = "0";
                                                                    //此时当前时间没有血糖数据
                                                                    if (mis_lunchfeatured_Glucose_updata==0) {
                                                                        Type4_value_updata = "0";
                                                                    } else if (mis_lunchfeatured_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type4_value_updata = "3";
                                                                    } else if (mis_lunchfeatured_Glucose_updata >= BgUpLimit) {
                                                                        Type4_value_updata = "2";
                                                                    } else {
                                                                        Type4_value_updata = "1";
                                                                    }
                                                                    dbsqli_updata.execSQL("update BloodGlucose8Point set Type4=?,Bgd4=? where ID=?", new String[]{Type4_value_updata, Bgd4_value_lunchfeatureded_updata, datas_id_updata});

                                                                }


                                                                //表示当前饮食为晚餐
                                                                if (point_Type5_2_int == 0 && amount_String_updata.equals("晚餐")) {
                                                                    //饭中血糖参比，以本时间为基准，后15分钟的数据
                                                                    long timearea_eatdinnerbegin = millis_update;
                                                                    // Dinner at-meal window for the exact label 晚餐,
                                                                    // written to slot 5. Its result gates both slot 6
                                                                    // and slot 7.
                                                                    long timearea_eatdinnerend = timearea_eatdinnerbegin + 15 * 60 * 1000;

                                                                    String timearea_eatdinnerbegin_string_updata = Long.toString(timearea_eatdinnerbegin);
                                                                    String timearea_eatdinnerend_string_updata = Long.toString(timearea_eatdinnerend);

                                                                    Cursor cursor_eatdinnerbegin_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_eatdinnerbegin_string_updata, timearea_eatdinnerend_string_updata}, null, null, "ID", null);
                                                                    String Type5_Bgd5_value = "0";
                                                                    if (cursor_eatdinnerbegin_updata.moveToFirst()) {
                                                                        Type5_Bgd5_value = cursor_eatdinnerbegin_updata.getString(cursor_eatdinnerbegin_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_eatdinnerbegin_updata.close();

                                                                    long mis_dinnerbefore_Glucose_updata = Long.parseLong(Type5_Bgd5_value);

                                                                    String Type5_value = "0";
                                                                    //此时当前时间没有血糖数据
                                                                    if (mis_dinnerbefore_Glucose_updata==0) {
                                                                        Type5_value = "0";
                                                                    } else if (mis_dinnerbefore_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type5_value = "3";
                                                                    } else if (mis_dinnerbefore_Glucose_updata >= BgUpLimit) {
                                                                        Type5_value = "2";
                                                                    } else {
                                                                        Type5_value = "1";
                                                                    }
                                                                    dbsqli_updata.execSQL("update BloodGlucose8Point set Type5=?,Bgd5=? where ID=?", new String[]{Type5_value, Type5_Bgd5_value, datas_id_updata});

                                                                    // Slots 6 and 7 both test this variable, so updating
                                                                    // it here lets both of them run in the same pass.
                                                                    point_Type5_2_int = Integer.parseInt(Type5_value);
                                                                }

                                                                //表示晚餐后有参比
                                                                if (point_Type6_2_int == 0 && (point_Type5_2_int != 0) && amount_String_updata.equals("晚餐")) {

                                                                    //饭后2小时血糖参比，以当前时间为基准+2小时，后15分钟的数据
                                                                    long timearea_dinerfeatured_begin = millis_update + 2 * 60 * 60 * 1000;
                                                                    // Post-dinner window, 2 h after the event for 15
                                                                    // minutes, written to slot 6.
                                                                    long timearea_dinerfeatured_end = timearea_dinerfeatured_begin + 15 * 60 * 1000;

                                                                    String timearea_dinerfeatured_begin_string_updata = Long.toString(timearea_dinerfeatured_begin);
                                                                    String timearea_dinerfeatured_end_string_updata = Long.toString(timearea_dinerfeatured_end);

                                                                    Cursor cursor_Glucodata_dinerfeatureded_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_dinerfeatured_begin_string_updata, timearea_dinerfeatured_end_string_updata}, null, null, "ID", null);
                                                                    String Bgd6_value_dinerfeatureded_updata = "0";
                                                                    if (cursor_Glucodata_dinerfeatureded_updata.moveToFirst()) {
                                                                        Bgd6_value_dinerfeatureded_updata = cursor_Glucodata_dinerfeatureded_updata.getString(cursor_Glucodata_dinerfeatureded_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_dinerfeatureded_updata.close();
                                                                    long mis_dinnerfeatured_Glucose_updata = Long.parseLong(Bgd6_value_dinerfeatureded_updata);

                                                                    String Type6_value_updata = "0";
                                                                    //此时当前时间没有血糖数据
                                                                    if (mis_dinnerfeatured_Glucose_updata==0) {
                                                                        Type6_value_updata = "0";
                                                                    } else if (mis_dinnerfeatured_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type6_value_updata = "3";
                                                                    } else if (mis_dinnerfeatured_Glucose_updata >= BgUpLimit) {
                                                                        Type6_value_updata = "2";
                                                                    } else {
                                                                        Type6_value_updata = "1";
                                                                    }
                                                                    dbsqli_updata.execSQL("update BloodGlucose8Point set Type6=?,Bgd6=? where ID=?", new String[]{Type6_value_updata, Bgd6_value_dinerfeatureded_updata, datas_id_updata});

                                                                }


                                                                //表示夜宵后有参比
                                                                if (point_Type7_2_int == 0 && (point_Type5_2_int != 0) && amount_String_updata.equals("晚餐")) {

                                                                    //饭后4小时血糖参比，以当前时间为基准+4小时，后15分钟的数据
                                                                    long timearea_supperfeatured_begin = millis_update + 4 * 60 * 60 * 1000;
                                                                    // Slot 7 window starts 14,400,000 ms (4 h) after the
                                                                    // dinner event and lasts 15 minutes; a dinner at
                                                                    // 18:00 checks 22:00 to 22:15. It runs only for the
                                                                    // dinner label and a non-zero slot 5.
                                                                    long timearea_supperfeatured_end = timearea_supperfeatured_begin + 15 * 60 * 1000;

                                                                    String timearea_supperfeatured_begin_string_updata = Long.toString(timearea_supperfeatured_begin);
                                                                    String timearea_supperfeatured_end_string_updata = Long.toString(timearea_supperfeatured_end);

                                                                    Cursor cursor_Glucodata_supperfeatureded_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_supperfeatured_begin_string_updata, timearea_supperfeatured_end_string_updata}, null, null, "ID", null);
                                                                    String Bgd7_value_supperfeatureded_updata = "0";
                                                                    if (cursor_Glucodata_supperfeatureded_updata.moveToFirst()) {
                                                                        Bgd7_value_supperfeatureded_updata = cursor_Glucodata_supperfeatureded_updata.getString(cursor_Glucodata_supperfeatureded_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_supperfeatureded_updata.close();
                                                                    long mis_supperfeatured_Glucose_updata = Long.parseLong(Bgd7_value_supperfeatureded_updata);

                                                                    String Type7_value_updata = "0";
                                                                    //此时当前时间没有血糖数据
                                                                    if (mis_supperfeatured_Glucose_updata==0) {
                                                                        Type7_value_updata = "0";
                                                                    } else if (mis_supperfeatured_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type7_value_updata = "3";
                                                                    } else if (mis_supperfeatured_Glucose_updata >= BgUpLimit) {
                                                                        Type7_value_updata = "2";
                                                                    } else {
                                                                        Type7_value_updata = "1";
                                                                    }
                                                                    // Writes slot 7, the last slot update on the
                                                                    // existing-row path.
                                                                    dbsqli_updata.execSQL("update BloodGlucose8Point set Type7=?,Bgd7=? where ID=?", new String[]{Type7_value_updata, Bgd7_value_supperfeatureded_updata, datas_id_updata});

                                                                }


                                                            } else {
                                                                //8点血糖不存在，不同的饮食时间点上传要创建不同的数据
                                                                if (amount_String_updata.equals("早餐")) {

                                                                    //查询到空腹血糖
                                                                    long time_queqi = 9000000L;
                                                                    // No row exists, so a breakfast event fills slots 0,
                                                                    // 1 and 2 in a single insert. Slot 0 uses the same 2
                                                                    // h 30 min fasting window as the existing-row path.
                                                                    long timearea_queqi = mis_zone_update + time_queqi;
                                                                    //+15分钟的数据
                                                                    long end_time_queqi = timearea_queqi + 15 * 60 * 1000;
                                                                    String timearea_queqi_string_updata = Long.toString(timearea_queqi);
                                                                    String end_time_queqi_string_updata = Long.toString(end_time_queqi);
                                                                    Cursor cursor_Glucodata_queqi_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_queqi_string_updata, end_time_queqi_string_updata}, null, null, "ID", null);
                                                                    String Type0_Bgd0_value = "0";
                                                                    if (cursor_Glucodata_queqi_updata.moveToFirst()) {
                                                                        Type0_Bgd0_value = cursor_Glucodata_queqi_updata.getString(cursor_Glucodata_queqi_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_queqi_updata.close();
                                                                    long mis_queqi_Glucose_updata = Long.parseLong(Type0_Bgd0_value);
                                                                    String Type0_value = "0";
                                                                    if (mis_queqi_Glucose_updata==0) {
                                                                        Type0_value = "0";
                                                                    } else if (mis_queqi_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type0_value = "3";
                                                                    } else if (mis_queqi_Glucose_updata >= BgUpLimit) {
                                                                        Type0_value = "2";
                                                                    } else {
                                                                        Type0_value = "1";
                                                                    }

                                                                    //餐时血糖参比，以本时间为基准，后15分钟的数据
                                                                    long timearea_eatbradebegin = millis_update;
                                                                    // At-meal window for the new breakfast row, from the
                                                                    // event time to 15 minutes later. Unlike the
                                                                    // existing-row path, slot 2 below is filled even
                                                                    // when this window has no reading.
                                                                    long timearea_eatbradend = timearea_eatbradebegin + 15 * 60 * 1000;
                                                                    String timearea_eatbradebegin_string_updata = Long.toString(timearea_eatbradebegin);
                                                                    String timearea_eatbradend_string_updata = Long.toString(timearea_eatbradend);

                                                                    Cursor cursor_eatbradebegin_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_eatbradebegin_string_updata, timearea_eatbradend_string_updata}, null, null, "ID", null);
                                                                    String Type1_Bgd1_value = "0";
                                                                    if (cursor_eatbradebegin_updata.moveToFirst()) {
                                                                        Type1_Bgd1_value = cursor_eatbradebegin_updata.getString(cursor_eatbradebegin_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_eatbradebegin_updata.close();
                                                                    long mis_bradebefore_Glucose_updata = Long.parseLong(Type1_Bgd1_value);
                                                                    String Type1_value = "0";
                                                                    if (mis_bradebefore_Glucose_updata == 0) {
                                                                        Type1_value = "0";
                                                                    } else if (mis_bradebefore_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type1_value = "3";
                                                                    } else if (mis_bradebefore_Glucose_updata >= BgUpLimit) {
                                                                        Type1_value = "2";
                                                                    } else {
                                                                        Type1_value = "1";
                                                                    }

                                                                    //饭后2小时血糖参比，以当前时间为基准+2小时，后15分钟的数据
                                                                    long timearea_braked_begin = millis_update + 2 * 60 * 60 * 1000;
                                                                    // Post-breakfast reading, 2 h after the event for 15
                                                                    // minutes. Its result goes straight into the new
                                                                    // row.
                                                                    long timearea_braked_end = timearea_braked_begin + 15 * 60 * 1000;
                                                                    String timearea_braked_begin_string_updata = Long.toString(timearea_braked_begin);
                                                                    String timearea_braked_end_string_updata = Long.toString(timearea_braked_end);

                                                                    Cursor cursor_Glucodata_braked_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_braked_begin_string_updata, timearea_braked_end_string_updata}, null, null, "ID", null);
                                                                    String Bgd2_value_braked_updata = "0";
                                                                    if (cursor_Glucodata_braked_updata.moveToFirst()) {
                                                                        Bgd2_value_braked_updata = cursor_Glucodata_braked_updata.getString(cursor_Glucodata_braked_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_braked_updata.close();
                                                                    long mis_braded_Glucose_updata = Long.parseLong(Bgd2_value_braked_updata);

                                                                    String Type2_value_updata = "0";
                                                                    if (mis_braded_Glucose_updata==0) {
                                                                        Type2_value_updata = "0";
                                                                    } else if (mis_braded_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type2_value_updata = "3";
                                                                    } else if (mis_braded_Glucose_updata >= BgUpLimit) {
                                                                        Type2_value_updata = "2";
                                                                    } else {
                                                                        Type2_value_updata = "1";
                                                                    }

                                                                    // Reuses the RecordGenerValues variable, cleared
                                                                    // after the summary insert, for the new 8-point row.
                                                                    // WearDate is the month-day key that later events on
                                                                    // the same day will find.
                                                                    RecordGenerValues = new ContentValues();
                                                                    RecordGenerValues.put("WearSign", NowWearSign);
                                                                    RecordGenerValues.put("snapshotId", snapshotId);
                                                                    RecordGenerValues.put("WearUser", CurrentUser);
                                                                    RecordGenerValues.put("WearDate", nowdata_8points_updata);
                                                                    RecordGenerValues.put("Type0", Type0_value);
                                                                    RecordGenerValues.put("Type1", Type1_value);
                                                                    RecordGenerValues.put("Type2", Type2_value_updata);
                                                                    // Lunch and dinner slots start at 0 with readings of
                                                                    // 0, so later lunch or dinner events that day can
                                                                    // fill them through the existing-row path.
                                                                    RecordGenerValues.put("Type3", 0);
                                                                    RecordGenerValues.put("Type4", 0);
                                                                    RecordGenerValues.put("Type5", 0);
                                                                    RecordGenerValues.put("Type6", 0);
                                                                    RecordGenerValues.put("Type7", 0);

                                                                    RecordGenerValues.put("Bgd0", Type0_Bgd0_value);
                                                                    RecordGenerValues.put("Bgd1", Type1_Bgd1_value);
                                                                    RecordGenerValues.put("Bgd2", Bgd2_value_braked_updata);
                                                                    RecordGenerValues.put("Bgd3", 0);
                                                                    RecordGenerValues.put("Bgd4", 0);
                                                                    RecordGenerValues.put("Bgd5", 0);
                                                                    RecordGenerValues.put("Bgd6", 0);
                                                                    RecordGenerValues.put("Bgd7", 0);
                                                                    //直接插入记录
                                                                    dbsqli_updata.insert("BloodGlucose8Point", null, RecordGenerValues);
                                                                    RecordGenerValues.clear();
                                                                } else if (amount_String_updata.equals("中餐")) {

                                                                    //查询到空腹血糖
                                                                    long time_queqi = 9000000L;
                                                                    // New row for a lunch event: it fills fasting slot 0
                                                                    // and slots 3 and 4, and leaves the breakfast and
                                                                    // dinner slots at 0.
                                                                    long timearea_queqi = mis_zone_update + time_queqi;
                                                                    //+15分钟的数据
                                                                    long end_time_queqi = timearea_queqi + 15 * 60 * 1000;
                                                                    String timearea_queqi_string_updata = Long.toString(timearea_queqi);
                                                                    String end_time_queqi_string_updata = Long.toString(end_time_queqi);
                                                                    Cursor cursor_Glucodata_queqi_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_queqi_string_updata, end_time_queqi_string_updata}, null, null, "ID", null);
                                                                    String Type0_Bgd0_value = "0";
                                                                    if (cursor_Glucodata_queqi_updata.moveToFirst()) {
                                                                        Type0_Bgd0_value = cursor_Glucodata_queqi_updata.getString(cursor_Glucodata_queqi_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_queqi_updata.close();
                                                                    long mis_queqi_Glucose_updata = Long.parseLong(Type0_Bgd0_value);
                                                                    String Type0_value = "0";
                                                                    if (mis_queqi_Glucose_updata==0) {
                                                                        Type0_value = "0";
                                                                    } else if (mis_queqi_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type0_value = "3";
                                                                    } else if (mis_queqi_Glucose_updata >= BgUpLimit) {
                                                                        Type0_value = "2";
                                                                    } else {
                                                                        Type0_value = "1";
                                                                    }

                                                                    //饭中血糖参比，以本时间为基准，后15分钟的数据
                                                                    long timearea_eatlunchbegin = millis_update;
                                                                    long timearea_eatlanchend = timearea_eatlunchbegin + 15 * 60 * 1000;
                                                                    String timearea_eatlunchbegin_string_updata = Long.toString(timearea_eatlunchbegin);
                                                                    String timearea_eatlanchend_string_updata = Long.toString(timearea_eatlanchend);

                                                                    Cursor cursor_eatlunchbegin_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_eatlunchbegin_string_updata, timearea_eatlanchend_string_updata}, null, null, "ID", null);
                                                                    String Type3_Bgd3_value = "0";
                                                                    if (cursor_eatlunchbegin_updata.moveToFirst()) {
                                                                        Type3_Bgd3_value = cursor_eatlunchbegin_updata.getString(cursor_eatlunchbegin_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_eatlunchbegin_updata.close();
                                                                    long mis_lunchbefore_Glucose_updata = Long.parseLong(Type3_Bgd3_value);
                                                                    String Type3_value = "0";
                                                                    if (mis_lunchbefore_Glucose_updata == 0){
                                                                        Type3_value = "0";
                                                                    } else if (mis_lunchbefore_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type3_value = "3";
                                                                    } else if (mis_lunchbefore_Glucose_updata >= BgUpLimit) {
                                                                        Type3_value = "2";
                                                                    } else {
                                                                        Type3_value = "1";
                                                                    }

                                                                    //饭后2小时血糖参比，以当前时间为基准+2小时，后15分钟的数据
                                                                    long timearea_lunchfeaturedbegin = millis_update + 2 * 60 * 60 * 1000;
                                                                    // Post-lunch window, 2 h after the event for 15
                                                                    // minutes. It is computed even when slot 3 found no
                                                                    // reading.
                                                                    long timearea_lunchfraturedend = timearea_lunchfeaturedbegin + 15 * 60 * 1000;
                                                                    String timearea_lunchfeaturedbegin_string_updata = Long.toString(timearea_lunchfeaturedbegin);
                                                                    String timearea_lunchfraturedend_string_updata = Long.toString(timearea_lunchfraturedend);

                                                                    Cursor cursor_Glucodata_lunchfraturedend_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_lunchfeaturedbegin_string_updata, timearea_lunchfraturedend_string_updata}, null, null, "ID", null);
                                                                    String Bgd4_value_lunchfraturedend_updata = "0";
                                                                    if (cursor_Glucodata_lunchfraturedend_updata.moveToFirst()) {
                                                                        Bgd4_value_lunchfraturedend_updata = cursor_Glucodata_lunchfraturedend_updata.getString(cursor_Glucodata_lunchfraturedend_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_lunchfraturedend_updata.close();
                                                                    long mis_lunchfraturedend_Glucose_updata = Long.parseLong(Bgd4_value_lunchfraturedend_updata);

                                                                    String Type4_value_updata = "0";
                                                                    if (mis_lunchfraturedend_Glucose_updata==0) {
                                                                        Type4_value_updata = "0";
                                                                    } else if (mis_lunchfraturedend_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type4_value_updata = "3";
                                                                    } else if (mis_lunchfraturedend_Glucose_updata >= BgUpLimit) {
                                                                        Type4_value_updata = "2";
                                                                    } else {
                                                                        Type4_value_updata = "1";
                                                                    }

                                                                    RecordGenerValues = new ContentValues();
                                                                    RecordGenerValues.put("WearSign", NowWearSign);
                                                                    RecordGenerValues.put("snapshotId", snapshotId);
                                                                    RecordGenerValues.put("WearUser", CurrentUser);
                                                                    RecordGenerValues.put("WearDate", nowdata_8points_updata);
                                                                    RecordGenerValues.put("Type0", Type0_value);
                                                                    RecordGenerValues.put("Type1", 0);
                                                                    RecordGenerValues.put("Type2", 0);
                                                                    RecordGenerValues.put("Type3", Type3_value);
                                                                    RecordGenerValues.put("Type4", Type4_value_updata);
                                                                    RecordGenerValues.put("Type5", 0);
                                                                    RecordGenerValues.put("Type6", 0);
                                                                    RecordGenerValues.put("Type7", 0);

                                                                    RecordGenerValues.put("Bgd0", Type0_Bgd0_value);
                                                                    RecordGenerValues.put("Bgd1", 0);
                                                                    RecordGenerValues.put("Bgd2", 0);
                                                                    RecordGenerValues.put("Bgd3", Type3_Bgd3_value);
                                                                    RecordGenerValues.put("Bgd4", Bgd4_value_lunchfraturedend_updata);
                                                                    RecordGenerValues.put("Bgd5", 0);
                                                                    RecordGenerValues.put("Bgd6", 0);
                                                                    RecordGenerValues.put("Bgd7", 0);
                                                                    //直接插入记录
                                                                    dbsqli_updata.insert("BloodGlucose8Point", null, RecordGenerValues);
                                                                    RecordGenerValues.clear();

                                                                } else if (amount_String_updata.equals("晚餐")) {

                                                                    //查询到空腹血糖
                                                                    long time_queqi = 9000000L;
                                                                    // New row for a dinner event: it fills fasting slot
                                                                    // 0 and slots 5, 6 and 7, and leaves the breakfast
                                                                    // and lunch slots at 0.
                                                                    long timearea_queqi = mis_zone_update + time_queqi;
                                                                    //+15分钟的数据
                                                                    long end_time_queqi = timearea_queqi + 15 * 60 * 1000;
                                                                    String timearea_queqi_string_updata = Long.toString(timearea_queqi);
                                                                    String end_time_queqi_string_updata = Long.toString(end_time_queqi);
                                                                    Cursor cursor_Glucodata_queqi_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_queqi_string_updata, end_time_queqi_string_updata}, null, null, "ID", null);
                                                                    String Type0_Bgd0_value = "0";
                                                                    if (cursor_Glucodata_queqi_updata.moveToFirst()) {
                                                                        Type0_Bgd0_value = cursor_Glucodata_queqi_updata.getString(cursor_Glucodata_queqi_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_queqi_updata.close();
                                                                    long mis_queqi_Glucose_updata = Long.parseLong(Type0_Bgd0_value);
                                                                    String Type0_value = "0";
                                                                    if (mis_queqi_Glucose_updata == 0) {
                                                                        Type0_value = "0";
                                                                    } else if (mis_queqi_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type0_value = "3";
                                                                    } else if (mis_queqi_Glucose_updata >= BgUpLimit) {
                                                                        Type0_value = "2";
                                                                    } else {
                                                                        Type0_value = "1";
                                                                    }

                                                                    //饭中血糖参比，以本时间为基准，后15分钟的数据
                                                                    long timearea_eatdinnerbegin = millis_update;
                                                                    long timearea_eatdinnerend = timearea_eatdinnerbegin + 15 * 60 * 1000;
                                                                    String timearea_eatdinnerebegin_string_updata = Long.toString(timearea_eatdinnerbegin);
                                                                    String timearea_eatdinnereend_string_updata = Long.toString(timearea_eatdinnerend);

                                                                    Cursor cursor_eatdinnerbegin_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_eatdinnerebegin_string_updata, timearea_eatdinnereend_string_updata}, null, null, "ID", null);
                                                                    String Type5_Bgd5_value = "0";
                                                                    if (cursor_eatdinnerbegin_updata.moveToFirst()) {
                                                                        Type5_Bgd5_value = cursor_eatdinnerbegin_updata.getString(cursor_eatdinnerbegin_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_eatdinnerbegin_updata.close();
                                                                    long mis_dinnerbefore_Glucose_updata = Long.parseLong(Type5_Bgd5_value);
                                                                    String Type5_value = "0";
                                                                    if (mis_dinnerbefore_Glucose_updata==0) {
                                                                        Type5_value = "0";
                                                                    } else if (mis_dinnerbefore_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type5_value = "3";
                                                                    } else if (mis_dinnerbefore_Glucose_updata >= BgUpLimit) {
                                                                        Type5_value = "2";
                                                                    } else {
                                                                        Type5_value = "1";
                                                                    }

                                                                    //饭后2小时血糖参比，以当前时间为基准+2小时，后15分钟的数据
                                                                    long timearea_dinnerfeaturedbegin = millis_update + 2 * 60 * 60 * 1000;
                                                                    long timearea_dinnerfraturedend = timearea_dinnerfeaturedbegin + 15 * 60 * 1000;


                                                                    String timearea_dinnerfeaturedbegin_string_updata = Long.toString(timearea_dinnerfeaturedbegin);
                                                                    String timearea_dinnerfraturedend_string_updata = Long.toString(timearea_dinnerfraturedend);

                                                                    Cursor cursor_Glucodata_dinnerfraturedend_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_dinnerfeaturedbegin_string_updata, timearea_dinnerfraturedend_string_updata}, null, null, "ID", null);
                                                                    String Bgd6_value_dinnerfraturedend_updata = "0";
                                                                    if (cursor_Glucodata_dinnerfraturedend_updata.moveToFirst()) {
                                                                        Bgd6_value_dinnerfraturedend_updata = cursor_Glucodata_dinnerfraturedend_updata.getString(cursor_Glucodata_dinnerfraturedend_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_dinnerfraturedend_updata.close();
                                                                    long mis_dinnerfraturedend_Glucose_updata = Long.parseLong(Bgd6_value_dinnerfraturedend_updata);

                                                                    String Type6_value_updata = "0";
                                                                    if (mis_dinnerfraturedend_Glucose_updata == 0) {
                                                                        Type6_value_updata = "0";
                                                                    } else if (mis_dinnerfraturedend_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type6_value_updata = "3";
                                                                    } else if (mis_dinnerfraturedend_Glucose_updata >= BgUpLimit) {
                                                                        Type6_value_updata = "2";
                                                                    } else {
                                                                        Type6_value_updata = "1";
                                                                    }

                                                                    //饭后4小时血糖参比，以当前时间为基准+4小时，后15分钟的数据
                                                                    long timearea_dinnerfeatured_end_begin = millis_update + 4 * 60 * 60 * 1000;
                                                                    // Slot 7 window for the new dinner row, 4 h after
                                                                    // the event and up to 15 minutes later.
                                                                    long timearea_dinnerfeatured_end_fratured = timearea_dinnerfeatured_end_begin + 15 * 60 * 1000;
                                                                    String timearea_dinnerfeatured_end_begin_string_updata = Long.toString(timearea_dinnerfeatured_end_begin);
                                                                    String timearea_dinnerfeatured_end_fratured_string_updata = Long.toString(timearea_dinnerfeatured_end_fratured);

                                                                    Cursor cursor_Glucodata_dinnerfraturedend_end_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_dinnerfeatured_end_begin_string_updata, timearea_dinnerfeatured_end_fratured_string_updata}, null, null, "ID", null);
                                                                    String Bgd7_value_dinnerfraturedend_end_updata = "0";
                                                                    if (cursor_Glucodata_dinnerfraturedend_end_updata.moveToFirst()) {
                                                                        Bgd7_value_dinnerfraturedend_end_updata = cursor_Glucodata_dinnerfraturedend_end_updata.getString(cursor_Glucodata_dinnerfraturedend_end_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_dinnerfraturedend_end_updata.close();
                                                                    long mis_dinnerfraturedend_end_Glucose_updata = Long.parseLong(Bgd7_value_dinnerfraturedend_end_updata);

                                                                    String Type7_value_updata = "0";
                                                                    if (mis_dinnerfraturedend_end_Glucose_updata==0) {
                                                                        Type7_value_updata = "0";
                                                                    } else if (mis_dinnerfraturedend_end_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type7_value_updata = "3";
                                                                    } else if (mis_dinnerfraturedend_end_Glucose_updata >= BgUpLimit) {
                                                                        Type7_value_updata = "2";
                                                                    } else {
                                                                        Type7_value_updata = "1";
                                                                    }

                                                                    // Dinner row insert. The breakfast and lunch slots
                                                                    // stay 0, ready for later events on the same day.
                                                                    RecordGenerValues = new ContentValues();
                                                                    RecordGenerValues.put("WearSign", NowWearSign);
                                                                    RecordGenerValues.put("snapshotId", snapshotId);
                                                                    RecordGenerValues.put("WearUser", CurrentUser);
                                                                    RecordGenerValues.put("WearDate", nowdata_8points_updata);
                                                                    RecordGenerValues.put("Type0", Type0_value);
                                                                    RecordGenerValues.put("Type1", 0);
                                                                    RecordGenerValues.put("Type2", 0);
                                                                    RecordGenerValues.put("Type3", 0);
                                                                    RecordGenerValues.put("Type4", 0);
                                                                    RecordGenerValues.put("Type5", Type5_value);
                                                                    RecordGenerValues.put("Type6", Type6_value_updata);
                                                                    RecordGenerValues.put("Type7", Type7_value_updata);

                                                                    RecordGenerValues.put("Bgd0", Type0_Bgd0_value);
                                                                    RecordGenerValues.put("Bgd1", 0);
                                                                    RecordGenerValues.put("Bgd2", 0);
                                                                    RecordGenerValues.put("Bgd3", 0);
                                                                    RecordGenerValues.put("Bgd4", 0);
                                                                    RecordGenerValues.put("Bgd5", Type5_Bgd5_value);
                                                                    RecordGenerValues.put("Bgd6", Bgd6_value_dinnerfraturedend_updata);
                                                                    RecordGenerValues.put("Bgd7", Bgd7_value_dinnerfraturedend_end_updata);
                                                                    //直接插入记录
                                                                    dbsqli_updata.insert("BloodGlucose8Point", null, RecordGenerValues);
                                                                    RecordGenerValues.clear();

                                                                } else {
                                                                    //除了定点饮食外都需要查询空腹或者一般血糖值

                                                                    //查询到空腹血糖
                                                                    long time_queqi = 9000000L;
                                                                    // Any other amount label still creates the day's
                                                                    // row, with only the fasting slot filled. Labels are
                                                                    // matched by exact string equality, so text that
                                                                    // merely resembles a meal name lands here.
                                                                    long timearea_queqi = mis_zone_update + time_queqi;
                                                                    //+15分钟的数据
                                                                    long end_time_queqi = timearea_queqi + 15 * 60 * 1000;
                                                                    String timearea_queqi_string_updata = Long.toString(timearea_queqi);
                                                                    String end_time_queqi_string_updata = Long.toString(end_time_queqi);
                                                                    Cursor cursor_Glucodata_queqi_updata = dbsqli_updata.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign, CurrentUser, timearea_queqi_string_updata, end_time_queqi_string_updata}, null, null, "ID", null);
                                                                    String Type0_Bgd0_value = "0";
                                                                    if (cursor_Glucodata_queqi_updata.moveToFirst()) {
                                                                        Type0_Bgd0_value = cursor_Glucodata_queqi_updata.getString(cursor_Glucodata_queqi_updata.getColumnIndexOrThrow("BloodBlucose"));
                                                                    }
                                                                    cursor_Glucodata_queqi_updata.close();
                                                                    long mis_queqi_Glucose_updata = Long.parseLong(Type0_Bgd0_value);
                                                                    String Type0_value = "0";
                                                                    if (mis_queqi_Glucose_updata==0) {
                                                                        Type0_value = "0";
                                                                    } else if (mis_queqi_Glucose_updata <= BgLowerLimit) {
                                                                        //表示血糖偏低
                                                                        Type0_value = "3";
                                                                    } else if (mis_queqi_Glucose_updata >= BgUpLimit) {
                                                                        Type0_value = "2";
                                                                    } else {
                                                                        Type0_value = "1";
                                                                    }

                                                                    // All meal slots start at 0, so a later breakfast,
                                                                    // lunch or dinner event on the same day updates this
                                                                    // row instead of inserting another.
                                                                    RecordGenerValues = new ContentValues();
                                                                    RecordGenerValues.put("WearSign", NowWearSign);
                                                                    RecordGenerValues.put("snapshotId", snapshotId);
                                                                    RecordGenerValues.put("WearUser", CurrentUser);
                                                                    RecordGenerValues.put("WearDate", nowdata_8points_updata);
                                                                    RecordGenerValues.put("Type0", Type0_value);
                                                                    RecordGenerValues.put("Type1", 0);
                                                                    RecordGenerValues.put("Type2", 0);
                                                                    RecordGenerValues.put("Type3", 0);
                                                                    RecordGenerValues.put("Type4", 0);
                                                                    RecordGenerValues.put("Type5", 0);
                                                                    RecordGenerValues.put("Type6", 0);
                                                                    RecordGenerValues.put("Type7", 0);

                                                                    RecordGenerValues.put("Bgd0", Type0_Bgd0_value);
                                                                    RecordGenerValues.put("Bgd1", 0);
                                                                    RecordGenerValues.put("Bgd2", 0);
                                                                    RecordGenerValues.put("Bgd3", 0);
                                                                    RecordGenerValues.put("Bgd4", 0);
                                                                    RecordGenerValues.put("Bgd5", 0);
                                                                    RecordGenerValues.put("Bgd6", 0);
                                                                    RecordGenerValues.put("Bgd7", 0);
                                                                    //直接插入记录
                                                                    dbsqli_updata.insert("BloodGlucose8Point", null, RecordGenerValues);
                                                                    RecordGenerValues.clear();
                                                                }

                                                            }
                                                            // Closed on both paths, after the last read from its
                                                            // row.
                                                            cursor_update.close();

                                                        } else if (eventType_intupdata==3) {
                                                            //用药

                                                            String Medication_id_updata ="0";

                                                            // Medication detail row: amount goes to Dosage, name
                                                            // to MedicationName, and image to MedicationPhoto.
                                                            ContentValues values = new ContentValues();
                                                            values.put("WearSign", NowWearSign);
                                                            values.put("WearUser", CurrentUser);
                                                            values.put("SnapshotId", snapshotId);
                                                            values.put("UpData", 1);
                                                            values.put("MedicationPhoto", image_String_updata);
                                                            values.put("MedicationTime", millis_update);
                                                            values.put("Remarks", remark_String_updata);
                                                            values.put("Dosage", amount_String_updata);
                                                            values.put("MedicationName", name_String_updata);
                                                            values.put("BgPacketNum", bagIndex_String_updata);
                                                            dbsqli_updata.insert("MedicationRecord", null, values);
                                                            values.clear();

                                                            //临时查找一下对应的id
                                                            Cursor cursor_Medication_Updata = dbsqli_updata.query("MedicationRecord", new String[]{"ID"}, "WearSign=? and WearUser=? ", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
                                                            // Newest MedicationRecord ID for this wearer and
                                                            // user. It stays "0" when the query finds no row.
                                                            if (cursor_Medication_Updata.moveToFirst()) {
                                                                Medication_id_updata = cursor_Medication_Updata.getString(cursor_Medication_Updata.getColumnIndexOrThrow("ID"));
                                                                cursor_Medication_Updata.close();
                                                            }

                                                            ContentValues RecordGenerValues = new ContentValues();
                                                            RecordGenerValues.put("WearSign", NowWearSign);
                                                            RecordGenerValues.put("WearUser", CurrentUser);
                                                            RecordGenerValues.put("SnapshotId", snapshotId);
                                                            RecordGenerValues.put("RecordingTime", millis_update);
                                                            // This literal must match RecordingType_yy, or the
                                                            // medication count skips these rows.
                                                            RecordGenerValues.put("RecordingType", "用药");
                                                            RecordGenerValues.put("RecordingData", name_String_updata);
                                                            RecordGenerValues.put("RecordingID", Medication_id_updata);
                                                            dbsqli_updata.insert("RecordGeneralTable", null, RecordGenerValues);
                                                            RecordGenerValues.clear();


                                                        } else if (eventType_intupdata==5) {
                                                            //运动

                                                            String Athletic_id_updata="0";

                                                            // Exercise detail row. It has no image column;
                                                            // amount goes to Duration and name goes to
                                                            // AthleticType.
                                                            ContentValues values = new ContentValues();
                                                            values.put("WearSign", NowWearSign);
                                                            values.put("WearUser", CurrentUser);
                                                            values.put("SnapshotId", snapshotId);
                                                            values.put("UpData", 1);
                                                            values.put("AthleticTime", millis_update);
                                                            values.put("Remarks", remark_String_updata);
                                                            values.put("Duration", amount_String_updata);
                                                            values.put("AthleticType", name_String_updata);
                                                            values.put("BgPacketNum", bagIndex_String_updata);
                                                            dbsqli_updata.insert("AthleticRecord", null, values);
                                                            values.clear();

                                                            //临时查找一下对应的id
                                                            Cursor cursor_Athletic_Updata = dbsqli_updata.query("AthleticRecord", new String[]{"ID"}, "WearSign=? and WearUser=? ", new String[]{NowWearSign, CurrentUser}, null, null, "ID desc", null);
                                                            // Newest AthleticRecord ID for this wearer and user,
                                                            // used as RecordingID below.
                                                            if (cursor_Athletic_Updata.moveToFirst()) {
                                                                Athletic_id_updata = cursor_Athletic_Updata.getString(cursor_Athletic_Updata.getColumnIndexOrThrow("ID"));
                                                                cursor_Athletic_Updata.close();
                                                            }

                                                            ContentValues RecordGenerValues = new ContentValues();
                                                            RecordGenerValues.put("WearSign", NowWearSign);
                                                            RecordGenerValues.put("WearUser", CurrentUser);
                                                            RecordGenerValues.put("RecordingTime", millis_update);
                                                            RecordGenerValues.put("SnapshotId", snapshotId);
                                                            // This literal must match RecordingType_yd, or the
                                                            // exercise count skips these rows.
                                                            RecordGenerValues.put("RecordingType", "运动");
                                                            RecordGenerValues.put("RecordingData", name_String_updata);
                                                            RecordGenerValues.put("RecordingID", Athletic_id_updata);
                                                            dbsqli_updata.insert("RecordGeneralTable", null, RecordGenerValues);
                                                            RecordGenerValues.clear();

                                                        }

                                                    }

                                                    // Reached only when the loop finishes. It must stay
                                                    // inside the try and before endTransaction, because
                                                    // endTransaction commits only when this flag has
                                                    // been set.
                                                    dbsqli_updata.setTransactionSuccessful();
                                                    } finally {
                                                    // endTransaction runs before the connection and its
                                                    // helper are closed, on success and on failure
                                                    // alike. Any exception from the loop continues
                                                    // outward once this block ends.
                                                    dbsqli_updata.endTransaction();
                                                    //关闭数据库
                                                    dbsqli_updata.close();
                                                    dbsqliHelper_updata.close();
                                                    }

                                                    // Posted after the commit, so the recount sees the
                                                    // new rows. CalculateTheTotal sets view text, which
                                                    // has to happen on the main thread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //重新计算一下总数
                                                            CalculateTheTotal();
                                                        }
                                                    });

                                                    // The toast and the dialog are handled on the main
                                                    // thread, so this worker thread needs no looper and
                                                    // goes on to disconnect.
                                                    runOnUiThread(new Runnable() {
                                                        // Success toast. The isShowing check skips dismiss
                                                        // when the dialog has already been closed.
                                                        public void run() {
                                                            Toast toast = Toast.makeText(Record_Page.this, "数据同步完成", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();
                                                            if (dialog_loading.isShowing()) {
                                                                dialog_loading.dismiss();
                                                            }
                                                        }
                                                    });


                                                } else {

                                                    // Reached when the JSON code is 200 but result is
                                                    // null or empty text. Nothing is written, and the
                                                    // same timeout toast as for real failures is shown.
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            Toast toast = Toast.makeText(Record_Page.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();
                                                            if (dialog_loading.isShowing()) {
                                                                dialog_loading.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {


                                                // Reached when the JSON code is anything other than
                                                // 200; no rows are written.
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast toast = Toast.makeText(Record_Page.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                        if (dialog_loading.isShowing()) {
                                                            dialog_loading.dismiss();
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            //请求失败
                                            conn_updata.disconnect();


                                            // HTTP status other than 200; the body is never read.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast toast = Toast.makeText(Record_Page.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    if (dialog_loading.isShowing()) {
                                                        dialog_loading.dismiss();
                                                    }
                                                }
                                            });
                                        }
                                        // Closes the connection after the status-200 path has
                                        // finished.
                                        conn_updata.disconnect();
                                    } catch (SocketTimeoutException e) {

                                        // Must come before the IOException handler.
                                        // SocketTimeoutException is a subclass of IOException, and
                                        // a subclass catch placed after its superclass does not
                                        // compile.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast toast = Toast.makeText(Record_Page.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                            }
                                        });

                                    } catch (IOException e) {

                                        // Any other I/O failure while sending, reading or closing
                                        // ends here with the same toast.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast toast = Toast.makeText(Record_Page.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                            }
                                        });


                                    }

                                } else {


                                    // The ping failed, so no request was made.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast toast = Toast.makeText(Record_Page.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            if (dialog_loading.isShowing()) {
                                                dialog_loading.dismiss();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {


                                // Catches whatever the inner handlers do not. This covers JSON
                                // errors, NumberFormatException from the parses, exceptions that
                                // continue after the transaction block, and a malformed URL, since
                                // the URL is built outside the inner try.
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast toast = Toast.makeText(Record_Page.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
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
                } else {
                    // Still on the main thread here, so the toast and the dismissal run directly.
                    // No sync happens, and the counts come from local data alone.
                    Toast toast = Toast.makeText(this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (dialog_loading.isShowing()) {
                        dialog_loading.dismiss();
                    }
                }
            }
        }

        //关闭数据库
        dbsqli.close();

        //重新计算一下总数
        CalculateTheTotal();
    }


    /**
     * Recomputes every summary label from RecordGeneralTable for NowWearSign and CurrentUser. It
     * sets view text, so it must run on the main thread, and it needs onCreate to have set the
     * wearer fields and today's bounds first.
     */
    public void CalculateTheTotal() {


        // Asks the shared helper for a database and closes it at the end, so each call works with
        // its own handle.
        SQLiteDatabase dbsqli = dbsqliHelper.getWritableDatabase();

        long count = 0;
        // count(*) always yields one row. The day bounds are inclusive on both ends, and only rows
        // whose RecordingType equals RecordingType_ref are counted.
        Cursor cursor = dbsqli.rawQuery("select count(*) from RecordGeneralTable where WearSign=? and WearUser=? and RecordingTime>=? and RecordingTime<=? and RecordingType=?", new String[]{NowWearSign, CurrentUser, nowdate0_string, nowdate24_string, RecordingType_ref});
        if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
            cursor.close();
        }

        String Reference_sonze = Long.toString(count);
        // The reference count is shown inside a sentence, while the other three counts below are
        // shown as bare numbers.
        textView104_zjx.setText("今天校准了 " + Reference_sonze + " 次");

        // Unlike the counts, this query is not limited to today. The newest reference of any day,
        // by RecordingTime, supplies both the value and the time shown.
        Cursor reference_cursor = dbsqli.query("RecordGeneralTable", new String[]{"ID,RecordingData,RecordingTime"}, "WearSign=? and WearUser=? and RecordingType=?", new String[]{NowWearSign, CurrentUser, RecordingType_ref}, null, null, "RecordingTime desc", null);
        //检索最新的一条参比
        String Reference_onefindmax="0";
        String RecordingTime_String="0";
        if (reference_cursor.moveToFirst()) {
            Reference_onefindmax = reference_cursor.getString(reference_cursor.getColumnIndexOrThrow("RecordingData"));
            RecordingTime_String = reference_cursor.getString(reference_cursor.getColumnIndexOrThrow("RecordingTime"));
        }
        reference_cursor.close();
        // "0" also serves as the no-row marker. A newest reference whose RecordingData is
        // literally "0" is therefore shown as 暂无, with no unit.
        if (!Reference_onefindmax.equals("0")){
            textView98.setText(Reference_onefindmax);
            textView662.setText(BgUnit);
        }else {
            textView98.setText("暂无");
            textView662.setText("");
        }
        // RecordingTime must be integer text of epoch milliseconds for Long.parseLong.
        if (!RecordingTime_String.equals("0")){
            long Recording_TimeLong = Long.parseLong(RecordingTime_String);
            // sf_jz shows minutes only, as yyyy-MM-dd HH:mm, in the device's default time zone.
            String RecordingTime_StringXXX = sf_jz.format(Recording_TimeLong);
            textView519.setText("最后校准：" + RecordingTime_StringXXX);
        }else {
            textView519.setText("最后校准：" + "暂无");
        }


        // The diet, medication and exercise counts reuse the same day bounds and filters, changing
        // only the RecordingType value.
        long count_ys = 0;
        Cursor cursor_ys = dbsqli.rawQuery("select count(*) from RecordGeneralTable where WearSign=? and WearUser=? and RecordingTime>=? and RecordingTime<=? and RecordingType=?", new String[]{NowWearSign, CurrentUser, nowdate0_string, nowdate24_string, RecordingType_ys});
        if (cursor_ys.moveToFirst()) {
            count_ys = cursor_ys.getLong(0);
            cursor_ys.close();
        }

        String Reference_sonze_ys = Long.toString(count_ys);
        textView104_ys.setText(Reference_sonze_ys);


        long count_yy = 0;
        Cursor cursor_yy = dbsqli.rawQuery("select count(*) from RecordGeneralTable where WearSign=? and WearUser=? and RecordingTime>=? and RecordingTime<=? and RecordingType=?", new String[]{NowWearSign, CurrentUser, nowdate0_string, nowdate24_string, RecordingType_yy});
        if (cursor_yy.moveToFirst()) {
            count_yy = cursor_yy.getLong(0);
            cursor_yy.close();
        }

        String Reference_sonze_yy = Long.toString(count_yy);
        textView104_yy.setText(Reference_sonze_yy);

        long count_yd = 0;
        Cursor cursor_yd = dbsqli.rawQuery("select count(*) from RecordGeneralTable where WearSign=? and WearUser=? and RecordingTime>=? and RecordingTime<=? and RecordingType=?", new String[]{NowWearSign, CurrentUser, nowdate0_string, nowdate24_string, RecordingType_yd});
        if (cursor_yd.moveToFirst()) {
            count_yd = cursor_yd.getLong(0);
            cursor_yd.close();
        }

        String Reference_sonze_yd = Long.toString(count_yd);
        textView104_yd.setText(Reference_sonze_yd);



        //关闭数据库
        dbsqli.close();
    }

    /**
     * Back starts New_Interface_main and finishes this page, the same as the linear_back control.
     */
    @Override
    public void onBackPressed() {
        // 响应返回键的代码
        Intent pc = new Intent(this, New_Interface_main.class);
        startActivity(pc);
        finish();
    }


    /**
     * Releases the helper when the activity is destroyed. A sync thread that is still running has
     * its own helper, which it closes in its finally block.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // System.gc only asks the runtime to collect garbage; it does not guarantee when, or
        // whether, memory is freed.
        System.gc();
        //关闭数据库
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
