/*
 * Checks whether the user's newest wearing cycle on the server can be resumed, then hands its
 * details to the connection screen. onCreate reads the logged-in phone number and token from the
 * local SQLite table SystemInformation. It normalises the number and posts it to the server on a
 * background thread, and each result is handed back to the UI thread with runOnUiThread. A cycle
 * the server reports as not being monitored goes to QueryTag, which checks the cycle's age and
 * looks for a matching local WearingCycleLong row before starting Continue_WearingConnection with
 * the server fields as extras.
 */
package com.zenvofen;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Screen that checks whether the newest wearing cycle on the server can be resumed. Every outcome
 * leaves this activity with finish(): either on to Continue_WearingConnection, or back to
 * ZenvoFen_Long or ZenvoFen_SYNC.
 */
public class Continue_Wearing extends AppCompatActivity {

    /**
     * Phone number in the international form sent to the server and forwarded to the next screen,
     * built from Sys_CurrentUser in onCreate.
     */
    private String internat_CurrentUser;
    private LoadingDialog dialog_loading;
    /**
     * Database file under the app's private files directory; it is handed to DatabaseSqliteHelper
     * rather than opened directly.
     */
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;
    private String path_private;
    private ImageView imageView68;
    /**
     * Both values come from row ID=1 of SystemInformation; Sys_CurrentUser stays in its stored
     * form because the local WearingCycleLong query matches on it.
     */
    private String Sys_CurrentUser;
    private String Sys_Token;
    private String bleId_get;
    private String qrCode_get;
    /**
     * Server id of the wearing cycle, filled on the worker thread and read later by QueryTag on
     * the UI thread to find the local row.
     */
    private String snapshotId_get;
    private String monitor_get;
    /**
     * Cycle creation time as text; QueryTag parses it with the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String createTime_get;
    private String lastMachineBloodSugar_get;
    private String calibrationTime_get;
    private String WearSign;
    private SimpleDateFormat sf;
    /**
     * Current time in milliseconds, set in QueryTag just before the 21-day age check.
     */
    private long NowTime;

    /**
     * Both strings start as "0" so the extras still carry a number if the server reply is never
     * parsed.
     */
    private String sensitivity_get="0";
    private String transmitter10_get="0";
    /**
     * Numeric sensitivity, used only to scale and round the value before it is written back into
     * sensitivity_get.
     */
    private double sensitivity =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag only exists from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.continue_wearing);


        // This changes the default locale for the whole process, not just this screen.
        Locale.setDefault(Locale.US);

        // The dialog can be cancelled with the back key but not by touching outside it, and every
        // exit path below dismisses it before leaving the screen.
        dialog_loading = new LoadingDialog.Builder(Continue_Wearing.this).setMessage("下载数据").setCancelable(true).setCancelOutside(false).create();
        // 获取应用私有存储路径
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // 确定数据库文件的路径
        database = new File( path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(Continue_Wearing.this, database, null, 1);

        imageView68 = (ImageView) findViewById(R.id.imageView68);
        // The image acts as a back control and leaves for ZenvoFen_Long the same way onBackPressed
        // does.
        imageView68.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
                startActivity(intent);
                finish();

            }
        });

        //登录用户相关变量
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The three column names are passed as a single string; it is copied into the SELECT list
        // unchanged, so it still yields the ID, CurrentUser and Token columns.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID, CurrentUser,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        // A SystemInformation row with ID=1 must already exist, or the reads below find no data.
        cursor.moveToFirst();
        Sys_CurrentUser = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        Sys_Token = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();
        db.close();

        // A number stored with a leading "+" has its first "-" removed, so "+44-123456" is sent as
        // "+44123456".
        if (Sys_CurrentUser.substring(0, 1).equals("+")) {
            int index = Sys_CurrentUser.indexOf("-");
            internat_CurrentUser = Sys_CurrentUser.substring(0, index) + Sys_CurrentUser.substring(index + 1, Sys_CurrentUser.length());  //上传内容的手机号码
        } else {
            // A number stored without a "+" is treated as a domestic one and gets "+86" prepended,
            // so "123456" becomes "+86123456".
            internat_CurrentUser = "+86" + Sys_CurrentUser;
        }



        // The dialog is shown before the network check, so the no-network branch below also has to
        // dismiss it.
        dialog_loading.show();
        // Without a network the code skips the worker thread and goes straight back to
        // ZenvoFen_Long.
        if (IsNetworkAvailable.isNetworkAvailable(Continue_Wearing.this) == 1) {
            new Thread() {
                public void run() {
                    try {
                        // The request is only made if Ping_Utils.ping() succeeds; otherwise the
                        // else branch shows the timeout message.
                        if (Ping_Utils.ping()) {
                            URL url = new URL(Submint_Url.queryNewest_url);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("POST");
                            connection.setReadTimeout(5000);
                            connection.setConnectTimeout(5000);
                            // URL encoding turns the "+" into %2B, which keeps the body pure
                            // ASCII, so data.length() below is also its byte count.
                            String data = "phone" + "=" + URLEncoder.encode(internat_CurrentUser, "utf-8");
                            connection.setRequestProperty("X-Access-Token", Sys_Token);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            // Content-Length is the body length in characters, which equals its
                            // byte count only because the body is ASCII.
                            connection.setRequestProperty("Content-Length", "" + data.length());


                            connection.setDoInput(true);
                            connection.setDoOutput(true);
                            // connect and the openConnection call above sit outside the inner try,
                            // so their IOExceptions reach the outer catch(Exception), which shows
                            // the same message.
                            connection.connect();
                            try {

                                OutputStream os = connection.getOutputStream();
                                os.write(data.getBytes());
                                // getResponseCode sends the written body and waits for the reply,
                                // with the 5000 ms read timeout set above.
                                int responseCode = connection.getResponseCode();
                                if (responseCode == 200) {
                                    InputStream is = connection.getInputStream();
                                    InputStreamReader isr = new InputStreamReader(is);
                                    BufferedReader br = new BufferedReader(isr);
                                    String temp = null;
                                    String code = null;

                                    String result =null;
                                    try {
                                        // Each line is parsed as its own JSON object, so code and
                                        // result keep the values from the last line; if the body
                                        // is empty, code stays null and Integer.parseInt throws
                                        // into the outer catch.
                                        while ((temp = br.readLine()) != null) {
                                            JSONObject jsonObject = new JSONObject(temp);
                                            code = jsonObject.get("code").toString();
                                            result = jsonObject.get("result").toString();
                                        }
                                    } finally {
                                        // The streams and connection are closed even when a line
                                        // is not valid JSON; that JSONException then reaches the
                                        // outer catch.
                                        br.close();
                                        is.close();
                                        connection.disconnect();
                                    }
                                    JSONObject jsonObject2 = null;
                                    // The HTTP status was already 200, so this checks the
                                    // application-level code inside the JSON body.
                                    if(Integer.parseInt(code) == 200){
                                        jsonObject2 = new JSONObject(result);
                                        bleId_get = jsonObject2.get("bleId").toString();
                                        qrCode_get = jsonObject2.get("qrCode").toString();  //卡面条码编号
                                        snapshotId_get = jsonObject2.get("id").toString();       //服务器穿戴周期编号
                                        monitor_get = jsonObject2.get("monitor").toString();    //是否正在监测中，若是则不可提交
                                        createTime_get = jsonObject2.get("createTime").toString(); //发卡时间
                                        lastMachineBloodSugar_get = jsonObject2.get("lastMachineBloodSugar").toString();  //上次校准血糖值
                                        calibrationTime_get = jsonObject2.get("calibrationTime").toString();   //上次校准时间

                                        sensitivity_get = jsonObject2.get("sensitivity").toString();
                                        transmitter10_get = jsonObject2.get("transmitter10").toString();
                                        // A JSON null read through toString() arrives as the text
                                        // "null", so it and an empty string are mapped to "0"
                                        // before parsing.
                                        if(sensitivity_get==null || sensitivity_get.equals("") || sensitivity_get.equals("null")){
                                            sensitivity_get ="0";
                                        }
                                        sensitivity = Double.parseDouble(sensitivity_get);

                                        // Only a transmitter10 value of exactly "1" scales the
                                        // sensitivity; any other value forwards it unscaled.
                                        if(transmitter10_get.equals("1")){
                                            //10倍发射器，灵敏度乘以10

                                            sensitivity = sensitivity*10;
                                            //保留到1位
                                            String str1 =Double.toString(sensitivity);
                                            BigDecimal bDe=new BigDecimal(str1);
                                            // Going through Double.toString avoids BigDecimal
                                            // picking up binary fraction digits, and ROUND_DOWN
                                            // truncates, so a product of 3.47 becomes 3.4.
                                            sensitivity=bDe.setScale(1,BigDecimal.ROUND_DOWN).doubleValue();
                                            //转为字符串
                                            sensitivity_get = String.valueOf(sensitivity);
                                        }
                                        Log.e("net","是否是10倍发射器："+transmitter10_get);
                                        Log.e("net","灵敏度="+sensitivity_get);



                                        // Only a monitor value of "0" allows resuming; any other
                                        // value, including "null", takes the in-progress branch.
                                        if (monitor_get.equals("0")) {   //获取正确并且未开启监测
                                            // QueryTag shows toasts and starts activities, so it
                                            // is posted to the UI thread instead of being called
                                            // on this worker.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    QueryTag();
                                                }
                                            });

                                        } else {
                                            // Toast needs a Looper on the calling thread, so this
                                            // part is posted to the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (dialog_loading.isShowing()) {
                                                        dialog_loading.dismiss();
                                                    }
                                                    Toast toast = Toast.makeText(Continue_Wearing.this, "当前用户的佩戴周期正在监测中，无法执行继续监测！", Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                        }

                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                                Toast toast = Toast.makeText(Continue_Wearing.this, "找不到该用户的监测周期，无法执行继续监测！", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    }
                                } else {
                                    // A status other than 200 is reported with the same timeout
                                    // message as a real timeout.
                                    connection.disconnect();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog_loading.isShowing()) {
                                                dialog_loading.dismiss();
                                            }
                                            Toast toast = Toast.makeText(Continue_Wearing.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }
                                // This also runs after the 200 path, which has already
                                // disconnected in its finally block.
                                connection.disconnect();
                            } catch (SocketTimeoutException e1) {
                                // SocketTimeoutException is a subclass of IOException, so it has
                                // to be caught before the IOException clause; both clauses show
                                // the same message and return to ZenvoFen_Long.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast = Toast.makeText(Continue_Wearing.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } catch (IOException e1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast = Toast.makeText(Continue_Wearing.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        } else {
                            // The host did not answer the ping, so no HTTP request is made.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog_loading.isShowing()) {
                                        dialog_loading.dismiss();
                                    }
                                    //服务器ping不通
                                    Toast toast = Toast.makeText(Continue_Wearing.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Catches everything else on the worker thread, including JSON parsing
                        // errors and NumberFormatException, and handles it like a timeout.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog_loading.isShowing()) {
                                    dialog_loading.dismiss();
                                }
                                Toast toast = Toast.makeText(Continue_Wearing.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }
            }.start();
        } else {
            // The worker thread never started, so this runs directly on the UI thread without
            // runOnUiThread.
            if (dialog_loading.isShowing()) {
                dialog_loading.dismiss();
            }
            Toast toast = Toast.makeText(Continue_Wearing.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
            startActivity(intent);
            finish();
        }

    }

    //查询周期是否在允许佩戴时间内
    public void QueryTag() {
        // The pattern has no time zone, so createTime is read in the device's default time zone.
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        long StratTime = 0;
        long startTime = 0;

        try {
            // If createTime cannot be parsed, startTime stays 0, so the age check below is certain
            // to fail and the user is sent back.
            startTime = sf.parse(createTime_get).getTime();   //服务器返回的创建时间。格式"yyyy-MM-dd HH:mm:ss"
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // PolarTime is the creation time plus 24 × 60 × 1000 ms, which is 24 minutes; for example,
        // a start of 1,000,000 ms gives "2440000".
        StratTime = startTime + 24 * 60 * 1000; //从创卡时间算起24分钟

        String PolarTime = Long.toString(StratTime);
        // The limit is 21 × 24 × 60 × 60 × 1000 = 1,814,400,000 ms, which still fits in an int, so
        // the product does not overflow before it is compared with the long difference.
        NowTime = new Date().getTime();
        //最长佩戴时间21天
        if (NowTime - startTime >= 21 * 24 * 60 * 60 * 1000) {
            if (dialog_loading.isShowing()) {
                dialog_loading.dismiss();
            }
            Toast toast = Toast.makeText(Continue_Wearing.this, "您最新的监测周期已超出可佩戴最长时间，无法继续监测！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
            startActivity(intent);
            finish();
        } else {
            SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
            // The match uses the server snapshotId together with the user number as stored
            // locally, not the "+"-prefixed form sent to the server.
            Cursor cursor_select = db.query("WearingCycleLong", new String[]{"ID, WearSign"}, "snapshotId=? and WearUser=?", new String[]{snapshotId_get, Sys_CurrentUser}, null, null, null);
            cursor_select.moveToFirst();
            // If there is no local row with this snapshotId, the user is sent to ZenvoFen_SYNC
            // instead of back to the list.
            if (cursor_select.getCount() != 0) {   //本地数据库也存在该条记录才继续
                if (dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }
                // WearSign is the only value taken from the local row; everything else forwarded
                // comes from the server reply.
                WearSign = cursor_select.getString(cursor_select.getColumnIndexOrThrow("WearSign"));
                // The receiving screen has to read these extras by exactly these keys, including
                // the ones ending in _get.
                Intent intent = new Intent(Continue_Wearing.this, Continue_WearingConnection.class);
                intent.putExtra("bleId_send", bleId_get);
                intent.putExtra("qrCode_send", qrCode_get);
                intent.putExtra("snapshotId_send", snapshotId_get);
                intent.putExtra("CurrentUser_send", internat_CurrentUser);
                intent.putExtra("WearSign_send", WearSign);
                intent.putExtra("PolarTime_send", PolarTime);
                intent.putExtra("SysToken_send", Sys_Token);
                intent.putExtra("lastMachineBloodSugar_send", lastMachineBloodSugar_get);
                intent.putExtra("calibrationTime_get", calibrationTime_get);

                intent.putExtra("sensitivity_get", sensitivity_get);
                intent.putExtra("transmitter10_get", transmitter10_get);

                // The bundle is attached under the key "bundle" and carries the marker "C001"
                // under "mark".
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("mark", "C001");
                startActivity(intent);
                finish();
            } else {
                if (dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }
                Toast toast = Toast.makeText(Continue_Wearing.this, "找不到目标监测周期，请先同步历史数据记录！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent = new Intent(Continue_Wearing.this, ZenvoFen_SYNC.class);
                startActivity(intent);
                finish();
            }
            // The cursor and database are closed only after the branch above has finished reading
            // WearSign.
            cursor_select.close();
            db.close();
        }
    }


    @Override
    public void onBackPressed() {
        // Back leaves for ZenvoFen_Long, even while the request is still running on the worker
        // thread.
        Intent intent = new Intent(Continue_Wearing.this,ZenvoFen_Long.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc() is only a request and does not promise that a collection runs.
        System.gc();   //请求垃圾回收
        // Closing the helper releases any database connection it still holds once the activity is
        // destroyed.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
