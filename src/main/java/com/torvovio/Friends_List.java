/*
 * Shows the signed-in user's friend list and a count of pending friend requests. onCreate reads
 * the current user and access token from row ID 1 of a local SQLite table and rewrites the phone
 * number into a "+"-prefixed form. It then starts two independent worker threads that POST that
 * number with the token. One fills a badge with the number of records returned for status "0". The
 * other streams friend rows into product_friendslist, the same list the RecyclerView adapter
 * shows. A loading dialog is shown at creation and closed by the friend-list request; every
 * navigation away starts the target screen and finishes this one.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.FriendsList_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.telrerel.Product_FriendsList;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.valnorel.My_Index;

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

public class Friends_List extends AppCompatActivity {

    /**
     * Opened in onCreate, used once to read the user row, and closed in onDestroy.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private String CurrentUser_String, Token_String;
    private LinearLayout new_records, Goto_friendsNew, add_friend;
    private TextView textView574;
    /**
     * Written by the badge thread just before it posts a UI update that reads it, so the text is
     * set before the Runnable runs.
     */
    private String records_total_str;
    private LoadingDialog dialog_loading;
    /**
     * Shared between the friend-list thread and the UI. Rows are only added inside runOnUiThread,
     * so the adapter and the item click handler both read it on the UI thread.
     */
    private List<Product_FriendsList> product_friendslist = new ArrayList<>();
    private ImageView imageView91, imageView139;
    /**
     * Internal files directory of the app; the database path below is built under it.
     */
    private String path_private;
    /**
     * Phone number in international form, as sent in the userPhone parameter of both requests.
     */
    private String internat_CurrentUser;

    //---recyclerview---//
    private FriendsList_Adapter friendslist_adapter;
    private RecyclerView Friendlist_recyclerview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.friends_list);

        //-- 初始化控件和dialog--//
        imageView91 = findViewById(R.id.imageView91);
        imageView139 = findViewById(R.id.imageView139);
        new_records = findViewById(R.id.new_records);
        Goto_friendsNew = findViewById(R.id.Goto_friendsNew);
        textView574 = findViewById(R.id.textView574);
        add_friend = findViewById(R.id.add_friend);
        // Shown at once and not cancelable by touching outside. The badge request never touches
        // it; initList_Data dismisses it on success, on error and when there is no network.
        dialog_loading = new LoadingDialog.Builder(this).setMessage("下载数据").setCancelable(true).setCancelOutside(false).create();
        dialog_loading.show();

        //获得手机内部/data/user/0/包名--路径的字符串
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();

        //---数据库初始化---//
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        // Version 1 is passed to the helper, so opening the file at this path goes through that
        // helper's create and upgrade logic.
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();                  //创建或打开数据库
        // Precondition: a SystemInformation row with ID "1" must exist. If the cursor is empty,
        // moveToFirst returns false and the getString calls below throw, and onCreate fails.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,CurrentUser,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent from the
        // result, rather than returning -1.
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();


        //判断如果是海外用户
        internat_CurrentUser = CurrentUser_String;
        // A stored number that starts with "+" is expected to hold one "-" after the country code,
        // which is removed. For example "+1-2345" gives dashIndex 2, then "+1" + "2345" =
        // "+12345". Any other number gets "+86" prepended, so "12345" becomes "+8612345". An empty
        // string, or a "+" number with no dash (indexOf gives -1), makes substring throw.
        if (internat_CurrentUser.substring(0, 1).equals("+")) {
            int dashIndex = CurrentUser_String.indexOf("-");
            internat_CurrentUser = CurrentUser_String.substring(0, dashIndex)+CurrentUser_String.substring(dashIndex+1,CurrentUser_String.length());
        } else {
            internat_CurrentUser = "+86" + CurrentUser_String;
        }

        // The database is closed once both fields have been read; the helper itself stays open
        // until onDestroy.
        db.close();


        //-- 点击返回 --//
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting My_Index explicitly and finishing, the same as
                // onBackPressed.
                Intent Intent_Back = new Intent(Friends_List.this, My_Index.class);
                startActivity(Intent_Back);
                Friends_List.this.finish();
            }
        });


        //-- 添加好友 --//
        add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button here finishes this activity after starting the next screen, so
                // returning to the friend list means recreating it.
                Intent Intent_Back = new Intent(Friends_List.this, Friends_Add.class);
                startActivity(Intent_Back);
                Friends_List.this.finish();
            }
        });


        //-- 新的好友 --//
        Goto_friendsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Intent_Back = new Intent(Friends_List.this, Friends_new.class);
                startActivity(Intent_Back);
                Friends_List.this.finish();
            }
        });


        //-- 判断是否有网络，得到新的好友数目 --//
        if (IsNetworkAvailable.isNetworkAvailable(this) == 1) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The ping runs inside the worker thread. When it fails, nothing happens
                        // and no message is shown for the badge.
                        boolean pingOk = Ping_Utils.ping();
                        if (pingOk) {
                            URL realUrl = new URL(Submint_Url.applyFriendList_url);
                            HttpURLConnection connect = (HttpURLConnection) realUrl.openConnection();
                            connect.setRequestMethod("POST");
                            connect.setReadTimeout(5000);                                    //读取的超时时间
                            connect.setConnectTimeout(5000);                                 //连接的超时时间
                            // status "0" asks the server for one category of friend records; only
                            // the length of the returned array is used.
                            String params = "userPhone=" + URLEncoder.encode(internat_CurrentUser, "utf-8")
                                    + "&status=" + URLEncoder.encode("0", "utf-8");
                            // The token read from SystemInformation authenticates the request
                            // through this header.
                            connect.setRequestProperty("X-Access-Token", Token_String);
                            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            // The length is taken from the String, so it matches the written byte
                            // count only while the encoded parameters are single-byte characters.
                            connect.setRequestProperty("Content-Length", "" + params.length());
                            connect.setDoInput(true);                                         //设置该连接是可以输入的  默认为true
                            connect.setDoOutput(true);                                        //设置该连接可以向服务器写数据
                            // Request properties and the doOutput flag must be set before connect
                            // and getOutputStream, otherwise HttpURLConnection rejects them.
                            connect.connect();                                                //建立连接

                            //利用字节 流写入刚刚的数据
                            try {
                                OutputStream os = connect.getOutputStream();
                                os.write(params.getBytes());
                                // Reading the response code sends the written body and waits for
                                // the reply. The 5000 ms read timeout applies to this wait.
                                int ResponseCode = connect.getResponseCode();
                                if (ResponseCode == 200) {
                                    InputStream is = connect.getInputStream();                                 //获得服务端响应的流
                                    InputStreamReader ir = new InputStreamReader(is);                          //得到读取的内容
                                    BufferedReader br = new BufferedReader(ir);                                //为输出创建BufferedReader（只适用于字符流）
                                    String line; //存放从服务端流下来解析后的数据
                                    String code = null;
                                    String result = null;
                                    String records = null;
                                    // Each response line is parsed as a whole JSON object, and
                                    // code and result are overwritten each time, so only the last
                                    // line counts.
                                    while ((line = br.readLine()) != null) {
                                        JSONObject json = new JSONObject(line);               //将得到的值转化为JSON格式
                                        code = json.get("code").toString();
                                        result = json.get("result").toString();
                                    }

                                    br.close();
                                    is.close();
                                    // If the body had no lines, code is still null. parseInt then
                                    // throws NumberFormatException, which the outer catch prints.
                                    int code_int = Integer.parseInt(code);              //将string 返回200 转化为 int

                                    // The JSON "code" field is checked separately from the HTTP
                                    // status; both must be 200 before records are read.
                                    if (code_int == 200) {
                                        //正常数据读出
                                        JSONObject jsonObject = new JSONObject(result);
                                        // result holds a JSON object whose "records" field is an
                                        // array. For example, three entries give fs = 3 and the
                                        // badge text "3".
                                        records = jsonObject.get("records").toString();
                                        JSONArray array = new JSONArray(records);
                                        int fs = array.length();
                                        records_total_str = Integer.toString(fs);
                                        // With zero records no UI update is posted, so the badge
                                        // stays hidden.
                                        if (fs > 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Views may only be changed on the UI thread, hence
                                                    // runOnUiThread. Both the row and the icon are made
                                                    // visible together with the count.
                                                    new_records.setVisibility(View.VISIBLE);
                                                    imageView139.setVisibility(View.VISIBLE);
                                                    textView574.setText(records_total_str);
                                                }
                                            });
                                        }
                                    }

                                } else {
                                    // A non-200 HTTP status just ends the connection, with no
                                    // change to the UI.
                                    connect.disconnect();
                                }
                                connect.disconnect();


                            } catch (IOException e) {
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        //-- 判断是否有网络，列表view --//
        initList_View();

    }


    //-------自定义方法 List的view 和点击事件--------//
    private void initList_View() {
        //-- 首先列出列表 --//
        Friendlist_recyclerview = findViewById(R.id.Friendlist_recyclerview);
        // A staggered grid with a span count of 1 in vertical orientation lays the items out as a
        // single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        Friendlist_recyclerview.setLayoutManager(layoutManager);
        Friendlist_recyclerview.setNestedScrollingEnabled(false);             //这个解决recyclerview 嵌套scrollview问题

        // The list returned here is the product_friendslist field itself. Later additions to it
        // therefore reach the adapter through notifyDataSetChanged, with no new list passed in.
        List<Product_FriendsList> show_data = initList_Data();
        friendslist_adapter = new FriendsList_Adapter(Friends_List.this, show_data);
        Friendlist_recyclerview.setAdapter(friendslist_adapter);


        //-- 点击事件 --//
        friendslist_adapter.setOnItemClickListener(new FriendsList_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {                //这下面一条语句是intent跳转并将携带的电话号传送过去

                // position indexes product_friendslist, which is the list the adapter was built
                // with, so the row tapped and the data sent always match.
                Intent Intent_details = new Intent(Friends_List.this, Friends_details.class);   //设置路径给intent
                Intent_details.putExtra("phone", product_friendslist.get(position).getphone());
                Intent_details.putExtra("avatar", product_friendslist.get(position).getavatar());
                Intent_details.putExtra("name", product_friendslist.get(position).getname());
                Intent_details.putExtra("remark", product_friendslist.get(position).getremark());
                Intent_details.putExtra("type", product_friendslist.get(position).gettype());
                Intent_details.putExtra("friendPermission", product_friendslist.get(position).getfriendPermission());
                Intent_details.putExtra("userPermission", product_friendslist.get(position).getuserPermission());
                // The "iscustody" extra takes its value from getDefaultFriends, which for rows
                // built in initList_Data comes from the constant "0" constructor argument.
                Intent_details.putExtra("iscustody", product_friendslist.get(position).getDefaultFriends());

                // The details screen receives this nested bundle under the key "bundle", carrying
                // the marker "F003".
                Bundle bundle = new Bundle();
                Intent_details.putExtra("bundle", bundle);
                bundle.putString("mark", "F003");
                startActivity(Intent_details);
                // This screen finishes when details open, so the details screen has to navigate
                // back to it explicitly.
                Friends_List.this.finish();
            }
        });
    }


    //-------自定义方法 List的数据 --------//
    private List<Product_FriendsList> initList_Data() {
        // Same connectivity gate as the badge request. The else branch shows the timeout toast at
        // once and dismisses the loading dialog on the UI thread.
        if (IsNetworkAvailable.isNetworkAvailable(this) == 1) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        boolean pingOk = Ping_Utils.ping();
                        if (pingOk) {
                            URL realUrl = new URL(Submint_Url.friendList_url);
                            HttpURLConnection connect = (HttpURLConnection) realUrl.openConnection();

                            connect.setRequestMethod("POST");
                            connect.setReadTimeout(5000);                                    //读取的超时时间
                            connect.setConnectTimeout(5000);                                 //连接的超时时间
                            // Unlike the badge request, only userPhone is sent, with no status
                            // filter.
                            String params = "userPhone=" + URLEncoder.encode(internat_CurrentUser, "utf-8");
                            connect.setRequestProperty("X-Access-Token", Token_String);
                            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            connect.setRequestProperty("Content-Length", "" + params.length());
                            connect.setDoInput(true);                                         //设置该连接是可以输入的  默认为true
                            connect.setDoOutput(true);                                        //设置该连接可以向服务器写数据
                            connect.connect();                                                //建立连接

                            //利用字节 流写入刚刚的数据
                            try {
                                OutputStream os = connect.getOutputStream();
                                os.write(params.getBytes());
                                int ResponseCode = connect.getResponseCode();

                                if (ResponseCode == 200) {
                                    InputStream is = connect.getInputStream();                                 //获得服务端响应的流
                                    InputStreamReader ir = new InputStreamReader(is);                          //得到读取的内容
                                    BufferedReader br = new BufferedReader(ir);                                //为输出创建BufferedReader（只适用于字符流）
                                    String line, records = null,code=null,result=null; //存放从服务端流下来解析后的数据
                                    // The finally block closes the reader, the stream and the
                                    // connection even if a line is not valid JSON. The exception
                                    // then continues to the outer catch, which shows the toast.
                                    try {

                                    while ((line = br.readLine()) != null) {
                                        //--- 接受后得到的结果符合服务器要返回的对象类型 ---//
                                        JSONObject json = new JSONObject(line);                         //将得到的值转化为JSON格式
                                        code = json.get("code").toString();
                                        result = json.get("result").toString();
                                    }

                                    } finally {
                                    br.close();
                                    is.close();
                                    connect.disconnect();
                                    }
                                    // Runs after the connection is closed, which works because
                                    // code and result are already held as strings. A null code,
                                    // from an empty body, throws here and ends in the outer catch.
                                    int code_int = Integer.parseInt(code);

                                    if (code_int == 200) {
                                        //正常数据读出
                                        JSONObject jsonObject = new JSONObject(result);
                                        records = jsonObject.get("records").toString();
                                        JSONArray array = new JSONArray(records);

                                        // An empty array means no row Runnable will run to dismiss
                                        // the dialog, so it is dismissed here instead.
                                        if(array.length()==0){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(dialog_loading.isShowing()){
                                                        dialog_loading.dismiss();
                                                    }
                                                }
                                            });
                                        }

                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject sub_JSONObject = array.getJSONObject(i);

                                            String phone = sub_JSONObject.get("phone").toString();
                                            String avatar = sub_JSONObject.get("avatar").toString();               //头像
                                            // get(...).toString() turns a JSON null into the text
                                            // "null", so that case is checked next to the empty
                                            // string. Missing avatars become the literal
                                            // "Filepath".
                                            if (avatar == null || avatar.equals("") || avatar.equals("null")) {
                                                avatar = "Filepath";
                                            }

                                            String name = sub_JSONObject.get("name").toString();
                                            // A friend with no name is listed under their phone
                                            // number. For example, name "null" with phone "12345"
                                            // shows "12345".
                                            if (name == null || name.equals("") || name.equals("null")) {
                                                name = phone;
                                            }
                                            // String.valueOf is used for the remaining fields, so
                                            // JSON null values reach the row as the text "null".
                                            final String remark = String.valueOf(sub_JSONObject.get("remark"));
                                            final String type = String.valueOf(sub_JSONObject.get("type"));
                                            final String bindTime = String.valueOf(sub_JSONObject.get("bindTime"));
                                            final String friendPermission = String.valueOf(sub_JSONObject.get("friendPermission"));
                                            final String userPermission = String.valueOf(sub_JSONObject.get("userPermission"));


                                            final Product_FriendsList product_friendsList = new Product_FriendsList(avatar, name, remark, type,
                                                    bindTime, phone,friendPermission,userPermission,"0");

                                            // Each row is appended on the UI thread together with
                                            // a refresh, which also dismisses the loading dialog
                                            // on the first row.
                                            //------------------------刷新UI------------------------------//
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The add is done inside the UI Runnable and not on
                                                    // the worker thread, so the adapter never sees the
                                                    // list change between notifications.
                                                    product_friendslist.add(product_friendsList);
                                                    if(dialog_loading.isShowing()){
                                                        dialog_loading.dismiss();
                                                    }
                                                    // The whole list is refreshed once per row. N
                                                    // friends cause N posted refreshes, applied in
                                                    // order.
                                                    friendslist_adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }

                                    }else{
                                        // When the JSON code is not 200, result is shown to the
                                        // user as the toast text.
                                        final String message = result;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(dialog_loading.isShowing()){
                                                    dialog_loading.dismiss();
                                                }
                                                final Toast toast = Toast.makeText(Friends_List.this, message, Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    }

                                } else {
                                    // A non-200 HTTP status gets the same timeout toast as a real
                                    // timeout.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(dialog_loading.isShowing()){
                                                dialog_loading.dismiss();
                                            }
                                            final Toast toast = Toast.makeText(Friends_List.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                    connect.disconnect();
                                }
                                connect.disconnect();

                            } catch (SocketTimeoutException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(dialog_loading.isShowing()){
                                            dialog_loading.dismiss();
                                        }
                                        final Toast toast = Toast.makeText(Friends_List.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });

                            } catch (IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(dialog_loading.isShowing()){
                                            dialog_loading.dismiss();
                                        }
                                        final Toast toast = Toast.makeText(Friends_List.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                });

                            }

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(dialog_loading.isShowing()){
                                        dialog_loading.dismiss();
                                    }
                                    final Toast toast = Toast.makeText(Friends_List.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(dialog_loading.isShowing()){
                                    dialog_loading.dismiss();
                                }
                                final Toast toast = Toast.makeText(Friends_List.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    }
                }
            }.start();
        } else {
            // This branch already runs on the UI thread, so the dialog and toast are handled
            // directly, without runOnUiThread.
            if(dialog_loading.isShowing()){
                dialog_loading.dismiss();
            }
            final Toast toast = Toast.makeText(this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // This returns the field itself while rows are still being posted into it, so the
        // adapter starts with whatever it holds now, often nothing. Rows appear later through the
        // notifyDataSetChanged calls.
        return product_friendslist;
    }


    /**
     * Back always opens My_Index and finishes this screen, whatever lies beneath it on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        // 返回主页
        Intent Back_My_Index = new Intent(this, My_Index.class);
        startActivity(Back_My_Index);
        Friends_List.this.finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
        // Guards against a null helper if onCreate did not get as far as creating it.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
