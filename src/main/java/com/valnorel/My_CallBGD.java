/*
 * Lets the user view and change the blood sugar upper and lower alert limits and the alert switch,
 * kept in the SystemInformation row with ID 1 of a local SQLite database. onCreate reads that row,
 * shows the limits on two ruler widgets and text views, and wires the listeners. The rulers and
 * the two number-entry dialogs all write into the shared canbi_up and canbi_low fields, which hold
 * each limit times ten as an integer. The save button checks those two fields, writes them with
 * the switch state back to the same row, then posts them to a server on a background thread
 * without waiting for the reply. Save, the back key and the on-screen return area each open
 * My_Index and finish this screen.
 */
package com.valnorel;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.zkk.view.rulerview.RulerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

public class My_CallBGD extends AppCompatActivity {
    /**
     * Checked means limit reminders are on; it is saved as "1" or "0" in the BgULRemind column.
     */
    private Switch switch7;
    //上下限提醒缓存值
    private int BgULRemind_int;
    //下限提醒缓存值
    private int BgLowerLimit_int;
    //上限提醒缓存值
    private int BgUpLimit_int;

    /**
     * Tapping this layout returns to My_Index without saving anything.
     */
    private LinearLayout fanhuianniu;
    /**
     * ruler_height sets the upper limit and ruler_low the lower one; both work in real values such
     * as 7.2, while canbi_up and canbi_low keep tenths.
     */
    private RulerView ruler_height;
    private RulerView ruler_low;
    //上限值
    private TextView textView28;
    //下限值
    private TextView textView28_low;

    /**
     * Save button; nothing is written to the database until all of its checks pass.
     */
    private Button MyButton;
    //上下限区间用于标注正常区间
    //上限区间
    private int canbi_up = 111;
    //下限区间
    private int canbi_low = 39;

    /**
     * Built on the database file below and closed in onDestroy, while each query or update opens
     * and closes its own SQLiteDatabase.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    /**
     * App-private files directory, the root under which the database path is built.
     */
    private String path_private;

    //当前登录用户id，身份校验token
    private String CurrentUserId;
    /**
     * Sent as the X-Access-Token header of the upload; read once in onCreate and not refreshed
     * while the screen is open.
     */
    private String Token;

    //用于上传
    private DecimalFormat decimalFormat;
    //上下限
    private String BgUpLimit_double_format_str;
    /**
     * Both strings are set on the UI thread just before the upload thread starts, so the thread
     * sends the values from that save.
     */
    private String BgLowerLimit_double_format_str;

    //键盘输入控件
    private ImageView imageView8;
    /**
     * Tapping imageView8 opens the upper-limit entry dialog, imageView8_low the lower-limit one.
     */
    private ImageView imageView8_low;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older versions keep the default
        // icons.
        if (Build.VERSION.SDK_INT >= 23) {//android6起状态栏使用深色图标
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.bgupper_limit);
        // Setting the default locale to US makes the DecimalFormat built at save time use a dot as
        // the decimal separator, so uploaded values read like 7.2, not 7,2.
        Locale.setDefault(Locale.US);//小数为英文格式

        //获取数据
        //获取存储路径
        path_private = this.getApplicationContext().getFilesDir().getAbsolutePath();
        //打开数据库db.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        //初始化操作数据库对象参数
        dbsqliHelper = new DatabaseSqliteHelper(My_CallBGD.this, database, null, 1);
        //查询SystemInformation表并且查询id=1
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The screen relies on the row with ID 1 existing; the reads below assume moveToFirst
        // landed on it.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,BgLowerLimit,BgUpLimit,BgULRemind,CurrentUserId,Token"},
                "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        String BgLowerLimit = cursor.getString(cursor.getColumnIndexOrThrow("BgLowerLimit"));
        String BgUpLimit = cursor.getString(cursor.getColumnIndexOrThrow("BgUpLimit"));
        String BgULRemind = cursor.getString(cursor.getColumnIndexOrThrow("BgULRemind"));
        //当前登录用户id，用户身份校验token
        CurrentUserId = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUserId"));
        Token = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();
        db.close();

        // The limit columns must hold plain integer strings such as "72"; Integer.parseInt throws
        // on "7.2" or null.
        BgLowerLimit_int = Integer.parseInt(BgLowerLimit);
        BgUpLimit_int = Integer.parseInt(BgUpLimit);
        BgULRemind_int = Integer.parseInt(BgULRemind);
        //canbi值是其真实值*10
        canbi_up = BgUpLimit_int;
        canbi_low = BgLowerLimit_int;
        //上下限数值用于显示
        float BgUpLimit_float = Float.parseFloat(BgUpLimit);
        float BgLowerLimit_float = Float.parseFloat(BgLowerLimit);
        textView28 = (TextView) findViewById(R.id.textView28);
        textView28_low = (TextView) findViewById(R.id.textView28_low);
        switch7 = (Switch) findViewById(R.id.switch7);
        fanhuianniu = (LinearLayout) findViewById(R.id.fanhuianniu);
        //赋值
        textView28.setText("" + (BgUpLimit_float / 10));
        textView28_low.setText("" + (BgLowerLimit_float / 10));
        //返回按钮监听
        fanhuianniu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(My_CallBGD.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });
        ruler_height = (RulerView) findViewById(R.id.ruler_height);
        //上限
        ruler_height.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                textView28.setText("" + value);
                // Converts the ruler value back to tenths, truncating toward zero: 7.2 gives 72.
                canbi_up = (int) (value * 10);
            }
        });
        // Passes the current value in real units together with 1, 40 and 0.1, the same 1 to 40
        // range the typed-value dialogs accept.
        ruler_height.setValue(BgUpLimit_float / 10, 1f, 40f, 0.1f);
        //下限
        ruler_low = (RulerView) findViewById(R.id.ruler_low);
        ruler_low.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                //value 选中的值
                textView28_low.setText("" + value);
                // Same tenths conversion as the upper ruler: 3.9 gives 39.
                canbi_low = (int) (value * 10);
            }
        });
        ruler_low.setValue(BgLowerLimit_float / 10, 1f, 40f, 0.1f);
        // Only a stored 1 turns the switch on; any other number leaves it off.
        if (BgULRemind_int == 1) {
            switch7.setChecked(true);
        } else {
            switch7.setChecked(false);
        }
        switch7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off only shows a warning; the new state is stored when the
                // save button passes its checks.
                if (!isChecked) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "关闭此功能后在您血糖超限后将不会收到系统通知，建议打开此功能！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        //键盘输入事件上下限
        imageView8 = (ImageView) findViewById(R.id.imageView8);
        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_numericalvalue();
            }
        });
        imageView8_low = (ImageView) findViewById(R.id.imageView8_low);
        imageView8_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_numericalvalue2();
            }
        });
        //保存按钮监听
        MyButton = (Button) findViewById(R.id.button8);
        MyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获得上下限提醒值
                int switch7_int = 0;
                if (switch7.isChecked() == true) {
                    switch7_int = 1;
                } else {
                    switch7_int = 0;
                }
                //获取滑块值
                String switch7_str = Integer.toString(switch7_int);
                // The checks run in order and only the first failure is shown, all on tenths:
                // upper must be above 39 (3.9) and above lower, lower must be above 20 (2.0) and
                // below 111 (11.1). For example up 70 and low 39 pass every test and reach the
                // save branch, while up 39 stops at the second test.
                if (canbi_up == 0) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "请正确选择血糖上限数值", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (canbi_up <= 39) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "血糖上限值应不小于3.9，请重新设置", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (canbi_up <= canbi_low) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "血糖上限值不能小于下限值，请重新设置", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (canbi_low == 0) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "请正确选择血糖下限数值", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (canbi_low <= 20) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "血糖下限值应不小于2.0，请重新设置", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (canbi_low >= 111) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "血糖下限值应不大于11.1，请重新设置", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (canbi_low >= canbi_up) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "血糖下限值不能大于上限值，请重新设置", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (canbi_low >= canbi_up) {
                    Toast toast = Toast.makeText(My_CallBGD.this, "血糖下限值不能大于上限值，请重新设置", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The local row is updated before any upload, so the settings are kept even
                    // when the server cannot be reached.
                    SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                    String canbi_up_str = Integer.toString(canbi_up);
                    String canbi_low_str = Integer.toString(canbi_low);
                    db.execSQL("update SystemInformation set BgUpLimit=?,BgLowerLimit=?,BgULRemind=? where ID=1",
                            new String[]{canbi_up_str, canbi_low_str, switch7_str});
                    db.close();

                    //上传用的一位小数格式
                    double canbi_up_double = Double.parseDouble(canbi_up_str) / 10;
                    double canbi_low_double = Double.parseDouble(canbi_low_str) / 10;
                    decimalFormat = new DecimalFormat(".0");
                    BgUpLimit_double_format_str = decimalFormat.format(canbi_up_double);
                    BgLowerLimit_double_format_str = decimalFormat.format(canbi_low_double);

                    //后台更新至网络：
                    if (IsNetworkAvailable.isNetworkAvailable(My_CallBGD.this) == 1) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    int intcode;
                                    // A second reachability check runs on this worker thread; when
                                    // it is false nothing is sent and nothing is reported to the
                                    // user.
                                    if (Ping_Utils.ping() == true) {
                                        URL url = new URL(Submint_Url.settingBloodSugar_url);
                                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                        conn.setRequestMethod("POST");
                                        conn.setReadTimeout(5000);
                                        conn.setConnectTimeout(5000);
                                        String CurrentUserId_temp = URLEncoder.encode(CurrentUserId, "utf-8");
                                        String switch7_integer_temp = URLEncoder.encode(switch7_str, "utf-8");
                                        String BgUpLimit_double_format_str_temp = URLEncoder.encode(BgUpLimit_double_format_str, "utf-8");
                                        String BgLowerLimit_double_format_str_temp = URLEncoder.encode(BgLowerLimit_double_format_str, "utf-8");
                                        // Builds a form body with each value URL-encoded as UTF-8,
                                        // in the form
                                        // monitorUserId=<id>&remind=1&upper=7.2&floor=3.9.
                                        String data = "monitorUserId=" + CurrentUserId_temp
                                                + "&remind=" + switch7_integer_temp
                                                + "&upper=" + BgUpLimit_double_format_str_temp
                                                + "&floor=" + BgLowerLimit_double_format_str_temp;

                                        conn.setRequestProperty("X-Access-Token", Token);
                                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                        conn.setRequestProperty("Content-Length", data.length() + "");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        conn.connect();
                                        try {
                                            OutputStream os = conn.getOutputStream();
                                            os.write(data.getBytes());
                                            os.close();
                                            // On HTTP 200 each response line is parsed as JSON and
                                            // code and message are read from it; with several
                                            // lines the last one wins, and a line that is not JSON
                                            // throws a JSONException caught by the outer handler.
                                            if (conn.getResponseCode() == 200) {
                                                InputStream is = conn.getInputStream();
                                                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                String newline = null;
                                                String returncode = null;
                                                String returnmessage = null;
                                                while ((newline = br.readLine()) != null) {
                                                    JSONObject jsonObject = new JSONObject(newline);
                                                    returncode = jsonObject.get("code").toString();
                                                    returnmessage = jsonObject.get("message").toString();
                                                }
                                                br.close();
                                                is.close();
                                                intcode = Integer.parseInt(returncode);
                                            } else {
                                                conn.disconnect();
                                            }
                                            conn.disconnect();
                                        } catch (IOException e) {
                                            //上传失败时不提示
                                        } finally {
                                            conn.disconnect();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    // The success message and return to My_Index happen at once, without waiting
                    // for the upload thread.
                    Toast toast = Toast.makeText(My_CallBGD.this, "设置保存成功！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(My_CallBGD.this, My_Index.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    //键盘输入上限值弹出框
    public void Dialog_numericalvalue() {
        // Dialog for typing the upper limit on a decimal keypad. Input must pass isNumericZidai
        // and lie above 1 and up to 40: 1 is refused, 40 is accepted, and 12.5 sets the ruler and
        // text to 12.5 and canbi_up to 125. This range is wider than the save rules, so a typed
        // 2.0 upper passes here but is refused on save.
        AlertDialog.Builder alert = new AlertDialog.Builder(My_CallBGD.this);
        alert.setTitle("设置血糖值");
        final EditText et = new EditText(My_CallBGD.this);
        et.setHint("请输入数字");
        et.setSingleLine(true);
        // Number class with the decimal flag lets the keyboard offer a dot but no minus sign.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        alert.setView(et);
        alert.setNegativeButton("取消", null);
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty field gets its own message before the format check runs.
                if (!et.getText().toString().equals("")) {
                    String s = et.getText().toString();
                    if (isNumericZidai(s) == true) {
                        // isNumericZidai has already limited s to digits with an optional
                        // fraction, so this parse cannot throw.
                        float m = Float.parseFloat(s);
                        if (m <= 1) {
                            Toast toast = Toast.makeText(My_CallBGD.this, "不能小于1", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (m > 40) {
                            Toast toast = Toast.makeText(My_CallBGD.this, "不能大于40", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            ruler_height.setValue(m, 1f, 40f, 0.1f);
                            textView28.setText("" + m);
                            canbi_up = (int) (m * 10);
                        }
                    } else {
                        Toast toast = Toast.makeText(My_CallBGD.this, "输入的内容必须是数字", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(My_CallBGD.this, "需要您输入一个数值", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        alert.create().show();
    }

    //键盘输入下限值弹出框
    public void Dialog_numericalvalue2() {
        // Same flow as the upper-limit dialog, writing ruler_low, textView28_low and canbi_low;
        // for example a typed 15 gives canbi_low 150, which the save checks then refuse as 11.1 or
        // more.
        AlertDialog.Builder alert = new AlertDialog.Builder(My_CallBGD.this);
        alert.setTitle("设置血糖值");
        final EditText et = new EditText(My_CallBGD.this);
        et.setHint("请输入数字");
        et.setSingleLine(true);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        alert.setView(et);
        alert.setNegativeButton("取消", null);
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!et.getText().toString().equals("")) {
                    String s = et.getText().toString();
                    if (isNumericZidai(s) == true) {
                        float m = Float.parseFloat(s);
                        if (m <= 1) {
                            Toast toast = Toast.makeText(My_CallBGD.this, "不能小于1", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (m > 40) {
                            Toast toast = Toast.makeText(My_CallBGD.this, "不能大于40", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            ruler_low.setValue(m, 1f, 40f, 0.1f);
                            textView28_low.setText("" + m);
                            canbi_low = (int) (m * 10);
                        }
                    } else {
                        Toast toast = Toast.makeText(My_CallBGD.this, "输入的内容必须是数字", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(My_CallBGD.this, "需要您输入一个数值", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        alert.create().show();
    }


    //判断输入的字符串是否为合法的浮点数
    public static boolean isNumericZidai(String str) {
        // Returns true only for digits with an optional dot followed by more digits: "7" and "7.5"
        // pass, while "7.", ".5", "-1" and "1e3" fail. A very long digit string still passes and
        // parses to Infinity, which the dialogs then refuse as above 40.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.matches("\\d+(\\.\\d+)?"))//?:0或1个数字.为小数点
        {
            return true;
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        // The back key opens My_Index explicitly and finishes, the same as the return area,
        // instead of popping the activity stack.
        Intent intent = new Intent(My_CallBGD.this, My_Index.class);
        startActivity(intent);
        finish();
    }

    //销毁时执行
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // Closes the helper created in onCreate; the SQLiteDatabase objects opened by onCreate and
        // the save button were each closed right after use.
        dbsqliHelper.close();
    }
}
