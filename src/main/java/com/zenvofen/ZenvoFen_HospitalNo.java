/*
 * Lets the user type or scan a hospital number for the wearing-cycle record whose snapshot id
 * arrives in the launching Intent, sends it to a server, and on success stores it in the local
 * SQLite table. onCreate reads the access token from the SystemInformation row with ID 1 and wires
 * the back, scan and save controls. The scan image opens CaptureActivity (after a camera
 * permission request on API 23+), and onActivityResult puts the scanned text into the edit box.
 * Save strips a two-letter prefix, then posts the form on a worker thread to the save URL when no
 * hospital number came with the Intent, otherwise to the update URL. Worker threads report through
 * showResult, which dismisses the loading dialog and toasts on the UI thread; leaving the screen
 * starts ZenvoFen_Long and finishes this activity.
 */
package com.zenvofen;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.zxinglibrary.android.CaptureActivity;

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

/**
 * Fields are filled in onCreate and then read both by the click listeners on the UI thread and by
 * the worker threads started from the save button.
 */
public class ZenvoFen_HospitalNo extends AppCompatActivity{
    /**数据库**/
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * App-private files directory; the database path below is built under it, so the file lives in
     * internal storage.
     */
    private String path_private;//手机内存存储路径
    /**
     * Same relative path as the record screens use, so the row updated here is the one
     * ZenvoFen_Long reads back.
     */
    private File database;//(I)数据库文件的创建
    /**界面控件**/
    private LinearLayout linear_back;
    /**
     * Holds the hospital number, either typed or filled in from a scan result.
     */
    private EditText editText2;
    /**
     * Tapping this image starts the camera scanner.
     */
    private ImageView imageView189;
    /**
     * Submit button; all validation, prefix stripping and the network request start from its
     * listener.
     */
    private Button button48;
    /**
     * Shown before each request and dismissed either by showResult or by the no-network branch.
     */
    private LoadingDialog dialog_loading;
    /**相机请求常量**/
    private int REQUEST_CODE_SCAN = 111;
    /**Intent传值**/
    private String long_snapshotId;
    /**控件传值**/
    private String Sensorbatch_str;
    /**
     * Existing hospital number passed in by the caller; an empty string selects the save endpoint,
     * any other value selects the update endpoint.
     */
    private String HospitalNo_String;
    /**
     * Read once in onCreate and sent as the X-Access-Token header on every request.
     */
    private String Token_String;



    /** 生命周期 **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), hence the version check; it
        // makes the status bar icons dark.
        super.onCreate(savedInstanceState);
        // 设置状态栏字体的颜色（让状态栏字体变成黑色）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Replaces the decor view's UI visibility flags with just this one flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //窗口加载
        setContentView(R.layout.zenvofen_hospitalno);
        // Changes the default locale for the whole process, not only this screen.
        Locale.setDefault(Locale.US);
        /**加载进度条**/
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("下载数据")
                .setCancelable(true)
                .setCancelOutside(false).create();

        /**界面控件关联**/
        linear_back = findViewById(R.id.linear_back);
        editText2 = findViewById(R.id.editText2);
        imageView189 = findViewById(R.id.imageView189);
        button48 = findViewById(R.id.button48);


        /**获取Intent传值**/
        Intent intent = getIntent();//获取当前Activity1的intent
        /**获取意图对象**/
        long_snapshotId = intent.getStringExtra("long_snapshotId");//通过上一个窗口传值获取
        // The launching Intent is expected to carry these extras; long_snapshotId identifies the
        // row to update locally and on the server.
        HospitalNo_String = intent.getStringExtra("HospitalNo_String");//通过上一个窗口传值获取
        // The launching Intent must include a Bundle under "bundle", otherwise the next line
        // throws a NullPointerException.
        Bundle bundle = intent.getBundleExtra("bundle");//通过上一个窗口传值获取
        bundle.getString("code");//解析包裹里面的数据
        //存储目录
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        //数据库文件
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        //创建数据库
        dbsqliHelper = new DatabaseSqliteHelper(ZenvoFen_HospitalNo.this, database, null, 1);
        /**数据库查询token**/
        SQLiteDatabase db100 = dbsqliHelper.getWritableDatabase();
        // Selects the single row with ID 1; the column string "ID,Token" is placed into the select
        // list as written, so both columns come back.
        Cursor cursor100 = db100.query("SystemInformation", new String[]{"ID,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        // The SystemInformation row with ID 1 must exist; otherwise getString below throws a
        // CursorIndexOutOfBoundsException.
        cursor100.moveToFirst();
        Token_String = cursor100.getString(cursor100.getColumnIndexOrThrow("Token"));
        //关闭数据库
        cursor100.close();
        // Closed right away; later writes reopen it through getWritableDatabase.
        db100.close();


        /**单击-线性-返回**/
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ZenvoFen_Long as a new activity instead of returning to an earlier one,
                // then finishes this screen.
                Intent intent= new Intent(ZenvoFen_HospitalNo.this, ZenvoFen_Long.class);
                startActivity(intent);
                ZenvoFen_HospitalNo.this.finish();
            }
        });

        /**单击-图片-打开摄像头**/
        imageView189.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SDK_INT > 22 is the same as API 23 and above, where camera permission is granted
                // at runtime; on older versions the manifest grant is enough.
                if (Build.VERSION.SDK_INT > 22) {
                    // When permission is missing, the request uses code 1;
                    // onRequestPermissionsResult matches that code and starts the scanner once it
                    // is granted.
                    if (ContextCompat.checkSelfPermission(ZenvoFen_HospitalNo.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //申请CAMERA权限
                        ActivityCompat.requestPermissions(ZenvoFen_HospitalNo.this, new String[]{android.Manifest.permission.CAMERA}, 1);//自定义的code
                    } else {
                        startActivityForResult(new Intent(ZenvoFen_HospitalNo.this, CaptureActivity.class), REQUEST_CODE_SCAN);
                    }
                } else {
                    startActivityForResult(new Intent(ZenvoFen_HospitalNo.this, CaptureActivity.class), REQUEST_CODE_SCAN);
                }
            }
        });

        /**单击-按钮-保存**/
        button48.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field because the worker thread reads it later to build the form and
                // the local update.
                Sensorbatch_str = editText2.getText().toString();
                char temp[]=Sensorbatch_str.toCharArray();//将字符串中的字符逐个放进字符数组中

                // Empty input never reaches the network and only shows the prompt toast.
                if(temp.length>0){
                    //长度大于4时去掉"WD"/"WB"前缀
                    if(temp.length>4){
                        // Only inputs longer than four characters lose the prefix. For example,
                        // "WD12345" (7 chars) becomes "12345", while "WD12" (4 chars) is sent
                        // unchanged.
                        if(Sensorbatch_str.substring(0,2).equals("WD")||Sensorbatch_str.substring(0,2).equals("WB")){
                            Sensorbatch_str = Sensorbatch_str.substring(2,Sensorbatch_str.length());

                        }
                    }

                    // Both branches are identical except for the endpoint: an empty incoming
                    // number means a first save, and anything else means an update.
                    if(HospitalNo_String.equals("")){

                        // Shown before the network check, so the no-network branch below has to
                        // dismiss it again.
                        dialog_loading.show();//显示数据请求进度条

                        //判断网络是否开启
                        if (IsNetworkAvailable.isNetworkAvailable(ZenvoFen_HospitalNo.this)==1) {
                            //将可能导致阻塞的内容放在子线程中执行
                            new Thread(){
                                // Network I/O runs off the main thread because Android throws
                                // NetworkOnMainThreadException for it there.
                                @Override public void run() {
						      try
                                    {
                                        // The POST is only attempted when Ping_Utils.ping()
                                        // returns true; otherwise the user gets the same timeout
                                        // message.
                                        if (Ping_Utils.ping()){
                                            //1.获取连接对象
                                            URL url = new URL(Submint_Url.saveHospitalNo_url);//地址
                                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();//连接对象建立
                                            //2.设置连接的访问方式和信息头
                                            conn.setRequestMethod("POST");// Post请求的参数传递方式是二进制形式
                                            // Read and connect each time out after 5000 ms. A
                                            // timeout raises SocketTimeoutException, which is
                                            // reported as a server timeout.
                                            conn.setReadTimeout(5000);
                                            conn.setConnectTimeout(5000);
                                            //提交的数据
                                            String data = "hospitalNo=" + URLEncoder.encode(String.valueOf(Sensorbatch_str), "utf-8")+
                                                    "&snapshotId=" + URLEncoder.encode(String.valueOf(long_snapshotId), "utf-8");
                                            // Token loaded from SystemInformation in onCreate.
                                            conn.setRequestProperty("X-Access-Token",Token_String);
                                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//Post请求时必须要带的信息头
                                            // URLEncoder output and the field names are all ASCII,
                                            // so the character count of data equals the byte count
                                            // written below.
                                            conn.setRequestProperty("Content-Length", ""+data.length());
                                            //3.设置连接的运行输出
                                            conn.setDoInput(true);//允许获取内容
                                            // Required before getOutputStream, or writing the
                                            // request body fails.
                                            conn.setDoOutput(true);//允许写入内容
                                            //4.开启连接
                                            conn.connect();

                                            /**开启IO流读参数**/
                                            try{
                                                // getOutputStream隐含的就是connect
                                                OutputStream os = conn.getOutputStream();// 获取Http的写数据流(输出流)
                                                // 提交数据（数据在Http的输出流进行传输）
                                                os.write(data.getBytes());

                                                //判断Http连接否成功
                                                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                                                    //获取服务器返回的数据
                                                    // 获取Http的输入流（服务器端返回的数据）
                                                    InputStream is = conn.getInputStream();// 流是单向，不能并行读写
                                                    // 将Http返回的输入流转换成文本内容
                                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));//字节流转换字符流再做缓冲区
                                                    //读取成Json格式
                                                    String json = null;
                                                    String code=null;
                                                    String message=null;
                                                    // Each line is parsed as its own JSON object; if the
                                                    // body has several lines, the values from the last
                                                    // one win. JSONObject.get throws JSONException when
                                                    // a key is absent, which lands in the outer catch.
                                                    while((json = br.readLine())!=null)
                                                    {
                                                        // 解析json数据
                                                        JSONObject jsonObject = new JSONObject(json);
                                                        // code and message stay null if the body is empty,
                                                        // and then parseInt below throws into the outer
                                                        // catch.
                                                        code= jsonObject.get("code").toString();
                                                        message= jsonObject.get("message").toString();
                                                        jsonObject.get("result").toString();
                                                    }
                                                    //关闭流
                                                    br.close();
                                                    is.close();
                                                    //判断保存状态
                                                    int code_count = Integer.parseInt(code);
                                                    // Checks the application-level code inside the JSON
                                                    // body, which is separate from the HTTP 200 already
                                                    // checked above.
                                                    if(code_count==200){
                                                        //提示保存成功
                                                        showResult(message);

                                                        //保存数据
                                                        SQLiteDatabase db100 = dbsqliHelper.getWritableDatabase();
                                                        // The local row is only changed after the server
                                                        // accepts, and it stores the prefix-stripped value
                                                        // that was sent.
                                                        db100.execSQL("update WearingCycleLong set HospitalNo=? where snapshotId=?",new String[]{Sensorbatch_str,long_snapshotId});
                                                        //关闭数据库
                                                        db100.close();

                                                        //页面跳转
                                                        Intent intent= new Intent(ZenvoFen_HospitalNo.this, ZenvoFen_Long.class);
                                                        // On success the screen navigates itself, so the
                                                        // user does not press back.
                                                        startActivity(intent);
                                                        ZenvoFen_HospitalNo.this.finish();

                                                    }else{
                                                        //提示保存失败
                                                        showResult(message);
                                                    }

                                                }else{
                                                    //断开Http连接
                                                    conn.disconnect();
                                                    //提示无数据
                                                    showResult("连接服务器超时，请稍后再试！");
                                                }
                                                //断开Http连接
                                                conn.disconnect();
                                            }catch (SocketTimeoutException e){
                                                // Must come before IOException because
                                                // SocketTimeoutException is a subclass of it; both
                                                // produce the same message.
                                                showResult("连接服务器超时，请稍后再试！");
                                            }catch (IOException e){
                                                // Covers other I/O failures, including HTTP error
                                                // bodies when the stream is read.
                                                showResult("连接服务器超时，请稍后再试！");
                                            }
                                        }else{
                                            //提示无数据
                                            showResult("连接服务器超时，请稍后再试！");
                                        }

                                    }catch (Exception e){
			  // The outer catch also covers MalformedURLException, JSONException and
			  // NumberFormatException from parsing the code.
			  e.printStackTrace();
                                        showResult("连接服务器超时，请稍后再试！");
                                    }
                                }
                            }.start();

                        }else{
                            //关闭加载进度条
                            if(dialog_loading.isShowing()){
                                // Dismissed here directly because this branch already runs on the
                                // UI thread.
                                dialog_loading.dismiss();
                            }
                            //提示无网络
                            Toast toast = Toast.makeText(ZenvoFen_HospitalNo.this, "网络连接失败！", Toast.LENGTH_SHORT);
                            // Centres the toast on screen, as every toast in this class does.
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }else{
                        // Update path: same form fields, header, parsing and local write as the
                        // save branch, but posted to updateHospitalNo_url.
                        dialog_loading.show();//显示数据请求进度条

                        //判断网络是否开启
                        if (IsNetworkAvailable.isNetworkAvailable(ZenvoFen_HospitalNo.this)==1) {
                            //将可能导致阻塞的内容放在子线程中执行
                            new Thread(){
                                @Override public void run() {
                                    try
                                    {
                                        // Same reachability gate as the save branch.
                                        if (Ping_Utils.ping()){
                                            //1.获取连接对象
                                            URL url = new URL(Submint_Url.updateHospitalNo_url);//地址
                                            // Connection settings and body are identical to the
                                            // save request.
                                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();//连接对象建立
                                            //2.设置连接的访问方式和信息头
                                            conn.setRequestMethod("POST");// Post请求的参数传递方式是二进制形式
                                            conn.setReadTimeout(5000);
                                            conn.setConnectTimeout(5000);
                                            //提交的数据
                                            String data = "hospitalNo=" + URLEncoder.encode(String.valueOf(Sensorbatch_str), "utf-8")+
                                                    "&snapshotId=" + URLEncoder.encode(String.valueOf(long_snapshotId), "utf-8");
                                            conn.setRequestProperty("X-Access-Token",Token_String);
                                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//Post请求时必须要带的信息头
                                            conn.setRequestProperty("Content-Length", ""+data.length());
                                            //3.设置连接的运行输出
                                            conn.setDoInput(true);//允许获取内容
                                            conn.setDoOutput(true);//允许写入内容
                                            //4.开启连接
                                            conn.connect();

                                            /**开启IO流读参数**/
                                            try{
                                                // getOutputStream隐含的就是connect
                                                OutputStream os = conn.getOutputStream();// 获取Http的写数据流(输出流)
                                                // 提交数据（数据在Http的输出流进行传输）
                                                os.write(data.getBytes());

                                                //判断Http连接否成功
                                                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                                                    //获取服务器返回的数据
                                                    // 获取Http的输入流（服务器端返回的数据）
                                                    InputStream is = conn.getInputStream();// 流是单向，不能并行读写
                                                    // 将Http返回的输入流转换成文本内容
                                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));//字节流转换字符流再做缓冲区
                                                    //读取成Json格式
                                                    String json = null;
                                                    String code=null;
                                                    String message=null;
                                                    // Same line-by-line parsing as the save branch; the
                                                    // last line parsed decides the outcome.
                                                    while((json = br.readLine())!=null)
                                                    {
                                                        // 解析json数据
                                                        JSONObject jsonObject = new JSONObject(json);
                                                        code= jsonObject.get("code").toString();
                                                        message= jsonObject.get("message").toString();
                                                        jsonObject.get("result").toString();
                                                    }
                                                    //关闭流
                                                    br.close();
                                                    is.close();
                                                    //判断保存状态
                                                    int code_count = Integer.parseInt(code);
                                                    // A code of 200 in the body means the server
                                                    // accepted the update.
                                                    if(code_count==200){
                                                        //提示保存成功
                                                        showResult(message);

                                                        //保存数据
                                                        SQLiteDatabase db100 = dbsqliHelper.getWritableDatabase();
                                                        // The same local statement as the save branch, since
                                                        // both endpoints leave the stored number equal to
                                                        // the submitted one.
                                                        db100.execSQL("update WearingCycleLong set HospitalNo=? where snapshotId=?",new String[]{Sensorbatch_str,long_snapshotId});
                                                        //关闭数据库
                                                        db100.close();

                                                        //页面跳转
                                                        Intent intent= new Intent(ZenvoFen_HospitalNo.this, ZenvoFen_Long.class);
                                                        startActivity(intent);
                                                        // Finishing prevents a return to this screen with
                                                        // stale input.
                                                        ZenvoFen_HospitalNo.this.finish();

                                                    }else{
                                                        //提示保存失败
                                                        showResult(message);
                                                    }

                                                }else{
                                                    //断开Http连接
                                                    conn.disconnect();
                                                    //提示无数据
                                                    showResult("连接服务器超时，请稍后再试！");
                                                }
                                                //断开Http连接
                                                conn.disconnect();
                                            }catch (SocketTimeoutException e){
                                                showResult("连接服务器超时，请稍后再试！");
                                            }catch (IOException e){
                                                showResult("连接服务器超时，请稍后再试！");
                                            }
                                        }else{
                                            //提示无数据
                                            showResult("连接服务器超时，请稍后再试！");
                                        }

                                    }catch (Exception e){
			  // Any unexpected failure still reaches showResult, so the loading dialog never stays
			  // open.
			  e.printStackTrace();
                                        showResult("连接服务器超时，请稍后再试！");
                                    }
                                }
                            }.start();

                        }else{
                            //关闭加载进度条
                            if(dialog_loading.isShowing()){
                                dialog_loading.dismiss();
                            }
                            //提示无网络
                            Toast toast = Toast.makeText(ZenvoFen_HospitalNo.this, "网络连接失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                }else{
                    //提示输入住院号
                    Toast toast = Toast.makeText(ZenvoFen_HospitalNo.this, "请输入住院号", Toast.LENGTH_SHORT);
                    // Shown when the field is empty at the moment save is pressed.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

    }

    /**申请摄像头权限**/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the result of the camera request raised by the scan image listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the request code used in the imageView189 listener.
            case 1:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before indexing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startActivityForResult(new Intent(ZenvoFen_HospitalNo.this, CaptureActivity.class), REQUEST_CODE_SCAN);
                }else{
                    // On refusal the scanner is not opened and only a toast is shown.
                    Toast.makeText(ZenvoFen_HospitalNo.this,"请打开相机权限",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**获取别的窗口传值**/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receives the CaptureActivity result started with REQUEST_CODE_SCAN.
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // A cancelled scan or one with no result skips the update, leaving the edit box
            // unchanged.
            if (data != null) {
                // The scanned text is read from the "codedContent" extra.
                String content = data.getStringExtra("codedContent");//从Intent当中根据key取得value
                // A scan only fills the edit box and does not submit; prefix stripping still
                // happens when save is pressed.
                if (content.length()>0) {
                    //添加信息到编辑器
                    editText2.setText(content);
                }else {
                    // An empty scan result shows the same prompt as an empty field.
                    Toast toast = Toast.makeText(ZenvoFen_HospitalNo.this, "请输入住院号", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    /** 返回键跳转到佩戴记录页 **/
    @Override
    public void onBackPressed() {
        // Back behaves like the back control: it opens ZenvoFen_Long instead of popping the task
        // stack.
        startActivity(new Intent(ZenvoFen_HospitalNo.this, ZenvoFen_Long.class));
        finish();
    }

    /**活动销毁**/
    @Override
    protected void onDestroy() {
        // Closing the helper releases any database it still holds open.
        super.onDestroy();
        //关闭数据库
        dbsqliHelper.close();
        //垃圾回收
        System.gc();
    }

    /** 在主线程关闭进度条并提示 **/
    private void showResult(final String text) {
        // Worker threads cannot touch views or the dialog, so the dismiss and the toast are posted
        // to the UI thread; a call made from the UI thread runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against dismissing a dialog that another branch has already closed.
                if(dialog_loading.isShowing()){
                    dialog_loading.dismiss();
                }
                Toast toast = Toast.makeText(ZenvoFen_HospitalNo.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

}
