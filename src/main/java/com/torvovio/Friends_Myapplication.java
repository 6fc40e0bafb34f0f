/*
 * Shows the current user's list of friend applications. onCreate reads the logged-in number and
 * token from row ID 1 of the SystemInformation table and rewrites the number in international
 * form. initList_View then sets up a one-column RecyclerView and its adapter. initList_Data gives
 * the adapter the shared list at once and fills it later from a background POST, turning each JSON
 * record into a Product_FriendsMyApplication row that is appended on the UI thread. No network, a
 * failed ping, a non-200 status and caught exceptions all end in the same centred short toast.
 * Both the back arrow and the system back key open Friends_new and finish this screen.
 */
package com.torvovio;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.FriendsMyApplication_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.telrerel.Product_FriendsMyApplication;
import com.tools.IsNetworkAvailable;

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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friends_Myapplication extends AppCompatActivity {

    private ImageView imageView91;
    private File database;//数据库
    private DatabaseSqliteHelper dbsqliHelper;//自创的此数据库帮助类的实例
    private String path_private;
    /**
     * CurrentUser_String and Token_String come from the SystemInformation row;
     * internat_CurrentUser is the rewritten number sent as userPhone, and the token goes in the
     * X-Access-Token header.
     */
    private String CurrentUser_String, Token_String,internat_CurrentUser;//用户名，token

    private RecyclerView Friendapplication_recyclerview;//列表主体实例
    /**
     * The adapter is given this same list object, and the rows that the request thread posts are
     * appended to it later, so it must not be replaced with a new list.
     */
    private List<Product_FriendsMyApplication> Product_FriendsMyApplicationList = new ArrayList<>();//列表数据来源
    private FriendsMyApplication_Adapter friendsMyApplication_Adapter;//适配器实例

    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            View dedorview = this.getWindow().getDecorView();
            dedorview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.friends_myapplication);
        imageView91 = findViewById(R.id.imageView91);

        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        //生成数据库文件
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100" + "/" + "BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        SQLiteDatabase dbInformation = dbsqliHelper.getWritableDatabase();//数据库实例
        //查询数据库记录获取当前用户名及token
        Cursor cursor = dbInformation.query("SystemInformation", new String[]{"ID,CurrentUser,Token"},
                "ID=?", new String[]{"1"}, null, null, null);
        // The code relies on a row with ID 1 being present. The column list is passed as one
        // comma-joined string, and the query builder puts it into the SELECT as written.
        cursor.moveToFirst();
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));//获取当前登陆用户名
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();
        dbInformation.close();
        // Numbers stored as "+code-number" lose their first dash, for example "+44-2079" becomes
        // "+442079". Numbers without a leading "+" get "+86" in front, for example "13812345678"
        // becomes "+8613812345678".
        internat_CurrentUser = CurrentUser_String;
        if (internat_CurrentUser.substring(0, 1).equals("+")) {
            int strIndex = CurrentUser_String.indexOf("-");
            internat_CurrentUser = CurrentUser_String.substring(0, strIndex) + CurrentUser_String.substring(strIndex + 1, CurrentUser_String.length());
        } else {
            internat_CurrentUser = "+86" + CurrentUser_String;
        }

        //点击跳转至Friends_new
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Friends_Myapplication.this, Friends_new.class);
                startActivity(intent);
                // finish() closes this screen after starting Friends_new, so returning from there
                // does not come back to it.
                finish();
            }
        });

        //请求数据并填充进RecyclerView
        initList_View();
    }

    private void initList_View() {
        Friendapplication_recyclerview = findViewById(R.id.Friendapplication_recyclerview);
        // One span in vertical orientation gives a single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL);
        Friendapplication_recyclerview.setLayoutManager(layoutManager);
        // With nested scrolling disabled, the RecyclerView does not dispatch nested scroll events
        // to its parents.
        Friendapplication_recyclerview.setNestedScrollingEnabled(false);
        // initList_Data returns the field list itself, so the adapter is built on the same object
        // the request thread fills later.
        List<Product_FriendsMyApplication> applicationsList = initList_Data();
        friendsMyApplication_Adapter = new FriendsMyApplication_Adapter(this, applicationsList);
        Friendapplication_recyclerview.setAdapter(friendsMyApplication_Adapter);
    }

    private List<Product_FriendsMyApplication> initList_Data() {

        // Only a result of 1 starts the request. Any other value shows the timeout toast at once
        // on the UI thread.
        if (IsNetworkAvailable.isNetworkAvailable(this) == 1) {//有网络
            // The request runs on a worker thread because Android does not allow network access on
            // the main thread. UI changes from here go through runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A false ping result skips the HTTP request and shows the timeout toast
                        // instead.
                        boolean bool = Ping_Utils.ping();
                        if (bool) {
                            URL url = new URL(Submint_Url.applyList_url);
                            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                            httpURLConnection.setRequestMethod("POST");//设置请求方式
                            // Read and connect timeouts are both 5000 ms. When a timeout is hit,
                            // the matching catch below shows the timeout toast.
                            httpURLConnection.setReadTimeout(5 * 1000);//设置超时时间，单位毫秒
                            httpURLConnection.setConnectTimeout(5 * 1000);//连接超时
                            // The form body is a single field, for example
                            // userPhone=%2B8613812345678, since URLEncoder turns "+" into %2B.
                            String parma = "userPhone" + "=" + URLEncoder.encode(internat_CurrentUser, "utf-8");//URL编码用户名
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
                                os.close();
                                // The HTTP status is checked first. Only a 200 response is read as
                                // JSON.
                                int statusCode = httpURLConnection.getResponseCode();
                                if (statusCode == 200) {//请求成功
                                    InputStream is = httpURLConnection.getInputStream();
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                    String jsonStr = null;
                                    String code = null;//在is关闭前读入临时变量
                                    String data = null;
                                    // Each response line is parsed as a JSON object, and the last
                                    // line's code and result win. With an empty body, code stays
                                    // null, so parseInt throws and the outer catch shows the
                                    // timeout toast.
                                    while ((jsonStr = reader.readLine()) != null) {//遍历
                                        JSONObject jsonObject = new JSONObject(jsonStr);
                                        code = jsonObject.get("code").toString();
                                        data = jsonObject.get("result").toString();//获取数据中的result字段，待处理
                                    }
                                    reader.close();//读完输入流后关闭
                                    is.close();//关闭流后再进行后续操作
                                    int code_int = Integer.parseInt(code);
                                    // The server's own "code" inside the JSON decides the branch,
                                    // apart from the HTTP status. Only 200 is read as data.
                                    switch (code_int) {
                                        case 200://返回数据
                                            // For a 200 code, "result" holds an object whose
                                            // "records" array lists the applications, each with
                                            // phone, avatar, name and status.
                                            JSONObject jsonObject = new JSONObject(data);
                                            String records = jsonObject.get("records").toString();
                                            JSONArray jsonArray = new JSONArray(records);
                                            int len = jsonArray.length();
                                            for (int i = 0; i < len; i++) {//遍历数组
                                                JSONObject jsObject = jsonArray.getJSONObject(i);
                                                String phone = jsObject.get("phone").toString();//手机号
                                                String image = jsObject.get("avatar").toString();//头像
                                                // A JSON null reads back here as the text "null". A
                                                // missing or empty avatar is replaced with the
                                                // string "Filepath".
                                                if (image == null || image.equals("") || image.equals("null")) {
                                                    image = "Filepath";
                                                }
                                                String nick = jsObject.get("name").toString();//昵称
                                                // A missing or empty name shows the phone number
                                                // instead, so {"name":null,"phone":"+861"} displays
                                                // "+861".
                                                if (nick == null || nick.equals("") || nick.equals("null")) {
                                                    nick = phone;
                                                }
                                                // The status value is turned into text with
                                                // String.valueOf, so a number 0 becomes "0".
                                                String marks = String.valueOf(jsObject.get("status"));//申请状态
                                                final Product_FriendsMyApplication products = new Product_FriendsMyApplication(image, nick, marks, phone);
                                                // Each record is posted on its own, so the shared
                                                // list is only changed on the UI thread and the
                                                // adapter redraws after each row. The adapter field
                                                // is already set by then, because onCreate finishes
                                                // on the UI thread before any posted runnable runs.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Product_FriendsMyApplicationList.add(products);
                                                        friendsMyApplication_Adapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                            break;
                                        default:
                                            // For any other code, the "result" text is shown as
                                            // the toast.
                                            final String message = data;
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
                            } finally {
                                httpURLConnection.disconnect();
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
        // This returns at once, before the worker thread has added anything, so the list is
        // usually still empty here.
        return Product_FriendsMyApplicationList;
    }

    private void minToast(String content) {
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        // Every message from this screen appears in the middle of the screen instead of the
        // default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The system back key goes to Friends_new just as the back arrow does, instead of returning to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Friends_Myapplication.this, Friends_new.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // The database helper is closed only if onCreate got far enough to create it.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }

}
