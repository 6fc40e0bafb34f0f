/*
 * Acts as the landing screen for a signed-in user who is not yet wearing a sensor. onCreate reads
 * row ID=1 of the local SystemInformation table and routes on SignIn and Wear: to the login
 * screen, to New_Interface_main, or it stays here. When it stays, it greets the user by local
 * hour, loads avatar and nickname from UserInformation, and starts CheckToken. Worker threads then
 * fetch the latest server version and, once per newly installed build, the release notes.
 * dbsqliHelper and the database file are set in onCreate and reused by CheckToken, which onRestart
 * calls again.
 */
package com.mq.app.extremespeed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.valleza.Mq_Help;
import com.service.BGD_UpData_Service;
import com.service.BloodGlucoseData_Service;
import com.service.MyService;
import com.service.MyService2;
import com.service.MyService3;
import com.solsator.Begin_Wearing00;
import com.tools.IsNetworkAvailable;
import com.tools.MyImageView;
import com.valnorel.My_Index;
import com.valnorel.My_Information;
import com.zenvofen.ZenvoFen_Long;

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
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Fields written by the worker threads (host_return_result, description_result,
 * Edition_host_return_result, Edition_description_result, SignIn) are read back on those same
 * threads, not on the UI thread.
 */
public class New_Interface_standby extends AppCompatActivity {
    /**
     * Replaced by the installed package's versionCode in onCreate before any comparison uses it.
     */
    private int now_versioncode=302009217;
    /**
     * Holds the raw "result" text of the version response until it is parsed again for version and
     * description.
     */
    private String host_return_result=null;

    /**
     * Stands as the recorded version only when the Edition column is null. Otherwise the stored
     * value replaces it before the first-open comparison.
     */
    private int Edition=202009217;//当前系统版本，安装后第一次打开
    private String Edition_str;

    /**
     * Parsed from SystemInformation.SignIn. Only 1 keeps the user on this screen, and CheckToken
     * sets it to 0 when the server rejects the token.
     */
    private Integer SignIn;

    /**
     * Parsed from SystemInformation.Wear. Under SignIn 1, only 0 keeps the user here; any other
     * value opens New_Interface_main.
     */
    private Integer Wear;
    private String CurrentUser_String;
    private String NickName;
    private String CurrentUseravatar;

    /**
     * Overwritten in onCreate by the hour-based greeting before it is shown.
     */
    private String welcome="早上好";
    private TextView textView81;
    private Button button20;
    private LinearLayout layout_bottom_ty,layout_bottom_sj,layout_bottom_kf,layout_bottom_my,layout_bottom_jc;
    private String path_private;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and up the layout draws under a transparent status bar with dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.new_interface_standby);
        //时间问候
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY runs 0 to 23, and each branch takes the first upper bound it falls below.
        // For example, hour 10 fails <5 and <9 and matches <11, so it gets the late-morning
        // greeting. Hours 0 to 4 and 18 to 23 share the evening greeting.
        int time = c.get(Calendar.HOUR_OF_DAY);
        if (time<5){
            welcome="晚上好";
        }else if (time<9){
            welcome="早上好";
        }else if (time<11){
            welcome="上午好";
        }else if (time<13){
            welcome="中午好";
        }else if (time<18){
            welcome="下午好";
        } else {
            welcome="晚上好";
        }
        MyImageView imageView161=(MyImageView)findViewById(R.id.imageView161);
        textView81=(TextView)findViewById(R.id.textView81);
        button20=(Button)findViewById(R.id.button20);
        layout_bottom_jc=(LinearLayout)findViewById(R.id.layout_bottom_jc);
        layout_bottom_ty=(LinearLayout)findViewById(R.id.layout_bottom_ty);
        layout_bottom_sj=(LinearLayout)findViewById(R.id.layout_bottom_sj);
        layout_bottom_kf=(LinearLayout)findViewById(R.id.layout_bottom_kf);
        layout_bottom_my=(LinearLayout)findViewById(R.id.layout_bottom_my);
        // Each navigation handler finishes this activity after starting the target, so Back does
        // not return to this screen.
        imageView161.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(New_Interface_standby.this, My_Information.class);
                startActivity(intent);
                finish();
            }
        });
        layout_bottom_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //本页
            }
        });
        layout_bottom_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(New_Interface_standby.this, ZenvoFen_Long.class);
                startActivity(intent);
                finish();
            }
        });
        // Event entry is blocked here, and the toast says monitoring must be started first.
        layout_bottom_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast=Toast.makeText(New_Interface_standby.this,"开启监测后才能添加事件！",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
        layout_bottom_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(New_Interface_standby.this, Mq_Help.class);
                startActivity(intent);
                finish();
            }
        });
        // This is the second listener set on layout_bottom_my, so it replaces the empty one above
        // and a tap opens My_Index.
        layout_bottom_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(New_Interface_standby.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });
        // button20 starts the wearing flow at Begin_Wearing00.
        button20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(New_Interface_standby.this, Begin_Wearing00.class);
                startActivity(intent);
                finish();
            }
        });
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database lives under the app's private files directory. The same File object is
        // reused in CheckToken to open a separate connection.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(New_Interface_standby.this, database, null, 1);
        SQLiteDatabase db_627 = dbsqliHelper.getWritableDatabase();
        // The single projection entry lists the columns joined by commas, and it is placed into
        // the SELECT as written.
        Cursor cursor5 = db_627.query("SystemInformation", new String[]{"ID,Edition,SignIn,Wear,CurrentUser,Token,Language"}, "ID=?",
                new String[]{"1"}, null, null, null);
        // Assumes a row with ID=1 exists. The reads below need the cursor positioned on it.
        cursor5.moveToFirst();
        @SuppressLint("Range") String SignIn_String_gsq = cursor5.getString(cursor5.getColumnIndexOrThrow("SignIn"));
        @SuppressLint("Range") String Wear_String_gsq = cursor5.getString(cursor5.getColumnIndexOrThrow("Wear"));
        @SuppressLint("Range") String CurrentUser_String_gsq = cursor5.getString(cursor5.getColumnIndexOrThrow("CurrentUser"));
        @SuppressLint("Range") String Token_String_gsq = cursor5.getString(cursor5.getColumnIndexOrThrow("Token"));
        @SuppressLint("Range") String Edition_str_gsq = cursor5.getString(cursor5.getColumnIndexOrThrow("Edition"));

        // SignIn and Wear must hold integer text. Otherwise parseInt throws and onCreate ends
        // here.
        SignIn=Integer.parseInt(SignIn_String_gsq);
        Wear=Integer.parseInt(Wear_String_gsq);
        CurrentUser_String=CurrentUser_String_gsq;
        Token_now=Token_String_gsq;
        Edition_str=Edition_str_gsq;
        cursor5.close();
        db_627.close();

        // Routing: SignIn 1 with Wear 0 stays here, SignIn 1 with any other Wear goes to
        // New_Interface_main, and any other SignIn goes to login.
        if (SignIn==1){
            if (Wear==0){
            // Runs before the rest of onCreate. It only starts a background check, so the UI setup
            // below does not wait for the server.
            CheckToken();
             internat_CurrentUser = CurrentUser_String;
             // For numbers that start with "+", the text before the first "-" is joined to the
             // text after it. For example, "+1-5550100" becomes "+15550100".
             if (internat_CurrentUser.substring(0,1).equals("+")){
                 int index =CurrentUser_String.indexOf("-");
                 String now_a_1=CurrentUser_String.substring(0,index);
                 String now_a_2=CurrentUser_String.substring(index+1,CurrentUser_String.length());
                 internat_CurrentUser=now_a_1+now_a_2;
             }
            // A CurrentUser of "0" means there is no profile to look up, so the avatar and
            // greeting keep their layout defaults.
            if (!CurrentUser_String.equals("0")){
                SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                // The profile row is matched on Phone using the stored CurrentUser text unchanged,
                // not the joined form above.
                Cursor cursor_s = db.query("UserInformation", new String[]{"ID,CurrentUseravatar,NickName"},
                        "Phone=?", new String[]{CurrentUser_String}, null, null, null);
                cursor_s.moveToFirst();
                @SuppressLint("Range") String now_CurrentUseravatar = cursor_s.getString(cursor_s.getColumnIndexOrThrow(
                        "CurrentUseravatar"));
                NickName = cursor_s.getString(cursor_s.getColumnIndexOrThrow("NickName"));
                cursor_s.close();
                db.close();
                if (now_CurrentUseravatar != null) {
                    CurrentUseravatar = now_CurrentUseravatar;
                    // The avatar column holds a path that is appended to the server base URL and
                    // loaded by MyImageView.
                    imageView161.setImageURL(Submint_Url.now_url + CurrentUseravatar);
                }
                // Without a nickname, a placeholder word is shown in the greeting.
                if (NickName != null) {
                    textView81.setText("Hi~ " +NickName+" "+ welcome);
                } else {
                    textView81.setText("Hi~ " +"昵称"+" "+ welcome);
                }
            }
            //app当前安装的版本
                PackageManager pm1 = getPackageManager();
                PackageInfo pi = null;
                try {
                    pi = pm1.getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // From here on now_versioncode holds the installed build's versionCode. Both the
                // server check and the first-open check compare against it.
                now_versioncode = pi.versionCode;
            //检查服务器上的新版本
            if (IsNetworkAvailable.isNetworkAvailable(New_Interface_standby.this)==1){
                //子线程
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //连通性提前判断
                            if (Ping_Utils.ping()==false){return;}
                            // The query parameter selects the Android build line on the server.
                            String path = Submint_Url.TestVersion_url+"?type=Android_EXTR";
                            URL url = new URL(path);
                            try {
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setRequestMethod("GET");
                                conn.setReadTimeout(5 * 1000);
                                conn.setConnectTimeout(5 * 1000);

                                // Any status other than 200 skips parsing and only disconnects.
                                if (conn.getResponseCode() == 200) {
                                    InputStream is = conn.getInputStream();
                                    String version = null;
                                    BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                                    String line = null;
                                    // Each line is parsed as a whole JSON object. If several lines
                                    // arrive, the last one's code and result win.
                                    while ((line = bf.readLine()) != null) {
                                        JSONObject json = new JSONObject(line);
                                        String returncode = json.get("code").toString();
                                        String result = json.get("result").toString();
                                        host_return_result=result;

                                        version=returncode;
                                    }
                                    bf.close();
                                    is.close();
                                    // If the body had no lines, version stays null. parseInt then
                                    // throws, and the outer catch prints the trace.
                                    int intversion=Integer.parseInt(version);

                                    // A "code" of 200 means "result" holds a nested JSON object
                                    // with version and description.
                                    if (intversion==200){
                                        //版本前后检查与更新
                                        JSONObject json = new JSONObject(host_return_result);
                                        String new_version = json.get("version").toString();

                                        description_result= json.get("description").toString();
                                        // The <p> and </p> tags are removed so the text shows
                                        // plainly in the TextView.
                                        description_result = description_result.replace("<p>", "");
                                        description_result = description_result.replace("</p>", "");

                                        // Compared as integers. For example, a server version of 5
                                        // against an installed 4 shows the dialog, while 4 against
                                        // 4 does not.
                                        if (Integer.parseInt(new_version)>now_versioncode){
                                            //入口1
                                            Looper.prepare();
                                            showVersionDialog();
                                            Looper.loop();
                                        }
                                    }
                                }else {
                                    conn.disconnect();
                                }
                                conn.disconnect();
                            } catch (SocketTimeoutException f) {
                            } catch (IOException e) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            //app当前安装的版本与设备安装app后第一次打开的版本进行对比,如果是首次打开,
            //则进行一次版本便是特性弹窗显示
            if (Edition_str!=null){Edition=Integer.parseInt(Edition_str);}
            // The recorded version trails the installed one only on the first open after an
            // install or update. For example, a stored 4 with an installed 5 takes this path once.
            if (Edition<now_versioncode){
                //将记录的版本更新为当前安装的版本
                SQLiteDatabase db_first_open = dbsqliHelper.getWritableDatabase();
                // The new version is recorded before the notes are fetched. A failed or offline
                // fetch therefore still counts as shown, and the dialog will not be offered again
                // for this build.
                db_first_open.execSQL("update SystemInformation set Edition=? where ID=1 ",
                        new String[]{Integer.toString(now_versioncode)});
                db_first_open.close();
                if (IsNetworkAvailable.isNetworkAvailable(New_Interface_standby.this)==1){
                    //子线程
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                //连通性提前判断
                                if (Ping_Utils.ping()==false){return;}
                                // Same request shape as the version check, against the
                                // release-notes endpoint.
                                String path = Submint_Url.appversionexplain_url+"?type=Android_EXTR";
                                URL url = new URL(path);
                                try {
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.setRequestMethod("GET");
                                    conn.setReadTimeout(5 * 1000);
                                    conn.setConnectTimeout(5 * 1000);

                                    if (conn.getResponseCode() == 200) {
                                        InputStream is = conn.getInputStream();
                                        String returncode=null;
                                        BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                                        String line = null;
                                        while ((line = bf.readLine()) != null) {
                                            JSONObject json = new JSONObject(line);
                                            returncode = json.get("code").toString();
                                            // Stored in a field so the parse after the loop can
                                            // read the last line's result.
                                            Edition_host_return_result = json.get("result").toString();
                                        }
                                        bf.close();
                                        is.close();

                                        // A body with no lines leaves returncode null, so parseInt
                                        // throws into the outer catch and no dialog appears.
                                        int code=Integer.parseInt(returncode);

                                        if (code==200){
                                            //版本前后检查与更新
                                            JSONObject json = new JSONObject(Edition_host_return_result);

                                            Edition_description_result= json.get("description").toString();
                                            Edition_description_result = Edition_description_result.replace("<p>", "");
                                            Edition_description_result = Edition_description_result.replace("</p>", "");
                                            //入口2
                                            Looper.prepare();
                                            showEditionDialog();
                                            Looper.loop();
                                        }
                                    }else {
                                        conn.disconnect();
                                    }
                                    conn.disconnect();
                                } catch (SocketTimeoutException f) {
                                } catch (IOException e) {
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
            }else{
                //跳转主界面
                Intent intent2=new Intent(getApplicationContext(), New_Interface_main.class);
                startActivity(intent2);
                finish();
            }
        }else {
            //跳转登录
            Intent intent=new Intent(getApplicationContext(), OnekeyOK_Login.class);
            startActivity(intent);
            finish();
        }
    }
    /* dialog Version */
    private String description_result;
    /**
     * Builds and shows the update prompt with the stripped description. It offers a dismiss option
     * and an option to open the download link.
     */
    private void showVersionDialog() {
        final AlertDialog dialog_version = new AlertDialog.Builder(New_Interface_standby.this).create();

        Window dialog_version_window = dialog_version.getWindow();
        if (dialog_version_window != null) {
            //去掉dialog的白框,但记住 去掉后4个角带阴影
            dialog_version_window.setBackgroundDrawable(new BitmapDrawable());
        }
        View view_version = View.inflate(New_Interface_standby.this, R.layout.dialog_version, null);

        dialog_version.setView(view_version);
        // Not cancelable, so Back and outside taps do nothing. Only the two buttons close it.
        dialog_version.setCancelable(false);
        dialog_version.show();

        LinearLayout agree = (LinearLayout)view_version.findViewById(R.id.LinearLayout_dialogversion_agree);
        LinearLayout disagree = (LinearLayout)view_version.findViewById(R.id.LinearLayout_dialogversion_disagree);
        TextView textView8_dialogversion=(TextView)view_version.findViewById(R.id.textView8_dialogversion);
        textView8_dialogversion.setText(description_result);

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_version.dismiss();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_version.dismiss();
                // ACTION_VIEW on the download URL hands it to whatever app handles that link, such
                // as a browser.
                Uri uri = Uri.parse(Submint_Url.NewVersion_downloadurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /* dialog Edition */
    private String Edition_description_result;
    private String Edition_host_return_result;
    /**
     * Shows the release notes once per new build, with a single button that only dismisses.
     */
    private void showEditionDialog() {
        final AlertDialog dialog_Edition = new AlertDialog.Builder(New_Interface_standby.this).create();

        Window dialog_Edition_window = dialog_Edition.getWindow();
        if (dialog_Edition_window != null) {
            //去掉dialog的白框,但记住 去掉后4个角带阴影
            dialog_Edition_window.setBackgroundDrawable(new BitmapDrawable());
        }
        View view_Edition = View.inflate(New_Interface_standby.this, R.layout.dialog_edition, null);

        dialog_Edition.setView(view_Edition);
        dialog_Edition.setCancelable(false);
        dialog_Edition.show();

        Button button_knowing = (Button)view_Edition.findViewById(R.id.button4);
        TextView description = (TextView)view_Edition.findViewById(R.id.textView5_dialogfrist);
        description.setText(Edition_description_result);
        button_knowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_Edition.dismiss();
            }
        });
    }
    /**
     * Created in onCreate. Both onCreate and CheckToken open connections from it, and onDestroy
     * closes it.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private String Token_now;
    /**
     * Re-reads the token from row ID=1, then posts it on a worker thread. If the server's code is
     * not 200, the account is signed out locally: SignIn is cleared, this user's records are
     * deleted, the services are stopped, and login opens as a new task. Nothing happens when there
     * is no network or the ping fails.
     */
    public void CheckToken(){
        // 读取数据库
        SQLiteDatabase db_check = dbsqliHelper.getWritableDatabase();

        Cursor cursor = db_check.query("SystemInformation", new String[]{"ID,Token"}, "ID=?",
                new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        @SuppressLint("Range") String Now_Token = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        // Refreshed on every call, so onRestart checks the latest stored token rather than the one
        // read in onCreate.
        Token_now =Now_Token;
        cursor.close();

        //Token校验
        if (IsNetworkAvailable.isNetworkAvailable(New_Interface_standby.this)==1){
            //子线程
            new Thread() {
                @Override
                public void run() {
                    try {
                        //连通性提前判断
                        if (Ping_Utils.ping()==false){return;}
                        String path = Submint_Url.checkToken_url;
                        URL url = new URL(path);
                        try {
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("POST");
                            conn.setReadTimeout(5 * 1000);
                            conn.setConnectTimeout(5 * 1000);

                            // The token is URL-encoded as a single form field. Content-Length is
                            // set from this string's length.
                            String param = "token=" + URLEncoder.encode(Token_now, "utf-8");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setRequestProperty("Content-Length", "" + param.length());

                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            conn.connect();

                            OutputStream os = conn.getOutputStream();
                            os.write(param.getBytes());

                            // Only a 200 response is parsed. Any other status leaves the user
                            // signed in.
                            if (conn.getResponseCode() == 200) {
                                InputStream is = conn.getInputStream();
                                String returncode=null;
                                BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                                String line = null;
                                while ((line = bf.readLine()) != null) {
                                    JSONObject json = new JSONObject(line);
                                    //直接返回code
                                    String myreturncode = json.get("code").toString();
                                    returncode= myreturncode;

                                    @SuppressWarnings("unused") String Missage = json.get("message").toString();
                                }
                                bf.close();
                                is.close();
                                int RETURNCODE=Integer.parseInt(returncode);
                                // Any code other than 200 is treated as the token being rejected.
                                if (RETURNCODE!=200){
                                    // Its own connection: the UI thread closes the helper's shared one while this thread runs.
                                    SQLiteDatabase db_check = new DatabaseSqliteHelper(getApplicationContext(), database, null, 1).getWritableDatabase();
                                    // BGD_UpData_Service is started before the local rows are
                                    // cleared and before the other services are stopped.
                                    Intent BGD_UpData_Service_Intent=new Intent(getApplicationContext(), BGD_UpData_Service.class);
                                    startService(BGD_UpData_Service_Intent);
                                    // Signing out also resets Battery to 100 and CalibrationTime
                                    // to 0 in the same row.
                                    db_check.execSQL("update SystemInformation set SignIn=0,Battery=100,CalibrationTime=0 where ID=?",
                                            new String[]{"1"});
                                    // Keeps the in-memory flag in step with the database for the
                                    // rest of this activity's life.
                                    SignIn=0;
                                    // Each delete is scoped by WearUser to the current user, so
                                    // rows stored for other users remain.
                                    db_check.execSQL("delete from WearingCycleLong where WearUser=? ",
                                            new String[]{CurrentUser_String});
                                    db_check.execSQL("delete from RecordGeneralTable where WearUser=? ",
                                            new String[]{CurrentUser_String});
                                    db_check.execSQL("delete from MedicationRecord where WearUser=? ",
                                            new String[]{CurrentUser_String});
                                    db_check.execSQL("delete from DietRecord where WearUser=? ",
                                            new String[]{CurrentUser_String});
                                    db_check.execSQL("delete from AthleticRecord where WearUser=? ",
                                            new String[]{CurrentUser_String});
                                    db_check.execSQL("delete from BloodGlucose8Point where WearUser=? ",
                                            new String[]{CurrentUser_String});

                                    /*reset*/
                                    db_check.execSQL("update FirstStartUp set" +
                                            " AthleticeIni=1,AthIniTurnOnTime=1,AthIniTotalSteps=1 where ID=1");
                                    db_check.close();

                                    Intent BloodGlucoseData_Service_Intent=new Intent(getApplicationContext(), BloodGlucoseData_Service.class);
                                    stopService(BloodGlucoseData_Service_Intent);

                                    // The stop requests for the four services follow the database
                                    // changes, in this order.
                                    Intent MyService_Intent=new Intent(getApplicationContext(), MyService.class);
                                    stopService(MyService_Intent);

                                    Intent MyService2_Intent=new Intent(getApplicationContext(), MyService2.class);
                                    stopService(MyService2_Intent);

                                    Intent MyService3_Intent=new Intent(getApplicationContext(), MyService3.class);
                                    stopService(MyService3_Intent);

                                    // As in the other workers, a looper is prepared so the toast
                                    // can be shown from this thread. loop keeps the thread alive
                                    // afterward.
                                    Looper.prepare();
                                    Toast toast=Toast.makeText(New_Interface_standby.this,"您的账号已在其他设备上登录！",Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                    // NEW_TASK together with CLEAR_TASK clears the existing task,
                                    // so Back cannot return to a signed-in screen.
                                    Intent intent2 = new Intent(New_Interface_standby.this, OnekeyOK_Login.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent2);
                                    Looper.loop();
                                }
                            }else {
                                conn.disconnect();
                            }
                            conn.disconnect();
                        } catch (SocketTimeoutException f) {

                        } catch (IOException e) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        // Closes the connection opened at the top of this method right after the thread is
        // started, without waiting for the thread.
        db_check.close();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // The token is checked again each time the user comes back to this screen from another
        // activity.
        CheckToken();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper's connections. dbsqliHelper can be null here only if onCreate failed
        // before creating it.
        if(dbsqliHelper!=null){dbsqliHelper.close();}
        // Only requests a collection from the runtime, which may ignore it.
        System.gc();
    }
    /**
     * Set in onCreate to CurrentUser with the first "-" removed when the number starts with "+".
     */
    private String internat_CurrentUser;
}
