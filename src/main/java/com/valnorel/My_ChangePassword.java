/*
 * Lets the signed-in user change their password using an SMS verification code. onCreate reads the
 * current user and token from row 1 of a local SQLite table and splits the stored phone into an
 * area prefix and a bare number. It then wires four click handlers. The code-request and submit
 * handlers each check connectivity, send a form-encoded POST on a new worker thread, and report
 * back through runOnUiThread. A successful code request starts a chain of one-second TimerTasks
 * whose messages go to MyHandler, which updates the label and reschedules until the count reaches
 * zero.
 */
package com.valnorel;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.Signature;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Screen for the change-password flow; the phone, area and token fields are written once in
 * onCreate and only read afterwards by the worker threads.
 */
public class My_ChangePassword extends AppCompatActivity{

    private ImageView imageView91,imageView11;
    private TextView buttonimageView14;
    private Button button7;
    private EditText resister_verifycode,resister_password,resister_password_2;

    private DatabaseSqliteHelper dbsqliHelper;
    private String CurrentUser,Token_String,phoneArea,internat_CurrentUser;
    private File database;
    private String path_private;

    /**
     * Visibility flag for the first password field: 0 means masked and 1 means shown; only the
     * imageView11 click handler changes it.
     */
    private int seepassword = 0;
    /**
     * Seconds left before another code may be requested; the timer thread decrements it and
     * MyHandler, on the UI thread, puts it back to 60.
     */
    private int second_down = 60;

    /**
     * Receives countdown ticks from the timer thread so that label changes happen on the UI
     * thread.
     */
    private Handler handler_down;
    /**
     * Latest scheduled tick, kept so onDestroy can cancel it.
     */
    private TimerTask timerTask_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.my_changepassword);

        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database lives under the app's private files directory, so its path depends on the
        // installed app rather than on external storage.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(My_ChangePassword.this, database, null, 1);
        SQLiteDatabase sqliteDatabase2 = dbsqliHelper.getWritableDatabase();
        // The single column string is placed into the select list as is, so ID, CurrentUser and
        // Token all come back for the row with ID 1.
        Cursor cursor = sqliteDatabase2.query("SystemInformation", new String[]{"ID,CurrentUser,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        // The result of moveToFirst is not checked, so row 1 must exist; without it the getString
        // calls below throw.
        cursor.moveToFirst();
        CurrentUser = (cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser")));
        Token_String = (cursor.getString(cursor.getColumnIndexOrThrow("Token")));
        cursor.close();
        // The database is closed once the two values are read; the helper itself stays open until
        // onDestroy.
        sqliteDatabase2.close();

        // Without a leading plus, the stored value is taken as a bare number with the default +86
        // area; for example, 13800000000 gives phoneArea +86 and the same number.
        internat_CurrentUser = CurrentUser;
        phoneArea = "+86";
        // With a leading plus, everything before the first dash is the area and the rest is the
        // number: +852-91234567 gives +852 and 91234567. Such a value must contain a dash, since
        // indexOf returning -1 makes substring throw, and an empty CurrentUser throws at
        // substring(0,1).
        if(CurrentUser.substring(0,1).equals("+")){
            int index = CurrentUser.indexOf("-");
            phoneArea = CurrentUser.substring(0,index);
            internat_CurrentUser = CurrentUser.substring(index+1,CurrentUser.length());
        }

        imageView91 = (ImageView) findViewById(R.id.imageView91);
        resister_verifycode = (EditText) findViewById(R.id.resister_verifycode);
        buttonimageView14 = (TextView) findViewById(R.id.buttonimageView14);
        resister_password = (EditText) findViewById(R.id.resister_password);
        imageView11 = (ImageView) findViewById(R.id.imageView11);
        resister_password_2 = (EditText) findViewById(R.id.resister_password_2);
        button7 = (Button) findViewById(R.id.button7);

        // Both password fields start masked; the eye toggle below affects only the first one.
        PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
        resister_password.setTransformationMethod(passwordTransformationMethod);
        resister_password_2.setTransformationMethod(passwordTransformationMethod);


        // The back arrow behaves like the system back key: it opens My_SetUp and finishes this
        // screen.
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_ChangePassword.this, My_SetUp.class);
                startActivity(intent);
                finish();
            }
        });

        imageView11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between masked and plain text and swaps the icon to match.
                if(seepassword == 0){
                    imageView11.setImageResource(R.drawable.tools_play);
                    seepassword = 1;
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    resister_password.setTransformationMethod(method);
                }else if(seepassword == 1){
                    imageView11.setImageResource(R.drawable.tools_display);
                    seepassword = 0;
                    resister_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        buttonimageView14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String RegisterWithSmsCodeUrl = Submint_Url.Register_getVerifyCode_url;
                // Only a return value of 1 counts as connected; any other value shows the
                // network-failure toast without starting a thread.
                int isInternet = IsNetworkAvailable.isNetworkAvailable(My_ChangePassword.this);
                if(isInternet == 1){
                    // The timestamp is taken once, so the signed date_time and the posted dateTime
                    // carry the same value.
                    final Long sign_time = System.currentTimeMillis();
                    //sign,注意要先判断是否有网络。
                    Map<String,String> signmap = new HashMap<String,String>();
                    signmap.put("phone_area","+86");
                    signmap.put("phone",internat_CurrentUser);
                    signmap.put("smsmode","2");
                    signmap.put("date_time",String.valueOf(sign_time));
                    // The sign is computed on the UI thread before the worker starts and is sent
                    // as the sign field of the form body.
                    final String sign = Signature.getSign(signmap);

                    // Network calls must run off the main thread on Android, so the request runs
                    // on a new thread and every UI change goes through runOnUiThread.
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                // If the ping check fails, no connection is opened and the user
                                // sees the timeout toast.
                                if (Ping_Utils.ping()) {
                                    URL url_sendnumber = new URL(RegisterWithSmsCodeUrl);
                                    HttpURLConnection conn_sendnumber = (HttpURLConnection)url_sendnumber.openConnection();
                                    conn_sendnumber.setRequestMethod ("POST");
                                    // Both timeouts are 5000 ms; expiry raises
                                    // SocketTimeoutException, which the catch blocks below turn
                                    // into the timeout toast.
                                    conn_sendnumber.setReadTimeout(5000);
                                    conn_sendnumber.setConnectTimeout(5000);
                                    // Every value is URL-encoded, so the plus in an area becomes
                                    // %2B; for +86 and 13800000000 the body starts
                                    // phone=13800000000&phoneArea=%2B86.
                                    String parameter_sendnumber ="phone="+URLEncoder.encode(internat_CurrentUser,"utf-8")
                                            +"&phoneArea="+URLEncoder.encode(phoneArea,"utf-8")
                                            +"&smsmode="+URLEncoder.encode("2","utf-8")
                                            +"&dateTime="+URLEncoder.encode(String.valueOf(sign_time),"utf-8")
                                            +"&sign="+URLEncoder.encode(sign,"utf-8");
                                    conn_sendnumber.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    // URLEncoder output and the field names are ASCII, so the
                                    // character count equals the byte count written by getBytes
                                    // below.
                                    conn_sendnumber.setRequestProperty("Content-Length", ""+ parameter_sendnumber.length());
                                    conn_sendnumber.setDoInput(true);
                                    conn_sendnumber.setDoOutput(true);
                                    conn_sendnumber.connect();
                                    OutputStream os_sendnumber = null;
                                    try{
                                        os_sendnumber= conn_sendnumber.getOutputStream();
                                        os_sendnumber.write(parameter_sendnumber.getBytes());
                                        // getResponseCode completes the request and waits for the
                                        // status; any status other than 200 is reported as a
                                        // timeout.
                                        int responcecode_sendnumber = conn_sendnumber.getResponseCode();
                                        if(responcecode_sendnumber == 200) {
                                            InputStream is_sendnumber = conn_sendnumber.getInputStream();
                                            BufferedReader bufferedReader_sendnumber = new BufferedReader(new InputStreamReader(is_sendnumber));
                                            String temp_sendnumber = null;
                                            String forcode_sendnumber = null;
                                            // Each line of the body is parsed as a JSON object,
                                            // and only the code from the last line is kept. An
                                            // empty body leaves the code null, so the parseInt
                                            // below throws a NumberFormatException that the outer
                                            // catch only prints.
                                            while((temp_sendnumber = bufferedReader_sendnumber.readLine()) != null){
                                                JSONObject jsonObject = new JSONObject(temp_sendnumber);
                                                jsonObject.get("success").toString();
                                                jsonObject.get("message").toString();
                                                forcode_sendnumber = jsonObject.get("code").toString();
                                            }
                                            bufferedReader_sendnumber.close();
                                            is_sendnumber.close();

                                            // Code 200 starts the countdown, while 0 and 500 each
                                            // show a message; any other code gives the user no
                                            // feedback.
                                            if(Integer.parseInt(forcode_sendnumber) == 200){
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        // The label turns grey and shows 60 at once; the
                                                        // first timer tick, one second later, replaces it
                                                        // with 59.
                                                        buttonimageView14.setTextColor(Color.parseColor("#999999"));
                                                        buttonimageView14.setText("已发送:60");
                                                    };
                                                });
                                                // The toast is posted to the UI thread as well, so this
                                                // worker thread ends and disconnects.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startTime();
                                                        Toast toast = Toast.makeText(My_ChangePassword.this, "验证码已发送", Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                    }});
                                            }else if(Integer.parseInt(forcode_sendnumber) == 0){
                                                showCenterToast("验证码1分钟内有效");
                                            }else if(Integer.parseInt(forcode_sendnumber) == 500){
                                                showCenterToast("该用户不存在！");
                                            }
                                        }else{
                                            showCenterToast("连接服务器超时，请稍后再试！");
                                            conn_sendnumber.disconnect();
                                        }
                                        conn_sendnumber.disconnect();
                                    }catch (SocketTimeoutException e) {
                                        showCenterToast("连接服务器超时，请稍后再试！");
                                    }catch(IOException e){
                                        showCenterToast("连接服务器超时，请稍后再试！");
                                    }
                                }else {
                                    showCenterToast("连接服务器超时，请稍后再试！");
                                }
                            }catch(SocketTimeoutException e){
                                showCenterToast("连接服务器超时，请稍后再试！");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }else{
                    Toast toast = Toast.makeText(My_ChangePassword.this, "网络连接失败", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }

        });

        // Submits the new password after local checks pass; the request carries the code the user
        // typed and the token read in onCreate.
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String verifycode_str = resister_verifycode.getText().toString();
                final String password_str = resister_password.getText().toString();
                final String confirm_password = resister_password_2.getText().toString();

                // The checks run in order, and the first one that fails shows its toast and sends
                // nothing; for example, a five-character password fails the length check even when
                // both entries match.
                if(verifycode_str.length() == 0){
                    Toast toast = Toast.makeText(My_ChangePassword.this, "请输入验证码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else if (password_str.length() == 0) {
                    Toast toast = Toast.makeText(My_ChangePassword.this, "请输入密码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else if(confirm_password.length() == 0){
                    Toast toast = Toast.makeText(My_ChangePassword.this, "请再次输入密码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else if(password_str.length() < 6){
                    Toast toast = Toast.makeText(My_ChangePassword.this, "密码不能小于6位", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else if(confirm_password.length() < 6){
                    Toast toast = Toast.makeText(My_ChangePassword.this, "密码不能小于6位", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else if(!password_str.equals(confirm_password)) {
                    Toast toast = Toast.makeText(My_ChangePassword.this, "两次输入的密码不一致", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{

                    final String alterPasswordUrl = Submint_Url.alterPassword_url;
                    int isInternet = IsNetworkAvailable.isNetworkAvailable(My_ChangePassword.this);
                    // As with the code request, any return value other than 1 is treated as
                    // offline.
                    if(isInternet == 1){
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    if (Ping_Utils.ping()) {
                                        URL url_checkUser = new URL(alterPasswordUrl);
                                        HttpURLConnection conn_checkUser = (HttpURLConnection)url_checkUser.openConnection();
                                        conn_checkUser.setRequestMethod ("POST");
                                        conn_checkUser.setReadTimeout(5000);
                                        conn_checkUser.setConnectTimeout(5000);
                                        // Here the area and number are encoded separately and
                                        // joined into one phone value, so +86 and 13800000000
                                        // become phone=%2B8613800000000, which decodes on the
                                        // server to +8613800000000.
                                        String check_parameter="phone="+URLEncoder.encode(phoneArea,"utf-8")+URLEncoder.encode(internat_CurrentUser,"utf-8")
                                                + "&captcha=" + URLEncoder.encode(verifycode_str,"utf-8")
                                                + "&password=" +URLEncoder.encode(password_str,"utf-8");
                                        // The token stored in SystemInformation goes in the
                                        // X-Access-Token header to identify the session.
                                        conn_checkUser.setRequestProperty("X-Access-Token",Token_String);
                                        conn_checkUser.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                                        conn_checkUser.setRequestProperty("Content-Length",""+ check_parameter.length());
                                        conn_checkUser.setDoInput(true);
                                        conn_checkUser.setDoOutput(true);
                                        conn_checkUser.connect();
                                        OutputStream outputStream_checkUser = null;
                                        try{
                                            outputStream_checkUser= conn_checkUser.getOutputStream();
                                            outputStream_checkUser.write(check_parameter.getBytes());
                                            int responcecode_checkUser = conn_checkUser.getResponseCode();
                                            if(responcecode_checkUser == 200) {
                                                InputStream inputStream_checkUser = conn_checkUser.getInputStream();
                                                BufferedReader bufferedReader_checkUser = new BufferedReader(new InputStreamReader(inputStream_checkUser));
                                                String temp_checkUser = null;
                                                String code_checkUser2 = null,message_checkUser = null;
                                                // The message and code come from the last JSON line
                                                // of the body; the message is later shown to the
                                                // user whether the change succeeds or fails.
                                                while((temp_checkUser = bufferedReader_checkUser.readLine()) != null){
                                                    JSONObject jsonObject = new JSONObject(temp_checkUser);
                                                    jsonObject.get("success").toString();
                                                    message_checkUser = jsonObject.get("message").toString();
                                                    code_checkUser2 = jsonObject.get("code").toString();
                                                }
                                                bufferedReader_checkUser.close();
                                                inputStream_checkUser.close();

                                                // On code 200, the server's message is shown and the
                                                // user is returned to My_SetUp; any other code shows
                                                // the server's message and stays on this screen.
                                                if(Integer.parseInt(code_checkUser2) == 200){
                                                    final String message = message_checkUser;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast toast = Toast.makeText(My_ChangePassword.this, message, Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER,0,0);
                                                            toast.show();
                                                            Intent intent = new Intent(My_ChangePassword.this,My_SetUp.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }});
                                                }else{
                                                    showCenterToast(message_checkUser);
                                                }
                                            }else{
                                                showCenterToast("连接服务器超时，请稍后再试！");
                                                conn_checkUser.disconnect();
                                            }
                                            conn_checkUser.disconnect();
                                        }catch (SocketTimeoutException e) {
                                            showCenterToast("连接服务器超时，请稍后再试！");
                                        }catch(IOException e){
                                            showCenterToast("连接服务器超时，请稍后再试！");
                                        }
                                    }else {
                                        showCenterToast("连接服务器超时，请稍后再试！");
                                    }
                                }catch(SocketTimeoutException e){
                                    showCenterToast("连接服务器超时，请稍后再试！");
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }else{
                        Toast toast = Toast.makeText(My_ChangePassword.this, "网络连接失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }
            }
        });
        // The Handler is built on the main thread in onCreate, so it binds to the main Looper and
        // handleMessage runs there. It exists before any click can fire, because clicks are
        // dispatched only after onCreate returns.
        handler_down = new MyHandler(this);
    }

    //60秒倒数
    public void startTime() {
        timerTask_down = new MyTimerTask_init();
        new Timer().schedule(timerTask_down, 1000);
    }
    /**
     * Runs on the Timer's background thread, so it passes the count to the main thread through the
     * Handler instead of touching views.
     */
    private class MyTimerTask_init extends TimerTask {
        @Override
        public void run() {
            // Trace: 60 becomes 59 and sends 59, and so on until 1 becomes 0 and sends 0. The else
            // branch runs only if the value has already gone negative.
            if (second_down >= 0) {
                second_down--;
                Message msg = handler_down.obtainMessage();
                msg.arg1 = second_down;
                handler_down.sendMessage(msg);
            } else {
                second_down = 60;
            }
        }
    }

    /**
     * Turns each tick into a label update on the UI thread; it holds a weak reference to the
     * activity passed to its constructor.
     */
    private class MyHandler extends Handler {
        WeakReference<My_ChangePassword> weakReference;

        MyHandler(My_ChangePassword my_changePassword){
            weakReference = new WeakReference<My_ChangePassword>(my_changePassword);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A positive count shows the seconds left and schedules the next tick. Zero ends the
            // chain, because startTime is not called again.
            if (msg.arg1 > 0) {
                buttonimageView14.setText("已发送"+":"+msg.arg1);
                startTime();
            } else {
                // The label returns to its blue request-code text once the count reaches zero.
                buttonimageView14.setTextColor(Color.parseColor("#358AFF"));
                buttonimageView14.setText("获取验证码");
                // Resetting the count here means the next successful request counts down from 60
                // again.
                second_down = 60;
            }
        }
    }


    /**
     * The system back key goes to My_SetUp explicitly rather than to whatever screen is
     * underneath.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(My_ChangePassword.this,My_SetUp.class);
        startActivity(intent);
        finish();
    }

    // Shows a worker thread's outcome as a centred toast on the UI thread.
    private void showCenterToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(My_ChangePassword.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc is only a hint; the runtime may ignore it.
        System.gc();
        if(dbsqliHelper !=null){
            dbsqliHelper.close();
        }
        // Cancelling the pending task stops the next tick, so startTime is not triggered again
        // after this screen is gone.
        if(timerTask_down != null){
            timerTask_down.cancel();
        }
        if(handler_down != null) {
            // Passing null removes every queued message, so no tick already sent reaches
            // handleMessage and the label after destruction.
            handler_down.removeCallbacksAndMessages(null);
        }
    }
}
