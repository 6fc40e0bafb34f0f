/*
 * Shows one help question and its answer, fetched from a server by the id the launching Intent
 * carries. onCreate first reads an access token from row ID 1 of the SystemInformation table in a
 * local SQLite file. It then shows a loading dialog and, when the network check and a ping both
 * pass, starts a worker thread that sends a GET request with the id as a query parameter and the
 * token as a header, and parses the JSON reply. Results reach the screen through runOnUiThread,
 * which dismisses the dialog and either fills the two text views or shows a centred toast.
 * onDestroy closes the database helper.
 */
package com.valleza;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class Mq_Help_05details extends AppCompatActivity {
    /**
     * Loading dialog shown for the whole request; each result branch dismisses it on the UI
     * thread, checking isShowing first because the dialog is cancelable and may already be gone.
     */
    private LoadingDialog dialog_loading;
    /**
     * Set from the "faqid" extra and sent, UTF-8 URL-encoded, as the id query parameter of the
     * request.
     */
    private String faqid;//定义faqid
    private String path_private;
    /**
     * Database file under the app's private files directory, opened through the helper with schema
     * version 1 and no cursor factory.
     */
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * Token from row ID 1 of SystemInformation, read once in onCreate so the worker thread needs
     * no database access; it is sent as the X-Access-Token request header.
     */
    private String Token_String;
    // 声明控件
    private TextView textView42;
    /**
     * textView42 shows the reply's question and this view its solution; both are written only from
     * the UI thread.
     */
    private TextView textView44;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists from API 23, hence the version check; older devices
            // keep the default bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.mq_help_05details);
        // Changes the default locale for the whole process, not just for this screen.
        Locale.setDefault( Locale.US );
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();//获取/data/user/0/PackageName/files路径
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // Selects the row whose ID equals the bound argument "1"; the single string "ID,Token"
        // goes into the select list as written, so both columns come back.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        // If no row matches, moveToFirst returns false and reading Token throws, so onCreate
        // cannot finish without that row.
        cursor.moveToFirst();
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));//先获取表头信息，在通过表头信息得到数据，最安全
        cursor.close();
        // The database is closed before any network work starts; only Token_String is kept from
        // it.
        db.close();
        textView42 = (TextView) findViewById(R.id.textView42);
        textView44 = (TextView) findViewById(R.id.textView44);
        LinearLayout linear_back=(LinearLayout)findViewById(R.id.linear_back);//返回
        linear_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        dialog_loading = new LoadingDialog.Builder(Mq_Help_05details.this)
                .setMessage("下载数据")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        // Shown before the branch below, so every branch, the offline one included, has to dismiss
        // it.
        dialog_loading.show();
        Intent intent = getIntent();
        //得到Intent传过来的Data
        faqid  = intent.getStringExtra("faqid");
        Intent i = getIntent();//接收参数
        // The caller must put a "bundle" extra; if it is missing, b is null and the next call
        // throws.
        Bundle b = i.getBundleExtra("bundle");//获取bundle对象
        b.getString("mark");
        // Only a return value of 1 starts the request; any other value goes straight to the toast
        // in the else branch.
        if (IsNetworkAvailable.isNetworkAvailable(Mq_Help_05details.this)==1){
            // Network I/O runs on a separate thread because Android forbids it on the main thread;
            // all view changes are posted back through runOnUiThread.
            new Thread(){
                public void run(){
                    try {
                        // A failed ping skips the HTTP request and shows the timeout toast
                        // instead.
                        if (Ping_Utils.ping()){
                            // For example, an id of "a b" is sent as ?id=a+b.
                            String path = Submint_Url.faqqueryById_url+"?id="+URLEncoder.encode(faqid, "utf-8");//将路径和传递的参数合并，GET方法在路径中传递参数
                            URL myurl = new URL(path);
                            //3.获取网络连接对象
                            HttpURLConnection conn = (HttpURLConnection)myurl.openConnection();
                            //4将网络连接设置为GET请求
                            conn.setRequestMethod("GET");
                            //5连接网络读取数据的超时时间
                            conn.setReadTimeout(5000);
                            //6与服务器连接的超时时间。
                            conn.setConnectTimeout(5000);
                            conn.setRequestProperty("X-Access-Token", Token_String);//设置header,请求头
                            //7.获取到状态码
                            try {
                                // getResponseCode opens the connection and sends the request; a
                                // connect or read taking longer than the 5000 ms timeouts throws
                                // SocketTimeoutException, caught below.
                                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {//判断返回码
                                    InputStream inputStream = conn.getInputStream();
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));//得到输入值，接收
                                    String line, code=null,message=null,result=null;
                                    // Each line is parsed as a whole JSON object and overwrites
                                    // code, result and message, so only the last line counts; an
                                    // empty body leaves code null and parseInt then throws, which
                                    // lands in the outer catch.
                                    while ((line = bufferedReader.readLine()) != null) {
                                        JSONObject json = new JSONObject(line);
                                        // get throws JSONException when a key is absent; that
                                        // passes through the finally block to the outer catch.
                                        code = json.get("code").toString();
                                        result = json.get("result").toString();
                                        message = json.get("message").toString();
                                    }
                                    bufferedReader.close();
                                    inputStream.close();
                                    // This is the code field inside the JSON, separate from the
                                    // HTTP status: a reply of HTTP 200 carrying code 500 takes the
                                    // else branch and shows the server's message.
                                    if(Integer.parseInt(code)==200) {
                                        // result was kept as its toString form, so it is parsed
                                        // again here as an object holding question and solution.
                                        JSONObject json_Result = new JSONObject(result);
                                        // Declared final so the anonymous Runnable below can read
                                        // them.
                                        final String result_question = json_Result.get("question").toString();
                                        final String result_solution = json_Result.get("solution").toString();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                //更新界面
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                                textView42.setText(result_question);
                                                textView44.setText(result_solution);
                                            }
                                        });
                                    } else {
                                        // The toast is shown on the UI thread, so this worker
                                        // thread can end after posting it.
                                        final String msg = message;
                                        runOnUiThread(new Runnable() { public void run() {
                                        //关闭之前的转圈
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        //不成功，就显示
                                        Toast t=Toast.makeText(Mq_Help_05details.this, msg, Toast.LENGTH_SHORT);
                                        t.setGravity(Gravity.CENTER, 0, 0);
                                        t.show();
                                        }});
                                    }
                                } else {
                                    // Any HTTP status other than 200 shows the timeout toast and
                                    // the body is never read.
                                    runOnUiThread(new Runnable() { public void run() {
                                    //关闭之前的转圈
                                    if (dialog_loading.isShowing()) {
                                        dialog_loading.dismiss();
                                    }
                                    Toast t=Toast.makeText(Mq_Help_05details.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    t.setGravity(Gravity.CENTER, 0, 0);
                                    t.show();
                                    }});
                                    conn.disconnect();
                                }
                                conn.disconnect();
                            } catch (final SocketTimeoutException e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast t=Toast.makeText(Mq_Help_05details.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        t.setGravity(Gravity.CENTER, 0, 0);
                                        t.show();
                                    }
                                });
                            } catch (final IOException e) {
                                // Other I/O failures, such as a refused connection or a failed
                                // read, end the same way.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast t=Toast.makeText(Mq_Help_05details.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        t.setGravity(Gravity.CENTER, 0, 0);
                                        t.show();
                                    }
                                });
                            } finally {
                                // Runs on every exit from the inner try, including exceptions
                                // handed on to the outer catch.
                                conn.disconnect();
                            }
                        }else{
                            runOnUiThread(new Runnable() { public void run() {
                            //关闭之前的转圈
                            if (dialog_loading.isShowing()) {
                                dialog_loading.dismiss();
                            }
                            Toast t=Toast.makeText(Mq_Help_05details.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                            }});
                        }
                    } catch (final Exception e) {
                        // Catches whatever the inner blocks let through, such as a malformed URL,
                        // JSON errors or a non-numeric code, and reports it with the same toast.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (dialog_loading.isShowing()) {
                                    dialog_loading.dismiss();
                                }
                                Toast t=Toast.makeText(Mq_Help_05details.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                            }
                        });
                    }
                }
            }.start();
        }else{
            //提示网络错误
            //关闭之前的转圈
            if (dialog_loading.isShowing()) {
                // Offline branch: onCreate is already on the UI thread, so the dialog and toast
                // are handled directly without runOnUiThread.
                dialog_loading.dismiss();
            }
            Toast t=Toast.makeText(Mq_Help_05details.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }

    }
    @Override
    public void onBackPressed() {
        // Only finishes this screen, returning to the activity beneath it.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper created in onCreate; the null check covers an onCreate that ended
        // before creating it.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();//关闭数据
        }
        System.gc();// 提醒系统及时回收
    }
}
