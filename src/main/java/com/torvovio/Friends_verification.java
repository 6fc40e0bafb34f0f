/*
 * Shows an incoming friend request and lets the signed-in user accept or refuse it, optionally
 * with an alias and a permission level. onCreate fills the screen from the launching intent's
 * extras, reads the current user and access token from the local SQLite SystemInformation table,
 * and turns the user's phone into international form. The accept and refuse buttons each run the
 * same chain on a new thread: a network check, a ping, then a form-encoded POST to the review
 * endpoint. The two differ only in the status value sent and the screen opened on success.
 * Dialog_Name writes the shared aliasName field, and the switch listener constrains how the
 * permission field is picked at submit time; every outcome ends by dismissing the shared loading
 * dialog on the UI thread.
 */
package com.torvovio;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.tools.MyImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class Friends_verification extends AppCompatActivity {
    /**
     * Filled from the launching intent in onCreate: friendId is sent as applyFriendId, type picks
     * the how-added label, and nickname is both shown and used to prefill the alias dialog.
     */
    private String friendId,avatar,nickname,remark,type,friendphone,friendPhone;
    private MyImageView imageView83;
    private TextView textView568,textView567,textView227,textView569;
    private ImageView imageView91,imageView137;
    private EditText edt_send_message;
    private Switch switch1,switch2;
    private LinearLayout Send_application,Refuse_application;
    private LinearLayout notfind_user,Target_users;
    private TextView  textView572,textView573;
    private String host_return_userInfo_name = null, host_return_userInfo_avatar = null ;
    //弹窗控件
    private LoadingDialog dialog_loading;
    //sqlite数据库连接
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * Absolute location of the SQLite file under the app's private files directory, built in
     * onCreate and handed to the helper.
     */
    private File database;
    //返回系统当前操作用户
    private String CurrentUser_String,Token_String;
    //文件路径
    private String path_private;
    /**
     * The current user's phone in '+<country><number>' form, built once in onCreate and sent as
     * userPhone by both the accept and the refuse request.
     */
    private String internat_CurrentUser;
    /**
     * permission is overwritten from the two switches on every submit, so its initial value is
     * never what gets sent; aliasName stays empty unless Dialog_Name accepts a non-empty entry of
     * at most ten characters.
     */
    private String NickName = "", permission = "2" ,aliasName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag exists from API 23 on, so older devices skip it and keep the
        // default status bar.
        if(Build.VERSION.SDK_INT>=23){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.friends_find);
        // This changes the default locale for the whole process, not only for this screen, and it
        // stays in effect after the activity finishes.
        Locale.setDefault(Locale.US);
        imageView91 = (ImageView) findViewById(R.id.imageView91);
        notfind_user = (LinearLayout) findViewById(R.id.notfind_user);
        Target_users = (LinearLayout) findViewById(R.id.Target_users);
        imageView83 = (MyImageView) findViewById(R.id.imageView83);
        textView568 = (TextView) findViewById(R.id.textView568);
        textView567 = (TextView) findViewById(R.id.textView567);
        edt_send_message = (EditText) findViewById(R.id.edt_send_message);
        switch1 = (Switch) findViewById(R.id.switch1);
        switch2 = (Switch) findViewById(R.id.switch2);
        textView572 = (TextView) findViewById(R.id.textView572);
        textView573 = (TextView) findViewById(R.id.textView573);
        Send_application = (LinearLayout) findViewById(R.id.Send_application);
        textView227 = (TextView) findViewById(R.id.textView227);
        textView569 = (TextView) findViewById(R.id.textView569);
        Refuse_application = (LinearLayout) findViewById(R.id.Refuse_application);
        imageView137 = (ImageView) findViewById(R.id.imageView137);
        textView227.setText("亲友申请");
        textView573.setText("通过验证");
        textView569.setText("申请理由：");
        //消息框
        dialog_loading = new LoadingDialog.Builder(this).setMessage("请稍后").setCancelable(true).setCancelOutside(false).create();
        Intent intent = getIntent();
        friendId = intent.getStringExtra("friendId");
        avatar = intent.getStringExtra("avatar");
        nickname = intent.getStringExtra("nickname");
        remark = intent.getStringExtra("remark");
        type = intent.getStringExtra("type");
        friendphone = intent.getStringExtra("friendphone");
        // The intent must carry the 'bundle' and 'type' extras; a missing one makes getString or
        // equals throw and onCreate fails.
        Bundle bundle = intent.getBundleExtra("bundle");
        String mark = bundle.getString("mark");
        // type '1' means the request came from a scan; any other value is labelled as a
        // phone-number search.
        if(type.equals("1")){
            textView572.setText("对方通过扫一扫添加");
        }else {
            textView572.setText("对方通过搜索手机号添加");
        }
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        // Version 1 is passed to the helper; the helper opens the file built on the line above
        // rather than a default database location.
        dbsqliHelper = new DatabaseSqliteHelper(this, database,null,1); //实例化数据库
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // Reads the single row with ID 1, which holds the signed-in user and the token later sent
        // as X-Access-Token. That row must exist: the result of moveToFirst is not checked, so an
        // empty cursor makes getString throw.
        Cursor cursor = db.query("SystemInformation",new String[]{"ID,CurrentUser,Token"},"ID=?",new String[]{"1"},null,null,null);
        cursor.moveToFirst();
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();
        // Only this database handle is closed here; the helper stays open until onDestroy.
        db.close();
        internat_CurrentUser = CurrentUser_String;
        // A number that already starts with '+' has its first '-' removed, e.g. '+44-7000' becomes
        // '+447000'; such a number must contain a '-', or substring gets -1 and throws. Any other
        // number gets '+86' prefixed, e.g. '13000' becomes '+8613000'. An empty user string makes
        // substring(0,1) throw.
        if(CurrentUser_String.substring(0,1).equals("+")){
            int index = CurrentUser_String.indexOf("-");
            internat_CurrentUser = CurrentUser_String.substring(0,index)+CurrentUser_String.substring(index+1,CurrentUser_String.length());
        }else{
            internat_CurrentUser = "+86"+CurrentUser_String;
        }
        // This screen always shows a found applicant, so the not-found panel is hidden while the
        // refuse button and the alias edit icon are revealed.
        notfind_user.setVisibility(View.GONE);
        Target_users.setVisibility(View.VISIBLE);
        Refuse_application.setVisibility(View.VISIBLE);
        imageView137.setVisibility(View.VISIBLE);
        textView568.setText(nickname);
        textView567.setText(friendphone);
        // The avatar extra is a path appended to the server base URL before the image view loads
        // it.
        String avatar_url = Submint_Url.now_url+avatar;
        imageView83.setImageURL(avatar_url);
        // The applicant's message is shown read-only; the user cannot change what is displayed.
        edt_send_message.setText(remark);
        edt_send_message.setEnabled(false);

        //点击事件返回
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Friends_verification.this,Friends_new.class);
                startActivity(intent);
                finish();
            }
        });
        // Turning switch1 on forces switch2 on and locks it, so switch1 on always implies switch2
        // on; turning switch1 off only unlocks switch2 and leaves it checked.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    switch2.setChecked(true);
                    switch2.setEnabled(false);
                }else {
                    switch2.setEnabled(true);
                }
            }
        });
        //备注名称点击事件
        imageView137.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this icon opens the alias dialog, and it is made visible in onCreate.
                Dialog_Name();
            }
        });
        //通过
        Send_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before any check so that every branch below, including the no-network one,
                // has a dialog to dismiss.
                dialog_loading.show();
                // The three tests cover every switch combination: switch1 on gives '1' (switch2 is
                // then on as well), both off give '3', and only switch2 on gives '2'.
                if(switch1.isChecked()){
                    permission = "1";
                }else if(!switch1.isChecked() && !switch2.isChecked()){
                    permission = "3";
                }else if(!switch1.isChecked() && switch2.isChecked()){
                    permission = "2";
                }
                // Network calls may not run on the main thread, so the ping and the POST run on a
                // new thread and report back through runOnUiThread.
                if (IsNetworkAvailable.isNetworkAvailable(Friends_verification.this) == 1) {
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                // A failed ping skips the request entirely and shows the same
                                // timeout message as every other failure.
                                boolean isping = Ping_Utils.ping();
                                if(isping == true){
                                    String urlPath = Submint_Url.reviewFriend_url;
                                    URL url = new URL(urlPath);
                                    //建立http的连接
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setRequestMethod("POST");//设置请求方法
                                    // Both limits are 5 s. A connect that runs out surfaces from
                                    // connect(), which sits outside the inner try and so reaches
                                    // the outer catch; a slow read surfaces as
                                    // SocketTimeoutException in the inner try.
                                    connection.setReadTimeout(5000);//获取服务器数据的时间
                                    connection.setConnectTimeout(5000);//连接服务器的时间
                                    // Form body with every value URL-encoded; status '1' marks an
                                    // accept, where the refuse button sends '2'. aliasName is sent
                                    // even when empty, and friendId, permission and aliasName are
                                    // read from the activity fields at the moment the thread runs.
                                    String par="applyFriendId="+ URLEncoder.encode(friendId,"utf-8") + "&permission="+ URLEncoder.encode(permission,"utf-8") + "&status="+ URLEncoder.encode("1","utf-8") + "&userPhone="+ URLEncoder.encode(internat_CurrentUser,"utf-8") + "&aliasName="+ URLEncoder.encode(aliasName,"utf-8");
                                    //向服务器传递数据；post的方法数据以流的方式传递的参数
                                    connection.setRequestProperty("X-Access-Token",Token_String);
                                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    // par holds only ASCII keys and URL-encoded values, so its
                                    // character count matches the bytes written by getBytes below.
                                    connection.setRequestProperty("Content-Length", "" + par.length());
                                    connection.setDoInput(true);//默认的也是true  打开从服务器读取数据的开关
                                    connection.setDoOutput(true);//设置可以向服务器写数据
                                    connection.connect();
                                    try{
                                        // Writing the body and closing the stream sends the
                                        // request; getResponseCode below then waits for the reply.
                                        OutputStream out = connection.getOutputStream();//用此方法也可以设置请求方式
                                        out.write(par.getBytes());//写入参数
                                        out.close();
                                        // Only HTTP 200 leads to reading a body; any other status
                                        // shows the timeout message without looking at the reply.
                                        if (connection.getResponseCode() == 200) {
                                            InputStream in = connection.getInputStream();//用connection获取返回的数据
                                            //逐行读取返回的数据
                                            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                                            String get_return_error = null, get_return_data = null;
                                            String re = null;
                                            // Each line is parsed as a JSON object and overwrites
                                            // the earlier values, so in a multi-line reply the
                                            // last line's code and message win. A line that is not
                                            // JSON throws JSONException, and an empty reply leaves
                                            // the code null so parseInt throws; both escape to the
                                            // outer catch and show the timeout message.
                                            while ((re = bf.readLine()) != null) {
                                                JSONObject jsonObj = new JSONObject(re);
                                                get_return_error = jsonObj.get("code").toString();
                                                get_return_data = jsonObj.get("message").toString();
                                            }
                                            bf.close();//关闭资源。
                                            in.close();
                                            int num_error = Integer.parseInt(get_return_error);
                                            // The body's code field, not the HTTP status, decides
                                            // the outcome: code 200 counts as accepted, while any
                                            // other code, e.g. 500, shows the server's own message
                                            // instead.
                                            if (num_error == 200) {
                                                // The dialog and the toast belong to the main
                                                // thread, so the dismiss, the toast and finish()
                                                // are posted there and this worker thread goes on
                                                // to disconnect and end.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dialog_loading.isShowing()) {
                                                            dialog_loading.dismiss();
                                                        }
                                                        Toast toast = Toast.makeText(Friends_verification.this, "亲友添加成功！", Toast.LENGTH_LONG);
                                                        //显示toast信息
                                                        // 设置toast显示的位置
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                        // After an accepted request Friends_Add opens and
                                                        // this screen closes, so back no longer returns to
                                                        // the handled request.
                                                        Intent intent = new Intent(Friends_verification.this,Friends_Add.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });
                                            } else {
                                                // Copied into a final local so the anonymous
                                                // runnable can capture it.
                                                final String return_message = get_return_data;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dialog_loading.isShowing()) {
                                                            dialog_loading.dismiss();
                                                        }
                                                        // The server's message is shown as-is; if the reply
                                                        // had no message field, get would have thrown
                                                        // earlier and the timeout text appears instead.
                                                        Toast toast = Toast.makeText(Friends_verification.this, return_message, Toast.LENGTH_SHORT);
                                                        //显示toast信息
                                                        // 设置toast显示的位置
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                    }
                                                });
                                            }
                                        } else {
                                            // A non-200 HTTP status is reported with the same
                                            // timeout wording as a real timeout.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (dialog_loading.isShowing()) {
                                                        dialog_loading.dismiss();
                                                    }
                                                    Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    //显示toast信息
                                                    // 设置toast显示的位置
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }
                                            });
                                            connection.disconnect();
                                        }
                                        connection.disconnect();//断开连接
                                    }catch (SocketTimeoutException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                                Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                //显示toast信息
                                                // 设置toast显示的位置
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    } catch (IOException e) {
                                        // Any other I/O failure while writing or reading, such as
                                        // a dropped connection, ends here with the same toast.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                                Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                //显示toast信息
                                                // 设置toast显示的位置
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    } finally {
                                        connection.disconnect();
                                    }
                                }else{
                                    // Reached when the ping fails; no connection is opened in this
                                    // case.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog_loading.isShowing()) {
                                                dialog_loading.dismiss();
                                            }
                                            Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            //显示toast信息
                                            // 设置toast显示的位置
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        //显示toast信息
                                        // 设置toast显示的位置
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });
                            }
                        }
                    };
                    thread.start();
                }else {
                    if (dialog_loading.isShowing()) {
                        dialog_loading.dismiss();
                    }
                    Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                    //显示toast信息
                    // 设置toast显示的位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        //拒绝
        Refuse_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_loading.show();
                // Recomputed from the switches the same way as for an accept, so both requests
                // carry one of '1', '2' or '3'.
                if(switch1.isChecked()){
                    permission = "1";
                }else if(!switch1.isChecked() && !switch2.isChecked()){
                    permission = "3";
                }else if(!switch1.isChecked() && switch2.isChecked()){
                    permission = "2";
                }
                if (IsNetworkAvailable.isNetworkAvailable(Friends_verification.this) == 1) {
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                // As on the accept path, a failed ping skips the request and only
                                // shows the timeout message.
                                boolean isping = Ping_Utils.ping();
                                if(isping == true){
                                    String urlPath = Submint_Url.reviewFriend_url;
                                    URL url = new URL(urlPath);
                                    //建立http的连接
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setRequestMethod("POST");//设置请求方法
                                    connection.setReadTimeout(5000);//获取服务器数据的时间
                                    connection.setConnectTimeout(5000);//连接服务器的时间
                                    // status '2' marks a refusal; all other fields match the
                                    // accept request.
                                    String par="applyFriendId="+ URLEncoder.encode(friendId,"utf-8") + "&permission="+ URLEncoder.encode(permission,"utf-8") + "&status="+ URLEncoder.encode("2","utf-8") + "&userPhone="+ URLEncoder.encode(internat_CurrentUser,"utf-8") + "&aliasName="+ URLEncoder.encode(aliasName,"utf-8");
                                    //向服务器传递数据；post的方法数据以流的方式传递的参数
                                    connection.setRequestProperty("X-Access-Token",Token_String);
                                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    connection.setRequestProperty("Content-Length", "" + par.length());
                                    connection.setDoInput(true);//默认的也是true  打开从服务器读取数据的开关
                                    connection.setDoOutput(true);//设置可以向服务器写数据
                                    connection.connect();
                                    try{
                                        OutputStream out = connection.getOutputStream();//用此方法也可以设置请求方式
                                        out.write(par.getBytes());//写入参数
                                        out.close();
                                        if (connection.getResponseCode() == 200) {
                                            InputStream in = connection.getInputStream();//用connection获取返回的数据
                                            //逐行读取返回的数据
                                            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                                            String get_return_error = null, get_return_data = null;
                                            String re = null;
                                            // Parsed line by line exactly as in the accept path,
                                            // so the last line's code and message decide the
                                            // result.
                                            while ((re = bf.readLine()) != null) {
                                                JSONObject jsonObj = new JSONObject(re);
                                                get_return_error = jsonObj.get("code").toString();
                                                get_return_data = jsonObj.get("message").toString();
                                            }
                                            bf.close();//关闭资源。
                                            in.close();
                                            int num_error = Integer.parseInt(get_return_error);
                                            // A code of 200 in the body confirms the refusal; any
                                            // other code shows the server's message and keeps this
                                            // screen open for another try.
                                            if (num_error == 200) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dialog_loading.isShowing()) {
                                                            dialog_loading.dismiss();
                                                        }
                                                        Toast toast = Toast.makeText(Friends_verification.this, "已拒绝该亲友申请！", Toast.LENGTH_LONG);
                                                        //显示toast信息
                                                        // 设置toast显示的位置
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                        // A successful refusal returns to Friends_new, the
                                                        // same screen the back icon opens.
                                                        Intent intent = new Intent(Friends_verification.this,Friends_new.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });
                                            } else {
                                                final String return_message = get_return_data;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dialog_loading.isShowing()) {
                                                            dialog_loading.dismiss();
                                                        }
                                                        Toast toast = Toast.makeText(Friends_verification.this, return_message, Toast.LENGTH_SHORT);
                                                        //显示toast信息
                                                        // 设置toast显示的位置
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                    }
                                                });
                                            }
                                        } else {
                                            // A non-200 HTTP status again gets the timeout wording
                                            // and leaves the screen open.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (dialog_loading.isShowing()) {
                                                        dialog_loading.dismiss();
                                                    }
                                                    Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    //显示toast信息
                                                    // 设置toast显示的位置
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }
                                            });
                                            connection.disconnect();
                                        }
                                        connection.disconnect();//断开连接
                                    }catch (SocketTimeoutException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                                Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                //显示toast信息
                                                // 设置toast显示的位置
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    } catch (IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                                Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                //显示toast信息
                                                // 设置toast显示的位置
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    } finally {
                                        connection.disconnect();
                                    }
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog_loading.isShowing()) {
                                                dialog_loading.dismiss();
                                            }
                                            Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            //显示toast信息
                                            // 设置toast显示的位置
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        //显示toast信息
                                        // 设置toast显示的位置
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });
                            }
                        }
                    };
                    thread.start();
                }else {
                    if (dialog_loading.isShowing()) {
                        dialog_loading.dismiss();
                    }
                    Toast toast = Toast.makeText(Friends_verification.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                    //显示toast信息
                    // 设置toast显示的位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }
    //备注名Dialog
    public void Dialog_Name(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("输入亲友备注名（10个字符以内）：");
        final EditText et=new EditText(this);
        et.setHint("备注名");
        et.setSingleLine(true);
        // Prefilling means confirming without edits makes the alias equal to the nickname, so the
        // title becomes e.g. 'Ann（Ann）'.
        et.setText(nickname);
        builder.setView(et);
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // length counts characters, so an entry of exactly ten characters is accepted and
                // eleven is rejected.
                if(et.getText().length() > 10){
                    Toast toast = Toast.makeText(Friends_verification.this, "请输入小于10个字", Toast.LENGTH_SHORT);
                    //显示toast信息
                    // 设置toast显示的位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    // Only a non-empty entry is shown in brackets and kept; an empty one restores
                    // the plain nickname so the title never shows empty brackets.
                    if(!et.getText().toString().equals("")){
                        textView568.setText(nickname+"（"+et.getText().toString()+"）");
                        aliasName = et.getText().toString();
                    }else{
                        textView568.setText(nickname);
                        aliasName = "";
                    }
                }
            }

        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Friends_verification.this,Friends_new.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
