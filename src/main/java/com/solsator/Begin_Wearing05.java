/*
 * Shows the fifth wearing-guide screen. It plays a bundled video and loads the single
 * SystemInformation row with ID 1 from a database file under the app's private files. It then
 * reshapes the phone, identifier and MAC values into the forms sent to the server. onCreate starts
 * MyService2 if no running service with that class name is found. When the network check returns
 * 1, it launches two background threads that read the fields set earlier in onCreate: one posts a
 * start-monitoring form when WearUpData is 0 and stores the returned snapshotId, and the other
 * fetches configuration values into SystemInformation. The button opens Begin_Wearing09 and
 * finishes this screen, while back presses only show a toast.
 */
package com.solsator;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.service.MyService2;
import com.tools.IsNetworkAvailable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

//开始佩戴05
public class Begin_Wearing05 extends AppCompatActivity {
    //播放器
    private VideoView videoView;
     //数据库
    private DatabaseSqliteHelper dbsqliHelper;
    //App私有文件存储路径
    private String path_private;
    //数据库文件
    private File database;
    //===============SystemInformation数据库数据=======
    private String MAC,IdentNumber_str,IMEI,ICCID,CurrentUser,internat_CurrentUser,Mac_str,
                   IdentNumber,SuperPower,SensorBatchNumber,Token_String,WearUpData_String,NowWearSign;
    //===============SystemInformation数据库数据=======
    private int WearUpData,SuperPower_int;//血糖连接到服务器的状态:0表示未上传,1表示已上传
    private String snapshotId;//快照ID
    /**
     * Order matters here: every field the two background threads read is filled from the database
     * before either thread is started further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 23){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.begin_wearing05);
        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.test5);//播放raw中的视频
        videoView.setVideoURI(uri);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();//视频开始前获得焦点
        videoView.start();
        //================获取APP私有文件中的数据库BGrecord.db中的SystemInformation表中数据=======
        path_private = getApplicationContext().getFilesDir().getAbsolutePath(); //通过context的getFilesDir()获取私有文件地址
        // This is the same file path that the second background thread passes to its own helper,
        // so both read and write one database.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");//指定了数据库的存放位置
        // The helper is kept in a field so the upload thread can reopen it and onDestroy can close
        // it. The version passed is 1.
        dbsqliHelper=new DatabaseSqliteHelper(Begin_Wearing05.this,database,null,1);//创建数据库
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();//创建数据库
        //查询SystemInformation数据表中ID为1的行
        Cursor cursor = db.query("SystemInformation",new String[]{"ID, Mac,IdentNumber,IMEI,ICCID,WearUpData,NowWearSign,CurrentUser,SuperPower,SensorBatchNumber,Token"}, "ID=?",new String[]{"1"}, null, null, null);
        // The result of moveToFirst is not checked. If there is no row with ID 1, the getString
        // calls below throw, so this screen relies on that row already existing.
        cursor.moveToFirst();//将指针移动到第一行
        MAC = cursor.getString(cursor.getColumnIndexOrThrow("Mac"));
        IdentNumber_str = cursor.getString(cursor.getColumnIndexOrThrow("IdentNumber"));
        IMEI = cursor.getString(cursor.getColumnIndexOrThrow("IMEI"));
        ICCID = cursor.getString(cursor.getColumnIndexOrThrow("ICCID"));
        WearUpData_String = cursor.getString(cursor.getColumnIndexOrThrow("WearUpData"));
        NowWearSign = cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
        CurrentUser = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        SuperPower = cursor.getString(cursor.getColumnIndexOrThrow("SuperPower"));
        SensorBatchNumber = cursor.getString(cursor.getColumnIndexOrThrow("SensorBatchNumber"));
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();//关闭游标
        // The database is closed once the values are copied into fields. Later writes get a fresh
        // handle from getWritableDatabase.
        db.close();
        //======以"+"开头的手机号格式为"+区号-手机号",发送时去掉"-"
        internat_CurrentUser = CurrentUser;
        // Example: "+12-345" gives indexOf 3, so Qian is "+12", Hou is "345" and the value sent is
        // "+12345". A "+" number without "-" makes indexOf return -1, and substring then throws.
        // An empty CurrentUser also throws at substring(0,1).
        if(internat_CurrentUser.substring(0,1).equals("+")){
            int indexof = CurrentUser.indexOf("-");
            String Qian = CurrentUser.substring(0,indexof);
            String Hou =CurrentUser.substring(indexof+1,CurrentUser.length());
            internat_CurrentUser = Qian+Hou;
        }
        // Example: "ABCD1234" becomes "1234". A value shorter than four characters throws
        // StringIndexOutOfBoundsException.
        IdentNumber = IdentNumber_str.substring(4, IdentNumber_str.length());//向服务器发送数据时去掉前四个字符
        // parseInt throws NumberFormatException if the column is null or not numeric. That would
        // stop onCreate before the service and threads start.
        WearUpData = Integer.parseInt(WearUpData_String);//判断血糖是否连接到服务器
        SuperPower_int = Integer.parseInt(SuperPower);
        // Example: "12:AB:34:CD:56:EF" is cut at offsets 0–2, 3–5, 6–8, 9–11, 12–14 and 15–17,
        // which gives "12AB34CD56EF". Only the separator positions are skipped, so the input must
        // be at least 17 characters long.
        Mac_str = MAC.substring(0,2)+MAC.substring(3,5)+MAC.substring(6,8)+MAC.substring(9,11)+MAC.substring(12,14)+MAC.substring(15,17);//发送到服务器时MAC数据格式为:12AB34CD56EF形式
        //================获取APP私有文件中的数据库BGrecord.db中的SystemInformation表中数据=======
        //开启service进程异步获取数据
        if (!isServiceRunning(Begin_Wearing05.this,"com.service.MyService2")){
            // isServiceRunning matches the fully qualified class name, so the string passed above
            // must stay equal to MyService2's class name.
            startService(new Intent(getApplicationContext(), MyService2.class));
        }
        //判断网络是否正常
        if(IsNetworkAvailable.isNetworkAvailable(Begin_Wearing05.this) == 1){
            //网络正常
            Toast toast = Toast.makeText(this,"血糖仪连接成功，请尽快完成后续佩戴流程！",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            //启动子线程,通知服务器开始监测
            new Thread(){
                // Runs off the main thread because HttpURLConnection calls are not allowed on the
                // UI thread. All UI feedback from here goes through runOnUiThread.
                @Override
                public void run(){
                    try{
                        // The registration post runs only when the ping succeeds. Otherwise the
                        // else branch posts a toast to the UI thread.
                        if (Ping_Utils.ping()){
                            try{
                                if(WearUpData == 0){
                                    //传感器正式开始读取血糖值，服务器开始上传血糖值
                                    URL url;
                                    url = new URL(Submint_Url.Start_monitoring_url);
                                    HttpURLConnection Http_connection = (HttpURLConnection) url.openConnection();
                                    Http_connection.setRequestMethod("POST");//提交方式
                                    Http_connection.setReadTimeout(5000);//设置5秒读取超时
                                    Http_connection.setConnectTimeout(5000);//设置5秒连接超时
                                    // Each value is URL-encoded separately and joined with "&". A
                                    // leading "+" in the phone is encoded as %2B, so the server
                                    // receives it rather than a space.
                                    String data = "bleId=" + URLEncoder.encode(IdentNumber, "utf-8") + "&mac=" + URLEncoder.encode(Mac_str, "utf-8")+"&phone=" +URLEncoder.encode(internat_CurrentUser, "utf-8")+"&qrCode=" + URLEncoder.encode(SensorBatchNumber, "utf-8")+"&startDate=" + URLEncoder.encode(NowWearSign, "utf-8");
                                    // The token comes from the Token column read in onCreate.
                                    Http_connection.setRequestProperty("X-Access-Token",Token_String);
                                    Http_connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    Http_connection.setRequestProperty("Content-Length", data.length() + "");//请求头设置发送内容的长度
                                    Http_connection.setDoInput(true);//设置该连接是可以输入的
                                    Http_connection.setDoOutput(true);//设置该连接是可以输出的，如果不能输出就会发生错误。
                                    // The connection is opened explicitly before the body is
                                    // written. getResponseCode below then sends the request and
                                    // waits for the status.
                                    Http_connection.connect();
                                    try{
                                        Http_connection.getOutputStream().write(data.getBytes()); //将参数输出流到服务器,多个参数要用&区分
                                        int resultCode = Http_connection.getResponseCode();//获取返回码判断是否成功
                                        if (resultCode == Http_connection.HTTP_OK) {
                                            String response = null;
                                            String sss = null;
                                            String codeK = null;
                                            InputStream is = Http_connection.getInputStream();
                                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                            while((response = br.readLine()) != null) {
                                                //对json进行解析：
                                                JSONObject result_Object01 = new JSONObject(response);
                                                sss = result_Object01.get("result")+"";
                                                codeK = result_Object01.get("code")+"";//返回码:200-成功,其余失败
                                            }
                                            br.close();
                                            is.close();
                                            if((Integer.parseInt(codeK) == 200) && (sss != null) && !sss.equals("null")){//代表上传成功且返回成功
                                                //对json进行解析：
                                                JSONObject result_Object02 = new JSONObject(sss);
                                                String snapshotId = result_Object02.get("snapshotId")+"";//快照ID
                                                String initialTime = result_Object02.get("initialTime")+"";//初始化过程开始时间
                                                String initialEndDate = result_Object02.get("initialEndDate")+"";//初始化过程结束时间
                                                // The helper reopens the database that onCreate
                                                // closed. This handle stays open until onDestroy
                                                // closes the helper.
                                                SQLiteDatabase db_update = dbsqliHelper.getWritableDatabase();//创建数据库
                                                // Bind arguments fill the placeholders in order:
                                                // snapshotId goes to the snapshotId column, and
                                                // initialTime goes to InitialStartOrNot.
                                                db_update.execSQL("update SystemInformation set WearUpData=1,snapshotId=?,InitialStartOrNot=? where ID=1",new String[]{snapshotId,initialTime});//WearUpData置为1,保存snapshotId和初始化开始时间
                                                // Only the WearingCycleLong row whose WearSign
                                                // equals the NowWearSign loaded in onCreate gets the
                                                // snapshot ID.
                                                db_update.execSQL("update WearingCycleLong set snapshotId=? where WearSign=?",new String[]{snapshotId,NowWearSign});//保存当前佩戴记录的snapshotId
                                            }
                                        }else{ // --end if 200
                                            // A Toast from this background thread is posted to the
                                            // UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast toast01 = Toast.makeText(Begin_Wearing05.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                                    toast01.setGravity(Gravity.CENTER, 0, 0);
                                                    toast01.show();
                                                }
                                            });
                                            Http_connection.disconnect();
                                        }
                                        // Both paths, 200 and non-200, reach this disconnect, so
                                        // the connection is released before the try block ends.
                                        Http_connection.disconnect();
                                    } catch (SocketTimeoutException e){
                                        //由于该异常发生在子线程中,所以采用此种方法,如果放在主线程中,就可以不需要此操作
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // SocketTimeoutException is a subclass of
                                                // IOException, so its catch must stay above the
                                                // IOException catch or it would never be reached.
                                                // Both catches show the same message.
                                                Toast toast = Toast.makeText(Begin_Wearing05.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    }catch (IOException e){
                                        //由于该异常发生在子线程中,所以采用此种方法,如果放在主线程中,就可以不需要此操作
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast toast = Toast.makeText(Begin_Wearing05.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e){
                                // Errors not handled inside, such as JSONException,
                                // NumberFormatException or a malformed URL, are only logged, and
                                // the user sees no message.
                                e.printStackTrace();
                            }
                        }else{
                            //远程服务器已关闭,弹窗提示
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reached when Ping_Utils.ping returns false. No request is
                                    // attempted in that case, and WearUpData stays 0 in the
                                    // database.
                                    Toast toast = Toast.makeText(Begin_Wearing05.this,"连接服务器超时，将会影响您的数据上传功能！",Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            });
                        }
                    }catch (Exception e){
                        // Catches anything thrown by the ping itself, so the thread ends quietly
                        // instead of crashing the app.
                        e.printStackTrace();
                    }
                }
            }.start();

        }else{
            //网络异常,弹窗提示
            Toast toast = Toast.makeText(Begin_Wearing05.this,"网络异常，将会影响您的数据上传功能！",Toast.LENGTH_SHORT);
            // The network is checked a second time below, so the configuration fetch is skipped
            // under the same condition as the upload.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        //判断网络是否正常
        if(IsNetworkAvailable.isNetworkAvailable(Begin_Wearing05.this) == 1){
            //启动子线程:获取血糖配置信息并保存到数据库
            new Thread(){
                @Override
                public void run(){
                    try{
                        // Unlike the upload thread, a failed ping here gives no message to the
                        // user.
                        if (Ping_Utils.ping()){
                            try{
                                URL url = new URL(Submint_Url.bloodConfigfind_url);
                                HttpURLConnection Http_connection = (HttpURLConnection) url.openConnection();
                                // This is a plain GET with only the token header, because no
                                // request body is sent.
                                Http_connection.setRequestMethod("GET");//提交方式
                                Http_connection.setReadTimeout(5000);//设置5秒读取超时
                                Http_connection.setConnectTimeout(5000);//设置5秒连接超时
                                Http_connection.setRequestProperty("X-Access-Token",Token_String);
                                // Any IOException in this block, including a read or connect
                                // timeout, is caught by the empty handler below and shows no
                                // message.
                                try{
                                    // getResponseCode connects implicitly, so no separate connect
                                    // call is needed for this GET.
                                    int resultCode = Http_connection.getResponseCode();//获取返回码判断是否成功
                                    if (resultCode == Http_connection.HTTP_OK) {
                                        String response = null;
                                        String sss = null;
                                        String codeK = null;
                                        InputStream is = Http_connection.getInputStream();   //获取返回的输入流
                                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                        // Same last-line-wins parsing as the upload thread: codeK
                                        // and sss come from the final line of the body.
                                        while((response = br.readLine()) != null) {
                                            //对json进行解析：
                                            JSONObject result_Object01 = new JSONObject(response);
                                            codeK = result_Object01.get("code")+"";//返回码:200-成功,其余失败
                                            sss = result_Object01.get("result")+"";
                                        }
                                        br.close();
                                        is.close();
                                        if((Integer.parseInt(codeK) == 200) && (sss != null)){//代表请求成功且返回成功
                                            //对json进行解析：
                                            JSONObject result_Object02 = new JSONObject(sss);
                                            String ifCalibration = result_Object02.get("ifCalibration")+"";
                                            String fluctuate = result_Object02.get("fluctuate")+"";//变化幅度的参考值
                                            String startTime = result_Object02.get("startTime")+"";//开始监测时间
                                            String endTime = result_Object02.get("endTime")+"";//结束监测时间
                                            // A separate helper instance on the same database file
                                            // is opened and closed within this block. The field
                                            // helper is left for onDestroy to close.
                                            DatabaseSqliteHelper dbsqliHelper01 = new DatabaseSqliteHelper(Begin_Wearing05.this,database,null,1);//创建数据库
                                            SQLiteDatabase mydb_01 = dbsqliHelper01.getWritableDatabase();
                                            // The four values are stored positionally:
                                            // ifCalibration goes to Model, fluctuate to
                                            // SupPackage, startTime to GuardianFriendsID, and
                                            // endTime to AndroidVersion.
                                            mydb_01.execSQL("update SystemInformation set Model=?,SupPackage=?,GuardianFriendsID=?,AndroidVersion=? where ID=1",new String[]{ifCalibration,fluctuate,startTime,endTime});//更新SystemInformation表
                                            //关闭数据库联系
                                            mydb_01.close();
                                            //关闭数据库联系
                                            dbsqliHelper01.close();
                                        }
                                    }else{
                                        Http_connection.disconnect();
                                    }
                                    Http_connection.disconnect();
                                } catch (IOException e){
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        //我已完成初次佩戴，点击进入下一个页面
        Button mybutton01 =(Button)findViewById(R.id.button22);
        mybutton01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Begin_Wearing05.this,Begin_Wearing09.class);//进入下个佩戴界面
                startActivity(intent);
                // Finishing this screen removes it from the back stack, so back on the next screen
                // cannot return here.
                Begin_Wearing05.this.finish();
            }
        });

    }
    //判断服务是否开启
    public static boolean isServiceRunning(Context context, String serviceName) {
        // Returns false for a null or empty name. Otherwise it scans up to 1000 entries from
        // ActivityManager.getRunningServices and returns true on the first exact class-name match.
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The returned list is copied into an ArrayList, and the loop then indexes that copy.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = new ArrayList<>(myManager.getRunningServices(1000));
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onBackPressed(){
        // super.onBackPressed is not called, so the back key only shows this toast and the screen
        // stays open.
        Toast toast = Toast.makeText(this,"血糖已开始监测，请勿退出程序！",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭数据库联系
        if(dbsqliHelper != null){
            // The null check covers an onCreate that threw before the helper was created. Closing
            // the helper also closes the handle opened by the upload thread.
            dbsqliHelper.close();
        }
        //垃圾收集
        System.gc();
    }
}
