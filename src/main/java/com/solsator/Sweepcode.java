/*
 * Screen for entering a six-character sensor code, either by scanning a QR code or by typing one
 * character into each of six boxes, then checking it with a server before saving it. onCreate
 * reads an access token from row ID 1 of the SystemInformation table in a local SQLite file, wires
 * focus and validation listeners on the boxes, and launches the scanner, asking for camera
 * permission first when it is missing. A scan result arrives in onActivityResult and is split
 * across the boxes. The submit button joins the boxes and POSTs the code with the token on a
 * worker thread; on success it writes the code and two reply values back to row 1 and moves to the
 * next screen. Each failure inside the worker thread goes through dismissWithToast, and per-box
 * filled flags are shared by the key and text listeners to decide whether Delete clears the
 * current box or moves focus back.
 */
package com.solsator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Each navigation this activity starts, other than launching the scanner, also finishes it: the
 * close icon, the back key, declining the permission dialog and a successful check.
 */
public class Sweepcode extends AppCompatActivity {

    /**
     * Tapping it leaves for Begin_Wearing01 and finishes, the same as onBackPressed.
     */
    private ImageView imageView25;

    /******上传传感器验证码数据到服务器******/
    private Button MyButton1;
    private Button MyButton2;
    /**
     * Set on each submit click from the six boxes; the success runnable reads this field when it
     * saves, so the saved value is the one from the latest click.
     */
    private String Sensorbatch_str;
    /**
     * One character per box in normal use: box N's text watcher moves focus on to box N+1, and box
     * N's Delete handler (boxes 2 to 6) moves it back to box N-1.
     */
    private EditText editText_Sensorbatch01, editText_Sensorbatch02, editText_Sensorbatch03, editText_Sensorbatch04, editText_Sensorbatch05, editText_Sensorbatch06;

    /**
     * Shown once a six-character code is submitted and closed on every outcome, either in the
     * success runnable, in dismissWithToast, or in the offline branch.
     */
    private LoadingDialog dialog_loading;//加载等待对话框

    /******读取获取Token******/
    private DatabaseSqliteHelper dbsqliHelper = null;
    /**
     * Built from the app's private files directory before the helper is created, because the
     * helper is given this File rather than a database name.
     */
    private File database;                              //数据操作的对象
    private String path_private;
    /**
     * Read once in onCreate from row 1 and sent as the X-Access-Token header of each check
     * request.
     */
    private String Token_String;          //Token

    /******扫描二维码******/
    private int REQUEST_CODE_SCAN = 111;

    /*********6个编辑框控制焦点*********/
    private int editText2isfilled = 0, editText3isfilled = 0, editText4isfilled = 0, editText5isfilled = 0, editText6isfilled = 0;

    /**
     * The scanner is started near the top, but a launched activity only appears after onCreate
     * returns, so by the time its result reaches onActivityResult the token, dialog and box
     * listeners below are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version gate; it asks
        // for dark status-bar icons suited to a light bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0及以上版本
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must come before the findViewById calls below, which return null for views not in the
        // current content layout.
        setContentView(R.layout.sweepcode);


        //获取相机权限，并进入扫描二维码界面
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // SDK_INT > LOLLIPOP_MR1 (22) selects API 23 and up, where the camera permission is
            // granted at run time; without it the explanation dialog comes first and the scanner
            // starts only after a grant in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(Sweepcode.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showDialog();
            } else {
                // The result returns to onActivityResult under REQUEST_CODE_SCAN (111); that
                // method ignores other request codes and non-OK results.
                startActivityForResult(new Intent(Sweepcode.this, CaptureActivity.class), REQUEST_CODE_SCAN);
            }
        } else {
            // Below API 23 the permission is granted at install time, so the scanner opens
            // directly.
            startActivityForResult(new Intent(Sweepcode.this, CaptureActivity.class), REQUEST_CODE_SCAN);
        }

        //获取授权的文件夹绝对路径
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        //根据绝对路径+文件名获取文件
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        /*********读写获取Token值*********/
        dbsqliHelper = new DatabaseSqliteHelper( Sweepcode.this, database,null, 1);
        // Opened here only to read the token and closed right after; the same helper is used again
        // for the success write and closed in onDestroy.
        SQLiteDatabase db2=dbsqliHelper.getWritableDatabase();
        // Reads row ID 1, the same row the success path later updates with SensorBatchNumber,
        // SuperPower and spare02.
        Cursor cursor = db2.query("SystemInformation", new String[]{"ID,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        // Requires row 1 to exist before this screen opens, since the token is read from the
        // cursor's first row without a further check.
        cursor.moveToFirst();
        //获得Token值
        Token_String=cursor.getString(cursor.getColumnIndexOrThrow("Token"));

        cursor.close();
        db2.close();

        //载入加载等待对话框
        dialog_loading = new LoadingDialog.Builder(Sweepcode.this)
                .setMessage("下载数据")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();

        //imageView25
        imageView25=(ImageView)findViewById(R.id.imageView25);
        // Leaves for Begin_Wearing01 without submitting anything, matching the back key.
        imageView25.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(Sweepcode.this, Begin_Wearing01.class);
                startActivity(intent);
                finish();
            }
        });

        //上传传感器验证码数据到服务器
        /*****获取传感器码******/
        editText_Sensorbatch01=(EditText) findViewById(R.id.editText_Sensorbatch01);
        editText_Sensorbatch02=(EditText) findViewById(R.id.editText_Sensorbatch02);
        editText_Sensorbatch03=(EditText) findViewById(R.id.editText_Sensorbatch03);
        editText_Sensorbatch04=(EditText) findViewById(R.id.editText_Sensorbatch04);
        editText_Sensorbatch05=(EditText) findViewById(R.id.editText_Sensorbatch05);
        editText_Sensorbatch06=(EditText) findViewById(R.id.editText_Sensorbatch06);


        //给2号编辑框增加键盘监听器，点击删除键时，使1号编辑框获得焦点
        editText_Sensorbatch02.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the ACTION_DOWN half of a Delete press is handled, so one press acts once
                // rather than twice for down and up.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // editText2isfilled is 1 after box 2 accepted a character by typing or
                    // scanning. Example: type A in box 2 (flag 1, focus to box 3); Delete in empty
                    // box 3 focuses box 2; Delete in box 2 sees flag 1, resets it to 0 and lets
                    // the box remove A; the next Delete sees 0 and focuses box 1.
                    if (editText2isfilled==0){
                        //delete点击事件
                        editText_Sensorbatch01.setFocusable(true);//使editText1可编辑
                        editText_Sensorbatch01.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch01.requestFocus();//editText获取焦点
                    }else {
                        editText2isfilled=0;
                    }
                }
                // Returning false lets box 2 process the key itself, which removes its character;
                // when the box is already empty that does nothing, so the press only moves focus.
                return false;
            }
        });

        //给3号编辑框增加键盘监听器，点击删除键时，使2号编辑框获得焦点
        editText_Sensorbatch03.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Same two-step Delete as box 2: with the flag at 1 the press clears this
                    // box's character, with 0 it steps back to box 3's predecessor, box 2.
                    if (editText3isfilled==0){
                        //delete点击事件
                        editText_Sensorbatch02.setFocusable(true);//使editText2可编辑
                        editText_Sensorbatch02.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch02.requestFocus();//editText获取焦点
                    }else {
                        editText3isfilled=0;
                    }
                }
                return false;
            }
        });

        //给4号编辑框增加键盘监听器，点击删除键时，使3号编辑框获得焦点
        editText_Sensorbatch04.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Same rule for box 4: flag 1 means its own character is deleted first, flag 0
                    // sends focus back to box 3.
                    if (editText4isfilled==0){
                        //delete点击事件
                        editText_Sensorbatch03.setFocusable(true);//使editText3可编辑
                        editText_Sensorbatch03.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch03.requestFocus();//editText获取焦点
                    }else {
                        editText4isfilled=0;
                    }
                }
                return false;
            }
        });

        //给5号编辑框增加键盘监听器，点击删除键时，使4号编辑框获得焦点
        editText_Sensorbatch05.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Same rule for box 5, stepping back to box 4 once its flag is 0.
                    if (editText5isfilled==0){
                        //delete点击事件
                        editText_Sensorbatch04.setFocusable(true);//使editText4可编辑
                        editText_Sensorbatch04.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch04.requestFocus();//editText获取焦点
                    }else {
                        editText5isfilled=0;
                    }
                }
                return false;
            }
        });

        //给6号编辑框增加键盘监听器，点击删除键时，使5号编辑框获得焦点
        editText_Sensorbatch06.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Box 6's flag is set by its own watcher, which does not move focus, so the
                    // first Delete after finishing the code removes box 6's character and the next
                    // one steps back to box 5.
                    if (editText6isfilled==0){
                        //delete点击事件
                        editText_Sensorbatch05.setFocusable(true);//使editText5可编辑
                        editText_Sensorbatch05.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch05.requestFocus();//editText获取焦点
                    }else {
                        editText6isfilled=0;
                    }
                }
                return false;
            }
        });

        /***** 设置编辑框输入文字在编辑框居中 *****/
        //1号编辑框
        editText_Sensorbatch01.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch01.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch01.setGravity(Gravity.CENTER);
        //2号编辑框
        editText_Sensorbatch02.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch02.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch02.setGravity(Gravity.CENTER);
        //3号编辑框
        editText_Sensorbatch03.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch03.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch03.setGravity(Gravity.CENTER);
        //4号编辑框
        editText_Sensorbatch04.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch04.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch04.setGravity(Gravity.CENTER);
        //5号编辑框
        editText_Sensorbatch05.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch05.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch05.setGravity(Gravity.CENTER);
        //6号编辑框
        editText_Sensorbatch06.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch06.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch06.setGravity(Gravity.CENTER);

        //设置一号编辑框可编辑
        editText_Sensorbatch01.setFocusable(true);//使editText1可编辑
        editText_Sensorbatch01.setFocusableInTouchMode(true);//触摸模式下可获得焦点
        editText_Sensorbatch01.requestFocus();//editText获取焦点

        /*****自动换焦点事件******/
        //1号编辑框
        editText_Sensorbatch01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only when the box holds exactly one character; the setText("") below
                // re-enters this watcher with length 0, which is ignored, so clearing does not
                // loop.
                if (editText_Sensorbatch01.getText().length()==1) {
                    int index = 0;
                    char temp = editText_Sensorbatch01.getText().charAt(index);
                    // The test compares UTF-16 char values, so a character in that range is
                    // rejected and the box cleared, while digits, Latin letters and punctuation
                    // pass and move focus on.
                    if ((temp>='\u4E00' && temp<='\u9FA5'))  //判断字符是否为汉字，Unicode编码落在 \u4E00' 到 \u9FA5' 之间
                    {
                        //消除汉字
                        Toast toast = Toast.makeText(Sweepcode.this, "请正确输入唯一码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        //清空编辑框
                        editText_Sensorbatch01.setText("");
                    }else {
                        // Box 1 keeps no filled flag because there is no Delete handler on it to
                        // consult one; acceptance here only moves focus to box 2.
                        editText_Sensorbatch02.setFocusable(true);//使editText2可编辑
                        editText_Sensorbatch02.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch02.requestFocus();//editText获取焦点
                    }
                }
            }
        });

        //2号编辑框
        editText_Sensorbatch02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Shares box 1's rule of acting only at exactly one character, so the clear below
                // does not re-trigger the rejection.
                if (editText_Sensorbatch02.getText().length()==1) {
                    int index = 0;
                    char temp = editText_Sensorbatch02.getText().charAt(index);
                    if ((temp>='\u4E00' && temp<='\u9FA5'))  //判断字符是否为汉字，Unicode编码落在 \u4E00' 到 \u9FA5' 之间
                    {
                        //消除汉字
                        Toast toast = Toast.makeText(Sweepcode.this, "请正确输入唯一码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        //清空编辑框
                        editText_Sensorbatch02.setText("");
                    }else {
                        // The flag is set before focus moves, so a later Delete in box 2 first
                        // removes this character instead of jumping back to box 1.
                        editText2isfilled=1;
                        editText_Sensorbatch03.setFocusable(true);//使editText3可编辑
                        editText_Sensorbatch03.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch03.requestFocus();//editText获取焦点
                    }
                }
            }
        });

        //3号编辑框
        editText_Sensorbatch03.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editText_Sensorbatch03.getText().length()==1) {
                    int index = 0;
                    char temp = editText_Sensorbatch03.getText().charAt(index);
                    if ((temp>='\u4E00' && temp<='\u9FA5'))  //判断字符是否为汉字，Unicode编码落在 \u4E00' 到 \u9FA5' 之间
                    {
                        //消除汉字
                        Toast toast = Toast.makeText(Sweepcode.this, "请正确输入唯一码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        //清空编辑框
                        editText_Sensorbatch03.setText("");
                    }else {
                        // Marks box 3 as holding an accepted character for its Delete handler,
                        // then hands focus to box 4.
                        editText3isfilled=1;
                        editText_Sensorbatch04.setFocusable(true);//使editText4可编辑
                        editText_Sensorbatch04.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch04.requestFocus();//editText获取焦点
                    }
                }
            }
        });

        //4号编辑框
        editText_Sensorbatch04.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editText_Sensorbatch04.getText().length()==1) {
                    int index = 0;
                    char temp = editText_Sensorbatch04.getText().charAt(index);
                    if ((temp>='\u4E00' && temp<='\u9FA5'))  //判断字符是否为汉字，Unicode编码落在 \u4E00' 到 \u9FA5' 之间
                    {
                        //消除汉字
                        Toast toast = Toast.makeText(Sweepcode.this, "请正确输入唯一码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        //清空编辑框
                        editText_Sensorbatch04.setText("");
                    }else {
                        // Marks box 4 as holding an accepted character for its Delete handler,
                        // then hands focus to box 5.
                        editText4isfilled=1;
                        editText_Sensorbatch05.setFocusable(true);//使editText5可编辑
                        editText_Sensorbatch05.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch05.requestFocus();//editText获取焦点
                    }
                }
            }
        });

        //5号编辑框
        editText_Sensorbatch05.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editText_Sensorbatch05.getText().length()==1) {
                    int index = 0;
                    char temp = editText_Sensorbatch05.getText().charAt(index);
                    if ((temp>='\u4E00' && temp<='\u9FA5'))  //判断字符是否为汉字，Unicode编码落在 \u4E00' 到 \u9FA5' 之间
                    {
                        //消除汉字
                        Toast toast = Toast.makeText(Sweepcode.this, "请正确输入唯一码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        //清空编辑框
                        editText_Sensorbatch05.setText("");
                    }else {
                        // Marks box 5 as holding an accepted character for its Delete handler,
                        // then hands focus to the last box.
                        editText5isfilled=1;
                        editText_Sensorbatch06.setFocusable(true);//使editText6可编辑
                        editText_Sensorbatch06.setFocusableInTouchMode(true);//触摸模式下可获得焦点
                        editText_Sensorbatch06.requestFocus();//editText获取焦点
                    }
                }
            }
        });
        //6号编辑框
        editText_Sensorbatch06.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editText_Sensorbatch06.getText().length()==1) {
                    int index = 0;
                    char temp = editText_Sensorbatch06.getText().charAt(index);
                    if ((temp>='\u4E00' && temp<='\u9FA5'))  //判断字符是否为汉字，Unicode编码落在 \u4E00' 到 \u9FA5' 之间
                    {
                        //消除汉字
                        Toast toast = Toast.makeText(Sweepcode.this, "请正确输入唯一码", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        //清空编辑框
                        editText_Sensorbatch06.setText("");
                    }else {
                        // The last box sets its flag but moves focus nowhere, leaving the cursor
                        // in box 6 once the code is complete.
                        editText6isfilled=1;
                    }
                }
            }
        });


        //连接SHttp服务端
        MyButton1 = (Button) findViewById(R.id.button18);

        MyButton1.setOnClickListener(new Button.OnClickListener()
        {//创建监听
            public void onClick(View v)
            {
                // Joins the boxes in order 1 to 6; empty boxes add nothing, so for example five
                // filled boxes give length 5 and the please-enter-the-code toast.
                Sensorbatch_str=editText_Sensorbatch01.getText().toString()+editText_Sensorbatch02.getText().toString()+editText_Sensorbatch03.getText().toString()+editText_Sensorbatch04.getText().toString()+editText_Sensorbatch05.getText().toString()+editText_Sensorbatch06.getText().toString();
                char[] Sensorbatch_char=Sensorbatch_str.toCharArray();
                // The check is on the total length only; Han characters were already rejected by
                // the per-box watchers or the scan check.
                if (Sensorbatch_char.length == 6) {
                    // The dialog is shown before the network test, which is why the offline branch
                    // below has to close it again.
                    dialog_loading.show();
                    //首先判断网络是否连接
                    if (IsNetworkAvailable.isNetworkAvailable(Sweepcode.this) == 1) {
                        //服务器URL
                        final String servlet_url=Submint_Url.qrCodeEffective_url;
                        // Android refuses network I/O on the main thread with
                        // NetworkOnMainThreadException, so the request runs on a new thread and
                        // reports back through runOnUiThread.
                        new Thread() {
                            public void run() {
                                try {
                                    //判断Ping网络是否连通
                                    if (Ping_Utils.ping()) {

                                        // Reached only when Ping_Utils.ping() returned true; a
                                        // false result skips the request and shows the timeout
                                        // message.
                                        URL url = new URL(servlet_url);
                                        // Content-Length below is data.length() in chars, which
                                        // matches the byte count because URLEncoder output and the
                                        // qrCode= prefix are ASCII; for example AB#1CD encodes to
                                        // qrCode=AB%231CD, 15 chars and 15 bytes.
                                        final HttpURLConnection connection=(HttpURLConnection) url.openConnection();
                                        // 设置请求的方法为"POST"，默认是GET
                                        connection.setRequestMethod("POST");
                                        // 设置读取超时，单位ms
                                        connection.setReadTimeout(5000);
                                        // 设置连接超时，单位ms
                                        connection.setConnectTimeout(5000);
                                        // 传递的数据
                                        String data = "qrCode=" + URLEncoder.encode(String.valueOf(Sensorbatch_char), "utf-8");
                                        //将token值设置到请求头
                                        connection.setRequestProperty("X-Access-Token",Token_String);
                                        // 设置请求的头
                                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                        // 设置请求的头
                                        connection.setRequestProperty("Content-Length", data.length() + "");
                                        // 允许读取响应
                                        connection.setDoInput(true);
                                        // 允许写入请求体
                                        connection.setDoOutput(true);
                                        // 连接，url.openConnection()之后的配置必须在connect之前完成，
                                        // 要注意的是connection.getOutputStream会隐含的进行connect。
                                        connection.connect();

                                        // IOException from the write or the read, including its
                                        // SocketTimeoutException subclass, lands in the two
                                        // catches below; JSONException and NumberFormatException
                                        // are not IOExceptions and reach the outer catch.
                                        try {
                                            // 以流的形式写入数据
                                            connection.getOutputStream().write(data.getBytes());
                                            // Any HTTP status other than 200 takes the else
                                            // branch, which shows the same message as a real
                                            // timeout.
                                            if (connection.getResponseCode()==200){
                                                //获取服务器的输入流
                                                InputStream is = connection.getInputStream();
                                                //更改读取方式,根据输入流建立字符输入流
                                                BufferedReader read = new BufferedReader(new InputStreamReader(is));
                                                //保存返回码与结果
                                                String str = null;
                                                String result = null;
                                                String line = null;
                                                //读取json数据
                                                while((line = read.readLine()) != null) {
                                                    // Each line is parsed as a whole JSON object and
                                                    // overwrites str and result, so with several lines
                                                    // the last one wins, and a line that is not a full
                                                    // object throws JSONException to the outer catch.
                                                    JSONObject json = new JSONObject(line);
                                                    str = json.get("code").toString();
                                                    // The message value is discarded, but JSONObject.get
                                                    // throws JSONException for a missing key, so a reply
                                                    // without code, message or result ends in the outer
                                                    // catch.
                                                    json.get("message").toString();
                                                    result = json.get("result").toString();
                                                }
                                                //关闭输入流
                                                read.close();
                                                is.close();
                                                // str is the body's code field, separate from the
                                                // HTTP status; if the body had no lines str is still
                                                // null, parseInt throws NumberFormatException and
                                                // the outer catch shows the timeout message.
                                                if (Integer.parseInt(str)==200){
                                                    // result is the nested object turned to text by
                                                    // toString, parsed again here to read use, day and
                                                    // sensitivity.
                                                    JSONObject json_st1 = new JSONObject(result);
                                                    // The use value is discarded, yet a reply lacking it
                                                    // still throws JSONException and ends in the outer
                                                    // catch.
                                                    json_st1.get("use").toString();
                                                    //获取超级实力天数
                                                    String line_Sup = json_st1.get("day").toString();
                                                    // A JSON null renders as the text null through
                                                    // toString, so day:null is mapped to the default of
                                                    // 15 here.
                                                    if (line_Sup.equals("null")){
                                                        //默认15天超级实力
                                                        line_Sup = "15";
                                                    }
                                                    //获取传感器灵敏度
                                                    String line_sen = json_st1.get("sensitivity").toString();
                                                    // Same mapping for sensitivity: a JSON null becomes
                                                    // 0.
                                                    if (line_sen.equals("null")){
                                                        //默认灵敏度
                                                        line_sen = "0";
                                                    }
                                                    // The toast, the write and the screen switch run on
                                                    // the UI thread, so this worker thread ends and
                                                    // disconnects.
                                                    final String superPower = line_Sup, sensitivity = line_sen;
                                                    // superPower and sensitivity are final copies
                                                    // because the anonymous Runnable can only capture
                                                    // effectively final locals; Sensorbatch_str is read
                                                    // from the field when the runnable runs.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (dialog_loading.isShowing()){
                                                                dialog_loading.dismiss();
                                                            }
                                                            Toast toast = Toast.makeText(Sweepcode.this, "该传感器可以使用", Toast.LENGTH_LONG);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();

                                                            //保存传感器唯一码、超级实力天数与灵敏度
                                                            SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                                                            // Stores the joined code in SensorBatchNumber, the
                                                            // day count in SuperPower and the sensitivity in
                                                            // spare02 of row 1; the values are passed as bind
                                                            // arguments rather than pasted into the SQL text.
                                                            db.execSQL("update SystemInformation set SensorBatchNumber=?,SuperPower=?,spare02=? where ID=1",new String[]{Sensorbatch_str,superPower,sensitivity});
                                                            db.close();

                                                            // Finishing after starting Begin_Wearing02 removes
                                                            // this screen from the back stack, so Back from
                                                            // there does not return here.
                                                            Intent intent = new Intent(Sweepcode.this, Begin_Wearing02.class);
                                                            startActivity(intent);
                                                            finish();

                                                        }});
                                                }else {
                                                    // The server answered but its code field was not
                                                    // 200; the toast says the code is wrong because the
                                                    // sensor does not exist or is already used.
                                                    dismissWithToast("唯一码不正确：该传感器不存在或已被使用！");
                                                }
                                            }else {
                                                //关闭连接点
                                                connection.disconnect();
                                                dismissWithToast("连接服务器超时，请稍后再试！");
                                            }
                                            //关闭连接点
                                            connection.disconnect();

                                        }catch (SocketTimeoutException time) {
                                            // SocketTimeoutException is a subclass of IOException,
                                            // so Java requires it to be caught first; both catches
                                            // show the same message.
                                            dismissWithToast("连接服务器超时，请稍后再试！");

                                        }catch (IOException IO) {
                                            dismissWithToast("连接服务器超时，请稍后再试！");
                                        }

                                    } else {
                                        // The ping failed, so no request was made.
                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                    }
                                } catch (Exception e) {
                                    // Catches everything else from the worker, such as a malformed
                                    // URL, JSON errors and NumberFormatException, and shows the
                                    // timeout message for all of them.
                                    e.printStackTrace();
                                    dismissWithToast("连接服务器超时，请稍后再试！");
                                }
                            }
                        }.start();

                    } else {
                        // This offline branch runs on the UI thread, so it closes the dialog and
                        // shows the toast directly instead of going through dismissWithToast.
                        if (dialog_loading.isShowing()){
                            dialog_loading.dismiss();
                        }
                        Toast toast = Toast.makeText(Sweepcode.this, "网络连接失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }


                } else {
                    // No dialog was shown for a wrong length, so there is nothing to close here.
                    Toast toast = Toast.makeText(Sweepcode.this, "请输入唯一码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });




    }
    //点击授权弹窗
    private void showDialog() {
        // Made non-cancelable below so Back or an outside tap cannot skip the choice; the two
        // LinearLayout regions of the custom layout act as its buttons.
        final AlertDialog dialog = new AlertDialog.Builder(Sweepcode.this).create();
        Window window = dialog.getWindow();// 得到对话框的窗口．
        // An empty BitmapDrawable replaces the default dialog background so only the custom
        // layout's own drawing shows.
        if (window != null)
            window.setBackgroundDrawable(new BitmapDrawable());// 设置对话框的背景为空
        View view = View.inflate(Sweepcode.this, R.layout.dialog_atno, null);// 自定义布局应用在这个dialog上
        dialog.setView(view);
        // 对话框不可取消
        dialog.setCancelable(false);
        dialog.show();
        TextView messageText = (TextView) view.findViewById(R.id.textView5_dialogfrist);
        LinearLayout cancelButton = (LinearLayout) view.findViewById(R.id.LinearLayout_disagree);
        LinearLayout determineButton = (LinearLayout) view.findViewById(R.id.LinearLayout_agree);
        messageText.setText("尊敬的用户，当前功能需要使用手机摄像头进行扫描二维码，需要您授权并允许APP使用摄像头权限。您可以点击去授权按钮来授予应用程序相关权限！");
        // Declining leaves this screen for Begin_Wearing01 without asking the system for the
        // permission.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消事件
                dialog.dismiss();
                Intent intent = new Intent(Sweepcode.this, Begin_Wearing01.class);
                startActivity(intent);
                finish();
            }
        });
        // Request code 1 here is the value onRequestPermissionsResult switches on to restart the
        // scanner.
        determineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去授权事件
                dialog.dismiss();
                //动态授权
                ActivityCompat.requestPermissions(Sweepcode.this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        });
    }

    /*******重写onRequestPermissionsResult方法来获取权限*******/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; on denial the screen stays open for typing the code by
        // hand and the scanner is not retried.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // 如果请求被取消，则结果数组为空。
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //获取权限成功执行操作！
                    startActivityForResult(new Intent(Sweepcode.this, CaptureActivity.class), REQUEST_CODE_SCAN);
                } else {
                    //如果用户拒绝
                    Toast.makeText(Sweepcode.this, "需要您授权相机权限才能扫码二维码！", Toast.LENGTH_SHORT).show();
                }
        }
    }


    //扫描二维码返回界面要进行操作的代码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result for REQUEST_CODE_SCAN with data is used; a cancelled scan leaves the
        // boxes as they were.
        super.onActivityResult(requestCode, resultCode, intent);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (null != intent) {
                // The scanner returns the decoded text under the codedContent extra.
                String codedContent = intent.getStringExtra("codedContent");
                // Only a six-character scan is split into the boxes; any other length just shows
                // the rescan-or-type toast.
                if (codedContent.length() != 6){
                    Toast toast = Toast.makeText(Sweepcode.this, "扫描到的二维码不符合，请重新扫描或者手动输入传感器唯一码！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else {

                    // Each of the six chars is tested against the same Han range the box watchers
                    // use; one match rejects the whole scan and none of it is copied into the
                    // boxes.
                    int index = 0,index2=1,index3=2,index4=3,index5=4,index6=5;
                    char temp = codedContent.charAt(index);
                    char temp2 = codedContent.charAt(index2);
                    char temp3 = codedContent.charAt(index3);
                    char temp4 = codedContent.charAt(index4);
                    char temp5 = codedContent.charAt(index5);
                    char temp6 = codedContent.charAt(index6);
                    if ((temp>='\u4E00' && temp<='\u9FA5')||(temp2>='\u4E00' && temp2<='\u9FA5')||(temp3>='\u4E00' && temp3<='\u9FA5')||(temp4>='\u4E00' && temp4<='\u9FA5')||(temp5>='\u4E00' && temp5<='\u9FA5')||(temp6>='\u4E00' && temp6<='\u9FA5'))  //判断字符是否为汉字，Unicode编码落在 \u4E00' 到 \u9FA5' 之间
                    {
                        //消除汉字
                        Toast toast = Toast.makeText(Sweepcode.this, "请扫描正确的传感器唯一码！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        //清空编辑框
                        editText_Sensorbatch06.setText("");
                    }else {
                        Toast.makeText(this, "格式正确", Toast.LENGTH_SHORT).show();
                        // Each setText fires that box's watcher with one character, which accepts
                        // it and moves focus on, so after the six calls focus sits in box 6.
                        editText_Sensorbatch01.setText(codedContent.substring(0,1));
                        editText_Sensorbatch02.setText(codedContent.substring(1,2));
                        editText_Sensorbatch03.setText(codedContent.substring(2,3));
                        editText_Sensorbatch04.setText(codedContent.substring(3,4));
                        editText_Sensorbatch05.setText(codedContent.substring(4,5));
                        editText_Sensorbatch06.setText(codedContent.substring(5,6));

                        // All five flags end at 1, so Delete in any of boxes 2 to 6 first removes
                        // its own character before stepping back.
                        editText2isfilled=1;
                        editText3isfilled=1;
                        editText4isfilled=1;
                        editText5isfilled=1;
                        editText6isfilled=1;
                    }

                }

            }
        }
    }

    //虚拟返回键
    @Override
    public void onBackPressed(){
        // Back returns to Begin_Wearing01 explicitly rather than to whatever screen lies below in
        // the stack.
        startActivity(new Intent(Sweepcode.this, Begin_Wearing01.class));
        Sweepcode.this.finish();
    }

    // Shows a worker thread's outcome as a centred toast on the UI thread, after closing the loading dialog.
    private void dismissWithToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog_loading.isShowing()){
                    dialog_loading.dismiss();
                }
                // text is a final parameter so the anonymous Runnable can capture it; the toast is
                // centred like the other messages on this screen.
                Toast toast = Toast.makeText(Sweepcode.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the helper created in onCreate, which the success write also used; System.gc only
        // requests a collection and does not force one.
        super.onDestroy();
        //数据库关闭
        dbsqliHelper.close();
        //内存GC
        System.gc();
    }
}
