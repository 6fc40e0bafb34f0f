/*
 * Screen where a user enters the SMS verification code to sign in, using the phone number and area
 * code passed in by the previous screen. On creation it reads the device identifier from the local
 * SQLite table SystemInformation and builds a device description, and both are sent with the code.
 * The confirm button checks the input and shows a loading dialog. A worker thread then posts the
 * code to Submint_Url.Sign_SmsCode_url and parses the JSON reply. A successful reply saves the
 * returned profile in UserInformation, marks the device as signed in in SystemInformation and
 * opens DataSynchronization. Any failure closes the dialog and shows a toast, while the back
 * button and new_imageView13 return to Signin_password.
 */
package com.mq.app.extremespeed;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.tools.IsNetworkAvailable;
import com.tools.IsNumeric;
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

import org.json.JSONObject;

/**
 * The request values live in fields: onCreate fills them, and the worker thread started by the
 * confirm button reads them later, so that thread only sees values set before the tap.
 */
public class Signin_verifycode extends AppCompatActivity {

    private EditText verifycode;
    private Button MyButton;
    private ImageView new_imageView13;
    /**
     * userphone and userAreacode come from the launching intent. verifycode_str is overwritten on
     * each tap with the current text, and the worker thread then reads it.
     */
    private String userphone,verifycode_str,userAreacode;

    /**
     * Read once in onCreate from row ID 1 of SystemInformation and sent as the imei form field.
     */
    private String IMEI;
    /**
     * Sent unchanged as the model form field of the sign-in request.
     */
    private String pro_xh="Android_Phone";
    /**
     * Package versionCode, used only as the last part of agent.
     */
    private int versioncode;
    /**
     * Placeholder that onCreate replaces before any tap can send it, so the request carries the
     * built value and not this text.
     */
    private String agent="厂商_手机型号_系统版本_APP版本";
    /**
     * Built non-cancelable and closed neither by an outside touch nor by back, so after it is
     * shown each code path has to dismiss it itself.
     */
    private LoadingDialog dialog_loading;
    /**
     * Shared by onCreate for the IMEI read, the worker thread for the sign-in writes, and
     * onDestroy, which closes it.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * Database file under the app's private files directory, built from path_private in onCreate.
     */
    private File database;
    private String path_private;

    /**
     * Every value the worker thread later needs is set here: agent, IMEI, the helper and the
     * intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older versions skip it and keep
        // the default status bar icons.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.signin_verifycode);


        /*******加载进度条****************************/
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("正在加载")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();

        PackageManager packageManager = this.getPackageManager();

        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versioncode = packInfo.versionCode;

        // Brand, model, OS release and versionCode are joined with underscores; for example
        // versionCode 5 makes the agent end in "_5".
        agent= Build.BRAND+"_"+Build.MODEL+"_"+ Build.VERSION.RELEASE+"_"+versioncode;


        path_private=getApplicationContext().getFilesDir().getAbsolutePath();
        // The same file serves the IMEI read below and the user and session writes made later on
        // the worker thread.
        database=new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");

        //初始化数据库
        dbsqliHelper=new DatabaseSqliteHelper(Signin_verifycode.this,database,null,1);
        SQLiteDatabase db=dbsqliHelper.getWritableDatabase();

        /*读取手机串码*/
        Cursor cursor=db.query("SystemInformation",new String[]{"ID, IMEI"},"ID=?",new String[]{"1"},null,null,null);
        // Requires SystemInformation to hold a row with ID 1; with none, moveToFirst returns false
        // and the getString call throws, so onCreate stops.
        cursor.moveToFirst();
        IMEI=cursor.getString(cursor.getColumnIndexOrThrow("IMEI"));
        cursor.close();
        // The database is closed once the IMEI is read, and the worker thread reopens it through
        // the same helper.
        db.close();

        /*********接收发送过来的数据***********************************/
        Intent intent =getIntent();
        // Both extras must be non-null, because URLEncoder.encode throws on null while the request
        // body is built and the attempt then ends in the worker thread's final catch.
        userphone=intent.getStringExtra("userphone");
        userAreacode=intent.getStringExtra("userAreacode");

        // The launching intent has to carry a "bundle" extra, otherwise the getString call on the
        // next line throws on null.
        Bundle bundle=intent.getBundleExtra("bundle");
        bundle.getString("code");



        new_imageView13=findViewById(R.id.new_imageView13);
        // Tapping this image acts like onBackPressed: it opens Signin_password and finishes this
        // screen.
        new_imageView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Signin_verifycode.this,Signin_password.class);
                startActivity(intent);
                Signin_verifycode.this.finish();
            }
        });


        /*******输入框获取验证码********************/
        verifycode=(EditText)findViewById(R.id.verifycode);

        MyButton=findViewById(R.id.button6);

        // Before any network work there are three checks: non-empty input,
        // IsNumeric.isNumericZidai, and IsNetworkAvailable returning 1. If either of the first two
        // fails, the code only shows a toast, since the dialog has not been shown yet.
        MyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifycode_str=verifycode.getText().toString();
                // toCharArray().length equals the string length, so an empty field fails here and
                // shows the prompt toast.
                if (verifycode_str.toCharArray().length>0){
                    if (IsNumeric.isNumericZidai(verifycode_str)) {
                        // The dialog is shown before the network check, so the no-network branch
                        // below also has to dismiss it.
                        dialog_loading.show();

                        if (IsNetworkAvailable.isNetworkAvailable(Signin_verifycode.this)==1) {
                            // Networking runs on its own thread because Android forbids it on the
                            // main thread. UI work from here goes through runOnUiThread.
                            new Thread() {
                                @Override
                                public void run() {
                                    // This try wraps the whole request, so any exception not
                                    // handled further in ends in one of the two catches at its
                                    // end, and each of them closes the dialog.
                                    try {
                                        //验证网络链接
                                        if (Ping_Utils.ping()){
                                            String urlString = Submint_Url.Sign_SmsCode_url;
                                            URL url = new URL(urlString);
                                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                            conn.setRequestMethod("POST");
                                            // Both limits are 5 * 1000 = 5000 ms; a read that runs
                                            // past it throws SocketTimeoutException into the inner
                                            // catch.
                                            conn.setReadTimeout(5 * 1000);
                                            conn.setConnectTimeout(5 * 1000);

                                            // The phone field is the encoded area code followed
                                            // directly by the encoded number, with no separator:
                                            // area code "86" and number "1234" give phone=861234.
                                            // The style field is sent empty and the type field as
                                            // 4.
                                            String data = "phone=" + URLEncoder.encode(userAreacode,"utf-8")
                                                    + URLEncoder.encode(userphone,"utf-8")
                                                    + "&captcha=" + URLEncoder.encode(verifycode_str,"utf-8")
                                                    + "&agent=" + URLEncoder.encode(agent,"utf-8")
                                                    + "&imei=" + URLEncoder.encode(IMEI,"utf-8")
                                                    + "&model=" + URLEncoder.encode(pro_xh,"utf-8")
                                                    + "&style=" + URLEncoder.encode("","utf-8")
                                                    + "&type=" + URLEncoder.encode("4","utf-8");

                                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                            // Content-Length counts characters, which equals the
                                            // byte count sent by getBytes only because every value
                                            // is URL-encoded, so the body is all ASCII.
                                            conn.setRequestProperty("Content-Length", data.length() + "");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // connect() sits outside the inner try, so a timeout
                                            // while connecting skips the inner catches and reaches
                                            // the outer SocketTimeoutException catch; both show
                                            // the same toast.
                                            conn.connect();

                                            try {
                                                //请求连接
                                                OutputStream outStream= conn.getOutputStream();//获取输出流
                                                outStream.write(data.getBytes());//把拼接字符串内容写到服务器
                                                // getResponseCode sends the body written above and
                                                // waits for the reply. Only HTTP 200 reaches the
                                                // JSON handling, and any other status gets the
                                                // timeout toast.
                                                if (conn.getResponseCode() == 200) {
                                                    /*服务器开始通讯*/
                                                    InputStream is = conn.getInputStream();
                                                    //获取服务器返回的数据
                                                    BufferedReader reader = new BufferedReader(
                                                            new InputStreamReader(is));

                                                    // Every reply field starts null and keeps the value
                                                    // from the last line that set it; if the reply has
                                                    // no lines, data_code stays null.
                                                    String responseJsonformat = null;
                                                    String data_code=null;
                                                    String message=null;
                                                    String data_result=null;

                                                    String data_Token=null;
                                                    String data_userinfo=null;

                                                    String current_user=null;
                                                    String current_user_NickName=null;

                                                    String current_user_DiedaType=null;
                                                    String current_user_Age=null;
                                                    String current_user_Height=null;
                                                    String current_user_Weight=null;
                                                    String current_user_Sex=null;
                                                    String current_user_City=null;
                                                    String current_user_GravatarGUID = null;
                                                    String initialTime = null;

                                                    // Each reply line is parsed as a complete JSON
                                                    // object. A later line overwrites message, code and
                                                    // result, while token and user info change only when
                                                    // that line's result is not "null".
                                                    while ((responseJsonformat = reader.readLine()) != null)
                                                    {
                                                        JSONObject jsonObject=new JSONObject(responseJsonformat);
                                                        // The value is not stored, but the key is still
                                                        // required: JSONObject.get throws JSONException when
                                                        // it is missing.
                                                        jsonObject.get("success").toString();
                                                        message=jsonObject.get("message").toString();
                                                        data_code=jsonObject.get("code").toString();
                                                        // get(...).toString() turns a JSON null into the
                                                        // string "null", which is why the checks below
                                                        // compare against "null" and not against a Java
                                                        // null.
                                                        data_result=jsonObject.get("result").toString();

                                                        if (!data_result.equals("null")){
                                                            JSONObject dataObject=new JSONObject(data_result);

                                                            data_Token=dataObject.get("token").toString();
                                                            data_userinfo=dataObject.get("userInfo").toString();
                                                        }


                                                        // data_userinfo is still null if no line had a
                                                        // non-"null" result, and "null" if userInfo itself
                                                        // was a JSON null. Both skip the profile, so every
                                                        // current_user field and initialTime stay null.
                                                        if ((data_userinfo!=null)&&(!data_userinfo.equals("null"))){
                                                            JSONObject userObject=new JSONObject(data_userinfo);

                                                            // Each of these keys must exist in userInfo, or get
                                                            // throws. Present JSON nulls become the string
                                                            // "null" and are stored that way, except for name
                                                            // and avatar, which are handled below.
                                                            current_user=userObject.get("id").toString();
                                                            current_user_NickName=userObject.get("name").toString();
                                                            current_user_Height=userObject.get("height").toString();
                                                            current_user_Weight=userObject.get("weight").toString();
                                                            current_user_Age=userObject.get("age").toString();
                                                            current_user_Sex=userObject.get("sex").toString();
                                                            current_user_City=userObject.get("address").toString();
                                                            current_user_GravatarGUID=userObject.get("avatar").toString();
                                                            current_user_DiedaType=userObject.get("diabetesType").toString();
                                                            initialTime=userObject.get("initialTime").toString();

                                                            // A missing or "null" name is replaced with the
                                                            // default nickname text before it is stored.
                                                            if ((current_user_NickName==null)||(current_user_NickName.equals("null"))){
                                                                current_user_NickName="昵称";
                                                            }
                                                            // An avatar of "Filepath" or "null" becomes a Java
                                                            // null, so the avatar column gets a null value
                                                            // instead of either string.
                                                            if (current_user_GravatarGUID.equals("Filepath")||
                                                                    current_user_GravatarGUID.equals("null")){
                                                                current_user_GravatarGUID=null;
                                                            }
                                                        }


                                                    }

                                                    reader.close();
                                                    is.close();

                                                    // The code in the body decides success, separately
                                                    // from the HTTP 200 above. A missing code leaves
                                                    // data_code null and parseInt throws. That, like any
                                                    // JSON key missing from the body, ends in the final
                                                    // catch, which prints the stack trace and closes the
                                                    // loading dialog with a toast.
                                                    if (Integer.parseInt(data_code)==200){

                                                        // Reached only when the reply code parses to 200,
                                                        // for example "200". This reopens the database
                                                        // through the same helper that onCreate closed.
                                                        SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
                                                        /*查询用户信息表*/
                                                        Cursor cursor=db.query("UserInformation",new String[]{"ID"},"Phone=?",
                                                                new String[]{userAreacode+"-"+userphone},null,null,"ID desc",null);
                                                        // Rows are keyed by the area code and number joined
                                                        // with a hyphen, for example "86-1234". Only whether
                                                        // such a row exists is used here; no column of the
                                                        // result is read.
                                                        if (!cursor.moveToFirst()){
                                                            //本机还没有该用户的记录，写入数据库
                                                            ContentValues values=new ContentValues();
                                                            values.put("Phone",userAreacode+"-"+userphone);
                                                            values.put("Token",data_Token);
                                                            values.put("CurrentUserId",current_user);
                                                            values.put("NickName",current_user_NickName);
                                                            values.put("Age",current_user_Age);
                                                            values.put("Height",current_user_Height);
                                                            values.put("Weight",current_user_Weight);
                                                            values.put("BodyCondition",current_user_DiedaType);
                                                            values.put("Address",current_user_City);
                                                            values.put("Sex",current_user_Sex);
                                                            values.put("CurrentUseravatar",current_user_GravatarGUID);
                                                            // A new row stores the token and user id along with
                                                            // the profile. The update in the other branch sets
                                                            // only the profile columns of existing rows with
                                                            // this phone key.
                                                            db.insert("UserInformation",null,values);
                                                            // After the insert, row ID 1 of SystemInformation
                                                            // records the session: SignIn "1", CurrentUser as
                                                            // the hyphenated phone key, the token, the user id,
                                                            // and initialTime in InitialStartOrNot.
                                                            values.clear();

                                                            db.execSQL("update SystemInformation set SignIn=?,CurrentUser=?," +
                                                                            "Token=?,CurrentUserId=?,InitialStartOrNot=? where ID=?",
                                                                    new String[]{"1",userAreacode+"-"+userphone,
                                                                            data_Token,current_user,initialTime,"1"});

                                                            // The dialog, toast and navigation run on the main
                                                            // thread, so this worker thread goes on to close the
                                                            // database and the connection.
                                                            Signin_verifycode.this.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (dialog_loading.isShowing()) {
                                                                        dialog_loading.dismiss();
                                                                    }
                                                                    //登录成功，去同步数据
                                                                    Toast toast=Toast.makeText(Signin_verifycode.this, "登录成功，同步数据中！", Toast.LENGTH_SHORT);
                                                                    toast.setGravity(Gravity.CENTER,0,0);
                                                                    toast.show();
                                                                    // DataSynchronization opens next and this screen
                                                                    // finishes, so going back from there does not return
                                                                    // here.
                                                                    Intent intent1=new Intent(Signin_verifycode.this,DataSynchronization.class);
                                                                    startActivity(intent1);
                                                                    Signin_verifycode.this.finish();
                                                                }
                                                            });

                                                        }else {
                                                            //已经在手机注册过信息
                                                            db.execSQL("update UserInformation set NickName=?,Age=?,Height=?," +
                                                                            "Weight=?,BodyCondition=?,Address=?,Sex=?," +
                                                                            "CurrentUseravatar=? where Phone=?",
                                                                    new String[]{current_user_NickName,current_user_Age,current_user_Height,
                                                                            current_user_Weight,current_user_DiedaType,current_user_City,
                                                                            current_user_Sex,current_user_GravatarGUID,
                                                                            userAreacode+"-"+userphone
                                                                    });

                                                            // This is the same session update as in the insert
                                                            // branch, so for a given reply both paths leave
                                                            // SystemInformation in the same state.
                                                            db.execSQL("update SystemInformation set SignIn=?,CurrentUser=?," +
                                                                            "Token=?,CurrentUserId=?,InitialStartOrNot=? where ID=?",
                                                                    new String[]{"1",userAreacode+"-"+userphone,
                                                                            data_Token,current_user,initialTime,"1"});

                                                            Signin_verifycode.this.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (dialog_loading.isShowing()) {
                                                                        dialog_loading.dismiss();
                                                                    }
                                                                    //登录成功，去同步数据
                                                                    Toast toast=Toast.makeText(Signin_verifycode.this, "登录成功，同步数据中！", Toast.LENGTH_SHORT);
                                                                    toast.setGravity(Gravity.CENTER,0,0);
                                                                    toast.show();
                                                                    Intent intent1=new Intent(Signin_verifycode.this,DataSynchronization.class);
                                                                    startActivity(intent1);
                                                                    Signin_verifycode.this.finish();
                                                                }
                                                            });
                                                        }


                                                        // Both are closed on the worker thread right after
                                                        // the UI runnable is posted; that runnable uses
                                                        // neither of them, so the two can run in either
                                                        // order.
                                                        cursor.close();
                                                        db.close();

                                                    }else {
                                                        // Copied into a final local so the anonymous
                                                        // Runnable can capture it. The server's message is
                                                        // shown as is: a reply with code 500 shows that
                                                        // reply's message text.
                                                        final String message_show=message;
                                                        Signin_verifycode.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (dialog_loading.isShowing()) {
                                                                    dialog_loading.dismiss();
                                                                }
                                                                //登录失败，显示服务器返回的信息
                                                                Toast toast=Toast.makeText(Signin_verifycode.this, message_show, Toast.LENGTH_SHORT);
                                                                toast.setGravity(Gravity.CENTER,0,0);
                                                                toast.show();
                                                            }
                                                        });
                                                    }


                                                } else {
                                                    // A non-200 HTTP status shows the same timeout text
                                                    // as a real timeout.
                                                    Signin_verifycode.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (dialog_loading.isShowing()) {
                                                                dialog_loading.dismiss();
                                                            }
                                                            Toast toast=Toast.makeText(Signin_verifycode.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER,0,0);
                                                            toast.show();
                                                        }
                                                    });

                                                    conn.disconnect();
                                                }
                                                // The connection is released on the HTTP 200 path
                                                // too, including when the reply code is not 200.
                                                conn.disconnect();
                                            } catch (SocketTimeoutException e) {
                                                // A read timeout is handled here. This catch has to
                                                // stay above the IOException catch:
                                                // SocketTimeoutException is a subclass of it, and
                                                // the reverse order does not compile.
                                                Signin_verifycode.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dialog_loading.isShowing()) {
                                                            dialog_loading.dismiss();
                                                        }
                                                        Toast toast=Toast.makeText(Signin_verifycode.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER,0,0);
                                                        toast.show();
                                                    }
                                                });

                                            } catch (IOException e) {
                                                // Other I/O failures while writing the body or
                                                // reading the reply end here with the same toast.
                                                Signin_verifycode.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dialog_loading.isShowing()) {
                                                            dialog_loading.dismiss();
                                                        }
                                                        Toast toast=Toast.makeText(Signin_verifycode.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER,0,0);
                                                        toast.show();
                                                    }
                                                });

                                            }
                                        }else {
                                            // Reached when the ping fails. No connection was
                                            // opened, so there is nothing to disconnect.
                                            Signin_verifycode.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (dialog_loading.isShowing()) {
                                                        dialog_loading.dismiss();
                                                    }
                                                    Toast toast=Toast.makeText(Signin_verifycode.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER,0,0);
                                                    toast.show();
                                                }
                                            });
                                        }
                                    } catch (SocketTimeoutException e) {
                                        // Catches timeouts raised outside the inner try, mainly
                                        // from connect().
                                        Signin_verifycode.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                                Toast toast=Toast.makeText(Signin_verifycode.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER,0,0);
                                                toast.show();
                                            }
                                        });

                                    } catch (Exception e) {
                                        // Database errors during the sign-in writes also end here,
                                        // as does a null phone, area code or IMEI passed to
                                        // URLEncoder.
                                        e.printStackTrace();
                                        Signin_verifycode.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog_loading.isShowing()) {
                                                    dialog_loading.dismiss();
                                                }
                                                Toast toast=Toast.makeText(Signin_verifycode.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER,0,0);
                                                toast.show();
                                            }
                                        });
                                    }
                                }
                            }.start();
                        }else {
                            // No network: no worker thread was started, so the dialog is dismissed
                            // directly on the main thread.
                            if (dialog_loading.isShowing()) {
                                dialog_loading.dismiss();
                            }
                            Toast toast=Toast.makeText(Signin_verifycode.this, "网络连接失败", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }

                    }else {
                        // Non-empty input that fails IsNumeric.isNumericZidai gets the same prompt
                        // as empty input, and no request is sent.
                        Toast toast=Toast.makeText(Signin_verifycode.this, "请正确输入验证码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }else {
                    Toast toast=Toast.makeText(Signin_verifycode.this, "请正确输入验证码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Instead of the default back behaviour, back always opens Signin_password and finishes
        // this activity.
        Intent intent =new Intent(Signin_verifycode.this,Signin_password.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper shared with the worker thread. System.gc only asks for a collection
        // and does not force one.
        dbsqliHelper.close();
        System.gc();
    }


}
