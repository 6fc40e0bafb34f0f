/*
 * Lets the signed-in user scan a QR code and send a friend request to the scanned account.
 * onCreate reads the current user's phone, token and nickname from a local SQLite file, turns the
 * phone into an international form, and launches the scanner, first showing an explanation dialog
 * when camera access is missing. onActivityResult posts the scanned text to a lookup endpoint on a
 * worker thread. Depending on the friendship state in the reply, it shows the target's profile,
 * shows a pending view, or jumps to the friends list. The send button then posts a request built
 * from the friendPhone that lookup stored, plus the chosen permission code and remark, and worker
 * outcomes reach the screen through runOnUiThread, mostly via dismissWithToast.
 */
package com.torvovio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.tools.MyImageView;
import com.valnorel.My_Index;
import com.zxinglibrary.android.CaptureActivity;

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
 * Activity whose fields are shared between onCreate, the scan callback and two worker threads:
 * identity and token are loaded once in onCreate, while friendPhone and the host_return_userInfo
 * fields are written by the lookup thread and then read by UI runnables and by the add request.
 */
public class Friends_scan extends AppCompatActivity {

    /**
     * The app-private SQLite file whose path is built in onCreate; it is handed to the helper and
     * not used after that.
     */
    private File database;
    private String path_private;
    /**
     * Opened in onCreate and closed in onDestroy; the SQLiteDatabase taken from it is closed as
     * soon as the two reads finish.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * Phone number exactly as stored locally, either with a leading + and a dash or as bare
     * digits; the nickname lookup matches against this raw form.
     */
    private String CurrentUser_String;
    /**
     * Sent as the X-Access-Token header on both POST requests.
     */
    private String Token_String;
    /**
     * International form of CurrentUser_String, sent as userPhone in both requests; built by the
     * conversion in onCreate.
     */
    private String  internat_CurrentUser;
    private  ImageView imageView91;

    /**
     * notfind_user and Target_users are alternative panels; the lookup reply decides which one is
     * visible, and Send_application is the button that posts the request.
     */
    private LinearLayout notfind_user,Target_users,Send_application;
    private MyImageView imageView83;
    private TextView textView568,textView567,textView572,textView573;
    private EditText edt_send_message;
    /**
     * switch1 and switch2 together decide the permission code; switch1 also forces switch2 on.
     */
    private Switch switch1,switch2;
    private LoadingDialog dialog_loading;

    /**
     * The current user's own nickname from UserInformation, used to prefill the remark as a
     * greeting.
     */
    private   String NickName ="";

    /**
     * Permission code sent with the friend request; it starts at 2, and the send handler reassigns
     * it only in two cases, so otherwise it keeps whatever value it already holds.
     */
    private String    permission = "2";
    /**
     * Target phone as the server returns it in the lookup reply, not the raw scanned text; it
     * stays null until a lookup returns a profile.
     */
    private String    friendPhone;


    /**
     * Builds the screen, starts the scanner or the permission dialog, loads the identity from
     * SQLite and wires the listeners. The scanner is launched before the database reads, but its
     * result reaches onActivityResult only after onCreate has returned, so the identity fields are
     * already set when the lookup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices keep the default
        // status-bar icon colour.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.friends_find);
        // Sets the default locale for the whole process, not only for this screen.
        Locale.setDefault(Locale.US);

        imageView91 = (ImageView)findViewById(R.id.imageView91);
        //用户未找到界面
        notfind_user = (LinearLayout)findViewById(R.id.notfind_user);
        //目标用户界面
        Target_users = (LinearLayout)findViewById(R.id.Target_users);
        imageView83 = (MyImageView)findViewById(R.id.imageView83);
        textView568=(TextView)findViewById(R.id.textView568);//用户昵称
        textView567=(TextView)findViewById(R.id.textView567);//用户账号
        edt_send_message = (EditText)findViewById(R.id.edt_send_message);//编辑消息
        switch1 = (Switch)findViewById(R.id.switch1);
        switch2 = (Switch)findViewById(R.id.switch2);
        textView572  = (TextView)findViewById(R.id.textView572);
        textView573 = (TextView)findViewById(R.id.textView573);
        Send_application = (LinearLayout)findViewById(R.id.Send_application);//申请发送按钮

        // One loading dialog is shared by both requests; each request shows it before its worker
        // starts, and the UI-side callbacks dismiss it when they run.
        dialog_loading = new LoadingDialog.Builder(Friends_scan.this)
                .setMessage("请稍后")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();

        //判断相机权限
        if (Build.VERSION.SDK_INT > 22) {
            // Without the camera grant the custom dialog runs first; only its agree button
            // triggers the system prompt, with request code 1.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Friends_scan.this.showDialog();
            } else {
                // REQUEST_CODE_SCAN is declared further down, but instance field initialisers run
                // during construction, so it already holds 111 here.
                startActivityForResult(new Intent(Friends_scan.this, CaptureActivity.class), REQUEST_CODE_SCAN);
            }
        }else {
            // Below API 23 permissions are granted at install time, so the scanner starts
            // directly.
            startActivityForResult(new Intent(Friends_scan.this, CaptureActivity.class), REQUEST_CODE_SCAN);
        }

        //-----------读取本地 当前用户的数据库，获取token------------
        path_private = this.getApplicationContext().getFilesDir().getAbsolutePath();
        // The database sits under the app's private files directory, in a fixed sub-path below
        // getFilesDir().
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        //打开数据库
        dbsqliHelper = new DatabaseSqliteHelper(Friends_scan.this, database, null, 1);
        // One connection serves both queries below and is closed once both reads are done.
        SQLiteDatabase sqLiteDatabase = dbsqliHelper.getWritableDatabase();
        // The column list is one comma-joined string, which SQLite takes as the select list as
        // written. A SystemInformation row with ID 1 must exist, because the cursor is read right
        // after moveToFirst.
        Cursor query = sqLiteDatabase.query("SystemInformation", new String[]{"ID,CurrentUser,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        query.moveToFirst();
        CurrentUser_String = query.getString(query.getColumnIndexOrThrow("CurrentUser"));
        Token_String = query.getString(query.getColumnIndexOrThrow("Token"));
        query.close();

        //------------获取当前用户的昵称----------------
        Cursor query1 = sqLiteDatabase.query("UserInformation", new String[]{"ID,NickName"}, "Phone=?", new String[]{CurrentUser_String}, null, null, null);
        query1.moveToFirst();
        NickName = query1.getString(query1.getColumnIndexOrThrow("NickName"));
        query1.close();
        sqLiteDatabase.close();

        // Example: stored "+86-13800000000" has its first dash removed, giving "+8613800000000";
        // stored "13800000000" gets the +86 prefix and yields the same value. A stored value that
        // starts with + must contain a dash for the substring split to work.
        internat_CurrentUser = CurrentUser_String;
        if (CurrentUser_String.substring(0,1).equals("+")){
            int dashIndex = CurrentUser_String.indexOf("-");
            internat_CurrentUser = CurrentUser_String.substring(0,dashIndex) + CurrentUser_String.substring(dashIndex+1,CurrentUser_String.length());
        }else {
            internat_CurrentUser = "+86" + CurrentUser_String;
        }


        // The back arrow opens Friends_Add and finishes this screen, so it is not left on the back
        // stack.
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Friends_scan.this, Friends_Add.class);
                startActivity(intent);
                finish();
            }
        });

        // Checking switch1 turns switch2 on and locks it; unchecking switch1 only unlocks switch2,
        // which stays on until the user clears it.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    switch2.setChecked(true);
                    switch2.setEnabled(false);
                }else {
                    switch2.setEnabled(true);
                }
            }
        });

        //点击申请好友按钮，向服务器发送申请
        Send_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown before the network check, so the offline branch further down has to
                // dismiss it again.
                dialog_loading.show();

                // Mapping: switch1 on gives "1"; both off gives "3"; switch1 off with switch2 on
                // leaves the field unchanged, which is "2" on the first send.
                if (switch1.isChecked()) {
                    permission = "1";
                }else if (!switch1.isChecked()&& !switch2.isChecked()){
                    permission = "3";
                }

                //发送申请好友消息
                final String remark = String.valueOf(edt_send_message.getText());
                // Only a return of 1 goes ahead; any other value shows the timeout toast right
                // here on the UI thread.
                int pingint = IsNetworkAvailable.isNetworkAvailable(Friends_scan.this);
                if (pingint == 1) {
                    // Android forbids network I/O on the main thread, so the ping and the POST run
                    // on a new thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                //1.判断网络连接
                                boolean conn = Ping_Utils.ping();
                                if (conn) {
                                    //2.判断地址是否正常
                                    URL url = new URL(Submint_Url.addFriend_url);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setRequestMethod("POST");
                                    connection.setReadTimeout(5000);
                                    connection.setConnectTimeout(5000);
                                    // friendPhone is set only by a successful scan lookup; while
                                    // it is null, URLEncoder.encode throws and the outer catch
                                    // shows the timeout toast.
                                    String content_string = "friendPhone=" + URLEncoder.encode(friendPhone,"utf-8") +
                                            "&permission=" + URLEncoder.encode(permission,"utf-8") +
                                            "&remark=" + URLEncoder.encode(remark,"utf-8") +
                                            "&type=" + URLEncoder.encode("1","utf-8") +
                                            "&userPhone=" + URLEncoder.encode(internat_CurrentUser,"utf-8");

                                    connection.setRequestProperty("X-Access-Token", Token_String);  //设置token
                                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    // URLEncoder output is plain ASCII, so the character count of
                                    // content_string equals its byte count here.
                                    connection.setRequestProperty("Content-Length", "" + content_string.length());  //设置消息长度
                                    connection.setDoInput(true);  //允许输入数据
                                    connection.setDoOutput(true);  //允许发送数据
                                    connection.connect();  //连接服务器
                                    try {
                                        OutputStream os = connection.getOutputStream();  //打开一个与服务器的数据流
                                        os.write(content_string.getBytes());  //向服务器发送数据
                                        //3.获取返回码和返回的消息
                                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                            InputStream inputStream = connection.getInputStream();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                            String strs;
                                            String code_string = null;
                                            String message_string = null;

                                            // Each line is parsed as a JSON object with code and
                                            // message, and the last line wins. An empty body
                                            // leaves code_string null, so parseInt throws and the
                                            // outer catch shows the timeout toast.
                                            while ((strs = reader.readLine()) != null) {
                                                JSONObject jsonObject_back = new JSONObject(strs);
                                                code_string = jsonObject_back.get("code").toString();
                                                message_string  = jsonObject_back.get("message").toString();
                                            }
                                            reader.close();
                                            inputStream.close();

                                            // A JSON code of 200 means success; any other code
                                            // shows the server's message text as the toast.
                                            int code_int = Integer.parseInt(code_string);
                                            if (code_int == 200){
                                                // The toast and the screen switch are posted to the UI
                                                // thread, so this worker thread ends and disconnects.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dialog_loading.isShowing()){
                                                            dialog_loading.dismiss();
                                                        }
                                                        Toast toast = Toast.makeText(Friends_scan.this,"申请成功，请等待对方通过！",Toast.LENGTH_LONG);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                        // After a successful request the user goes back to
                                                        // Friends_Add, and this screen is finished.
                                                        Intent intent = new Intent(Friends_scan.this,Friends_Add.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }});
                                            }else {
                                                dismissWithToast(message_string);
                                            }
                                        } else {
                                            // A non-200 HTTP status shows the same text as a real
                                            // timeout, so the user cannot tell the two apart.
                                            dismissWithToast("连接服务器超时，请稍后再试！");
                                            connection.disconnect();
                                        }
                                        connection.disconnect();
                                    } catch (SocketTimeoutException e) {
                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                    } catch (IOException e) {
                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                    }
                                } else {
                                    dismissWithToast("连接服务器超时，请稍后再试！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                dismissWithToast("连接服务器超时，请稍后再试！");
                            }
                        }
                    }.start();
                } else {
                    // This branch runs on the UI thread, so it dismisses the dialog and shows the
                    // toast directly instead of going through dismissWithToast.
                    if (dialog_loading.isShowing()){
                        dialog_loading.dismiss();
                    }
                    Toast toast = Toast.makeText(Friends_scan.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });


    }

    /**
     * Explains why camera access is needed before the system prompt appears. The dialog cannot be
     * cancelled, so the user has to choose one of its two buttons.
     */
    private void showDialog(){
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        final Window window = builder.getWindow();
        if (window != null) { // 因为需要用这个数据，先判空，有可能是null
            // An empty BitmapDrawable draws nothing, so only the inflated layout is visible as the
            // dialog body.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        View dialogView = View.inflate(this, R.layout.dialog_atno, null);
        builder.setView(dialogView);
        builder.setCancelable(false); // 不可取消
        builder.show();

        TextView textView5_dialogfrist = (TextView)dialogView.findViewById(R.id.textView5_dialogfrist);
        LinearLayout LinearLayout_disagree = (LinearLayout)dialogView.findViewById(R.id.LinearLayout_disagree);
        LinearLayout LinearLayout_agree = (LinearLayout)dialogView.findViewById(R.id.LinearLayout_agree);//同意按钮
        textView5_dialogfrist.setText("尊敬的用户，当前功能需要使用手机的相机/相册/存储权限，需要您授权并允许APP使用相机/相册以及存储权限。您可以点击去授权按钮来授予应用程序相关权限！");

        // Declining leaves the scan flow entirely and opens My_Index.
        LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                Intent intent = new Intent(Friends_scan.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // 申请相机权限
                ActivityCompat.requestPermissions(Friends_scan.this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        });

    }

    //---------------二维码扫描---------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_SCAN with RESULT_OK goes ahead; any other combination, including a
        // cancelled scan, shows a toast and returns to Friends_Add.
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                //返回的文本内容
                String content = data.getStringExtra("codedContent");
                dialog_loading.show();
                //发送账号判断是否为好友
                int pingint_Scan = IsNetworkAvailable.isNetworkAvailable(Friends_scan.this);
                if (pingint_Scan == 1) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                //1.判断网络连接
                                boolean conn = Ping_Utils.ping();
                                if (conn) {
                                    //2.判断地址是否正常
                                    String friendUser_url = Submint_Url.friendUser_url;
                                    URL url = new URL(friendUser_url);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setRequestMethod("POST");
                                    connection.setReadTimeout(5000);
                                    connection.setConnectTimeout(5000);
                                    // The lookup sends the current user's international phone, the
                                    // scanned text and a fixed type value of 1.
                                    String content_string = "userPhone=" + URLEncoder.encode(internat_CurrentUser,"utf-8") +
                                            "&friendPhone=" + URLEncoder.encode(content,"utf-8")+
                                            "&type=" + URLEncoder.encode("1","utf-8");

                                    connection.setRequestProperty("X-Access-Token", Token_String);  //设置token
                                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    connection.setRequestProperty("Content-Length", "" + content_string.length());  //设置消息长度
                                    connection.setDoInput(true);  //允许输入数据
                                    connection.setDoOutput(true);  //允许发送数据
                                    // connect sits outside the inner try, so a connect timeout is
                                    // caught by the outer SocketTimeoutException handler instead.
                                    connection.connect();  //连接服务器
                                    try {
                                        OutputStream os = connection.getOutputStream();  //打开一个与服务器的数据流
                                        os.write(content_string.getBytes());  //向服务器发送数据
                                        //3.获取返回码和返回的消息
                                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                            InputStream inputStream = connection.getInputStream();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                            String strs;
                                            String code_string = null;
                                            String result_string = null;
                                            String message_string = null;
                                            // Same rule as the add request: the last line wins.
                                            // result is read through toString, so a JSON null
                                            // arrives as the text "null", and a missing key throws
                                            // JSONException.
                                            while ((strs = reader.readLine()) != null) {
                                                JSONObject jsonObject_back = new JSONObject(strs);
                                                message_string = jsonObject_back.get("message").toString();
                                                code_string = jsonObject_back.get("code").toString();
                                                result_string = jsonObject_back.get("result").toString();
                                            }
                                            reader.close();
                                            inputStream.close();
                                            int code_Integer = Integer.parseInt(code_string);
                                            if (code_Integer == 200) {
                                                // The nested profile is parsed only when result is
                                                // not the text "null".
                                                if (!result_string.equals("null")) {
                                                    JSONObject jsonObject = new JSONObject(result_string);
                                                    // These fields are written on the worker thread and
                                                    // read in UI runnables posted after the writes, so
                                                    // those runnables see the values set here.
                                                    host_return_userInfo_name = jsonObject.get("name").toString();
                                                    host_return_userInfo_avatar = jsonObject.get("avatar").toString();
                                                    String isFriend_string = jsonObject.get("isFriend").toString();
                                                    // Stores the server's phone for the target; the send
                                                    // button's request uses this value.
                                                    friendPhone = jsonObject.get("phone").toString();

                                                    // A missing, empty or "null" name is replaced by a
                                                    // fixed placeholder label.
                                                    if (host_return_userInfo_name == null ||
                                                            host_return_userInfo_name.equals("") ||
                                                            host_return_userInfo_name.equals("null")) {
                                                        host_return_userInfo_name = "昵称";
                                                    }

                                                    if (host_return_userInfo_avatar == null ||
                                                            host_return_userInfo_avatar.equals("") ||
                                                            host_return_userInfo_avatar.equals("null")) {
                                                        // The placeholder "Filepath" is appended to
                                                        // Submint_Url.now_url, so the image view always gets
                                                        // a URL to load.
                                                        host_return_userInfo_avatar = "Filepath";
                                                    }

                                                    // By behaviour: 0 shows the add form, 1 reports the
                                                    // user as already a friend and opens Friends_List,
                                                    // and 2 shows a pending view. Any other value
                                                    // changes nothing on screen.
                                                    int isFriend_Integer = Integer.parseInt(isFriend_string);
                                                    if (isFriend_Integer == 0){
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (dialog_loading.isShowing()){
                                                                    dialog_loading.dismiss();
                                                                }
                                                                // Swaps to the profile panel in case a not-found
                                                                // panel was showing.
                                                                notfind_user.setVisibility(View.GONE);
                                                                Target_users.setVisibility(View.VISIBLE);

                                                                textView568.setText(host_return_userInfo_name);
                                                                textView567.setText(friendPhone);
                                                                String imageurl = Submint_Url.now_url + host_return_userInfo_avatar;
                                                                imageView83.setImageURL(imageurl);
                                                                textView572.setText("来自扫一扫信息");
                                                                // Prefills the remark with a greeting that carries
                                                                // the user's own nickname; the user can edit it
                                                                // before sending.
                                                                edt_send_message.setText("我是："+NickName);

                                                            }
                                                        });

                                                    }else if (isFriend_Integer == 1){
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (dialog_loading.isShowing()){
                                                                    dialog_loading.dismiss();
                                                                }
                                                                Toast toast = Toast.makeText(Friends_scan.this, "该用户已是您的亲友！", Toast.LENGTH_SHORT);
                                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                                toast.show();
                                                                // An existing friend needs no request, so this
                                                                // screen is replaced by the friends list.
                                                                Intent intent = new Intent(Friends_scan.this,Friends_List.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }});
                                                    }else if (isFriend_Integer == 2){
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (dialog_loading.isShowing()){
                                                                    dialog_loading.dismiss();
                                                                }
                                                                notfind_user.setVisibility(View.GONE);
                                                                Target_users.setVisibility(View.VISIBLE);

                                                                // Marks the name as pending with a suffix, and the
                                                                // lines below lock the form.
                                                                textView568.setText(host_return_userInfo_name + "(申请中)");
                                                                textView567.setText(friendPhone);
                                                                String imageurl = Submint_Url.now_url + host_return_userInfo_avatar;
                                                                imageView83.setImageURL(imageurl);
                                                                textView572.setText("来自扫一扫信息");
                                                                // Hiding the send button and disabling the inputs
                                                                // keeps a second request for a pending user from
                                                                // being sent on this screen.
                                                                Send_application.setVisibility(View.GONE);

                                                                edt_send_message.setEnabled(false);
                                                                switch1.setEnabled(false);
                                                                switch2.setEnabled(false);
                                                            }
                                                        });
                                                    }

                                                }

                                            } else if (code_Integer == 500) {
                                                // The panel swap and the toast that follows are both
                                                // posted to the main thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        notfind_user.setVisibility(View.VISIBLE);
                                                        Target_users.setVisibility(View.GONE);
                                                    }
                                                });
                                                // Both runnables are queued on the main thread in
                                                // posting order, so the panel swap runs before the
                                                // dialog is dismissed and the toast appears.
                                                dismissWithToast(message_string);

                                            } else {
                                                // JSON codes other than 200 and 500 show only the
                                                // server message and keep the current panels.
                                                dismissWithToast(message_string);
                                            }

                                        } else {
                                            dismissWithToast("连接服务器超时，请稍后再试！");
                                            connection.disconnect();
                                        }
                                        connection.disconnect();
                                    } catch (SocketTimeoutException e) {
                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                    } catch (IOException e) {
                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                    }
                                } else {
                                    dismissWithToast("连接服务器超时，请稍后再试！");
                                }
                            } catch (SocketTimeoutException e) {
                                dismissWithToast("连接服务器超时，请稍后再试！");

                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissWithToast("连接服务器超时，请稍后再试！");
                            }
                        }
                    }.start();
                }else {
                    // The offline branch runs on the UI thread, so it dismisses the dialog and
                    // shows the toast directly.
                    if (dialog_loading.isShowing()){
                        dialog_loading.dismiss();
                    }
                    Toast toast = Toast.makeText(Friends_scan.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }else {

                // A RESULT_OK reply without an Intent shows this toast, and the screen stays open
                // without starting a lookup.
                Toast toast = Toast.makeText(Friends_scan.this, "扫描到的是空信息，请重试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            // A cancelled scan, or a result with another request code, also ends here and returns
            // to Friends_Add.
            Toast toast = Toast.makeText(Friends_scan.this, "退出扫描", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            startActivity(new Intent(Friends_scan.this, Friends_Add.class));
            Friends_scan.this.finish();

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 comes from showDialog. If access is granted, the scanner starts with
        // REQUEST_CODE_SCAN; if it is denied, only a toast appears and the screen stays open
        // without scanning.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 申请成功，开始扫描
                Intent intent_r = new Intent(Friends_scan.this, CaptureActivity.class);
                startActivityForResult(intent_r, REQUEST_CODE_SCAN);

            } else {
                Toast.makeText(this, "请打开相机权限", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Request code for the scanner, checked in onActivityResult. It is set at construction, so
     * onCreate can use it even though it is declared here.
     */
    private int REQUEST_CODE_SCAN = 111;

    /**
     * Name and avatar from the lookup reply; they stay null until a lookup returns a profile, and
     * then the placeholders above replace empty values.
     */
    private String  host_return_userInfo_name = null;
    private String  host_return_userInfo_avatar = null;


    @Override
    public void onBackPressed() {
        // Back always goes to Friends_Add and finishes this screen, in place of the default back
        // behaviour.
        Intent intent = new Intent(Friends_scan.this, Friends_Add.class);
        startActivity(intent);
        finish();
    }

    // Shows a worker thread's outcome as a centred toast on the UI thread, after closing the loading dialog.
    private void dismissWithToast(final String text) {
        // Callable from any thread, because the dismiss and the toast are always posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog_loading.isShowing()){
                    dialog_loading.dismiss();
                }
                Toast toast = Toast.makeText(Friends_scan.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks the VM to collect, and the VM may ignore it.
        System.gc();

        // Closes the helper opened in onCreate; the null check covers a destroy that happens
        // before the helper was created.
        if (dbsqliHelper!=null){
            dbsqliHelper.close();
        }
    }
}
