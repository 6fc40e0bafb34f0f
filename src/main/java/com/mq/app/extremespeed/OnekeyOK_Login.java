/*
 * Runs a one-tap phone-number login screen. onCreate saves a device identifier in a local SQLite
 * database, sets up the JVerification authorization page and starts loginAuth behind a loading
 * dialog. When the SDK returns a login token, a background thread posts it to a verification web
 * service. The returned phone field is Base64-decoded and RSA-decrypted through loadPrivateKey and
 * decrypt, and an 11-character result goes to OneKey. OneKey calls a register endpoint first, and
 * a login endpoint only when registration answers code 500, then writes the token and profile into
 * the UserInformation and SystemInformation tables. Failures show a centered toast, and many of
 * them also move to another activity through showAndGo or an explicit intent.
 */
package com.mq.app.extremespeed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.tools.Base64Utils;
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
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class OnekeyOK_Login extends AppCompatActivity {
    /**
     * Opened in onCreate on the BGrecord.db file under the app's files directory, shared by
     * onCreate and OneKey's background thread, and closed in onDestroy.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * The 15-character default is kept only when the Android ID read in onCreate is null.
     * Otherwise it holds the first 15 characters of that ID, is stored in SystemInformation row 1
     * and is sent as the imei form field of both requests.
     */
    private String imei = "555555555555555";
    /**
     * Overwritten in onCreate with the Settings value, which may be null, and sent only as the
     * password field of the registration request.
     */
    private String android_id = "qweasdztxg753kjd";
    private Button button_anoder, button_onekey;
    /**
     * Rebuilt in onCreate as brand_model_release_versioncode, for example
     * "Brand_Model_13_302009217", and sent URL-encoded in both form posts.
     */
    private String agent = "厂商_手机型号_系统版本_APP版本";
    /**
     * Replaced in onCreate by the installed package's versionCode before agent is built from it.
     */
    private int versioncode = 302009217;
    /**
     * The single loading dialog for the screen. It is shown before each loginAuth and OneKey
     * attempt and dismissed by auth-page event 2, by the cancel and failure result branches, by
     * showAndGo and by the no-network branch.
     */
    private LoadingDialog dialog;
    private File database;
    private String path_private;
    /**
     * Base64 text of a PKCS#8 RSA private key, passed to loadPrivateKey to decrypt the phone field
     * that the verification service returns.
     */
    private String privateKeyStr = "YOUR_RSA_PRIVATE_KEY_BASE64";

    /**
     * Sets up device data and the SDK login page, then starts the first login attempt at once, so
     * the user sees the loading dialog before any button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light-status-bar flag exists only from API 23 (M), so older releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.onekeyok_login);

        // Reads the installed package's versionCode, which becomes the last part of the agent
        // string.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        versioncode = packageInfo.versionCode;

        path_private = OnekeyOK_Login.this.getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        // Helper for schema version 1 on the explicit file path built above, not on a default
        // database name.
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);

        agent = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + versioncode;

        // The ID read here becomes both android_id and the base of imei. For example, a
        // 16-character ID is cut to its first 15 characters, and a shorter one is kept whole.
        String androidId = Settings.System.getString(OnekeyOK_Login.this.getContentResolver(), Settings.System.ANDROID_ID);
        android_id = androidId;

        if (androidId != null) {
            imei = androidId.length() > 15 ? androidId.substring(0, 15) : androidId;
        }

        // Writes imei into the SystemInformation row with ID 1. If that row does not exist, the
        // update changes nothing and raises no error.
        SQLiteDatabase database = dbsqliHelper.getWritableDatabase();
        database.execSQL("update SystemInformation set IMEI=? where ID=1", new String[]{imei});
        database.close();

        // Handed to the SDK's hint-toast option below. Its text asks the user to read and tick the
        // user agreement, and it is centered so it matches the other toasts.
        Toast JVerifyToast = Toast.makeText(OnekeyOK_Login.this, "请查看下方用户协议并勾选同意！", Toast.LENGTH_SHORT);
        JVerifyToast.setGravity(Gravity.CENTER, 0, 0);

        // Extra "account login" button placed on the SDK page at 377dp from the top, below the
        // SDK's login button at offset 312. Its 279x45 size matches that button, converted here to
        // pixels with dp2Pix.
        Button mBtn = new Button(this);
        mBtn.setText("账号登录");
        mBtn.setTextColor(Color.parseColor("#358AFF"));
        mBtn.setTextSize(20);
        mBtn.setBackgroundResource(R.drawable.dialog_button01);
        mBtn.setWidth(dp2Pix(this, 279));
        mBtn.setHeight(dp2Pix(this, 45));
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.topMargin = dp2Pix(this, 377);
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBtn.setLayoutParams(btnLayoutParams);

        // Styles the SDK authorization page. setPrivacyState(false) makes the agreement checkbox
        // start unchecked, so the user must tick it before the one-tap button proceeds.
        JVerificationInterface.setCustomUIWithConfig(new JVerifyUIConfig.Builder().setStatusBarTransparent(true)
                .setNavHidden(true)
                .setStatusBarDarkMode(false)

                .setLogoWidth(86)
                .setLogoHeight(86)
                .setLogoHidden(false)
                .setLogoOffsetY(100)

                .setNumberColor(0xff333333)
                .setNumberSize(24)
                .setNumberTextBold(true)
                .setNumFieldOffsetY(215)

                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath("dialog_button02")
                .setLogBtnOffsetY(312)
                .setLogBtnWidth(279)
                .setLogBtnHeight(45)
                .setLogBtnTextSize(20)
                .setLogBtnTextBold(true)

                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckedImgPath("umcsdk_check_image")
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(252)
                .setSloganTextSize(14)

                .addCustomView(mBtn, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        // Tapping the extra button on the SDK page opens the password sign-in
                        // screen and finishes this activity, so Back does not return here.
                        Intent intent = new Intent(OnekeyOK_Login.this.getApplicationContext(), Signin_password.class);
                        OnekeyOK_Login.this.startActivity(intent);
                        OnekeyOK_Login.this.finish();
                    }
                })

                .setPrivacyCheckboxSize(18)
                .setPrivacyTextSize(12)
                .setPrivacyState(false)
                .setPrivacyTextCenterGravity(true)

                .enableHintToast(true, JVerifyToast)
                .setPrivacyOffsetY(50)
                .build());

        //一键登录有loading过程
        dialog = new LoadingDialog.Builder(OnekeyOK_Login.this).setMessage("加载中").setCancelable(false).setCancelOutside(false).create();
        // The dialog is shown before loginAuth so it covers the time until the SDK page opens.
        // Event 2 from the page listener, or a result branch, hides it.
        dialog.show();
        loginAuth();

        // Button on this activity's own layout that leaves for password sign-in in the same way as
        // the extra button on the SDK page.
        button_anoder = findViewById(R.id.button_anoder);
        button_anoder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnekeyOK_Login.this.getApplicationContext(), Signin_password.class);
                OnekeyOK_Login.this.startActivity(intent);
                OnekeyOK_Login.this.finish();
            }
        });

        // Retries one-tap login from this activity, for example after the user cancelled the SDK
        // page. It applies the same UI config again, reusing the same mBtn view, before calling
        // loginAuth.
        button_onekey = findViewById(R.id.button_onekey);
        button_onekey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JVerificationInterface.setCustomUIWithConfig(new JVerifyUIConfig.Builder().setStatusBarTransparent(true)
                        .setNavHidden(true)
                        .setStatusBarDarkMode(false)

                        .setLogoWidth(86)
                        .setLogoHeight(86)
                        .setLogoHidden(false)
                        .setLogoOffsetY(100)

                        .setNumberColor(0xff333333)
                        .setNumberSize(24)
                        .setNumberTextBold(true)
                        .setNumFieldOffsetY(215)

                        .setLogBtnText("本机号码一键登录")
                        .setLogBtnTextColor(0xffffffff)
                        .setLogBtnImgPath("dialog_button02")
                        .setLogBtnOffsetY(312)
                        .setLogBtnWidth(279)
                        .setLogBtnHeight(45)
                        .setLogBtnTextSize(20)
                        .setLogBtnTextBold(true)

                        .setUncheckedImgPath("umcsdk_uncheck_image")
                        .setCheckedImgPath("umcsdk_check_image")
                        .setSloganTextColor(0xff999999)
                        .setSloganOffsetY(252)
                        .setSloganTextSize(14)

                        .addCustomView(mBtn, true, new JVerifyUIClickCallback() {
                            @Override
                            public void onClicked(Context context, View view) {
                                Intent intent = new Intent(OnekeyOK_Login.this.getApplicationContext(), Signin_password.class);
                                OnekeyOK_Login.this.startActivity(intent);
                                OnekeyOK_Login.this.finish();
                            }
                        })

                        .setPrivacyCheckboxSize(18)
                        .setPrivacyTextSize(12)
                        .setPrivacyState(false)
                        .setPrivacyTextCenterGravity(true)

                        .enableHintToast(true, JVerifyToast)
                        .setPrivacyOffsetY(50)

                        .build());
                // Shown again here because the cancel branch dismissed it, and each loginAuth
                // attempt expects the dialog to be visible.
                dialog.show();
                loginAuth();
            }
        });
    }

    /**
     * Starts one SDK login attempt. If verification is unavailable it falls back to Onekey_Login;
     * otherwise the result code picks the next step, and only code 6000 leads to the network
     * exchange and OneKey.
     */
    private void loginAuth() {
        // When the SDK reports that verification is unavailable, the code toasts a request to
        // enable mobile data, hides the dialog, opens Onekey_Login, finishes this activity and
        // returns before any SDK page is requested.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            Toast toast = Toast.makeText(OnekeyOK_Login.this, "需要开启移动数据服务才能使用该功能，请检查！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            dialog.dismiss();

            Intent intent = new Intent(OnekeyOK_Login.this.getApplicationContext(), Onekey_Login.class);
            OnekeyOK_Login.this.startActivity(intent);
            OnekeyOK_Login.this.finish();

            return;
        }

        // Auto-finish closes the SDK page once login completes, and the page must open within 3 *
        // 1000 = 3000 ms.
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);//设置登录完成后是否自动关闭授权页
        settings.setTimeout(3 * 1000);//设置拉起授权页超时时间，单位毫秒
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String data) {
                // Event code 2 is the only page event acted on. It hides the loading dialog that
                // was shown before the page opened.
                if (cmd == 2) {
                    dialog.dismiss();
                }
            }
        });
        JVerificationInterface.loginAuth(OnekeyOK_Login.this, settings, new VerifyListener() {

            @Override
            public void onResult(final int code, final String content, final String operator) {
                // Code 6000 carries the login token in content. The network exchange and
                // decryption run on a new thread so the callback does not block on I/O.
                if (code == 6000) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Request body is a JSON object with the token from the SDK and a
                                // fixed exID of "123456".
                                JSONObject obj = new JSONObject();
                                obj.put("loginToken", content);
                                obj.put("exID", "123456");
                                String json = obj.toString();
                                // 设置URL对象
                                java.net.URL url = new java.net.URL("https://api.verification.jpush.cn/v1/web/loginTokenVerify");
                                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                                // 设置请求方法，默认是GET
                                httpURLConnection.setRequestMethod("POST");

                                httpURLConnection.setDoOutput(true);
                                httpURLConnection.setDoInput(true);
                                httpURLConnection.setUseCaches(false);
                                // Basic authorization header built from a fixed Base64 credential
                                // string that the verification service requires.
                                httpURLConnection.setRequestProperty("Authorization", "Basic " + "YOUR_BASE64_APPKEY_MASTERSECRET");
                                // 设置文件类型:
                                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                                // 往服务器里面发送数据
                                if (json != null && !TextUtils.isEmpty(json)) {
                                    // 设置文件长度
                                    httpURLConnection.setRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
                                    OutputStream outwritestream = httpURLConnection.getOutputStream();
                                    outwritestream.write(json.getBytes());
                                    outwritestream.flush();
                                    outwritestream.close();
                                }

                                try {
                                    // Only HTTP 200 is read. Any other status shows the
                                    // server-error toast, and the dialog stays up.
                                    if (httpURLConnection.getResponseCode() == 200) {
                                        //将返回的输入流转换成字符串
                                        InputStream in = httpURLConnection.getInputStream();
                                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                                        String line;
                                        String result = null;
                                        // Each response line is parsed as one complete JSON
                                        // object, and result keeps the phone field of the last
                                        // line. A missing key makes get throw JSONException, which
                                        // the outer catch turns into the failure toast.
                                        while ((line = br.readLine()) != null) {
                                            JSONObject object = new JSONObject(line);
                                            String id = object.get("id").toString();
                                            String exID = object.get("exID").toString();
                                            String coder = object.get("code").toString();
                                            String context = object.get("content").toString();
                                            result = object.get("phone").toString();
                                        }
                                        br.close();
                                        in.close();

                                        // The phone field is Base64 text of RSA ciphertext. It is
                                        // decoded here and then decrypted with the key rebuilt
                                        // from privateKeyStr.
                                        byte[] jiemi = Base64Utils.decode(result);
                                        try {
                                            PrivateKey privateKey = loadPrivateKey(privateKeyStr);
                                            //解密
                                            byte[] jiemi1 = decrypt(privateKey, jiemi);
                                            // decrypt returns null only when the padding scheme is
                                            // unsupported, and that case shows the same failure
                                            // toast as an exception.
                                            if (jiemi1 != null) {
                                                //解密后的数据转为String
                                                String phoneNumber = new String(jiemi1, "UTF-8");

                                                //拿到手机号码后去调后台登录一键登录接口
                                                if (phoneNumber.length() == 11) {
                                                    OneKey(phoneNumber);
                                                } else {
                                                    showCenterToast("一键登录失败，请使用其它方式登录！");
                                                }
                                            } else {
                                                showCenterToast("一键登录失败，请使用其它方式登录！");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showCenterToast("一键登录失败，请使用其它方式登录！");

                                        }

                                    } else {
                                        //服务器错误
                                        showCenterToast("一键登录服务器连接错误，请使用其它方式登录！");
                                    }
                                    //断开连接，释放资源
                                    httpURLConnection.disconnect();

                                } catch (SocketTimeoutException e) {
                                    showCenterToast("一键登录服务器连接错误，请使用其它方式登录！");
                                } catch (IOException e) {
                                    showCenterToast("一键登录服务器连接错误，请使用其它方式登录！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showCenterToast("一键登录失败，请使用其它方式登录！");
                            }
                        }
                    };
                    thread.start();
                } else if (code == 6002) {
                    Toast toast = Toast.makeText(OnekeyOK_Login.this, "取消一键登录！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    dialog.dismiss();
                } else if (code == 6001) {
                    Toast toast = Toast.makeText(OnekeyOK_Login.this, "loginToken获取失败，请稍后再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    dialog.dismiss();
                    Intent intent = new Intent(OnekeyOK_Login.this.getApplicationContext(), Onekey_Login.class);
                    OnekeyOK_Login.this.startActivity(intent);
                    OnekeyOK_Login.this.finish();
                } else {
                    Toast toast = Toast.makeText(OnekeyOK_Login.this, "您当前的移动信号不稳定，请稍后再试或者使用其它方式登录！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    dialog.dismiss();

                    Intent intent = new Intent(OnekeyOK_Login.this.getApplicationContext(), Onekey_Login.class);
                    OnekeyOK_Login.this.startActivity(intent);
                    OnekeyOK_Login.this.finish();
                }
            }
        });
    }


    //拿到手机号码后去调后台一键登录接口
    private void OneKey(final String phoneNumber) {
        // OneKey is called from the background thread in loginAuth, so showing the dialog has to
        // be posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
        // Only a return value of 1 counts as connected. Any other value dismisses the dialog and
        // falls back to Onekey_Login.
        int is_succeed = IsNetworkAvailable.isNetworkAvailable(OnekeyOK_Login.this);
        if (is_succeed == 1) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A failed ping ends the attempt before any request is opened and moves to
                        // Onekey_Login through showAndGo.
                        if (!Ping_Utils.ping()) {
                            showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);

                            return;
                        }

                        //进行网络的联接
                        URL oneKeyRegister = new URL(Submint_Url.OneKeyRegister_url);
                        HttpURLConnection conn_User = (HttpURLConnection) oneKeyRegister.openConnection();

                        /**设置连接超时和读写超时**/
                        conn_User.setRequestMethod("POST");
                        // Read and connect timeouts of 5000 ms each. A timeout surfaces as
                        // SocketTimeoutException in the catch at the end.
                        conn_User.setReadTimeout(5000);
                        conn_User.setConnectTimeout(5000);

                        // Registration form: channel 1, type 4, the Android ID as password, and
                        // the phone sent as "+86" encoded to "%2B86" followed by the 11
                        // characters, for example phone=%2B86 plus the number.
                        String RegisterParam = "agent=" + URLEncoder.encode(agent, "utf-8") + "&"
                                + "channel=" + URLEncoder.encode("1", "utf-8") + "&"
                                + "imei=" + URLEncoder.encode(imei, "utf-8") + "&"
                                + "model=" + URLEncoder.encode("Android_Phone", "utf-8") + "&"
                                + "password=" + URLEncoder.encode(android_id, "utf-8") + "&"
                                + "phone=" + URLEncoder.encode("+86", "utf-8") + URLEncoder.encode(phoneNumber, "utf-8") + "&"
                                + "type=" + URLEncoder.encode("4", "utf-8");

                        conn_User.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // Length counts characters, which equals the byte count because every
                        // value is URL-encoded, so the form text is ASCII only.
                        conn_User.setRequestProperty("Content-Length", ""
                                + RegisterParam.length());
                        //设置HttpURLConnection输入
                        conn_User.setDoInput(true);
                        //设置HttpURLConnection输出
                        conn_User.setDoOutput(true);
                        //进行连接
                        conn_User.connect();

                        OutputStream dos = conn_User.getOutputStream();
                        dos.write(RegisterParam.getBytes());

                        // A non-200 registration status ends the attempt at Onekey_Login without
                        // trying the login endpoint.
                        if (conn_User.getResponseCode() != 200) {
                            //联接失败，服务器内部错误！
                            showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);

                            conn_User.disconnect();
                        } else {
                            InputStream in = conn_User.getInputStream();
                            //将返回的输入流转换成字符串
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

                            String line;
                            String result = null;
                            String code = null;
                            // As in loginAuth, each line is one JSON object, and code and result
                            // come from the last line. A JSON null in result becomes the string
                            // "null".
                            while ((line = bufferedReader.readLine()) != null) {
                                JSONObject object = new JSONObject(line);
                                code = object.get("code").toString();
                                result = object.get("result").toString();
                            }
                            bufferedReader.close();
                            in.close();

                            // If no line was read, code is still null, parseInt throws, and the
                            // general catch sends the user to Onekey_Login.
                            switch (Integer.parseInt(code)) {
                                // Code 200 means a new account was created. The code inserts a
                                // UserInformation row, marks row 1 of SystemInformation as signed
                                // in with this user and token, and opens DataSynchronization.
                                case 200:
                                    // The check for the string "null" is needed because a JSON
                                    // null value's toString gives "null" rather than a Java null.
                                    if (result == null || result.equals("null")) {
                                        //返回为空表示服务器内部错误
                                        showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);
                                    } else {
                                        JSONObject object = new JSONObject(result);
                                        String token = object.get("token").toString();
                                        String userInfo = object.get("userInfo").toString();
                                        if (userInfo == null || userInfo.equals("null")) {
                                            //返回为空表示服务器内部错误
                                            showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);
                                        } else {
                                            JSONObject object1 = new JSONObject(userInfo);
                                            String currentUserId = object1.get("id").toString();
                                            String initialStartOrNot = object1.get("initialTime").toString();
                                            //存入数据库
                                            SQLiteDatabase userinformationdb = dbsqliHelper.getWritableDatabase();
                                            ContentValues values = new ContentValues();
                                            values.put("Phone", "+86-" + phoneNumber);
                                            values.put("Token", token);
                                            values.put("CurrentUserId", currentUserId);
                                            userinformationdb.insert("UserInformation", null, values);
                                            values.clear();
                                            userinformationdb.execSQL("update SystemInformation set SignIn=?,CurrentUser=?,Token=?,CurrentUserId=?,InitialStartOrNot=? where ID=?", new String[]{"1", "+86-" + phoneNumber, token, currentUserId, initialStartOrNot, "1"});

                                            userinformationdb.close();

                                            showAndGo("注册成功！", DataSynchronization.class);
                                        }
                                    }
                                    conn_User.disconnect();
                                    return;
                                // Code 500 leaves the switch and continues to the login endpoint,
                                // which is how an already registered number gets signed in.
                                case 500:
                                    //继续调用一键登录接口
                                    break;

                                // Any other registration code ends at Onekey_Login, and the login
                                // endpoint is not called.
                                default:
                                    //联接失败，服务器内部错误！
                                    showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);

                                    conn_User.disconnect();
                                    return;
                            }


                            // Login request, sent only after registration returned 500. It uses
                            // the same timeouts and encoding as registration.
                            HttpURLConnection conn_User_login = (HttpURLConnection) new URL(Submint_Url.OneKeyLogn_url).openConnection();

                            /**设置连接超时和读写超时**/
                            conn_User_login.setRequestMethod("POST");
                            conn_User_login.setReadTimeout(5000);
                            conn_User_login.setConnectTimeout(5000);

                            // Same fields as registration except channel is 2 and no password is
                            // sent.
                            String RegisterParam_login = "agent=" + URLEncoder.encode(agent, "utf-8") + "&"
                                    + "channel=" + URLEncoder.encode("2", "utf-8") + "&"
                                    + "imei=" + URLEncoder.encode(imei, "utf-8") + "&"
                                    + "model=" + URLEncoder.encode("Android_Phone", "utf-8") + "&"
                                    + "phone=" + URLEncoder.encode("+86", "utf-8") + URLEncoder.encode(phoneNumber, "utf-8") + "&"
                                    + "type=" + URLEncoder.encode("4", "utf-8");

                            conn_User_login.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn_User_login.setRequestProperty("Content-Length", ""
                                    + RegisterParam_login.length());
                            //设置HttpURLConnection输入
                            conn_User_login.setDoInput(true);
                            //设置HttpURLConnection输出
                            conn_User_login.setDoOutput(true);
                            //进行连接
                            conn_User_login.connect();

                            OutputStream dos_login = conn_User_login.getOutputStream();
                            dos_login.write(RegisterParam_login.getBytes());

                            if (conn_User_login.getResponseCode() == 200) {
                                InputStream in_login = conn_User_login.getInputStream();
                                //将返回的输入流转换成字符串
                                BufferedReader bufferedReader_login = new BufferedReader(new InputStreamReader(in_login));

                                String line_login;
                                String result_login = null;
                                String code_login = null;
                                while ((line_login = bufferedReader_login.readLine()) != null) {
                                    JSONObject object_login = new JSONObject(line_login);
                                    code_login = object_login.get("code").toString();
                                    result_login = object_login.get("result").toString();
                                }
                                bufferedReader_login.close();
                                in_login.close();

                                // As in registration, a missing code makes parseInt throw, which
                                // falls to the general catch and Onekey_Login.
                                switch (Integer.parseInt(code_login)) {
                                    case 200:
                                        if (result_login == null || result_login.equals("null")) {
                                            //返回为空表示服务器内部错误
                                            showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);
                                        } else {
                                            JSONObject object_login1 = new JSONObject(result_login);
                                            String token = object_login1.get("token").toString();
                                            String userInfo = object_login1.get("userInfo").toString();
                                            if (userInfo == null || userInfo.equals("null")) {
                                                //返回为空表示服务器内部错误
                                                showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);
                                            } else {
                                                JSONObject object_login2 = new JSONObject(userInfo);
                                                String currentUserId = object_login2.get("id").toString();
                                                String name = object_login2.get("name").toString();
                                                String height = object_login2.get("height").toString();
                                                String weight = object_login2.get("weight").toString();
                                                String age = object_login2.get("age").toString();
                                                String sex = object_login2.get("sex").toString();
                                                String address = object_login2.get("address").toString();
                                                String avatar = object_login2.get("avatar").toString();
                                                String body_condition = object_login2.get("diabetesType").toString();
                                                String initialStartOrNot = object_login2.get("initialTime").toString();
                                                // A null nickname from the server is replaced by the
                                                // default label "昵称" before it is stored.
                                                if (name == null || name.equals("null")) {
                                                    name = "昵称";
                                                }
                                                // An avatar of "Filepath" or "null" is stored as SQL
                                                // NULL, so the column is empty rather than holding
                                                // one of those strings.
                                                if (avatar.equals("Filepath") || avatar.equals("null")) {
                                                    avatar = null;
                                                }
                                                //存入数据库
                                                SQLiteDatabase userinformationdb = dbsqliHelper.getWritableDatabase();
                                                // Looks up a local account by the "+86-" form of the
                                                // phone number, with a hyphen, which differs from
                                                // the "+86" form sent to the server.
                                                Cursor cursor = userinformationdb.query("UserInformation", new String[]{"ID"}, "Phone=?", new String[]{"+86-" + phoneNumber}, null, null, "ID desc", null);
                                                // If no row exists, a full profile row is inserted.
                                                // If one exists, only its profile columns are
                                                // updated, and the new token and user ID are written
                                                // only to SystemInformation.
                                                if (!cursor.moveToFirst()) {
                                                    ContentValues values = new ContentValues();
                                                    values.put("Phone", "+86-" + phoneNumber);
                                                    values.put("Token", token);
                                                    values.put("CurrentUserId", currentUserId);
                                                    values.put("NickName", name);
                                                    values.put("Age", age);
                                                    values.put("Height", height);
                                                    values.put("Weight", weight);
                                                    values.put("BodyCondition", body_condition);
                                                    values.put("Address", address);
                                                    values.put("Sex", sex);
                                                    values.put("CurrentUseravatar", avatar);
                                                    userinformationdb.insert("UserInformation", null, values);
                                                    values.clear();
                                                    userinformationdb.execSQL("update SystemInformation set SignIn=?,CurrentUser=?,Token=?,CurrentUserId=?,InitialStartOrNot=? where ID=?", new String[]{"1", "+86-" + phoneNumber, token, currentUserId, initialStartOrNot, "1"});

                                                    showAndGo("登录成功，同步数据中！", DataSynchronization.class);
                                                } else {
                                                    String sql0 = "update UserInformation set NickName=?,Age=?,Height=?,Weight=?,BodyCondition=?,Address=?,Sex=?,CurrentUseravatar=? where Phone=?";
                                                    userinformationdb.execSQL(sql0, new String[]{name, age, height, weight, body_condition, address, sex, avatar, "+86-" + phoneNumber});
                                                    userinformationdb.execSQL("update SystemInformation set SignIn=?,CurrentUser=?,Token=?,CurrentUserId=?,InitialStartOrNot=? where ID=?", new String[]{"1", "+86-" + phoneNumber, token, currentUserId, initialStartOrNot, "1"});

                                                    showAndGo("登录成功，同步数据中！", DataSynchronization.class);
                                                }

                                                // The cursor and database are closed only after both
                                                // branches have queued showAndGo, which runs later
                                                // on the UI thread.
                                                cursor.close();
                                                userinformationdb.close();
                                            }
                                        }
                                        // After a successful login the code breaks out of the
                                        // switch and reaches the disconnect calls below.
                                        break;

                                    default:
                                        //联接失败，服务器内部错误！
                                        showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);

                                        conn_User_login.disconnect();
                                        break;
                                }

                            } else {
                                //联接失败，服务器内部错误！
                                showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);

                                conn_User_login.disconnect();
                            }

                            // Both connections are released here on the paths that fall out of the
                            // login switch.
                            conn_User_login.disconnect();
                            conn_User.disconnect();
                        }
                    } catch (SocketTimeoutException e) {
                        showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);
                    } catch (IOException e) {
                        showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showAndGo("连接服务器超时，请稍后再试！", Onekey_Login.class);
                    }
                }
            }.start();

        } else {
            //网络未链接的情况
            dialog.dismiss();
            // This branch runs on the thread that called OneKey, and it shows the no-network
            // toast, opens Onekey_Login and finishes this activity.
            Toast toast = Toast.makeText(this, "网络连接失败,请检查手机网络！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            Intent intent = new Intent(this, Onekey_Login.class);
            startActivity(intent);
            this.finish();
        }

    }


    /**
     * 功      能：通过Base64加密私钥字符串获取私钥对象
     * 参      数：
     * key         Base64加密私钥字符串
     * 抛出错误：
     * Exception	无此算法;
     * Exception	私钥非法;
     * Exception	私钥数据为空;
     */
    public static PrivateKey loadPrivateKey(String key) throws Exception {
        // Rebuilds an RSA private key from Base64 PKCS#8 text. Each checked failure is rethrown as
        // a plain Exception with a message, so callers need only one catch.
        try {
            byte[] buffer = Base64Utils.decode(key);
            // 取私钥匙对象
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The KeyFactory is requested for "RSA", and the result is cast to RSAPrivateKey
            // before it is returned as a PrivateKey.
            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            // A NullPointerException raised while decoding or building the key is reported as
            // empty key data.
            throw new Exception("私钥数据为空");
        }
    }

    /**
     * 功      能：解密
     * 参      数：
     * PrivateKey key	私钥对象
     * byte[] data	需要解密的字节数组
     * 抛出错误：
     * Exception	无此解密算法
     * Exception	解密私钥为空, 请设置
     * Exception	解密私钥非法,请检查
     * Exception	密文长度非法
     * Exception	密文数据已损坏
     */
    public static byte[] decrypt(PrivateKey key, byte[] data) throws Exception {
        // 对数据解密
        if (key == null) {
            // A null key is rejected before any cipher is created, so the null-key case gets its
            // own message.
            throw new Exception("解密私钥为空, 请设置");
        }
        try {
            // RSA with PKCS#1 v1.5 padding in a single doFinal, so data must be one ciphertext
            // block no longer than the key's modulus, for example 256 bytes for a 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // 通过私钥解密
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此解密算法");
        } catch (NoSuchPaddingException e) {
            // Unlike the other failures, an unsupported padding scheme returns null instead of
            // throwing, and loginAuth treats that null as a failed login.
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            throw new Exception("解密私钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            // Raised when the ciphertext length does not fit one RSA block for this key.
            throw new Exception("密文长度非法");
        } catch (BadPaddingException e) {
            // Raised when the decrypted block does not carry valid PKCS#1 padding, for example
            // because of the wrong key or damaged data.
            throw new Exception("密文数据已损坏");
        }
    }


    /**
     * Centered toast posted to the UI thread so background threads can call it. It neither
     * dismisses the dialog nor leaves the activity.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(OnekeyOK_Login.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Posted to the UI thread so the network thread can end an attempt. It dismisses the dialog,
     * shows a centered toast, starts the target activity and finishes this one, in that order.
     */
    private void showAndGo(final String msg, final Class<?> target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Toast toast = Toast.makeText(OnekeyOK_Login.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent = new Intent(OnekeyOK_Login.this, target);
                OnekeyOK_Login.this.startActivity(intent);
                OnekeyOK_Login.this.finish();
            }
        });
    }

    /**
     * Converts dp to pixels with rounding to nearest. For example, 279dp at density 2.75 gives
     * 767.25 + 0.5 = 767.75, which truncates to 767. If reading the display metrics throws, the dp
     * value is used as is.
     */
    private int dp2Pix(Context context, float dp) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            return (int) dp;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is created in onCreate, so this null check only matters if onCreate did not
        // reach that point.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
        System.gc();
    }
}
