/*
 * Lets the user change the permission level given to a friend, shown as two linked switches, and
 * sends the choice to the server. onCreate reads the friend's phone, the user's phone, the token
 * and the current permission code from the launching intent. It then sets the switches from that
 * code and keeps switch2 on and locked while switch1 is on. Pressing Send_application turns the
 * switch state back into code 1, 2 or 3 and POSTs it from a worker thread. The server's reply is
 * shown as a toast, and the screen closes on success.
 */
package com.torvovio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;

import java.io.BufferedReader;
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

public class Friends_permission extends AppCompatActivity {


    /**
     * Code 1 is shown as both switches on, with switch2 locked. Code 2 is switch1 off and switch2
     * on, and code 3 is both off.
     */
    private Switch switch1;
    private Switch switch2;
    private ImageView imageView91;
    private LinearLayout Send_application;
    private String Token_String;
    /**
     * Holds the code from the intent, then is overwritten with the code derived from the switches
     * when the user submits.
     */
    private String userPermission;
    private String friendPhone;
    private String userphone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.friends_permission);
        // Sets the default locale for the whole process, not just this screen, so every later
        // locale-sensitive formatting call is affected.
        Locale.setDefault(Locale.US);

        Intent intent = getIntent();
        // All four string extras are expected. userPermission must be non-null because equals is
        // called on it below, and the three others must be non-null for URLEncoder.encode.
        userPermission = intent.getStringExtra("userPermission");
        friendPhone = intent.getStringExtra("friendPhone");
        userphone = intent.getStringExtra("userphone");
        Token_String = intent.getStringExtra("Token_String");
        // The launching intent must carry a "bundle" extra, because getString is called on it
        // without a null check.
        Bundle bunde = intent.getBundleExtra("bundle");
        // The mark is read but its value is not used.
        bunde.getString("mark");

        imageView91 = findViewById(R.id.imageView91);
        switch1 = findViewById(R.id.switch1);
        switch2 = findViewById(R.id.switch2);
        Send_application = findViewById(R.id.Send_application);

        // Any code other than 1, 2 or 3 leaves both switches in their layout defaults.
        if(userPermission.equals("1")){
            switch1.setChecked(true);
            switch2.setChecked(true);
            // Disabled so switch2 cannot be turned off while switch1 implies it.
            switch2.setEnabled(false);
        }
        else if(userPermission.equals("2")){
            switch1.setChecked(false);
            switch2.setChecked(true);
        }
        else if(userPermission.equals("3")){
            switch1.setChecked(false);
            switch2.setChecked(false);
        }

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning switch1 on forces switch2 on and locks it. Turning it off only unlocks
                // switch2, which stays checked until the user changes it.
                if (isChecked){
                    switch2.setChecked(true);
                    switch2.setEnabled(false);
                }
                else {
                    switch2.setEnabled(true);
                }
            }
        });


        // Closes without sending anything.
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Send_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four switch combinations maps to exactly one code; switch1 on wins
                // whatever switch2 shows.
                if(switch1.isChecked()){
                    userPermission = "1";
                }
                else if(switch1.isChecked()==false&&switch2.isChecked()==false){
                    userPermission = "3";
                }
                else if(switch1.isChecked()==false&&switch2.isChecked()==true){
                    userPermission = "2";
                }
                int isNetworkAvailable = IsNetworkAvailable.isNetworkAvailable(Friends_permission.this);
                // Only a result of 1 starts the request; anything else shows the timeout toast at
                // once.
                if(isNetworkAvailable==1){
                    new Thread(){
                        public void run(){
                            boolean networkStatus;
                            try{
                                // A failed ping skips the request and shows the timeout toast.
                                networkStatus = Ping_Utils.ping();
                                if(networkStatus==true){
                                    URL Phone_url = new URL(Submint_Url.permission_url);
                                    HttpURLConnection Phone_puc = (HttpURLConnection)Phone_url.openConnection();
                                    Phone_puc.setRequestMethod("POST");
                                    // Five-second read and connect timeouts; a read timeout
                                    // arrives as SocketTimeoutException below.
                                    Phone_puc.setReadTimeout(5000);
                                    Phone_puc.setConnectTimeout(5000);
                                    // For example, with permission code 2 the body ends in
                                    // "&permission=2&userPhone=..."; a "+" in either phone is sent
                                    // as "%2B".
                                    String str = "friendPhone="+ URLEncoder.encode(friendPhone,"utf-8")+
                                            "&permission="+URLEncoder.encode(userPermission,"utf-8")+
                                            "&userPhone="+URLEncoder.encode(userphone,"utf-8");
                                    //共享参数
                                    Phone_puc.setRequestProperty("X-Access-Token",Token_String);
                                    Phone_puc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                                    // URL-encoded text is ASCII, so its character count equals the
                                    // number of bytes written.
                                    Phone_puc.setRequestProperty("Content-Length",""+str.length());
                                    Phone_puc.setDoInput(true);
                                    Phone_puc.setDoOutput(true);
                                    Phone_puc.connect();
                                    try
                                    {
                                        OutputStream os = Phone_puc.getOutputStream();
                                        os.write(str.getBytes());
                                        os.close();

                                        // Any HTTP status other than 200 shows the timeout toast
                                        // and skips parsing.
                                        if (Phone_puc.getResponseCode() == 200) {
                                            InputStream inputStream = Phone_puc.getInputStream();
                                            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                                            String code = null;
                                            String result_result = null;
                                            String line;
                                            // Each line is parsed as a separate JSON object, and
                                            // the last line's code and message are kept, so the
                                            // reply is expected on one line.
                                            while ((line = in.readLine()) != null) {
                                                JSONObject obj = new JSONObject(line);
                                                code = obj.get("code").toString();
                                                result_result = obj.get("message").toString();
                                            }
                                            in.close();
                                            inputStream.close();

                                            //判断
                                            int code_int = Integer.parseInt(code);
                                            // Application code 200 means the change was accepted;
                                            // any other code shows the server's message and keeps
                                            // the screen open.
                                            if(code_int==200) {
                                                // finish() only schedules the activity to close, and
                                                // the toast is posted to the UI thread so it can
                                                // still be shown.
                                                Friends_permission.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(Friends_permission.this,"权限修改成功",Toast.LENGTH_LONG);
                                                        toast.setGravity(Gravity.CENTER,0,0);
                                                        toast.show();
                                                    }
                                                });
                                                finish();
                                            }
                                            else{
                                                // Copied into a final local so the posted runnable
                                                // can capture it.
                                                final String message = result_result;
                                                Friends_permission.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(Friends_permission.this,message,Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER,0,0);
                                                        toast.show();
                                                    }
                                                });
                                            }
                                        }
                                        else{
                                            // Non-200 HTTP status: shows the timeout toast, then
                                            // disconnects.
                                            Friends_permission.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast toast = Toast.makeText(Friends_permission.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER,0,0);
                                                    toast.show();
                                                }
                                            });
                                            Phone_puc.disconnect();
                                        }
                                        Phone_puc.disconnect();
                                    }
                                    catch (SocketTimeoutException e) {
                                        // Raised when the read timeout expires during the write or
                                        // the response read.
                                        Friends_permission.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(Friends_permission.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER,0,0);
                                                toast.show();
                                            }
                                        });
                                    }
                                    catch (IOException e) {
                                        // Any other I/O failure during the exchange gives the same
                                        // timeout toast.
                                        Friends_permission.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(Friends_permission.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER,0,0);
                                                toast.show();
                                            }
                                        });
                                    }
                                    finally {
                                        // Runs on every path out of the inner try, so the
                                        // connection is released even after an exception.
                                        Phone_puc.disconnect();
                                    }
                                }
                                else {
                                    // Ping failed, so no connection was opened.
                                    Friends_permission.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast toast = Toast.makeText(Friends_permission.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER,0,0);
                                            toast.show();
                                        }
                                    });
                                }

                            }
                            catch (Exception e){
                                // Catches JSON errors, a bad code number and failures before the
                                // inner try such as openConnection or connect().
                                e.printStackTrace();
                                Friends_permission.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(Friends_permission.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,0);
                                        toast.show();
                                    }
                                });
                            }
                        }
                    }.start();
                }
                else {
                    // No network: shown directly, since the click handler runs on the UI thread.
                    Toast toast = Toast.makeText(Friends_permission.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back just closes this screen and returns to the one below it in the task.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a garbage collection; the runtime may ignore it.
        System.gc();
    }
}
