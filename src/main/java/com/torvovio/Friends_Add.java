/*
 * Shows the add-friend screen, where the user searches for a friend by phone number and sees any
 * pending friend requests. onCreate reads the current user's phone and access token from row ID 1
 * of the SystemInformation table in a local SQLite file, then rewrites the phone into a
 * plus-prefixed form with no dash. If the network is up, a background thread posts that phone to
 * the friend-application endpoint and shows the count of returned records on the UI thread. Typing
 * reveals a search row; tapping it checks and normalizes the input, blocks adding oneself, and
 * opens Friends_find. The other taps move to sibling screens and finish this one.
 */
package com.torvovio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Friends_Add extends AppCompatActivity {

    private EditText search_phone;
    private LinearLayout begain_search;
    private LinearLayout begain_tips;
    private TextView textView562;
    private LinearLayout goto_newfriends;
    private LinearLayout goto_scan;
    private ImageView imageView91;
    private LinearLayout new_records;
    private TextView textView574;

    /**
     * Holds the phone exactly as stored locally, either already plus-prefixed with a dash after
     * the country code or a bare domestic number.
     */
    private String CurrentUser_String;
    private String Token_String;
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    /**
     * Holds the normalized own number, used both as the request parameter and for the self-add
     * check in the search click handler.
     */
    private String internat_CurrentUser;
    private String friendPhone;
    private String path_private;
    private ImageView imageView136;
    /**
     * Kept as a field because the anonymous Runnable posted to the UI thread reads it. The worker
     * thread writes it before posting that Runnable.
     */
    private String records_total_str;

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.friends_add);

        // 获取组件
        search_phone = (EditText) findViewById(R.id.search_phone);
        begain_search = (LinearLayout) findViewById(R.id.begain_search);
        begain_tips = (LinearLayout) findViewById(R.id.begain_tips);
        textView562 = (TextView) findViewById(R.id.textView562);
        goto_newfriends = (LinearLayout) findViewById(R.id.goto_newfriends);
        goto_scan = (LinearLayout) findViewById(R.id.goto_scan);
        imageView91 = (ImageView) findViewById(R.id.imageView91);
        new_records = (LinearLayout) findViewById(R.id.new_records);
        textView574 = (TextView) findViewById(R.id.textView574);
        imageView136 = (ImageView) findViewById(R.id.imageView136);

        //本地数据库文件路径
        path_private=this.getApplicationContext().getFilesDir().getAbsolutePath();//获取应用内部存储目录。
        // The database lives under the app's private files directory, so no storage permission is
        // needed to open it.
        database=new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");

        dbsqliHelper = new DatabaseSqliteHelper(Friends_Add.this, database, null, 1);
        //获取当前记录表
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The single column string is joined into the SELECT list as written, so all three columns
        // are returned. Row ID 1 is expected to hold the signed-in user's record.
        Cursor cursor_Record = db.query("SystemInformation", new String[]{"ID,CurrentUser,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        // The return value is not checked, so if row 1 is absent the getString calls below throw
        // and onCreate fails.
        cursor_Record.moveToFirst();
        CurrentUser_String = cursor_Record.getString(cursor_Record.getColumnIndexOrThrow("CurrentUser"));
        Token_String = cursor_Record.getString(cursor_Record.getColumnIndexOrThrow("Token"));
        cursor_Record.close();

        //手机号处理
        //1、国内外手机号码从此处理
        internat_CurrentUser=CurrentUser_String;
        // Requires a non-empty phone. A plus-prefixed number must also contain a dash, or indexOf
        // returns -1 and substring throws. Example: "+852-12345678" has its dash removed and
        // becomes "+85212345678", while "13800000000" falls to the else branch and becomes
        // "+8613800000000".
        if (internat_CurrentUser.substring(0,1).equals("+")){
            int index=internat_CurrentUser.indexOf("-");//定位-的位置
            internat_CurrentUser=CurrentUser_String.substring(0,index)+CurrentUser_String.substring(index+1,CurrentUser_String.length());
        }else {
            //2、国内手机号码从此处理
            internat_CurrentUser="+86"+CurrentUser_String;
        }

        //判断网络是否连接
        int isnetpubtrue=IsNetworkAvailable.isNetworkAvailable(Friends_Add.this);
        //正常链接下，获取好友申请记录
        if (isnetpubtrue==1){
            // The HTTP call runs off the main thread because Android rejects network access on the
            // UI thread.
            new Thread(){
                @Override
                public void run() {
                    try {
                        // If the ping fails, the thread ends silently and the pending-request
                        // panel stays hidden.
                        if (Ping_Utils.ping()){
                            URL url = new URL(Submint_Url.applyFriendList_url);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("POST");//设定请求方式   在URLConnection里默认为Get请求，这里修改为"POST"
                            conn.setReadTimeout(5000);//设定输入流超时为五秒钟
                            conn.setConnectTimeout(5000);//设定链接超时为五秒钟

                            // Form body with the normalized own phone and status "0", URL-encoded
                            // in UTF-8.
                            String data = "userPhone=" + URLEncoder.encode(internat_CurrentUser, "utf-8")+"&"
                                         +"status="+URLEncoder.encode("0","utf-8");//这里是要添加的两个参数
                            // The locally stored token authenticates the request.
                            conn.setRequestProperty("X-Access-Token", Token_String);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setRequestProperty("Content-Length", data.length() + "");//发送的数据长度
                            conn.setDoInput(true);//设定为接收服务器返回的值
                            conn.setDoOutput(true);//设定为向服务器写入值
                            conn.connect();//链接服务器
                            try{
                                OutputStream os = conn.getOutputStream();
                                os.write(data.getBytes());//写入上面定义的两个参数
                                // Getting the response code completes the request, so the body
                                // must already be written above.
                                int responseCode = conn.getResponseCode();

                                if(responseCode==200) {
                                    InputStream is = conn.getInputStream();
                                    InputStreamReader in = new InputStreamReader(is);
                                    BufferedReader bufferedReader = new BufferedReader(in);
                                    String s = null;
                                    String code = null;
                                    String result = null;
                                    // Each line is parsed as its own JSON object, and only the
                                    // last line's code and result are kept. An empty body leaves
                                    // code null, so parseInt throws and the outer catch prints the
                                    // error.
                                    while ((s = bufferedReader.readLine()) != null) {
                                        JSONObject jsonObject = new JSONObject(s);
                                        code=jsonObject.get("code").toString();
                                        result=jsonObject.get("result").toString();
                                    }
                                    bufferedReader.close();//关闭缓冲流
                                    is.close();//关闭输入流
                                    //获取code，200正常，响应成功。
                                    if (Integer.parseInt(code)==200){
                                        JSONObject account_noticedatalist = new JSONObject(result);
                                        // The result object's "records" array is counted. Example:
                                        // three entries give records_total_str "3".
                                        String records=account_noticedatalist.get("records").toString();//此处获取的records
                                        JSONArray records_each = new JSONArray(records);//整个数组
                                        int records_total=records_each.length();
                                        records_total_str=Integer.toString(records_total);
                                        // The badge and panel are shown only for a positive count.
                                        // With zero they keep their layout visibility.
                                        if (records_total>0){
                                            //更新UI
                                            runOnUiThread( new Runnable() {
                                                @Override
                                                public void run() {
                                                    new_records.setVisibility(View.VISIBLE);
                                                    textView574.setText(records_total_str);
                                                    imageView136.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                }else{
                                    conn.disconnect();
                                }
                                conn.disconnect();
                            }catch(IOException e){
                            }finally{
                                conn.disconnect();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        // 搜索栏状态给View显示
        search_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search row appears once the field is non-empty. No branch hides it again
                // when the text is cleared.
                if (search_phone.getText().length() >=1){
                    // Echoes the typed text into the search row so the user sees which number will
                    // be queried.
                    textView562.setText(search_phone.getText());
                    begain_search.setVisibility(View.VISIBLE);
                    begain_tips.setVisibility(View.VISIBLE);
                }
            }
        });

        //返回
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2=new Intent(Friends_Add.this,Friends_List.class);
                startActivity(intent2);
                finish();
            }
        });

        //执行查询！
        begain_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friendPhone=String.valueOf(search_phone.getText());
                //判断输入号码的长度
                if (friendPhone.length()>2){
                    //判断输入手机号码是否包含+号
                    if (!friendPhone.substring(0,1).equals("+")){
                        friendPhone="+86"+friendPhone;
                    }
                    //判断是否自己与自己加好友。
                    if (internat_CurrentUser.equals(friendPhone)){
                        Toast toast=Toast.makeText(Friends_Add.this, "调皮了，不能加自己为亲友哟！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else{
                        //跳转
                        Intent intent = new Intent(Friends_Add.this,Friends_find.class);
                        // Passes the text as typed, without the "+86" prefix added to friendPhone.
                        intent.putExtra("friendPhone",String.valueOf(search_phone.getText()));
                        Bundle bundle_F=new Bundle();
                        intent.putExtra("bundle",bundle_F);
                        // Friends_find receives the "mark" key inside the nested "bundle" extra.
                        bundle_F.putString("mark","F001");
                        startActivity(intent);
                        finish();
                    }
                }else{
                    Toast toast=Toast.makeText(Friends_Add.this, "请正确输入待查询手机号码！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        goto_newfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往新的亲友好友申请
                Intent intent2=new Intent(Friends_Add.this,Friends_new.class);
                startActivity(intent2);
                finish();
            }
        });

        goto_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往扫一扫功能页面
                Intent intent2=new Intent(Friends_Add.this,Friends_scan.class);
                startActivity(intent2);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed(){
        Intent intent2=new Intent(Friends_Add.this,Friends_List.class);
        startActivity(intent2);
        finish();
    }

    //界面销毁时关闭数据库
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // The null check covers an onCreate that failed before the helper was assigned. Closing
        // releases the database opened in onCreate.
        if(dbsqliHelper!=null){
            dbsqliHelper.close();
        }
    }
}
