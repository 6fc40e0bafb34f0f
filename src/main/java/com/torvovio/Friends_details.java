/*
 * Shows one friend's details, taken from intent extras (phone, avatar, name, remark, how the
 * friend was added, permissions), and lets the user change the friend's remark name. onCreate
 * reads the login number and token from row ID 1 of SystemInformation, rewrites the number in
 * international form and fills the header. It then sets up clicks that open Friends_info,
 * Friends_permission or the remark dialog. Dialog_Name checks the typed remark, shows it in the
 * header at once and POSTs friendPhone, remark and userPhone from a background thread. The
 * server's answer is then toasted on the UI thread. Back navigation opens Friends_List and
 * finishes this screen.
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
import android.widget.EditText;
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

public class Friends_details extends AppCompatActivity {

    private ImageView imageView91, imageView137;
    private MyImageView imageView83;
    private TextView textView568, textView567, textView572;
    private LinearLayout more_line, permission_text, remark_name;

    /**
     * internat_CurrentUser is the login number in international form. It is sent as userPhone and
     * passed on to Friends_permission along with the token.
     */
    private String path_private, CurrentUser_String, Token_String,internat_CurrentUser;//内部路径、用户名，token
    private File database;//数据库
    private DatabaseSqliteHelper dbsqliHelper;//自创的此数据库帮助类的实例


    /**
     * All of these come from the launching intent. remark, name and type must be non-null because
     * onCreate calls equals on them.
     */
    private String phone, avatar, name, remark,type, friendPermission, userPermission;


    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            View dedorview = this.getWindow().getDecorView();
            dedorview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.friends_details);
        // Locale.setDefault changes the default locale for the whole app process, not just this
        // screen.
        Locale.setDefault(Locale.US);
        //获取上一个界面传回的数据
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");//手机号
        avatar = intent.getStringExtra("avatar");//头像
        name = intent.getStringExtra("name");//姓名
        remark = intent.getStringExtra("remark");//备注名
        type = intent.getStringExtra("type");//添加方式
        friendPermission = intent.getStringExtra("friendPermission");//权限
        userPermission = intent.getStringExtra("userPermission");//权限
        intent.getBundleExtra("bundle").getString("mark");//内置消息
        imageView91 = findViewById(R.id.imageView91);
        more_line = findViewById(R.id.more_line);
        imageView83 = findViewById(R.id.imageView83);
        textView568 = findViewById(R.id.textView568);
        textView567 = findViewById(R.id.textView567);
        imageView137 = findViewById(R.id.imageView137);
        permission_text = findViewById(R.id.permission_text);
        remark_name = findViewById(R.id.remark_name);
        textView572 = findViewById(R.id.textView572);

        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        //生成数据库文件
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100" + "/" + "BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        SQLiteDatabase dbInformation = dbsqliHelper.getWritableDatabase();//数据库实例
        //查询数据库记录获取当前用户名及token
        Cursor cursor = dbInformation.query("SystemInformation", new String[]{"ID,CurrentUser,Token"},
                "ID=?", new String[]{"1"}, null, null, null);
        // The code relies on a row with ID 1 being present in SystemInformation.
        cursor.moveToFirst();
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));//获取当前登陆用户名
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();
        dbInformation.close();
        //判断为国内还是国外
        internat_CurrentUser = CurrentUser_String;
        // A "+code-number" value loses its first dash, for example "+1-555" becomes "+1555". A
        // number without "+" gets "+86" in front.
        if (internat_CurrentUser.substring(0, 1).equals("+")) {
            int strIndex = CurrentUser_String.indexOf("-");
            internat_CurrentUser = CurrentUser_String.substring(0, strIndex) + CurrentUser_String.substring(strIndex + 1, CurrentUser_String.length());
        } else {
            internat_CurrentUser = "+86" + CurrentUser_String;
        }


        // The avatar extra is a path appended to the server base URL. For example, avatar "a.png"
        // loads now_url + "a.png".
        String image_url = Submint_Url.now_url + avatar;
        imageView83.setImageURL(image_url);//设置头像
        // The header prefers the name and adds the remark in full-width brackets. Name "Li" with
        // remark "Dad" shows "Li（Dad）", and with no name it shows the phone in place of "Li".
        if (!remark.equals("")) {
            if (!name.equals("")) {
                textView568.setText(name + "（" + remark + "）");//设置姓名（备注名）
            } else {
                textView568.setText(phone + "（" + remark + "）");//设置手机号（备注名）
            }
        } else {
            if (!name.equals("")) {
                textView568.setText(name);//设置姓名
            } else {
                textView568.setText(phone);//设置手机号
            }
        }
        // The second text line always shows the phone number, whatever the header shows.
        textView567.setText(phone);

        // Only type "1" is shown as added by scanning. Every other value, including an empty
        // string, is shown as added by phone search.
        if (type.equals("1")){
            textView572.setText("通过扫一扫成为亲友");
        }else {
            textView572.setText("通过搜索手机号成为亲友");
        }



        //返回事件
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow always opens Friends_List and finishes this screen, rather than
                // returning to whichever screen launched it.
                Intent intent = new Intent(Friends_details.this, Friends_List.class);
                startActivity(intent);
                finish();
            }
        });
        //查看更多点击事件
        more_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Friends_details.this, Friends_info.class);
                // Friends_info gets the friend's number plus a nested bundle with mark code F004.
                intent.putExtra("friendPhone", phone);
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("mark", "F004");//传入标记码
                startActivity(intent);
            }
        });
        //设置备注名事件
        imageView137.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Name();//调用弹窗
            }
        });
        //权限设置跳转事件
        permission_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friends_permission gets the user's own permission, the friend's number, the
                // user's number in international form, the token and a nested bundle with mark
                // code F005.
                Intent intent = new Intent(Friends_details.this, Friends_permission.class);
                intent.putExtra("userPermission", userPermission);//用户自身权限
                intent.putExtra("friendPhone", phone);//朋友电话
                intent.putExtra("userphone", internat_CurrentUser);//用户自身手机号
                intent.putExtra("Token_String", Token_String);//Token
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("mark", "F005");//传入标记码
                startActivity(intent);
            }
        });
        //备注名点击事件
        remark_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark row and the edit icon open the same dialog.
                Dialog_Name();//调用弹窗
            }
        });
    }


    //备注窗口
    public void Dialog_Name() {
        // Builds the remark dialog. The positive button checks the input and sends the new remark
        // to the server. The negative button passes a null listener, so it only closes the dialog.
        AlertDialog.Builder test_Builder = new AlertDialog.Builder(this);
        test_Builder.setTitle("输入亲友备注名（10个字符以内）：");
        final EditText et = new EditText(this);//创建编辑框
        et.setHint("备注名");
        et.setSingleLine(true);//设置单行
        // The edit box starts with the remark passed in the intent.
        et.setText(remark);
        test_Builder.setView(et);//设置编辑框
        test_Builder.setNegativeButton("取消", null);
        test_Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Up to 10 UTF-16 characters are accepted, so "1234567890" passes and
                // "1234567890A" is rejected with a toast. Empty input matches neither branch, so
                // the dialog just closes without a request.
                if (et.getText().length() > 10) {
                    Toast toast = Toast.makeText(Friends_details.this, "请输入小于10个字", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!et.getText().toString().equals("")) {//非空判断
                    final String name_remark = et.getText().toString();
                    // The header shows the new remark alone before the server answers. The remark
                    // field is not updated here, so reopening the dialog fills in the earlier
                    // remark.
                    textView568.setText(name_remark);//改变备注名
                    //以下执行http请求进行修改
                    if (IsNetworkAvailable.isNetworkAvailable(Friends_details.this)==1) {//有网络
                        // The request runs on a worker thread because network access is not
                        // allowed on the main thread. Toasts come back through runOnUiThread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // A false ping result skips the HTTP request and shows the
                                    // timeout toast.
                                    boolean bool = Ping_Utils.ping();
                                    if (bool) {
                                        URL url = new URL(Submint_Url.remark_url);
                                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                                        httpURLConnection.setRequestMethod("POST");//设置请求方式
                                        httpURLConnection.setReadTimeout(5 * 1000);//设置超时时间，单位毫秒
                                        httpURLConnection.setConnectTimeout(5 * 1000);//连接超时
                                        // Each value is URL-encoded, giving for example
                                        // friendPhone=%2B86139&remark=Dad&userPhone=%2B86138.
                                        String parma = "friendPhone" + "=" + URLEncoder.encode(phone, "utf-8")//内置参数：好友手机号
                                                + "&" + "remark" + "=" + URLEncoder.encode(name_remark, "utf-8")//内置参数：备注名
                                                + "&" + "userPhone" + "=" + URLEncoder.encode(internat_CurrentUser, "utf-8");//内置参数：用户名
                                        httpURLConnection.setRequestProperty("X-Access-Token", Token_String);
                                        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                        httpURLConnection.setRequestProperty("Content-Length", "" + parma.length());
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);//允许输出
                                        //开启连接
                                        httpURLConnection.connect();//这里会等待，直到连接建立；或者超时
                                        try {
                                            OutputStream os = httpURLConnection.getOutputStream();
                                            os.write(parma.getBytes());//开始发送
                                            // The body has already been written to the stream by
                                            // this point. Only an HTTP 200 response is read as
                                            // JSON.
                                            int statusCode = httpURLConnection.getResponseCode();
                                            if (statusCode == 200) {//请求成功
                                                InputStream is = httpURLConnection.getInputStream();
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                                String jsonStr = null;
                                                String code = null, data = null;//在is关闭前读入临时变量
                                                // Each response line is parsed as JSON, and the last
                                                // line's code and message win. Here "message" is
                                                // read, not "result". An empty body leaves code
                                                // null, so parseInt throws and the outer catch shows
                                                // the timeout toast.
                                                while ((jsonStr = reader.readLine()) != null) {//遍历
                                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                                    code = jsonObject.get("code").toString();
                                                    data = jsonObject.get("message").toString();
                                                }
                                                reader.close();//读完输入流后关闭
                                                is.close();//关闭流后再进行后续操作
                                                int code_int = Integer.parseInt(code);
                                                // The message is copied into a final local so the
                                                // anonymous Runnable below can use it.
                                                final String message = data;
                                                // Server code 200 shows a fixed success toast with a
                                                // long duration. Any other code shows the server's
                                                // message through minToast.
                                                switch (code_int) {
                                                    case 200:
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast toast = Toast.makeText(Friends_details.this, "备注修改成功", Toast.LENGTH_LONG);
                                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                                toast.show();
                                                            }
                                                        });
                                                        break;
                                                    default:
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                minToast(message);
                                                            }
                                                        });
                                                        break;
                                                }
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        minToast("连接服务器超时，请稍后再试！");
                                                    }
                                                });
                                                httpURLConnection.disconnect();
                                            }
                                            httpURLConnection.disconnect();
                                        } catch (final SocketTimeoutException e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    minToast("连接服务器超时，请稍后再试！");
                                                }
                                            });
                                        } catch (final IOException e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    minToast("连接服务器超时，请稍后再试！");
                                                }
                                            });
                                        }
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                minToast("连接服务器超时，请稍后再试！");
                                            }
                                        });
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            minToast("连接服务器超时，请稍后再试！");
                                        }
                                    });
                                }
                            }
                        }.start();
                    } else {
                        minToast("连接服务器超时，请稍后再试！");
                    }
                }
            }
        });
        // Nothing happens until the user presses a button, because the dialog and its listeners
        // are only built when this method runs.
        test_Builder.create().show();
    }

    private void minToast(String content) {
        // All messages from this screen use a short toast in the middle of the screen.
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Friends_details.this, Friends_List.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // The helper is closed only if onCreate got far enough to create it.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }

}
