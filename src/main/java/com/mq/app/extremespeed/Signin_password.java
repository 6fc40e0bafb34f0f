/*
 * Logs a user in by phone number and password, or asks the server for an SMS login code and then
 * moves to the code-entry screen. Both paths first require the consent toggle to be on and the
 * phone text to pass length and numeric checks. They then check connectivity, run a form-encoded
 * POST on a new thread, and read the JSON reply line by line. Results reach the screen through
 * runOnUiThread, dismissWithToast, or a Looper set up on the worker thread. A successful password
 * login writes the account into the local SQLite tables UserInformation and SystemInformation,
 * then opens DataSynchronization. onCreate must run before any click, because it builds the
 * dialog, database helper, imei and agent that the listeners and worker threads read through
 * shared fields.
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
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.tools.IsNetworkAvailable;
import com.tools.IsNumeric;
import com.tools.LoadingDialog;
import com.tools.Privacy_Policy2;
import com.tools.Signature;
import com.tools.User_Agreement2;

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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//手机+密码登录
public class Signin_password extends AppCompatActivity {
    /**
     * Consent control for the service agreement and privacy policy. Its on/off state is kept in
     * radioButton_int, not read back from the widget.
     */
    private RadioButton radioButton;
    /**
     * Consent flag: 0 means not agreed, 1 means agreed, and both login paths go on only when it is
     * 1. A RadioButton does not uncheck itself on a second tap, so the click listener flips this
     * flag and sets the widget's checked state from it.
     */
    private int radioButton_int=0;

    /**
     * textView15 shows the area code that both login paths read as text. textView23 and
     * textView599 open the agreement and privacy pages.
     */
    private TextView textView15,textView23,textView599;
    private EditText phonenum;
    /**
     * Set on the UI thread inside a click handler and read later by that click's worker thread and
     * UI runnables. A second click before the request ends replaces the value they see.
     */
    private String phonenum_str;
    private EditText password;
    /**
     * Read from the password field only by the login button and sent as the password form field.
     */
    private String password_str;
    /**
     * Area code text taken from textView15. The code request sends it as phoneArea, and password
     * login puts it in front of the number. It is also joined with "-" to form the local Phone
     * key, e.g. "+86" and "12345678901" give "+86-12345678901".
     */
    private String Areacode_Get;
    private Button MyButton;
    private ImageView imageView13,imageView7;
    /**
     * The click listener on this view runs the SMS-code request.
     */
    private TextView textView16;//验证码登录
    private TextView textView629;//修改密码
    private TextView textView17;//快速注册
    private TextView textView54;//注销账号

    /**
     * Built in onCreate with cancelling turned off, so the user cannot dismiss it by hand. It is
     * shown before each request, and each reply branch dismisses it.
     */
    private LoadingDialog dialog_loading;

    /**
     * Sent as the model field in the password login form. Nothing in this class changes it.
     */
    private String pro_xh="Android_Phone";//手机型号
    /**
     * Fallback device number, kept only when ANDROID_ID comes back null. onCreate copies it into
     * SystemInformation, and password login sends it as imei.
     */
    private String imei="899999999999999";//手机设备号
    private String android_id;//手机设备号
    /**
     * 0 means the password is masked and 1 means it is shown. It starts at 0 to match the mask set
     * in onCreate, and the imageView7 listener flips it.
     */
    private int seepassword = 0;//0-不显示；1-显示

    /**
     * Sent both inside the signed parameter map and as a form field, so the two copies always
     * agree.
     */
    private String smsmode="0";//验证码模式：0-登录验证码

    /**
     * App version code from the package info. It becomes the last part of agent.
     */
    private int versioncode;

    /**
     * Opens the database file in the database field. It is closed in onDestroy, while each use
     * opens and closes its own SQLiteDatabase.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private String path_private;

    /**
     * Holds a placeholder until onCreate replaces it with brand, model, OS release and version
     * code joined by underscores. For example, brand "b", model "m1", release "10" and version 5
     * give "b_m1_10_5", which is sent URL-encoded as the agent field.
     */
    private String agent="厂商_手机型号_系统版本_APP版本";

    /**
     * Builds the screen and the shared state the listeners need: loading dialog, version code,
     * agent, database helper and imei. It stores the device number in SystemInformation and
     * attaches every click listener; the network work itself happens only later, on clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 on, so older systems skip it and keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            //设置亮色的状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.signin_password);

        //loading框设置
        dialog_loading = new LoadingDialog.Builder(Signin_password.this)
                .setMessage("正在加载")
                .setCancelable(false)
                .setCancelOutside(false).create();

        // Looks up this app's own package to read its versionCode for the agent string.
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versioncode = packageInfo.versionCode;

        //厂商_手机型号_系统版本_APP版本
        agent=String.format("%s_%s_%s_%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, versioncode);

        //数据库操作
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database lives in a fixed subfolder of the app's private files directory, not the
        // default databases folder. The helper is given this File directly.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        // Passes a null cursor factory and schema version 1 to the helper.
        dbsqliHelper = new DatabaseSqliteHelper(Signin_password.this, database,null,1);

        //获取手机设备号
        android_id=Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Keeps the first 15 characters of ANDROID_ID as the device number; a shorter ID is kept
        // whole and a missing one leaves the default. The result is written to SystemInformation
        // below and sent as imei on password login.
        if (android_id != null) {
            imei = android_id.length() > 15 ? android_id.substring(0, 15) : android_id;
        }

        //本人手机号
        textView15=findViewById(R.id.textView15);
        // The phone field is read as text and checked for length and digits only when a login
        // button is pressed.
        phonenum=(EditText)findViewById(R.id.phonenum);
        password=(EditText)findViewById(R.id.password);//输入框密码不显示
        // The password starts masked, which matches seepassword being 0.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //更新数据库中的设备号
        SQLiteDatabase sqliteDatabase = dbsqliHelper.getWritableDatabase();
        String sqlstr="update SystemInformation set IMEI=? where ID=1";
        sqliteDatabase.execSQL(sqlstr,new String[]{imei});
        // This write opens and closes its own database handle. The later login writes open a new
        // one on the worker thread.
        sqliteDatabase.close();

        //勾选框
        radioButton=(RadioButton)findViewById(R.id.radioButton);
        //RadioButton的点击事件
        radioButton.setOnClickListener(new View.OnClickListener() {
            // Flips radioButton_int and sets the widget to match. Tapping an agreed control turns
            // consent off again.
            @Override
            public void onClick(View v) {
                if (radioButton_int==0){
                    radioButton_int=1;
                    radioButton.setChecked(true);
                }else if(radioButton_int==1){
                    radioButton_int=0;
                    radioButton.setChecked(false);
                }
            }
        });

        //服务协议
        textView23=findViewById(R.id.textView23);
        // Opens User_Agreement2 without finishing, so Back returns to this screen with the entered
        // text intact.
        textView23.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Signin_password.this, User_Agreement2.class);
                startActivity(intent);
            }
        });

        //隐私政策
        textView599=findViewById(R.id.textView599);
        // Opens Privacy_Policy2 without finishing this screen.
        textView599.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Signin_password.this, Privacy_Policy2.class);
                startActivity(intent);
            }
        });

        //一键登录
        imageView13=findViewById(R.id.imageView13);
        // Switches to OnekeyOK_Login and finishes this screen, the same as the Back key does.
        imageView13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent =new Intent(Signin_password.this, OnekeyOK_Login.class);
                startActivity(intent);
                finish();//finish当前的Activity
            }
        });

        textView54=findViewById(R.id.textView54);
        // Opens Account_cancellation on top of this screen and keeps it.
        textView54.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent =new Intent(Signin_password.this, Account_cancellation.class);
                startActivity(intent);
            }
        });

        //修改密码
        textView629=(TextView)findViewById(R.id.textView629);
        // Moves to Signin_Changepassword and finishes this screen, so Back from there will not
        // return here.
        textView629.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent =new Intent(Signin_password.this, Signin_Changepassword.class);
                startActivity(intent);
                finish();//finish当前的Activity
            }
        });

        //查看密码
        imageView7=findViewById(R.id.imageView7);
        // Each tap swaps the eye icon and the transformation method.
        // HideReturnsTransformationMethod shows the characters as typed, and
        // PasswordTransformationMethod masks them again.
        imageView7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (seepassword==0){
                    imageView7.setImageResource(R.drawable.tools_play);
                    seepassword=1;
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//输入框密码显示
                }else if(seepassword==1){
                    imageView7.setImageResource(R.drawable.tools_display);
                    seepassword=0;
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());//输入框密码不显示
                }
            }
        });

        //验证码登录
        textView16=findViewById(R.id.textView16);
        // SMS-code request. It needs consent, exactly 11 characters, and the
        // IsNumeric.isNumericZidai check to pass. It then checks the network, signs the parameters
        // and posts them on a worker thread. The server's code picks the next screen: verification
        // entry, registration, or an error toast.
        textView16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton_int==1){
                    Areacode_Get=(String) textView15.getText();//手机区号
                    phonenum_str=phonenum.getText().toString();

                    //phonenum_str_char是11位的，那么进入操作，否则提示错误
                    char[] phonenum_str_char=phonenum_str.toCharArray();
                    // Counts characters, not digits, so "12345678901" passes here and a non-digit
                    // string of 11 characters is caught by the numeric check further down.
                    if(phonenum_str_char.length==11) {
                        // One timestamp is taken and used both in the signed map and as the
                        // dateTime form field, so the server sees the same value in both.
                        Long sign_time=System.currentTimeMillis();

                        //生成sign
                        Map<String, String> params = new HashMap<String, String>();
                        // The signed map always carries "+86" here, while the form's phoneArea
                        // field carries whatever textView15 shows. The signed keys phone_area and
                        // date_time are named differently from the form fields phoneArea and
                        // dateTime.
                        params.put("phone_area", "+86");//固定
                        params.put("phone", phonenum_str);
                        params.put("smsmode", smsmode);//0-登录验证码
                        params.put("date_time", String.valueOf(sign_time));
                        // The signature is computed by Signature.getSign over these four entries.
                        // It is computed before the numeric check, so it exists even for input
                        // that is then rejected.
                        String sign = Signature.getSign(params);
                        // Second input rule: the 11 characters must pass IsNumeric.isNumericZidai,
                        // or the else branch shows the 11-digit toast.
                        if (IsNumeric.isNumericZidai(phonenum_str)==true){
                            //通过验证，请求服务器
                            dialog_loading.show();

                            //查看手机是否联网
                            int isopennetwork=IsNetworkAvailable.isNetworkAvailable(Signin_password.this);
                            // A result of 1 from IsNetworkAvailable means a connection is up. Any
                            // other value goes to the "网络连接失败" toast with no request made.
                            if (isopennetwork==1){
                                // Network I/O must stay off the main thread on Android, which
                                // throws NetworkOnMainThreadException otherwise. All replies come
                                // back through runOnUiThread or the Looper branch.
                                new Thread(){//子线程的网络请求操作
                                    @Override
                                    public void run() {
                                        try {
                                            // The request is sent only when Ping_Utils.ping()
                                            // returns true. Otherwise the else branch shows the
                                            // timeout toast without contacting the server.
                                            if (Ping_Utils.ping()) {
                                                String path_resetcodeGet=Submint_Url.Sign_getVerifyCode_url;//Url
                                                URL url = new URL(path_resetcodeGet);
                                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                                connection.setRequestMethod("POST");//大写
                                                // Both timeouts are 5000 ms. A slow read throws
                                                // SocketTimeoutException, which the catches below
                                                // turn into the timeout toast.
                                                connection.setReadTimeout(5000);//超时
                                                connection.setConnectTimeout(5000);//超时
                                                //准备数据目前直接使用写死数据描述拼接而成。
                                                String data = "phone=" + URLEncoder.encode(phonenum_str, "utf-8")+ "&phoneArea=" + URLEncoder.encode(Areacode_Get, "utf-8")+ "&smsmode=" + URLEncoder.encode(smsmode, "utf-8")+ "&dateTime=" + URLEncoder.encode(String.valueOf(sign_time), "utf-8")+ "&sign=" + URLEncoder.encode(sign, "utf-8");//smsmode固定为0
                                                // 请求方式POST需要带下边两条信息
                                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//正文类型
                                                connection.setRequestProperty("Content-Length", "" + data.length());//正文长度

                                                // 在对各种参数配置完成后，通过setDoOutput方法将DoOutput置为true,表示该连接可以写数据。
                                                connection.setDoInput(true);// true:需要读取服务器数据
                                                // setDoOutput(true) must come before connect(),
                                                // because the output stream cannot be used on a
                                                // connection opened without it.
                                                connection.setDoOutput(true);// true:需要通过OutputStream对象向服务器传递参数
                                                // 连接，从上述至此的配置必须要在connect之前完成，
                                                connection.connect();
                                                // This inner try handles failures while writing the
                                                // body or reading the reply. Failures during setup
                                                // fall to the outer catches.
                                                try {
                                                    // 利用字节流写数据
                                                    OutputStream os = connection.getOutputStream();
                                                    // The body is pure ASCII after encoding, so
                                                    // getBytes() gives one byte per character, the same
                                                    // count as data.length().
                                                    os.write(data.getBytes());
                                                    // getResponseCode() finishes sending the request and
                                                    // reads the status. Only HTTP 200 leads to reading
                                                    // and parsing the body.
                                                    if (connection.getResponseCode() == 200) {
                                                        //返回成功。那么进行读取服务器传递的数据。结果
                                                        InputStream is = connection.getInputStream();//通过字符流方式传递回来页面
                                                        // 读取流中数据
                                                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                        String string = null;
                                                        String code="";

                                                        // Each line must be a complete JSON object with
                                                        // success, message and code keys. A missing key or
                                                        // broken line throws JSONException, which ends in
                                                        // the timeout toast. With several lines, the last
                                                        // line's code wins.
                                                        while ((string = br.readLine()) != null) {
                                                            //JSON字符串转JSON对象
                                                            JSONObject jsonObject = new JSONObject(string);
                                                            Object o1 = jsonObject.get("success");
                                                            String success=o1.toString();
                                                            Object o2 = jsonObject.get("message");
                                                            String message=o2.toString();
                                                            Object o3 = jsonObject.get("code");
                                                            code=o3.toString();//返回200，已发送；返回0，1分钟内有效；返回500，未注册
                                                        }

                                                        br.close();
                                                        is.close();

                                                        // An empty body leaves code as "", so parseInt
                                                        // throws NumberFormatException, which reaches the
                                                        // outer catch (Exception). Codes other than 200, 0
                                                        // and 500 go to the last branch below.
                                                        int code_int=Integer.parseInt(code);
                                                        // Code 200 and code 0 both lead to Signin_verifycode
                                                        // with the phone and area code; only the toast text
                                                        // differs. Code 500 leads to Register.
                                                        if (code_int==200){//验证码已发送
                                                            // The Toast and dialog calls here are posted to the
                                                            // main thread, so this worker thread ends and the
                                                            // connection is disconnected below.
                                                            runOnUiThread(new Runnable(){ @Override public void run(){
                                                            if (dialog_loading.isShowing()){
                                                                dialog_loading.dismiss();
                                                            }

                                                            Toast toast = Toast.makeText(Signin_password.this, "验证码已发送", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();

                                                            // The verification screen gets the number and area
                                                            // code as extras, plus a "bundle" extra holding a
                                                            // "code" entry. Finishing here means Back from that
                                                            // screen does not return here.
                                                            Intent intent =new Intent(Signin_password.this, Signin_verifycode.class);
                                                            intent.putExtra("userphone",phonenum_str);//手机号
                                                            intent.putExtra("userAreacode",Areacode_Get);//获取手机区号
                                                            Bundle bundle=new Bundle();
                                                            intent.putExtra("bundle", bundle);
                                                            bundle.putString("code","1115");//从此界面跳转则传递1115
                                                            startActivity(intent);
                                                            finish();

                                                            }});
                                                        } else if(code_int==0){//验证码1分钟内有效
                                                            runOnUiThread(new Runnable(){ @Override public void run(){
                                                            if (dialog_loading.isShowing()){
                                                                dialog_loading.dismiss();
                                                            }

                                                            Toast toast = Toast.makeText(Signin_password.this, "验证码1分钟内有效", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();

                                                            Intent intent =new Intent(Signin_password.this, Signin_verifycode.class);
                                                            intent.putExtra("userphone",phonenum_str);//手机号
                                                            intent.putExtra("userAreacode",Areacode_Get);//获取手机区号
                                                            Bundle bundle=new Bundle();
                                                            intent.putExtra("bundle", bundle);
                                                            bundle.putString("code","1115");//从此界面跳转则传递1115
                                                            startActivity(intent);
                                                            finish();

                                                            }});
                                                        } else if (code_int==500){//该手机号未注册，请注册！
                                                            runOnUiThread(new Runnable(){ @Override public void run(){
                                                            if (dialog_loading.isShowing()){
                                                                dialog_loading.dismiss();
                                                            }

                                                            Toast toast = Toast.makeText(Signin_password.this, "该手机号未注册，请注册！", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();

                                                            Intent intent =new Intent(Signin_password.this, Register.class);
                                                            startActivity(intent);
                                                            finish();//finish当前的Activity

                                                            }});
                                                        } else {
                                                            // Any other numeric code, e.g. 404, falls here and
                                                            // shows the timeout message.
                                                            dismissWithToast("连接服务器超时，请稍后再试！");
                                                        }
                                                    } else {//请求异常
                                                        // A non-200 HTTP status shows the same timeout toast
                                                        // as a network failure and skips the body.
                                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                                        connection.disconnect();
                                                    }
                                                    connection.disconnect();
                                                } catch (SocketTimeoutException e){//请求超时
                                                    dismissWithToast("连接服务器超时，请稍后再试！");
                                                } catch (IOException e){//服务器异常
                                                    connection.disconnect();
                                                    dismissWithToast("连接服务器超时，请稍后再试！");
                                                }
                                            }else {//网络不正常
                                                // A Toast shown from a non-main thread needs a
                                                // Looper on that thread. Looper.prepare creates one,
                                                // and Looper.loop then keeps this thread running its
                                                // message queue, so run does not return past this
                                                // point.
                                                Looper.prepare();
                                                if (dialog_loading.isShowing()){
                                                    dialog_loading.dismiss();
                                                }
                                                Toast toast = Toast.makeText(Signin_password.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Looper.loop();//开启消息循环
                                            }
                                        } catch (SocketTimeoutException e){//请求超时
                                            dismissWithToast("连接服务器超时，请稍后再试！");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            dismissWithToast("连接服务器超时，请稍后再试！");
                                        }
                                    }
                                }.start();
                            }else {//网络不正常
                                // No-network case, on the UI thread: the dialog shown just before
                                // is dismissed here at once.
                                if (dialog_loading.isShowing()){
                                    dialog_loading.dismiss();
                                }
                                Toast toast = Toast.makeText(Signin_password.this, "网络连接失败", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }else {
                            // The numeric check failed; the same message as the length check is
                            // shown.
                            Toast toast = Toast.makeText(Signin_password.this, "请正确输入11位手机号码", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }else{
                        // The length was not 11; no request is made and the dialog is never shown.
                        Toast toast = Toast.makeText(Signin_password.this, "请正确输入11位手机号码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }else{
                    // Consent was not given; nothing is read from the inputs.
                    Toast toast = Toast.makeText(Signin_password.this, "请您阅读并同意用户服务协议与隐私政策", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        //快速注册
        textView17=(TextView)findViewById(R.id.textView17);
        // Opens Register and finishes this screen.
        textView17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent =new Intent(Signin_password.this, Register.class);
                startActivity(intent);
                finish();//finish当前的Activity
            }
        });

        //密码登录判断涉及到一个参数：type=4密码登录
        //登录
        MyButton=(Button) findViewById(R.id.button5);
        // Password login, sent with type=4. It needs consent, a phone string of at least 5
        // characters that passes the numeric check, and a non-empty password. "1234" is rejected,
        // while "12345" passes even though the message asks for 11 digits.
        MyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (radioButton_int==1){//收集手机号
                    Areacode_Get=(String) textView15.getText();//手机区号
                    phonenum_str=phonenum.getText().toString();
                    password_str=password.getText().toString();

                    //手机号少于5位则提示错误
                    char[] phonenum_str_char=phonenum_str.toCharArray();
                    char[] password_str_char=password_str.toCharArray();
                    if(phonenum_str_char.length<5){
                        Toast toast = Toast.makeText(Signin_password.this, "请正确输入11位手机号码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else{
                        if (IsNumeric.isNumericZidai(phonenum_str)==true){
                            // A password is only required to be non-empty; its content is not
                            // checked here.
                            if (password_str_char.length>0){
                                //通过验证，请求服务器
                                dialog_loading.show();

                                //登陆Url
                                String SignWithPasswordUrl=Submint_Url.Sign_Password_url;

                                //查看手机是否联网
                                int isopennetwork=IsNetworkAvailable.isNetworkAvailable(Signin_password.this);
                                // Same connectivity rule as the code request: only 1 starts the
                                // worker thread.
                                if (isopennetwork==1){
                                    //有网络，请求服务器
                                    new Thread(){//子线程的网络请求操作
                                        @Override
                                        public void run() {
                                            try {
                                                if (Ping_Utils.ping()) {
                                                    URL url = new URL(SignWithPasswordUrl);
                                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                                    connection.setRequestMethod("POST");//大写
                                                    connection.setReadTimeout(5000);//超时
                                                    connection.setConnectTimeout(5000);//超时
                                                    // The phone field is the encoded area code followed
                                                    // directly by the encoded number, with no separator.
                                                    // "+86" and "12345678901" give
                                                    // "phone=%2B8612345678901". style is sent empty as
                                                    // "style=", and type is fixed at 4.
                                                    String data = "phone=" + URLEncoder.encode(Areacode_Get,"utf-8")+URLEncoder.encode(phonenum_str,"utf-8")+
                                                            "&password=" + URLEncoder.encode(password_str,"utf-8")+"&agent=" + URLEncoder.encode(agent,"utf-8")+
                                                            "&imei=" + URLEncoder.encode(imei,"utf-8")+ "&model=" + URLEncoder.encode(pro_xh,"utf-8")+
                                                            "&style=" + URLEncoder.encode("","utf-8")+ "&type=" + URLEncoder.encode("4","utf-8");//type=4密码登录

                                                    // 请求方式POST需要带下边两条信息
                                                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//正文类型
                                                    connection.setRequestProperty("Content-Length", "" + data.length());//正文长度

                                                    // 在对各种参数配置完成后，通过setDoOutput方法将DoOutput置为true,表示该连接可以写数据。
                                                    connection.setDoInput(true);// true:需要读取服务器数据
                                                    // As in the code request, output must be enabled
                                                    // before connect() so the body can be written.
                                                    connection.setDoOutput(true);// true:需要通过OutputStream对象向服务器传递参数
                                                    // 连接，从上述至此的配置必须要在connect之前完成，
                                                    connection.connect();
                                                    try {
                                                        // 利用字节流写数据
                                                        OutputStream os = connection.getOutputStream();
                                                        os.write(data.getBytes());
                                                        // Only HTTP 200 reads the body. Other statuses go to
                                                        // the Looper-based toast branch.
                                                        if (connection.getResponseCode() == 200) {
                                                            //返回成功。那么进行读取服务器传递的数据。结果
                                                            InputStream is = connection.getInputStream();//通过字符流方式传递回来页面
                                                            // 读取流中数据
                                                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                            String string = null;
                                                            // code starts empty, so a body with no lines makes
                                                            // parseInt throw, and that ends in the timeout
                                                            // toast. The profile variables stay null unless the
                                                            // reply carries result and userInfo objects.
                                                            String code="";
                                                            String success=null;
                                                            String message=null;
                                                            String result=null;
                                                            String userInfo=null;
                                                            String token=null;

                                                            String userId=null;
                                                            String nickName=null;
                                                            String height=null;
                                                            String weight=null;
                                                            String age=null;
                                                            String sex=null;
                                                            String address=null;
                                                            String avatar=null;
                                                            String diabetesType=null;
                                                            String initialTime=null;

                                                            // Each line is parsed as one JSON object, and a
                                                            // later line overwrites the values of an earlier
                                                            // one. A line missing success, message, code or
                                                            // result throws JSONException, which the outer catch
                                                            // handles.
                                                            while ((string = br.readLine()) != null) {
                                                                //JSON字符串转JSON对象
                                                                JSONObject jsonObject = new JSONObject(string);
                                                                Object o1 = jsonObject.get("success");
                                                                success=o1.toString();
                                                                Object o2 = jsonObject.get("message");
                                                                message=o2.toString();
                                                                Object o3 = jsonObject.get("code");
                                                                // 200 means success and 500 means a wrong account or
                                                                // password. Any other value goes to the last branch
                                                                // after parsing.
                                                                code=o3.toString();//返回200，成功；返回500，账户或密码错误
                                                                Object o4 = jsonObject.get("result");
                                                                // A JSON null result becomes the text "null" through
                                                                // toString, which is why the next check compares
                                                                // against that string rather than Java null.
                                                                result=o4.toString();

                                                                if (!result.equals("null")){
                                                                    // result is re-parsed from its string form and must
                                                                    // hold token and userInfo keys, or JSONException is
                                                                    // thrown.
                                                                    JSONObject jsonObject_result = new JSONObject(result);
                                                                    Object o_result_1 = jsonObject_result.get("token");
                                                                    token=o_result_1.toString();
                                                                    Object o_result_2 = jsonObject_result.get("userInfo");
                                                                    userInfo=o_result_2.toString();
                                                                }
                                                                // userInfo is Java null when result was "null", and
                                                                // the text "null" when result carried a JSON null.
                                                                // Both skip the profile parsing.
                                                                if (userInfo!=null && !userInfo.equals("null")){
                                                                    JSONObject jsonObject_userInfo = new JSONObject(userInfo);
                                                                    // Every one of the ten profile keys must be present,
                                                                    // or JSONException ends the login with the timeout
                                                                    // toast. Values are kept as their string forms, so a
                                                                    // JSON null becomes "null".
                                                                    Object o_userInfo_1 = jsonObject_userInfo.get("id");
                                                                    userId=o_userInfo_1.toString();
                                                                    Object o_userInfo_2 = jsonObject_userInfo.get("name");
                                                                    nickName=o_userInfo_2.toString();
                                                                    Object o_userInfo_3 = jsonObject_userInfo.get("height");
                                                                    height=o_userInfo_3.toString();
                                                                    Object o_userInfo_4 = jsonObject_userInfo.get("weight");
                                                                    weight=o_userInfo_4.toString();
                                                                    Object o_userInfo_5 = jsonObject_userInfo.get("age");
                                                                    age=o_userInfo_5.toString();
                                                                    Object o_userInfo_6 = jsonObject_userInfo.get("sex");
                                                                    sex=o_userInfo_6.toString();
                                                                    Object o_userInfo_7 = jsonObject_userInfo.get("address");
                                                                    address=o_userInfo_7.toString();
                                                                    Object o_userInfo_8 = jsonObject_userInfo.get("avatar");
                                                                    avatar=o_userInfo_8.toString();
                                                                    Object o_userInfo_9 = jsonObject_userInfo.get("diabetesType");
                                                                    diabetesType=o_userInfo_9.toString();
                                                                    Object o_userInfo_10 = jsonObject_userInfo.get("initialTime");
                                                                    initialTime=o_userInfo_10.toString();

                                                                    //空判断
                                                                    if (nickName==null || nickName.equals("null")){
                                                                        nickName="昵称";
                                                                    }
                                                                    // "Filepath" or "null" avatars are stored as SQL
                                                                    // NULL instead of as text. avatar is never null
                                                                    // here, since it came from toString.
                                                                    if (avatar.equals("Filepath") || avatar.equals("null")){
                                                                        //本地地址或空时不保存
                                                                        avatar=null;
                                                                    }
                                                                }
                                                            }

                                                            br.close();
                                                            is.close();

                                                            // The code from the last parsed line picks the
                                                            // branch. An empty or non-numeric code throws
                                                            // NumberFormatException and ends in the timeout
                                                            // toast.
                                                            int code_int=Integer.parseInt(code);
                                                            if (code_int==200){//登录成功
                                                                // These database writes run on the worker thread,
                                                                // before the UI runnable that opens
                                                                // DataSynchronization.
                                                                SQLiteDatabase sqliteDatabase = dbsqliHelper.getWritableDatabase();
                                                                String table = "UserInformation";
                                                                String[] columns = new String[]{"ID"};
                                                                String selection = "Phone=?";//where部分
                                                                // Rows are keyed by area code, a hyphen and the
                                                                // number, e.g. "+86-12345678901", the same form
                                                                // written to CurrentUser below.
                                                                String[] selectionArgs = new String[]{Areacode_Get+"-"+phonenum_str};//where部分中占位符的真实值
                                                                String groupBy = null;
                                                                String having = null;
                                                                String orderBy = "ID desc";//从大到小即从最大ID号开始
                                                                String limit = null;
                                                                // Only whether some row exists for this phone
                                                                // matters. The ID column and its descending order do
                                                                // not change which branch runs.
                                                                Cursor cursor = sqliteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);//查询该手机号的ID

                                                                // No local row yet: a full row with token and user
                                                                // id is inserted. An existing row only gets its
                                                                // profile columns updated in the else branch.
                                                                if (!cursor.moveToFirst()){
                                                                    //(1)创建ContentValues对象
                                                                    ContentValues values = new ContentValues();

                                                                    //(2)添加数据
                                                                    values.put("Phone", Areacode_Get+"-"+phonenum_str);
                                                                    values.put("Token", token);
                                                                    values.put("CurrentUserId", userId);
                                                                    values.put("NickName", nickName);
                                                                    values.put("Age", age);
                                                                    values.put("Height", height);
                                                                    values.put("Weight", weight);
                                                                    values.put("BodyCondition", diabetesType);
                                                                    values.put("Address", address);
                                                                    values.put("Sex", sex);
                                                                    values.put("CurrentUseravatar", avatar);

                                                                    //(3)插入数据
                                                                    sqliteDatabase.insert("UserInformation",null,values);

                                                                    values.clear();//清空当前ContentValues集合

                                                                    //(4)更新账户CurrentUser
                                                                    sqliteDatabase.execSQL("update SystemInformation set SignIn=?,CurrentUser=?,Token=?,CurrentUserId=?,InitialStartOrNot=? where ID=?", new String[] {"1",Areacode_Get+"-"+phonenum_str,token,userId,initialTime,"1"});

                                                                    // Posted to the UI thread, where the dialog is
                                                                    // dismissed and DataSynchronization started.
                                                                    // Meanwhile this thread goes on to close the cursor
                                                                    // and database.
                                                                    runOnUiThread(new Runnable(){ @Override public void run(){
                                                                    if (dialog_loading.isShowing()){
                                                                        dialog_loading.dismiss();
                                                                    }

                                                                    Toast toast = Toast.makeText(Signin_password.this, "登录成功，同步数据中！", Toast.LENGTH_SHORT);
                                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                                    toast.show();

                                                                    Intent intent =new Intent(Signin_password.this, DataSynchronization.class);
                                                                    startActivity(intent);
                                                                    finish();

                                                                    }});
                                                                }else {
                                                                    //(4)根据真实手机号更新用户账户详细信息信息
                                                                    sqliteDatabase.execSQL("update UserInformation set NickName=?,Age=?,Height=?,Weight=?,BodyCondition=?,Address=?,Sex=?,CurrentUseravatar=? where Phone=?", new String[] {nickName,age,height,weight,diabetesType,address,sex,avatar,Areacode_Get+"-"+phonenum_str});

                                                                    //(5)更新账户CurrentUser
                                                                    sqliteDatabase.execSQL("update SystemInformation set SignIn=?,CurrentUser=?,Token=?,CurrentUserId=?,InitialStartOrNot=? where ID=?", new String[] {"1",Areacode_Get+"-"+phonenum_str,token,userId,initialTime,"1"});

                                                                    runOnUiThread(new Runnable(){ @Override public void run(){
                                                                    if (dialog_loading.isShowing()){
                                                                        dialog_loading.dismiss();
                                                                    }

                                                                    Toast toast = Toast.makeText(Signin_password.this, "登录成功，同步数据中！", Toast.LENGTH_SHORT);
                                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                                    toast.show();

                                                                    Intent intent =new Intent(Signin_password.this, DataSynchronization.class);
                                                                    startActivity(intent);
                                                                    finish();

                                                                    }});
                                                                }
                                                                //关闭游标
                                                                cursor.close();
                                                                //关闭数据库
                                                                sqliteDatabase.close();
                                                            } else if(code_int==500){//账户或密码错误
                                                                // Code 500 means a wrong account or password. The
                                                                // Toast is shown from this thread through its own
                                                                // Looper, and Looper.loop keeps the thread running
                                                                // its queue afterwards.
                                                                Looper.prepare();
                                                                if (dialog_loading.isShowing()){
                                                                    dialog_loading.dismiss();
                                                                }

                                                                Toast toast = Toast.makeText(Signin_password.this, "账户或密码错误", Toast.LENGTH_SHORT);
                                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                                toast.show();

                                                                Looper.loop();//开启消息循环
                                                            } else {
                                                                // Any other code, e.g. 400, shows the timeout
                                                                // message.
                                                                dismissWithToast("连接服务器超时，请稍后再试！");
                                                            }
                                                        } else {//请求异常
                                                            // A non-200 HTTP status is reported through a Looper
                                                            // on this worker thread, the same way as the
                                                            // code-500 branch.
                                                            Looper.prepare();
                                                            if (dialog_loading.isShowing()){
                                                                dialog_loading.dismiss();
                                                            }

                                                            Toast toast = Toast.makeText(Signin_password.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();

                                                            Looper.loop();//开启消息循环
                                                            connection.disconnect();
                                                        }
                                                        connection.disconnect();
                                                    } catch (SocketTimeoutException e){//请求超时
                                                        // Read timeouts end in the same toast as server
                                                        // errors. The subclass catch comes first, as Java
                                                        // requires.
                                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                                    } catch (IOException e){//服务器异常
                                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                                    }
                                                }else {//网络不正常
                                                    // The ping check failed, so no request was sent. The
                                                    // toast is shown through a Looper on this thread.
                                                    Looper.prepare();
                                                    if (dialog_loading.isShowing()){
                                                        dialog_loading.dismiss();
                                                    }
                                                    Toast toast = Toast.makeText(Signin_password.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    Looper.loop();//开启消息循环
                                                }
                                            } catch (SocketTimeoutException e){//请求超时
                                                dismissWithToast("连接服务器超时，请稍后再试！");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                dismissWithToast("连接服务器超时，请稍后再试！");
                                            }
                                        }
                                    }.start();
                                }else {
                                    // No-network case: the dialog just shown is dismissed on the
                                    // UI thread, and no thread is started.
                                    if (dialog_loading.isShowing()){
                                        dialog_loading.dismiss();
                                    }
                                    Toast toast = Toast.makeText(Signin_password.this, "网络连接失败，请确认手机是否联网！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }else{
                                // Empty password; no request is made and the dialog is not shown.
                                Toast toast = Toast.makeText(Signin_password.this, "请正确输入登录密码", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }else{
                            // The phone string of at least 5 characters failed
                            // IsNumeric.isNumericZidai.
                            Toast toast = Toast.makeText(Signin_password.this, "请正确输入11位手机号码", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }else {
                    // Consent was not given, so the fields are not read.
                    Toast toast = Toast.makeText(Signin_password.this, "请您阅读并同意用户服务协议与隐私政策", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Can be called from any thread, because all its work is posted to the UI thread. It dismisses
     * the loading dialog only if it is showing, so repeated calls just show another toast.
     */
    private void dismissWithToast(final String text) {
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                if (dialog_loading.isShowing()){
                    dialog_loading.dismiss();
                }
                Toast toast = Toast.makeText(Signin_password.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    //点击返回键时
    @Override
    public void onBackPressed() {
        //跳转到这个页面
        Intent intent=new Intent(Signin_password.this, OnekeyOK_Login.class);
        // Back does not pop to an earlier screen. It opens OnekeyOK_Login and finishes this one,
        // the same as the imageView13 click.
        startActivity(intent);
        finish();//finish当前的Activity
        return;
    }

    /**
     * Closes the helper opened in onCreate. The null check covers a destroy before that assignment
     * ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbsqliHelper!=null){
            dbsqliHelper.close();
        }
        // System.gc only asks the runtime for a collection, and the runtime may ignore it.
        System.gc();
    }
}
