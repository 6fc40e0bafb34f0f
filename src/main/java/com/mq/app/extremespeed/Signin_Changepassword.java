/*
 * Resets a forgotten password in two server calls: first a signed request for an SMS code, then a
 * post of the phone, the code and the new password. Both buttons check the fields on the UI
 * thread, do the HTTP work on a new thread through post(), and report back through toast() and
 * runOnUiThread. The 60-second countdown on the code label is kept by second_down, startTime and
 * MyHandler together. second_down holds 60 only while no countdown runs.
 */
package com.mq.app.extremespeed;

import android.content.Intent;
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

import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.tools.IsNetworkAvailable;
import com.tools.IsNumeric;
import com.tools.Signature;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Forgotten password, signed out: the user types the phone number, asks for an SMS code (smsmode
 * "2", the change-password code, as My_ChangePassword asks for it) and sets a new password through
 * alterPassword. Signin_password finished itself when opening this page, so every way out goes
 * back to Signin_password.
 */
public class Signin_Changepassword extends AppCompatActivity {

    /**
     * buttonimageView_code is a TextView that acts as the get-code button and also shows the
     * countdown; its text colour shows whether it is waiting.
     */
    private TextView textView_area, buttonimageView_code;
    private EditText edit_phone, edit_verifycode, edit_password, edit_password_2;
    private ImageView imageView_see;
    private int seepassword = 0;//0-不显示；1-显示
    private String smsmode = "2";//验证码模式：2-修改密码
    /**
     * 60 means no countdown is running. The get-code click ignores every other value, and
     * MyHandler puts 60 back when the count reaches 0.
     */
    private int second_down = 60;//验证码倒计时
    /**
     * Created at the end of onCreate on the main thread, so MyHandler's label changes happen
     * there.
     */
    private Handler handler_down;
    /**
     * Only the most recently scheduled one-second task is held here, and that is the one onDestroy
     * cancels.
     */
    private TimerTask timerTask_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.signin_changepassword);

        textView_area = (TextView) findViewById(R.id.textView_cp_area);//区号
        edit_phone = (EditText) findViewById(R.id.edit_cp_phone);
        edit_verifycode = (EditText) findViewById(R.id.edit_cp_verifycode);
        buttonimageView_code = (TextView) findViewById(R.id.textView_cp_getcode);
        edit_password = (EditText) findViewById(R.id.edit_cp_password);
        edit_password_2 = (EditText) findViewById(R.id.edit_cp_password_2);
        imageView_see = (ImageView) findViewById(R.id.imageView_cp_see);
        edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit_password_2.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //返回登录
        findViewById(R.id.imageView_cp_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, which opens Signin_password and
                // finishes this page.
                onBackPressed();
            }
        });

        //查看密码（只切换第一个输入框）
        imageView_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips both the icon and the masking of edit_password; edit_password_2
                // stays masked.
                if (seepassword == 0) {
                    imageView_see.setImageResource(R.drawable.tools_play);
                    seepassword = 1;
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    imageView_see.setImageResource(R.drawable.tools_display);
                    seepassword = 0;
                    edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        //获取验证码
        buttonimageView_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A countdown is running while the label is grey; a second request waits for it.
                if (second_down != 60) {
                    return;
                }
                final String phone = edit_phone.getText().toString();
                final String phoneArea = textView_area.getText().toString();
                // The number must be exactly 11 characters and pass IsNumeric; the area label is
                // not checked.
                if (phone.length() != 11 || !IsNumeric.isNumericZidai(phone)) {
                    toast("请正确输入11位手机号码");
                } else if (IsNetworkAvailable.isNetworkAvailable(Signin_Changepassword.this) != 1) {
                    toast("网络连接失败");
                } else {
                    // One timestamp feeds both the signature and the posted dateTime, so the two
                    // always agree.
                    final long sign_time = System.currentTimeMillis();
                    // The signature always covers "+86" as phone_area, whatever the area label
                    // shows, together with the same phone, smsmode and timestamp that are posted.
                    Map<String, String> signmap = new HashMap<String, String>();
                    signmap.put("phone_area", "+86");//固定
                    signmap.put("phone", phone);
                    signmap.put("smsmode", smsmode);
                    signmap.put("date_time", String.valueOf(sign_time));
                    final String sign = Signature.getSign(signmap);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String data = "phone=" + URLEncoder.encode(phone, "utf-8")
                                        + "&phoneArea=" + URLEncoder.encode(phoneArea, "utf-8")
                                        + "&smsmode=" + URLEncoder.encode(smsmode, "utf-8")
                                        + "&dateTime=" + URLEncoder.encode(String.valueOf(sign_time), "utf-8")
                                        + "&sign=" + URLEncoder.encode(sign, "utf-8");
                                // post returns null on a failed ping or a non-200 status, and both
                                // cases end in the timeout toast.
                                JSONObject jsonObject = post(Submint_Url.Register_getVerifyCode_url, data);
                                if (jsonObject == null) {
                                    toast("连接服务器超时，请稍后再试！");
                                    return;
                                }
                                // The code decides the outcome: 200 starts the countdown, 0 and
                                // 500 show their messages, and any other code shows nothing.
                                int code = Integer.parseInt(jsonObject.get("code").toString());
                                if (code == 200) {//验证码已发送
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            buttonimageView_code.setTextColor(Color.parseColor("#999999"));
                                            // The label shows 60 at once. second_down 59 is the
                                            // value the first timer tick will display, one second
                                            // later.
                                            buttonimageView_code.setText("已发送:60");
                                            second_down = 59;
                                            startTime();
                                        }
                                    });
                                    toast("验证码已发送");
                                } else if (code == 0) {
                                    toast("验证码1分钟内有效");
                                } else if (code == 500) {
                                    toast("该用户不存在！");
                                }
                            } catch (Exception e) {
                                // Any failure lands here, including a missing code field or a
                                // response line that is not JSON.
                                e.printStackTrace();
                                toast("连接服务器超时，请稍后再试！");
                            }
                        }
                    }.start();
                }
            }
        });

        //确认修改
        Button button_confirm = (Button) findViewById(R.id.button_cp_confirm);
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failing one is shown: phone, code,
                // both passwords present, at least 6 characters each, equal, then network.
                final String phone = edit_phone.getText().toString();
                final String phoneArea = textView_area.getText().toString();
                final String verifycode_str = edit_verifycode.getText().toString();
                final String password_str = edit_password.getText().toString();
                String confirm_password = edit_password_2.getText().toString();
                if (phone.length() != 11 || !IsNumeric.isNumericZidai(phone)) {
                    toast("请正确输入11位手机号码");
                } else if (verifycode_str.length() == 0) {
                    toast("请输入验证码");
                } else if (password_str.length() == 0) {
                    toast("请输入密码");
                } else if (confirm_password.length() == 0) {
                    toast("请再次输入密码");
                } else if (password_str.length() < 6 || confirm_password.length() < 6) {
                    toast("密码不能小于6位");
                } else if (!password_str.equals(confirm_password)) {
                    toast("两次输入的密码不一致");
                } else if (IsNetworkAvailable.isNetworkAvailable(Signin_Changepassword.this) != 1) {
                    toast("网络连接失败");
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // phone is the area code joined to the number, e.g. "+8613800000000",
                                // as My_ChangePassword sends it. Signed out, there is no token to send.
                                String data = "phone=" + URLEncoder.encode(phoneArea, "utf-8") + URLEncoder.encode(phone, "utf-8")
                                        + "&captcha=" + URLEncoder.encode(verifycode_str, "utf-8")
                                        + "&password=" + URLEncoder.encode(password_str, "utf-8");
                                // The server's message is shown whatever the code; only code 200
                                // leaves the page.
                                JSONObject jsonObject = post(Submint_Url.alterPassword_url, data);
                                if (jsonObject == null) {
                                    toast("连接服务器超时，请稍后再试！");
                                    return;
                                }
                                String message = jsonObject.get("message").toString();
                                toast(message);
                                if (Integer.parseInt(jsonObject.get("code").toString()) == 200) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Runs on the UI thread because it starts an activity
                                            // and finishes this one.
                                            onBackPressed();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                toast("连接服务器超时，请稍后再试！");
                            }
                        }
                    }.start();
                }
            }
        });
        // handler_down must exist before startTime runs. Clicks only arrive after onCreate
        // returns, so it does.
        handler_down = new MyHandler(this);
    }

    /**
     * Posts a form and returns the last response line as JSON (the app reads each line as one
     * object), or null when the ping fails or the HTTP status is not 200.
     */
    private JSONObject post(String path, String data) throws Exception {
        // The ping is tried before any connection is opened; a failed ping gives the same null as
        // an HTTP error.
        if (!Ping_Utils.ping()) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setRequestMethod("POST");
        connection.setReadTimeout(5000);
        connection.setConnectTimeout(5000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Content-Length", "" + data.length());
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // The body is written after connect. getResponseCode then sends it and waits for the
        // answer, within the 5-second read timeout.
        connection.connect();
        OutputStream os = connection.getOutputStream();
        os.write(data.getBytes());
        JSONObject jsonObject = null;
        if (connection.getResponseCode() == 200) {
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // Each line is parsed on its own and replaces the previous result, so only the last
            // line is returned. A line that is not JSON throws to the caller's catch.
            while ((line = br.readLine()) != null) {
                jsonObject = new JSONObject(line);
            }
            br.close();
        }
        connection.disconnect();
        return jsonObject;
    }

    /**
     * Can be called from any thread: the toast is built and shown on the UI thread, centred on the
     * screen.
     */
    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(Signin_Changepassword.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    //60秒倒数：每次只安排1秒后的一次
    public void startTime() {
        // Each tick sends the current second_down as arg1, and MyHandler schedules the next tick.
        // This gives a chain of single one-second timers: 59, 58 … 1, then arg1 0 resets the
        // label.
        timerTask_down = new TimerTask() {
            @Override
            public void run() {
                Message message = handler_down.obtainMessage();
                message.arg1 = second_down;
                handler_down.sendMessage(message);
            }
        };
        new Timer().schedule(timerTask_down, 1000);
    }

    /**
     * Non-static inner class: handleMessage changes the activity's label and second_down directly,
     * on the main thread.
     */
    private class MyHandler extends Handler {
        WeakReference<Signin_Changepassword> weakReference;

        MyHandler(Signin_Changepassword activity) {
            weakReference = new WeakReference<Signin_Changepassword>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When arg1 is above 0, it is shown, the next lower value is stored and the next tick
            // is scheduled. When arg1 is 0, the blue get-code label comes back and second_down
            // returns to 60, which lets the button work again.
            if (msg.arg1 > 0) {
                buttonimageView_code.setText("已发送:" + msg.arg1);
                second_down = msg.arg1 - 1;
                startTime();
            } else {
                buttonimageView_code.setTextColor(Color.parseColor("#358AFF"));
                buttonimageView_code.setText("获取验证码");
                second_down = 60;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit uses this: the back arrow, the system back key and a successful change all
        // open Signin_password and close this page.
        Intent intent = new Intent(Signin_Changepassword.this, Signin_password.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending tick and clearing queued messages keeps the countdown from
        // touching the label after the page is gone.
        if (timerTask_down != null) {
            timerTask_down.cancel();
        }
        if (handler_down != null) {
            handler_down.removeCallbacksAndMessages(null);
        }
        System.gc();
    }
}
