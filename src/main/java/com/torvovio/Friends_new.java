/*
 * Shows the current user's pending friend applications in a one-column list and lets the user open
 * one to verify it. onCreate reads the user's phone and access token from row ID 1 of the
 * SystemInformation table in a local SQLite file. It then rewrites the phone into an international
 * form, wires the two header buttons and calls initList_View. initList_View binds an adapter to
 * the shared Product_FriendsApplicationList and calls initList_Data. That method starts a worker
 * thread that POSTs to the apply-friend-list URL and appends each returned record on the UI
 * thread. Every way out of the screen starts another activity and finishes this one.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.FriendsApplication_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.telrerel.Product_FriendsApplication;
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

public class Friends_new extends AppCompatActivity {

    /**
     * Assigned in initList_View just after initList_Data starts the worker. The worker's
     * runOnUiThread calls come from a background thread, so they are queued behind the
     * still-running onCreate, which means this field is set before any queued notifyDataSetChanged
     * runs.
     */
    private FriendsApplication_Adapter friendsApplication_Adapter;
    private RecyclerView Friendapplication_recyclerview;
    /**
     * Backing list for the adapter, shared by reference. Rows are added only inside runnables
     * posted to the UI thread, and the list is never cleared, so each new instance of the activity
     * starts from an empty list.
     */
    private List<Product_FriendsApplication> Product_FriendsApplicationList = new ArrayList<>();
    private ImageView imageView91;
    private TextView textView228;
    /**
     * Absolute path of the app's private files directory, used as the root of the local database
     * path.
     */
    private String path_private;
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * Phone exactly as stored locally; internat_CurrentUser is the normalized form sent to the
     * server.
     */
    private String CurrentUser_String;
    private String internat_CurrentUser;
    /**
     * Sent unchanged as the X-Access-Token header of the list request.
     */
    private String Token_String;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23, so older devices keep the
        // default status bar.
        if(Build.VERSION.SDK_INT>=23){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.friends_new);
        imageView91 = findViewById(R.id.imageView91);
        textView228 = findViewById(R.id.textView228);

        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        // Opens the database at the explicit file path with version 1; any schema work is left to
        // DatabaseSqliteHelper.
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null,1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        Cursor cursor = db.query("SystemInformation"
                , new String[]{"ID,CurrentUser,Token"}, "ID=?",
                new String[]{"1"}, null, null, null);
        // Expects row ID 1 to exist; with no matching row the cursor stays before the first row
        // and the getString calls below throw.
        cursor.moveToFirst();
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        // Both values are copied into fields here, so the cursor and database can be closed before
        // the network work starts.
        cursor.close();
        db.close();

        internat_CurrentUser = CurrentUser_String;
        // Expects a non-empty phone, and for a leading "+" a "-" after the prefix. For example,
        // "+44-7700" gives index 3, then "+44" plus "7700" yields "+447700".
        if((CurrentUser_String.substring(0,1)).equals("+")){
            int index = CurrentUser_String.indexOf("-");
            String str = CurrentUser_String.substring(0,index);
            str+=CurrentUser_String.substring(index+1,CurrentUser_String.length());
            internat_CurrentUser = str;
        }
        else {
            // A phone with no leading "+" gets the fixed prefix, so "13800000000" becomes
            // "+8613800000000".
            internat_CurrentUser = "+86"+CurrentUser_String;
        }

        // imageView91 acts as the back button; it goes to Friends_List and closes this screen, the
        // same as onBackPressed.
        imageView91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Friends_new.this,Friends_List.class);
                startActivity(intent);
                finish();
            }
        });
        // textView228 switches to Friends_Myapplication and closes this screen.
        textView228.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Friends_new.this,Friends_Myapplication.class);
                startActivity(intent);
                finish();
            }
        });
        initList_View();
    }

    /**
     * Sets up the RecyclerView, adapter and item clicks. The adapter receives the same list that
     * the worker thread later fills.
     */
    private void initList_View(){
        Friendapplication_recyclerview = this.findViewById(R.id.Friendapplication_recyclerview);
        // A staggered grid with a span count of 1 in vertical orientation lays items out as a
        // single vertical column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        Friendapplication_recyclerview.setLayoutManager(staggeredGridLayoutManager);
        // Turns off nested scrolling for the list, so its scroll gestures are not shared with a
        // scrolling parent.
        Friendapplication_recyclerview.setNestedScrollingEnabled(false);

        // The list returned here is the Product_FriendsApplicationList field itself, still empty
        // at this point; the rows that the worker thread posts fill it later.
        List<Product_FriendsApplication>productFriendsApplications=initList_Data();

        // The adapter holds that same list instance, so rows the worker posts show up once
        // notifyDataSetChanged runs.
        friendsApplication_Adapter = new FriendsApplication_Adapter(this,productFriendsApplications);
        Friendapplication_recyclerview.setAdapter(friendsApplication_Adapter);

        // A click copies every field of the tapped record into extras and opens
        // Friends_verification, replacing this screen.
        friendsApplication_Adapter.setOnItemClickListener(new FriendsApplication_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(Friends_new.this,Friends_verification.class);
                // position must be an adapter position within Product_FriendsApplicationList.
                intent.putExtra("friendId",Product_FriendsApplicationList.get(position).getfriendId());
                intent.putExtra("avatar",Product_FriendsApplicationList.get(position).getavatar());
                intent.putExtra("nickname",Product_FriendsApplicationList.get(position).getnickname());
                intent.putExtra("remark",Product_FriendsApplicationList.get(position).getremark());
                intent.putExtra("type",Product_FriendsApplicationList.get(position).gettype());
                intent.putExtra("friendphone",Product_FriendsApplicationList.get(position).getfriendphone());

                // The extra under key "bundle" carries mark "F002" for the receiving screen to
                // read.
                Bundle bundle = new Bundle();
                intent.putExtra("bundle",bundle);
                bundle.putString("mark", "F002");

                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returns the field list at once, before the request completes; rows arrive asynchronously
     * through posted runnables. If there is no network, no thread starts and the list stays empty.
     */
    private List<Product_FriendsApplication> initList_Data(){
        // 网络状态判断
        int isInternet = IsNetworkAvailable.isNetworkAvailable(Friends_new.this);
        // Only a result of 1 starts the request; any other value shows the timeout toast straight
        // away on the calling UI thread.
        if(isInternet==1){
            new Thread(){
                public void run(){
                    try {
                        // Pings before opening a connection; a false result skips the request and
                        // shows the timeout toast.
                        boolean networkStatus = Ping_Utils.ping();
                        if (networkStatus==true) {
                            URL Phone_url = new URL(Submint_Url.applyFriendList_url);
                            HttpURLConnection Phone_puc = (HttpURLConnection)Phone_url.openConnection();
                            Phone_puc.setRequestMethod("POST");
                            // Five-second read and connect timeouts; a read timeout surfaces as
                            // the SocketTimeoutException caught below.
                            Phone_puc.setReadTimeout(5000);
                            Phone_puc.setConnectTimeout(5000);
                            // Form body with status fixed at 0. URLEncoder turns "+" into "%2B",
                            // so "+8613800000000" is sent as userPhone=%2B8613800000000&status=0.
                            String str = "userPhone="+ URLEncoder.encode(internat_CurrentUser,"utf-8")+"&status="+URLEncoder.encode("0","utf-8");

                            //共享参数
                            Phone_puc.setRequestProperty("X-Access-Token",Token_String);
                            Phone_puc.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                            // URL-encoded output is pure ASCII, so the character count of str
                            // equals the byte count that getBytes writes.
                            Phone_puc.setRequestProperty("Content-Length",""+str.length());
                            Phone_puc.setDoInput(true);
                            Phone_puc.setDoOutput(true);
                            Phone_puc.connect();
                            try
                            {
                                OutputStream os = Phone_puc.getOutputStream();
                                os.write(str.getBytes());
                                os.close();

                                // Any HTTP status other than 200 goes to the timeout toast instead
                                // of parsing a body.
                                if (Phone_puc.getResponseCode() == 200) {
                                    InputStream inputStream = Phone_puc.getInputStream();
                                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                                    String code = null;
                                    String result_result = null;
                                    String line;
                                    // Each line is parsed as its own JSON object, and the last
                                    // line's code and result win, so the body is expected on one
                                    // line.
                                    while ((line = in.readLine()) != null) {
                                        JSONObject obj = new JSONObject(line);
                                        code = obj.get("code").toString();
                                        result_result = obj.get("result").toString();
                                    }
                                    in.close();
                                    inputStream.close();

                                    //判断
                                    int code_Int = Integer.parseInt(code);
                                    // An application code of 200 means result holds an object
                                    // whose records field is a JSON array, one entry per
                                    // application.
                                    if(code_Int==200) {
                                        JSONObject obj = new JSONObject(result_result);
                                        String pageData_string = obj.get("records").toString();

                                        //获取数据
                                        JSONArray json_pageData = new JSONArray(pageData_string);
                                        for (int m = 0; m < json_pageData.length(); m++) {
                                            JSONObject phone_pageData = json_pageData.getJSONObject(m);
                                            String phone = phone_pageData.get("phone").toString();
                                            String avatar = phone_pageData.get("avatar").toString();
                                            // A JSON null comes back from get as JSONObject.NULL,
                                            // whose toString is "null". That string and the empty
                                            // string both fall back to the "Filepath" placeholder.
                                            if(avatar==null ||avatar.equals("")||avatar.equals("null")){
                                                avatar = "Filepath";
                                            }
                                            String name = phone_pageData.get("name").toString();
                                            // A missing name is displayed as the applicant's phone
                                            // instead.
                                            if(name==null ||name.equals("")||name.equals("null")){
                                                name = phone;
                                            }
                                            // String.valueOf keeps these fields as strings; a JSON
                                            // null becomes the text "null" here with no fallback.
                                            String remark = String.valueOf(phone_pageData.get("remark"));
                                            String type = String.valueOf(phone_pageData.get("type"));
                                            String friendId = String.valueOf(phone_pageData.get("friendId"));


                                            // Declared final so the posted runnable can capture
                                            // it; each record gets its own object and its own
                                            // UI-thread post.
                                            final Product_FriendsApplication product_friendsApplication = new Product_FriendsApplication(avatar,name,remark,type,friendId,phone);
                                            // Rows are appended on the UI thread, and the
                                            // adapter is refreshed there after each
                                            // record.
                                            Friends_new.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Product_FriendsApplicationList.add(product_friendsApplication);
                                                    friendsApplication_Adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                    else{
                                        // A Toast needs a Looper on the calling thread, so it is
                                        // shown on the UI thread.
                                        final String message = result_result;
                                        Friends_new.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(Friends_new.this,message, Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER,0,0);
                                                toast.show();
                                            }
                                        });
                                    }
                                }
                                else{
                                    // Non-200 HTTP status: shows the timeout toast, then
                                    // disconnects.
                                    Friends_new.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast toast = Toast.makeText(Friends_new.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER,0,0);
                                            toast.show();
                                        }
                                    });
                                    Phone_puc.disconnect();
                                }
                                // Reached for both HTTP outcomes; the finally block below
                                // disconnects again regardless.
                                Phone_puc.disconnect();
                            }
                            catch (SocketTimeoutException e) {
                                // Raised when the five-second read timeout expires while writing
                                // or reading.
                                Friends_new.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(Friends_new.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,0);
                                        toast.show();
                                    }
                                });
                            }
                            catch (IOException e) {
                                // Any other I/O failure during the exchange shows the same timeout
                                // toast.
                                Friends_new.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(Friends_new.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,0);
                                        toast.show();
                                    }
                                });
                            }
                            finally {
                                Phone_puc.disconnect();
                            }
                        }
                        else {
                            // Ping failed, so no connection was opened.
                            Friends_new.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(Friends_new.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Catches everything not handled inside, including JSON errors, a bad code
                        // number and failures before the inner try such as connect().
                        ex.printStackTrace();
                        Friends_new.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(Friends_new.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }
                        });
                    }
                };
            }.start();
        }
        else {
            // No network: the toast is shown directly because this branch runs on the UI thread.
            Toast toast = Toast.makeText(this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
        return Product_FriendsApplicationList;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to Friends_List and finishes this screen rather than returning to
        // whatever screen opened it.
        Intent intent = new Intent(Friends_new.this,Friends_List.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a garbage collection; the runtime may ignore it.
        System.gc();
        // The database was already closed in onCreate; closing the helper releases any database it
        // still holds open.
        if(dbsqliHelper!=null){
            dbsqliHelper.close();
        }
    }
}
