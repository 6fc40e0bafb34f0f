/*
 * Shows one friend's profile and lets the user delete that friend. onCreate reads the signed-in
 * phone number and access token from row ID 1 of the local SystemInformation table and turns the
 * phone into an international form. A worker thread then POSTs it with the friend's phone, taken
 * from the intent, to the friend-info endpoint and fills seven text views from the JSON reply. The
 * delete button opens a confirmation dialog whose confirm action POSTs the same phone pair and
 * token to the remove endpoint, then reopens the friends list as a fresh task. Both requests read
 * the fields set in onCreate, so those fields must be filled before either worker thread starts.
 */
package com.torvovio;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Screen for a single friend: a loading dialog covers it until the info request finishes, and
 * errors are shown as centered toasts.
 */
public class Friends_info extends AppCompatActivity {
    /**
     * Back icon; clicking it finishes the activity.
     */
    private ImageView imageView91;
    /**
     * Profile value views, filled in this order: name, sex, age, height, weight, diabetes type and
     * address.
     */
    private TextView textView575,textView575_3,textView575_4,textView575_5,textView575_6,textView575_7,textView575_2;

    /**
     * Clickable area that opens the delete-friend confirmation dialog (Dialog_remove), whatever
     * its name suggests.
     */
    private LinearLayout Send_application;

    /**
     * CurrentUser_String and Token_String come from the local database and internat_CurrentUser is
     * derived from the first. The host_return_userInfo_* values are written on the worker thread
     * and read later inside the runOnUiThread runnable.
     */
    private String CurrentUser_String,friendPhone,internat_CurrentUser,Token_String,host_return_userInfo_name,host_return_userInfo_sex,host_return_userInfo_age,
           host_return_userInfo_height,host_return_userInfo_weight,host_return_userInfo_diabetesType,host_return_userInfo_address;
    /**
     * Shown at the start of onCreate; each outcome of the info request that reaches the UI
     * dismisses it only if it is still showing.
     */
    private LoadingDialog dialog_loading;
    /**
     * SQLite file holding the account row; built from path_private in onCreate.
     */
    private File database;
    /**
     * Kept as a field so onDestroy can close it after the short-lived database handle from
     * onCreate has already been closed.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private String path_private;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置黑色状态栏状态
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //设置状态栏黑色字体（6.0及以上支持）
        }
        setContentView(R.layout.friends_info);

        // Changes the default locale for the whole process, so all later locale-dependent
        // formatting and case conversion use US rules.
        Locale.setDefault(Locale.US);

        Intent intent = getIntent();  //直接声明一个Intent,然后用getIntent（）即可得到
        // The friend's phone is sent as-is in both requests; a missing extra leaves it null, and
        // URLEncoder.encode then throws on the worker thread.
        friendPhone =intent.getStringExtra("friendPhone"); // 传递一个字符串单个数据
        Bundle bundle = intent.getBundleExtra ("bundle");
        bundle.getString("mark");

        // Cancelable with the back key but not by tapping outside, so the user can leave the wait
        // without dismissing it by accident.
        dialog_loading = new LoadingDialog.Builder(Friends_info.this)
                .setMessage("请稍后").setCancelable(true)
                .setCancelOutside(false).create();
        dialog_loading.show();

        //实例化控件
        imageView91 =  findViewById(R.id.imageView91);
        textView575 =  findViewById(R.id.textView575);
        textView575_3= findViewById(R.id.textView575_3);
        textView575_4= findViewById(R.id.textView575_4);
        textView575_5 =  findViewById(R.id.textView575_5);
        textView575_6= findViewById(R.id.textView575_6);
        textView575_7= findViewById(R.id.textView575_7);
        textView575_2 =  findViewById(R.id.textView575_2);
        Send_application =  findViewById(R.id.Send_application);


        //-------------------------------读取本地账号数据（当前用户与Token）（START--------------------------------------------------------------------
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();  //获取应用私有路径
        // Lives under the app's private files directory, so no storage permission is needed to
        // open it.
        database = new File(path_private+ "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");

        //实例化数据库对象，并调用数据库帮助类   这一public DatabaseSqliteHelper(Context context, File dbFile,SQLiteDatabase.CursorFactory cursorFactory, int version)
        ////第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类,设置为null,代表使用系统默认的工厂类
        dbsqliHelper= new DatabaseSqliteHelper(Friends_info.this , database, null, 1);

        SQLiteDatabase sQLiteDatabase =   dbsqliHelper.getWritableDatabase();  //调用数据库帮助类的getWritableDatabase方法，得到数据库操作对象（获取可写操作对象）；
        //-----------1.数据库操作对象实例化后，调用query查询数据表某数据；  2.SQLiteDatabase的query（）查询第二个参数，可以控制查询哪几个列，去掉重复的列。第三个参数相当于SQL语句
        // 的where字句，需让该参数为null查询所有数据；此处不为null，查询ID为1的数据
        Cursor cursor = sQLiteDatabase.query("SystemInformation",new String[]{"ID,CurrentUser,Token"}, "ID=?", new String[]{"1"}, null, null, null);

        // 当有很多数据时，可以通过moveTOFront()，moveToLast()等方法将光标移动到头或者尾，也可以通过move(int offset),moveToPosition(int position)
        //将光标移动到指定行，还可以通过getCount（）方法获得结果集的行数
        cursor.moveToFirst(); //将光标移动到第一行
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));  //获取对应列名的数据
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();

        // Closed right after reading: only the two strings are needed, and the helper field keeps
        // the database open for later.
        sQLiteDatabase.close();   //关闭数据库操作对象，作为良好编程习惯，当完成了数据库表的操作时，要养成关闭数据库的习惯
        //-----------------------------读取本地账号数据（当前用户与Token）（END----------------------------------------------------------------------

        if (CurrentUser_String.substring(0, 1).equals("+")) {     //判断切割的字符串，看是否以+号开头
            int index = CurrentUser_String.indexOf("-");
            String prefix = CurrentUser_String.substring(0, index);
            internat_CurrentUser = prefix +CurrentUser_String.substring(index+1,CurrentUser_String.length());
        } else {
            internat_CurrentUser ="+86" +CurrentUser_String;
        }

        // Only a result of 1 counts as connected; any other value takes the else branch at the
        // end, which runs on the main thread and shows the timeout toast directly.
        int code_netword = IsNetworkAvailable.isNetworkAvailable(this);  //验证是否有网络
        if (code_netword==1){   //网络可用
            // The network work runs on a separate thread because Android does not allow network
            // I/O on the main thread. Results go back to the views through runOnUiThread, or
            // toasts are raised on this thread's own Looper.
            new Thread(){
                public void run(){
                    try {
                        boolean our_link = Ping_Utils.ping();
                        // If the reachability check fails, no request is made and the else branch
                        // below shows the timeout toast.
                        if (our_link) {

                            String path = Submint_Url.friendUser_url;  //发送地址
                            URL url = new URL(path);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //建立IP链接
                            conn.setRequestMethod("POST");  //设置发送方式
                            // Both timeouts are 5 seconds. A connect timeout from conn.connect()
                            // lands in the outer catch, because connect is called outside the
                            // inner try.
                            conn.setReadTimeout(5000);  //设置读取服务器返回数据的超时时间
                            conn.setConnectTimeout(5000); //设置连接的超时时间


                            //建立发送参数
                            String data = "userPhone=" + URLEncoder.encode(internat_CurrentUser, "utf-8")+ "&friendPhone="+URLEncoder.encode(friendPhone, "utf-8")+"&type="+URLEncoder.encode("0", "utf-8");
                            // The token read from the local database authorizes the request; the
                            // remove request sends the same header.
                            conn.setRequestProperty("X-Access-Token", Token_String);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setRequestProperty("Content-Length", "" + data.length());
                            conn.setDoInput(true);  //打开Socket 返回值
                            conn.setDoOutput(true);  //打开Socket 发送值
                            conn.connect();

                            try {
                                OutputStream outStream = conn.getOutputStream();   //发送调用的数据
                                outStream.write(data.getBytes());
                                // getResponseCode sends the request and waits for the status line.
                                // Only HTTP 200 goes on to parse the body; any other status shows
                                // the timeout toast.
                                int code = conn.getResponseCode();   //调用发送请求的返回值

                                if (code == 200) {
                                    InputStream inputStream = conn.getInputStream();
                                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                                    String line, result = null;
                                    String message = null, code1 = null;

                                    // Each line of the body is parsed as a separate JSON object,
                                    // so with several lines the last one's message, code and
                                    // result win. Every line must hold all three keys, or get
                                    // throws JSONException, which the outer catch turns into the
                                    // timeout toast.
                                    while ((line = in.readLine()) != null) {
                                        JSONObject jsonObject = new JSONObject(line);
                                        message = jsonObject.get("message").toString();
                                        code1 = jsonObject.get("code").toString();   //获取返回的状态码（code）
                                        result = jsonObject.get("result").toString();
                                    }

                                    in.close();
                                    inputStream.close();
                                    // The JSON code field, not the HTTP status, decides the
                                    // outcome from here on. If the body was empty, code1 is still
                                    // null, parseInt throws NumberFormatException, and the outer
                                    // catch shows the timeout toast.
                                    code = Integer.parseInt(code1);
                                    if (code == 200) {
                                        // A JSON null result turns into the string "null" through
                                        // toString, so this check skips parsing when the server
                                        // sends no profile; in that case no view is updated.
                                        if (!result.equals("null")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            host_return_userInfo_name = jsonObject.get("name").toString();
                                            host_return_userInfo_sex = jsonObject.get("sex").toString();
                                            host_return_userInfo_age = jsonObject.get("age").toString();
                                            host_return_userInfo_height = jsonObject.get("height").toString();
                                            host_return_userInfo_weight = jsonObject.get("weight").toString();
                                            host_return_userInfo_diabetesType = jsonObject.get("diabetesKind").toString();
                                            host_return_userInfo_address = jsonObject.get("address").toString();

                                            // Name, sex, diabetes type and address get a
                                            // placeholder when they are empty or JSON null. Age,
                                            // height and weight get no placeholder and are shown
                                            // as returned.
                                            if (host_return_userInfo_name == null || host_return_userInfo_name.equals("")|| host_return_userInfo_name.equals("null")){
                                                host_return_userInfo_name ="对方没有填写";
                                            }

                                            if (host_return_userInfo_sex == null || host_return_userInfo_sex.equals("")|| host_return_userInfo_sex.equals("null")){
                                                host_return_userInfo_sex ="暂无";
                                            }
                                            // Runs after the placeholder step, so sex code 1
                                            // becomes male and 2 becomes female. Any other value,
                                            // including the placeholder, is shown unchanged.
                                            if (host_return_userInfo_sex.equals("1")){
                                                host_return_userInfo_sex ="男";
                                            }
                                            if (host_return_userInfo_sex.equals("2")){
                                                host_return_userInfo_sex ="女";
                                            }

                                            if (host_return_userInfo_diabetesType == null || host_return_userInfo_diabetesType.equals("")|| host_return_userInfo_diabetesType.equals("null")){
                                                host_return_userInfo_diabetesType ="暂无";
                                            }else {
                                                // Diabetes codes 1 to 6 map to type 1, type 2,
                                                // gestational, juvenile, other type and healthy. An
                                                // unlisted code, for example "7", is shown as the
                                                // raw string.
                                                if (host_return_userInfo_diabetesType.equals("1")){
                                                    host_return_userInfo_diabetesType ="Ⅰ型糖尿病";
                                                }else if (host_return_userInfo_diabetesType.equals("2")){
                                                    host_return_userInfo_diabetesType ="Ⅱ型糖尿病";
                                                } else if (host_return_userInfo_diabetesType.equals("3")){
                                                    host_return_userInfo_diabetesType ="妊娠期糖尿病";
                                                } else if (host_return_userInfo_diabetesType.equals("4")){
                                                    host_return_userInfo_diabetesType ="少儿糖尿病";
                                                } else if (host_return_userInfo_diabetesType.equals("5")){
                                                    host_return_userInfo_diabetesType ="其它类型";
                                                } else if (host_return_userInfo_diabetesType.equals("6")){
                                                    host_return_userInfo_diabetesType ="健康";
                                                }
                                            }

                                            if (host_return_userInfo_address == null || host_return_userInfo_address.equals("")|| host_return_userInfo_address.equals("null")){
                                                host_return_userInfo_address ="暂无";
                                            }

                                            // Views can only be changed on the UI thread, so all
                                            // the text updates and the dialog dismiss are posted
                                            // together. Age, height and weight get their unit
                                            // suffixes here.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (dialog_loading.isShowing()) {
                                                        dialog_loading.dismiss();
                                                    }
                                                    textView575.setText(host_return_userInfo_name);
                                                    textView575_3.setText(host_return_userInfo_sex);
                                                    // For example, an age of "35" shows as "35岁" and a
                                                    // height of "170" shows as "170 CM".
                                                    textView575_4.setText(host_return_userInfo_age+ "岁");
                                                    textView575_5.setText(host_return_userInfo_height+ " CM");
                                                    textView575_6.setText(host_return_userInfo_weight+ " KG");
                                                    textView575_7.setText(host_return_userInfo_diabetesType);
                                                    textView575_2.setText(host_return_userInfo_address);
                                                }
                                            });
                                        }
                                    } else if (code == 500) {  //请求错误
                                        // Looper.prepare gives this worker thread a message queue
                                        // so Toast can be created here. Looper.loop then runs that
                                        // queue so the toast appears, and it blocks this thread
                                        // while it runs.
                                        Looper.prepare();  //开始循环
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast = Toast.makeText(Friends_info.this, message, Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        Looper.loop();
                                    } else {
                                        Looper.prepare();  //开始循环
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast = Toast.makeText(Friends_info.this, message, Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        Looper.loop();
                                    }
                                } else {
                                    Looper.prepare();  //开始循环
                                    if (dialog_loading.isShowing()) {
                                        dialog_loading.dismiss();
                                    }
                                    Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    Looper.loop();
                                    conn.disconnect();   //发送断开
                                }

                                conn.disconnect();   //发送断开
                            } catch (SocketTimeoutException e) {
                                // 请求超时
                                runOnUiThread(new Runnable() { // 用于更新界面的msg，UI主线程
                                    @Override
                                    public void run() {
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });
                            } catch (IOException e) {
                                // 请求失败
                                runOnUiThread(new Runnable() { // 用于更新界面的msg，UI主线程
                                    @Override
                                    public void run() {
                                        if (dialog_loading.isShowing()) {
                                            dialog_loading.dismiss();
                                        }
                                        Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });
                            }
                        }else {
                            // Same Looper setup as above, because this branch raises the toast on
                            // the worker thread rather than posting it.
                            Looper.prepare();
                            if (dialog_loading.isShowing()) {
                                dialog_loading.dismiss();
                            }
                            Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Looper.loop();
                        }
                    } catch (SocketTimeoutException e) {
                        // 请求超时
                        runOnUiThread(new Runnable() { // 用于更新界面的msg，UI主线程
                            @Override
                            public void run() {
                                if (dialog_loading.isShowing()) {
                                    dialog_loading.dismiss();
                                }
                                Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() { // 用于更新界面的msg，UI主线程
                            @Override
                            public void run() {
                                // 更新界面的UI元素
                                if (dialog_loading.isShowing()) {
                                    dialog_loading.dismiss();
                                }
                                Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    }
                }
            }.start();
        }else {
            // Offline branch: this runs on the main thread in onCreate, so the dialog and toast
            // are handled directly without a Looper or runOnUiThread.
            if (dialog_loading.isShowing()) {
                dialog_loading.dismiss();
            }
            Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Deleting always goes through the confirmation dialog first; nothing is sent until the
        // user confirms.
        Send_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_remove(view);
            }
        });

    }

    //------------------------------显示删除的对话框-----------------------------------------------------------------------------------
    public void Dialog_remove(View view) {
        // Builds the delete confirmation dialog. The cancel button passes a null listener, so it
        // only closes the dialog. The confirm button repeats the network and reachability checks,
        // then POSTs friendPhone and userPhone with the stored token to the remove endpoint on a
        // worker thread. The view parameter only lets the method be called from the click
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  //先得到构造器
        builder.setIcon(R.mipmap.ic_launcher);//设置图标
        builder.setTitle("删除该亲友"); //设置标题
        builder.setMessage("请您注意：点击删除后，你们将无法查看对方的信息与血糖数据。确定删除吗？");  //设置内容
        builder.setNegativeButton("取消", null);  // 设置取消按钮,null是啥都不干
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() { //监听
            @Override
            public void onClick(DialogInterface dialog, int which) {  //参数：弹出的窗体，点击的哪个按钮
                // This flow shows no loading dialog, so none of its branches dismiss one; results
                // appear only as toasts or navigation.
                int code_netword = IsNetworkAvailable.isNetworkAvailable(Friends_info.this);  //验证是否有网络
                if (code_netword==1) {
                    new Thread() {
                        public void run() {
                            try {
                                boolean our_link = Ping_Utils.ping();
                                if (our_link) {
                                    URL url = new URL(Submint_Url.remove_url);
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //建立IP链接
                                    conn.setRequestMethod("POST");  //设置发送方式
                                    conn.setReadTimeout(5000);  //设置读取服务器返回数据的超时时间
                                    conn.setConnectTimeout(5000); //设置连接的超时时间

                                    //建立发送参数
                                    String data = "friendPhone=" + URLEncoder.encode(friendPhone, "utf-8") + "&userPhone=" + URLEncoder.encode(internat_CurrentUser, "utf-8");
                                    conn.setRequestProperty("X-Access-Token", Token_String);
                                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    conn.setRequestProperty("Content-Length", "" + data.length());
                                    conn.setDoInput(true);  //打开Socket 返回值
                                    conn.setDoOutput(true);  //打开Socket 发送值
                                    conn.connect();

                                    try {

                                        OutputStream outStream = conn.getOutputStream();   //发送调用的数据
                                        outStream.write(data.getBytes());
                                        int code = conn.getResponseCode();   //调用发送请求的返回值
                                        if (code == 200) {
                                            InputStream inputStream = conn.getInputStream();
                                            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                                            String line;
                                            String message = null, code1 = null;
                                            // Only code and message are read here; as in onCreate,
                                            // the last line of the body wins, and a missing key
                                            // throws JSONException, which the outer catch turns
                                            // into the timeout toast.
                                            while ((line = in.readLine()) != null) {
                                                JSONObject jsonObject = new JSONObject(line);
                                                code1 = jsonObject.get("code").toString();   //获取返回的状态码（code）
                                                message = jsonObject.get("message").toString();

                                            }
                                            in.close();
                                            inputStream.close();
                                            // An empty body leaves code1 null, so parseInt throws
                                            // and the outer catch shows the timeout toast.
                                            code = Integer.parseInt(code1);
                                            if (code == 200) {
                                                // On success the toast, the navigation and finish
                                                // all happen on this worker thread's Looper.
                                                Looper.prepare();
                                                Toast toast = Toast.makeText(Friends_info.this, "亲友删除成功", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();

                                                Intent intent;
                                                // NEW_TASK together with CLEAR_TASK clears the whole
                                                // existing task, so the friends list starts as the
                                                // new root and the user cannot go back to the
                                                // deleted friend's screen.
                                                intent = new Intent(Friends_info.this, Friends_List.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);   //跳转到亲友列表页面
                                                finish();   //销毁当前的活动页面
                                                Looper.loop();

                                            } else {
                                                // The server's own message explains the refusal.
                                                Looper.prepare();
                                                Toast toast = Toast.makeText(Friends_info.this, message, Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Looper.loop();
                                            }
                                        } else {
                                            // A non-200 HTTP status is reported with the timeout
                                            // message, as in onCreate.
                                            Looper.prepare();  //开始循环
                                            Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            Looper.loop();
                                            conn.disconnect();   //发送断开
                                        }
                                        conn.disconnect();   //发送断开

                                    } catch (SocketTimeoutException e) {
                                        // 请求超时
                                        runOnUiThread(new Runnable() { // 用于更新界面的msg，UI主线程
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    } catch (IOException e) {
                                        // 请求失败
                                        runOnUiThread(new Runnable() { // 用于更新界面的msg，UI主线程
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    }
                                } else {
                                    // The reachability check failed, so nothing was sent.
                                    Looper.prepare();
                                    Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    Looper.loop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() { // 用于更新界面的msg，UI主线程
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });
                            }
                        }
                    }.start();
                } else {
                    // Runs on the main thread inside the dialog's click callback, so the toast
                    // needs no Looper setup.
                    Toast toast = Toast.makeText(Friends_info.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        AlertDialog dialog = builder.create();  // 创建对话框
        dialog.show();   //显示出所构造的对话框
    }
    //------------------------------显示删除的对话框-----------------------------------------------------------------------------------

    // ----------------监听返回按钮
    public  void onBackPressed() {
        // Replaces the default back handling and simply finishes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the runtime to collect garbage; it gives no guarantee that collection happens.
        System.gc();

        // The helper is created in onCreate; closing it releases any database it still holds open.
        if (dbsqliHelper !=null){
            dbsqliHelper.close();
        }
    }
}
