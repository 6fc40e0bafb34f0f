/*
 * Launch screen that shows the app version and then routes the user. If the Databasefiles100
 * directory is missing, it treats the launch as first use and shows an agreement dialog that
 * cannot be dismissed. Otherwise it reads the sign-in, wear, polarization and reference flags from
 * SystemInformation row 1 and, after a delay on a background thread, starts the matching activity
 * and finishes. The signed-out branch also starts a one-tap login pre-fetch whose callback stores
 * its result in preLogincode, which the delay thread reads after 3500 ms to choose between one-tap
 * and password sign-in.
 */
package com.mq.app.extremespeed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;

import com.pelnetor.DatabaseSqliteHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tools.Privacy_Policy;
import com.tools.User_Agreement;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    private String path_private;
    /**
     * myfile is the database directory, and whether it exists alone decides first launch; database
     * is the file inside it that the helper opens.
     */
    private File database,myfile;

    /**
     * Created only on the path where the directory exists, so it stays null after a first launch.
     */
    private DatabaseSqliteHelper dbsqliHelper;

    private TextView textView3;
    /**
     * Written by the pre-login callback and read by the delay thread, hence volatile; it stays 0
     * until the callback runs.
     */
    private volatile int preLogincode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light status bar flag exists from API 23, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_main);// 引入class.xml 的扩展名是layout

        //读取私有目录文件
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        //录入文件
        myfile = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100");
        //录入数据库数据的
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");

        textView3 = (TextView) findViewById(R.id.textView3);
        // The package's own version name is shown as "Version x" in textView3.
        PackageInfo packageInfo = null;
        PackageManager packageManager = getPackageManager();
        //PackageInfo 作用为获取版本编码等信息
        try {

            // 第二个参数表示额外的返回标记，一般为0
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //VersionName 字符串, 用于给人看

        String appversionName = packageInfo.versionName;
        textView3.setText("Version " + appversionName);

        // A missing directory means the database was never created, so the agreement dialog comes
        // before any database access.
        if(!myfile.exists()) {
            //初始化录入检测是否安装过，首次安装则进行弹窗
            showDialog();
        }else{
            //录入数据库创建/覆盖
            dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
            //获取数据库
            SQLiteDatabase db = dbsqliHelper.getWritableDatabase();

            //插入查询流程，每次进入遍历更新首页显示
            String selectColumns[] = new String[]{"ID,SignIn,Wear,Polarization,NowReference2"};
            // Reads the single settings row with ID 1; the getString calls below need moveToFirst
            // to have found it.
            String selectionArgs[] = new String[]{"1"};
            String where = "ID=?";
            Cursor cursor = db.query("SystemInformation", selectColumns, where, selectionArgs, null, null, null);
            cursor.moveToFirst();
            //登录状态>佩戴状态>极化情况>基准情况
            String SignIn = cursor.getString(cursor.getColumnIndexOrThrow("SignIn"));
            String Wear = cursor.getString(cursor.getColumnIndexOrThrow("Wear"));
            String Polarization = cursor.getString(cursor.getColumnIndexOrThrow("Polarization"));
            String NowReference2 = cursor.getString(cursor.getColumnIndexOrThrow("NowReference2"));
            //登录状态，1为登录，0为未登录；佩戴状态，1为测量状态，0为待机状态；极化状态，1为极化状态，0为未极化状态
            int Login = Integer.parseInt(SignIn);
            int Wear_status = Integer.parseInt(Wear);
            int Polarization_status = Integer.parseInt(Polarization);
            int NowReference2_status = Integer.parseInt(NowReference2);

            cursor.close();

            //决定首次进入首页之间情况
        /*登录状态，1为登录，0为未登录；
          佩戴状态，1为测量状态，0为待机状态；
          极化状态，1为极化状态，0为未极化状态；
          基准状态，1为有基准，0为无基准*/
            if(Login == 1){
                // Each flag is compared with 1, so any other value takes the else branch. Example:
                // SignIn 1, Wear 1, Polarization 1, NowReference2 0 leads to
                // Main_interface_before; Polarization 0 leads to New_Interface_init whatever the
                // reference flag is.
                if(Wear_status==1){//wear=1，进入实时界面
                    if (Polarization_status == 1){
                        if(NowReference2_status == 1){
                            //使用startActivity(intent)进入主界面
                            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                            // 添加了2500ms的延时
                            Thread delay_thread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // The sleep runs on the new thread, so the launch layout
                                        // stays on screen and the UI thread stays free for 2500 ms
                                        // before the next screen starts and this one finishes.
                                        sleep(2500);
                                        Intent intent = new Intent(getApplicationContext(), New_Interface_main.class);
                                        startActivity(intent);
                                        MainActivity.this.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            delay_thread.start();
                        }else{
                            //无基准，进入基准前界面
                            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                            // 添加了2500ms的延时
                            Thread delay_thread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        sleep(2500);
                                        Intent intent = new Intent(getApplicationContext(), Main_interface_before.class);
                                        startActivity(intent);
                                        MainActivity.this.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            delay_thread.start();
                        }
                    }else{
                        //未极化，进入初始化界面
                        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                        // 添加了2500ms的延时
                        Thread delay_thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(2500);
                                    Intent intent = new Intent(getApplicationContext(), New_Interface_init.class);
                                    startActivity(intent);
                                    MainActivity.this.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        delay_thread.start();
                    }

                }else{//wear=0，进入待机界面
                    // Crash reporting is initialised in every routed branch, with debug output off
                    // (false); in this branch Wear is not 1, so the standby screen opens.
                    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                    // 添加了2500ms的延时
                    Thread delay_thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2500);
                                Intent intent = new Intent(getApplicationContext(), New_Interface_standby.class);
                                startActivity(intent);
                                MainActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    delay_thread.start();
                }
            }else{//未登录，进入一键登录验证流程
                //加入极光认证
                //创建对应crash-appid的实例
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);// 初始化控制台调试信息(true/false)

                //开启极光认证Debug
                JVerificationInterface.setDebugMode(true);
                // The verification library is initialised before preLogin is called on it.
                JVerificationInterface.init(this);

                // Pre-login with a 3000 ms timeout; the callback does nothing but record the
                // result code.
                JVerificationInterface.preLogin(this, 3000, new PreLoginListener() {

                    @Override
                    public void onResult(int code, String content) {
                        preLogincode = code;
                    }
                });

                //延时后根据预取号结果进行跳转
                Thread delay_thread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            // 3500 ms is longer than the 3000 ms pre-login timeout, giving the
                            // callback time to set preLogincode. Code 7000 opens OnekeyOK_Login;
                            // any other value, including 0 when no callback has arrived, opens
                            // Signin_password.
                            sleep(3500);
                            if(preLogincode==7000){
                                //判断一键登陆情况
                                Intent intent = new Intent(getApplicationContext(), OnekeyOK_Login.class);
                                startActivity(intent);
                                MainActivity.this.finish();
                            }else{
                                //判断普通登陆的情况
                                Intent intent = new Intent(getApplicationContext(), Signin_password.class);
                                startActivity(intent);
                                MainActivity.this.finish();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                delay_thread.start();
            }
            // The delay threads use no database handle, so closing the connection and helper right
            // after starting them does not affect them.
            db.close();
            dbsqliHelper.close();
        }

    }

    /**
     * 隐私协议弹窗
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // An empty BitmapDrawable replaces the dialog window's default background, so the
            // inflated layout alone sets its look.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        View contentView = View.inflate(this, R.layout.dialog_frist, null);
        dialog.setView(contentView);
        // With cancel disabled, the dialog closes only through one of the four handlers below.
        dialog.setCancelable(false);//设置按任何地方都不消失
        dialog.show();//正式弹窗

        final TextView textView9 = (TextView) contentView.findViewById(R.id.textView9_dialogfrist); //点击用户协议，进入用户协议界面
        final TextView textView599 =(TextView) contentView.findViewById(R.id.textView599_dialogfrist); //点击隐私协议，进入隐私协议界面
        LinearLayout LinearLayout_agree = (LinearLayout) contentView.findViewById(R.id.LinearLayout_agree);
        LinearLayout LinearLayout_disagree = (LinearLayout) contentView.findViewById(R.id.LinearLayout_disagree);

        // Both agreement links dismiss the dialog and finish this activity while opening the
        // document screen.
        textView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(MainActivity.this, User_Agreement.class);
                startActivity(intent);
                MainActivity.this.finish();
            }
        });

        textView599.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(MainActivity.this, Privacy_Policy.class);
                startActivity(intent);
                MainActivity.this.finish();
            }
        });

        LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining shows a centered long toast and then ends the app.
                Toast toast = Toast.makeText(MainActivity.this,"您不同意隐私协议，即将为您关闭软件，感谢您的使用！" , Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0); //(Gravity.表示位置,x,y轴的偏移)
                toast.show();
                //2000ms之后退出软件
                Thread delay_thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The sleep runs on a separate thread so the UI thread can still draw
                            // the toast; System.exit then ends the whole process after 2000 ms.
                            sleep(2000);
                            System.exit(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                delay_thread.start();
            }
        });

        LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Agreeing opens Authorization and finishes this screen; the database directory is
                // not created here.
                Intent intent = new Intent(MainActivity.this, Authorization.class);
                startActivity(intent);
                MainActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁数据库
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
        System.gc();
    }
}
