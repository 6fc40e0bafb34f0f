/*
 * Collects a six-character sensor code typed one character per box, checks it with a server and,
 * when the server accepts it, stores it locally before opening the next wearing screen. onCreate
 * first reads the access token from row 1 of the SystemInformation table. It then wires the boxes
 * so that typing moves focus forward and delete moves it back, using per-box flag fields that each
 * box's text watcher and key listener share. The button joins the boxes and posts the code from a
 * worker thread with the token as a header, and results come back to the UI thread, where the
 * loading dialog is closed.
 */
package com.solsator;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;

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

import org.json.JSONObject;

/**
 * Listeners and the worker thread read the text fields, flags, token and dialog stored on this
 * instance long after onCreate has returned.
 */
public class Handwriting extends AppCompatActivity {
    /**
     * The six boxes hold one code character each, in order; the submit handler joins them from 01
     * to 06 into the code string.
     */
    private EditText editText_Sensorbatch01,editText_Sensorbatch02,editText_Sensorbatch03,editText_Sensorbatch04,editText_Sensorbatch05,editText_Sensorbatch06;
    /**
     * Each flag belongs to the box with the same number and becomes 1 once that box accepts a
     * character. A delete key in a box whose flag is 0 moves focus back one box. When the flag is
     * 1, the delete only clears the flag, so the first delete erases the character and a second
     * one steps back. Box 01 has no flag and no delete listener because no box comes before it.
     */
    private int editText2isfilled = 0,editText3isfilled=0,editText4isfilled=0,editText5isfilled=0,editText6isfilled=0;
    /**
     * Holds the joined code from the last button press; the UI-thread success step writes this
     * field into the database.
     */
    private String Sensorbatch_str;

    /**
     * Shown while the code is being checked and closed when a result arrives; back can cancel it,
     * but a touch outside it cannot.
     */
    private LoadingDialog dialog_loading;

    //SQLite数据库
    private  String Token_String;
    private  File database;
    /**
     * The helper for the database file above. onCreate and the success step each open a writable
     * database from it and close that database after use, and onDestroy closes the helper itself.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * The app-private files directory; the database path is built under it.
     */
    private String path_private;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dark status-bar icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exist only from API 23, so
        // older versions skip the flag and keep the default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.handwriting);
        path_private = this.getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        // Opens the BGrecord.db file at the path built above, with schema version 1.
        dbsqliHelper = new DatabaseSqliteHelper(Handwriting.this, database, null, 1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The single element already holds both column names separated by a comma, and the query
        // puts it into the column list as written, so the cursor exposes both ID and Token.
        String[] columns_ID = new String[]{"ID,Token"};
        String selection_ID = "ID=?";
        String[] selectionArgs_ID = new String[]{"1"};
        // Precondition: the SystemInformation row with ID 1 must already exist, because its Token
        // is read straight after moveToFirst.
        Cursor cursor_ID = db.query("SystemInformation", columns_ID, selection_ID,
                selectionArgs_ID, null, null, null);
        cursor_ID.moveToFirst();
        // The token is kept for the whole screen and sent as the X-Access-Token header of the code
        // check.
        Token_String = cursor_ID.getString(cursor_ID.getColumnIndexOrThrow("Token"));
        cursor_ID.close();
        // Only this database handle is closed here; the helper stays open for the later write in
        // the success step.
        db.close();

        // Built once and reused for every button press; a cancelable dialog lets the user close it
        // with back while a request is still running.
        dialog_loading = new LoadingDialog.Builder(Handwriting.this)
                .setMessage("下载数据")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();




        ImageView imageView_back = findViewById(R.id.imageView24);
        imageView_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Goes back by starting Begin_Wearing01 explicitly and finishing this screen, the
                // same as onBackPressed.
                Intent intent = new Intent(Handwriting.this,Begin_Wearing01.class);
                startActivity(intent);
                finish();
            }
        });
        editText_Sensorbatch01 = (EditText)findViewById(R.id.editText_Sensorbatch01);
        editText_Sensorbatch02 = (EditText)findViewById(R.id.editText_Sensorbatch02);
        editText_Sensorbatch03 = (EditText)findViewById(R.id.editText_Sensorbatch03);
        editText_Sensorbatch04 = (EditText)findViewById(R.id.editText_Sensorbatch04);
        editText_Sensorbatch05 = (EditText)findViewById(R.id.editText_Sensorbatch05);
        editText_Sensorbatch06 = (EditText)findViewById(R.id.editText_Sensorbatch06);

        // Every branch returns false, so the box still handles the delete itself; the listener
        // only decides whether focus moves to box 01. Example: box 02 holds "B" with its flag at
        // 1. The first delete clears the flag and the box removes "B". The next delete, with the
        // flag now at 0, moves focus to box 01.
        editText_Sensorbatch02.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //这里的event.getAction()要写，不然会显示两次
                if(keyCode == KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN) {
                    if (editText2isfilled == 0){
                        editText_Sensorbatch01.setFocusable(true);
                        editText_Sensorbatch01.setFocusableInTouchMode(true);
                        editText_Sensorbatch01.requestFocus();
                    }else{
                        editText2isfilled = 0;
                    }

                }
                return false;
            }
        });
        // The same rule for box 03: with its flag at 0, delete steps back to box 02.
        editText_Sensorbatch03.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //这里的event.getAction()要写，不然会显示两次
                if(keyCode == KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN) {
                    if (editText3isfilled == 0){
                        editText_Sensorbatch02.setFocusable(true);
                        editText_Sensorbatch02.setFocusableInTouchMode(true);
                        editText_Sensorbatch02.requestFocus();
                    }else{
                        editText3isfilled = 0;
                    }

                }
                return false;
            }
        });
        // The same rule for box 04, stepping back to box 03.
        editText_Sensorbatch04.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //这里的event.getAction()要写，不然会显示两次
                if(keyCode == KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN) {
                    if (editText4isfilled == 0){
                        editText_Sensorbatch03.setFocusable(true);
                        editText_Sensorbatch03.setFocusableInTouchMode(true);
                        editText_Sensorbatch03.requestFocus();
                    }else{
                        editText4isfilled = 0;
                    }

                }
                return false;
            }
        });
        // The same rule for box 05, stepping back to box 04.
        editText_Sensorbatch05.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //这里的event.getAction()要写，不然会显示两次
                if(keyCode == KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN) {
                    if (editText5isfilled == 0){
                        editText_Sensorbatch04.setFocusable(true);
                        editText_Sensorbatch04.setFocusableInTouchMode(true);
                        editText_Sensorbatch04.requestFocus();
                    }else{
                        editText5isfilled = 0;
                    }

                }
                return false;
            }
        });
        // The same rule for box 06, stepping back to box 05.
        editText_Sensorbatch06.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //这里的event.getAction()要写，不然会显示两次
                if(keyCode == KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN) {
                    if (editText6isfilled == 0){
                        editText_Sensorbatch05.setFocusable(true);
                        editText_Sensorbatch05.setFocusableInTouchMode(true);
                        editText_Sensorbatch05.requestFocus();
                    }else{
                        editText6isfilled = 0;
                    }

                }
                return false;
            }
        });
        // In each pair of setGravity calls the later CENTER replaces CENTER_VERTICAL, so every box
        // ends up centred on both axes, along with centred text alignment.
        editText_Sensorbatch01.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch01.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch01.setGravity(Gravity.CENTER);
        editText_Sensorbatch02.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch02.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch02.setGravity(Gravity.CENTER);
        editText_Sensorbatch03.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch03.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch03.setGravity(Gravity.CENTER);
        editText_Sensorbatch04.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch04.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch04.setGravity(Gravity.CENTER);
        editText_Sensorbatch05.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch05.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch05.setGravity(Gravity.CENTER);
        editText_Sensorbatch06.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText_Sensorbatch06.setGravity(Gravity.CENTER_VERTICAL);
        editText_Sensorbatch06.setGravity(Gravity.CENTER);
        // Focus starts in box 01, where typing of the code begins.
        editText_Sensorbatch01.setFocusable(true);
        editText_Sensorbatch01.setFocusableInTouchMode(true);
        editText_Sensorbatch01.requestFocus();


        editText_Sensorbatch01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher acts only when exactly one character is present. With 0 characters,
                // or several after a paste, nothing happens and focus stays put.
                if (editText_Sensorbatch01.getText().length() == 1){
                    char ch = editText_Sensorbatch01.getText().charAt(0);
                    // 0x4E00 to 0x9FA5 lies in the Unicode CJK Unified Ideographs block, so a
                    // Chinese character is refused with a toast and the box is cleared. Letters,
                    // digits and symbols are accepted. Clearing calls this watcher again with
                    // length 0, which does nothing, so there is no loop. Example: typing "7" moves
                    // focus to box 02, while a Chinese character leaves focus in box 01 with the
                    // box empty.
                    if (ch >= 0x4E00 && ch <= 0x9FA5){
                        Toast toast = Toast.makeText(Handwriting.this,"请正确输入唯一码",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editText_Sensorbatch01.setText("");
                    }else{
                        editText_Sensorbatch02.setFocusable(true);
                        editText_Sensorbatch02.setFocusableInTouchMode(true);
                        editText_Sensorbatch02.requestFocus();
                    }
                }
            }
        });
        editText_Sensorbatch02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Box 02 follows box 01's rule but also sets its flag, which box 02's delete
                // listener reads.
                if (editText_Sensorbatch02.getText().length() == 1){
                    char ch = editText_Sensorbatch02.getText().charAt(0);
                    if (ch >= 0x4E00 && ch <= 0x9FA5){
                        Toast toast = Toast.makeText(Handwriting.this,"请正确输入唯一码",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editText_Sensorbatch02.setText("");
                    }else{
                        // The flag is set only on accept; a refused character leaves it as it was.
                        editText2isfilled = 1;
                        editText_Sensorbatch03.setFocusable(true);
                        editText_Sensorbatch03.setFocusableInTouchMode(true);
                        editText_Sensorbatch03.requestFocus();
                    }
                }

            }
        });
        editText_Sensorbatch03.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same check for box 03; accepting sets flag 3 and moves focus to box 04.
                if (editText_Sensorbatch03.getText().length() == 1){
                    char ch = editText_Sensorbatch03.getText().charAt(0);
                    if (ch >= 0x4E00 && ch <= 0x9FA5){
                        Toast toast = Toast.makeText(Handwriting.this,"请正确输入唯一码",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editText_Sensorbatch03.setText("");
                    }else{
                        editText3isfilled = 1;
                        editText_Sensorbatch04.setFocusable(true);
                        editText_Sensorbatch04.setFocusableInTouchMode(true);
                        editText_Sensorbatch04.requestFocus();
                    }
                }

            }
        });
        editText_Sensorbatch04.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same check for box 04; accepting sets flag 4 and moves focus to box 05.
                if (editText_Sensorbatch04.getText().length() == 1){
                    char ch = editText_Sensorbatch04.getText().charAt(0);
                    if (ch >= 0x4E00 && ch <= 0x9FA5){
                        Toast toast = Toast.makeText(Handwriting.this,"请正确输入唯一码",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editText_Sensorbatch04.setText("");
                    }else{
                        editText4isfilled = 1;
                        editText_Sensorbatch05.setFocusable(true);
                        editText_Sensorbatch05.setFocusableInTouchMode(true);
                        editText_Sensorbatch05.requestFocus();
                    }
                }

            }
        });
        editText_Sensorbatch05.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same check for box 05; accepting sets flag 5 and moves focus to box 06.
                if (editText_Sensorbatch05.getText().length() == 1){
                    char ch = editText_Sensorbatch05.getText().charAt(0);
                    if (ch >= 0x4E00 && ch <= 0x9FA5){
                        Toast toast = Toast.makeText(Handwriting.this,"请正确输入唯一码",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editText_Sensorbatch05.setText("");
                    }else{
                        editText5isfilled = 1;
                        editText_Sensorbatch06.setFocusable(true);
                        editText_Sensorbatch06.setFocusableInTouchMode(true);
                        editText_Sensorbatch06.requestFocus();
                    }
                }

            }
        });
        editText_Sensorbatch06.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Box 06 is last, so an accepted character only sets its flag and focus stays here
                // until the button is pressed.
                if (editText_Sensorbatch06.getText().length() == 1){
                    char ch = editText_Sensorbatch06.getText().charAt(0);
                    if (ch >= 0x4E00 && ch <= 0x9FA5){
                        Toast toast = Toast.makeText(Handwriting.this,"请正确输入唯一码",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        editText_Sensorbatch06.setText("");
                    }else{
                        editText6isfilled = 1;
                    }
                }

            }
        });



        final Button button = findViewById(R.id.button17);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View av) {
                // Joins the text of all six boxes in order. Example: boxes "A", "B", "3", "4",
                // "C", "6" give "AB34C6".
                Sensorbatch_str = editText_Sensorbatch01.getText().toString() + editText_Sensorbatch02.getText().toString() +
                        editText_Sensorbatch03.getText().toString() +editText_Sensorbatch04.getText().toString() +
                        editText_Sensorbatch05.getText().toString() +editText_Sensorbatch06.getText().toString();
                final char[] Sensorbatch_char = Sensorbatch_str.toCharArray();
                // Only the combined length is checked. A total other than 6, including an empty
                // form or five filled boxes, shows a toast asking for the code and sends nothing.
                if (Sensorbatch_char.length == 6){
                    // The dialog is shown before the network check so that both the offline branch
                    // and the worker thread have a dialog to close.
                    dialog_loading.show();
                    //判断手机是否有网
                    int network_available = IsNetworkAvailable.isNetworkAvailable(Handwriting.this);
                    // The code is sent only when IsNetworkAvailable returns 1. Any other value
                    // closes the dialog at once and shows the timeout toast without starting a
                    // thread.
                    if (network_available == 1){
                        // Blocking HTTP calls are not allowed on the main thread, so the check
                        // runs on a new thread, and every UI change from it goes through
                        // runOnUiThread.
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    // The request is sent only when ping returns true; otherwise
                                    // the user sees the same timeout toast as a failed request.
                                    boolean pingOk = Ping_Utils.ping();
                                    if (pingOk) {
                                            String url = Submint_Url.qrCodeEffective_url;
                                            URL u = new URL(url);
                                            HttpURLConnection huc = (HttpURLConnection) u.openConnection();
                                            huc.setRequestMethod("POST");
                                            // Both connecting and reading give up after 5000 ms,
                                            // which surfaces as the SocketTimeoutException caught
                                            // below.
                                            huc.setReadTimeout(5000);
                                            huc.setConnectTimeout(5000);
                                            // Form-encoding keeps reserved characters intact.
                                            // Example: "AB+1 2" becomes "AB%2B1+2".
                                            String newStr = URLEncoder.encode(String.valueOf(Sensorbatch_char), "utf-8");
                                            String data = "qrCode=" + newStr;
                                            huc.setRequestProperty("X-Access-Token", Token_String);
                                            huc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                            // The encoded body is pure ASCII, so its character
                                            // count equals its byte count. Example:
                                            // "qrCode=AB34C6" gives 13.
                                            huc.setRequestProperty("Content-Length", "" + data.length());
                                            huc.setDoInput(true);
                                            huc.setDoOutput(true);
                                            huc.connect();
                                            try {
                                                OutputStream oos = huc.getOutputStream();
                                                oos.write(data.getBytes());
                                                //请求 服务器 响应
                                                int responseCode = huc.getResponseCode();
                                                if (responseCode == 200){
                                                    InputStream is = huc.getInputStream();
                                                    String code = null;
                                                    String result = null;
                                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                    String line = null;
                                                    // Each body line is parsed as a whole JSON object
                                                    // and overwrites code and result, so with several
                                                    // lines the last one wins. If a line lacks a key,
                                                    // get throws a JSONException, which the outer catch
                                                    // handles.
                                                    while ((line = br.readLine()) != null){
                                                        JSONObject jsonObject = new JSONObject(line);
                                                        code = jsonObject.get("code").toString();
                                                        // The value is discarded; the call still throws when
                                                        // "message" is absent.
                                                        jsonObject.get("message").toString();
                                                        // For a nested object, toString yields its JSON
                                                        // text, which is parsed again below.
                                                        result = jsonObject.get("result").toString();
                                                    }
                                                    br.close();
                                                    is.close();
                                                    // If the response body is empty, code stays null and
                                                    // parseInt throws NumberFormatException. The outer
                                                    // catch dismisses the loading dialog and shows the
                                                    // timeout toast.
                                                    int code_int = Integer.parseInt(code);
                                                    // The JSON code field decides, not the HTTP status.
                                                    // An HTTP 200 reply whose code is anything other
                                                    // than 200 shows the rejection toast.
                                                    if (code_int == 200){
                                                        JSONObject jsonObject_result = new JSONObject(result);
                                                        // Like "message" above, "use" is only required to be
                                                        // present; its value is not kept.
                                                        jsonObject_result.get("use").toString();
                                                        // A JSON null comes back as JSONObject.NULL, whose
                                                        // toString is "null", and this check replaces it
                                                        // with "15". Example: {"day":null} stores "15", and
                                                        // {"day":30} stores "30".
                                                        String day = jsonObject_result.get("day").toString();
                                                        if (day.equals("null")){
                                                            day = "15";
                                                        }
                                                        String spare02 = jsonObject_result.get("sensitivity").toString();
                                                        // The same null handling for sensitivity, with "0"
                                                        // as the stored default.
                                                        if (spare02.equals("null")){
                                                            spare02 = "0";
                                                        }
                                                        // The toast, the write and the screen switch run on the
                                                        // UI thread, so this worker thread ends and disconnects.
                                                        final String superPower = day, sensitivity = spare02;
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast toast = Toast.makeText(Handwriting.this,"该传感器可以使用",Toast.LENGTH_LONG);
                                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                                toast.show();
                                                                //写入数据库SensorBatchNumber
                                                                SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                                                                // Bound arguments write the joined code, day and
                                                                // sensitivity into row 1, the same row the token was
                                                                // read from.
                                                                db.execSQL("update SystemInformation set SensorBatchNumber=?,SuperPower=?,spare02=? where ID=1",new String[]{Sensorbatch_str,superPower,sensitivity});
                                                                db.close();
                                                                // The next screen starts and this one finishes, so
                                                                // back from Begin_Wearing02 does not return to this
                                                                // form.
                                                                Intent intent = new Intent(Handwriting.this,Begin_Wearing02.class);
                                                                startActivity(intent);
                                                                finish();
                                                                // The isShowing guard covers a dialog the user has
                                                                // already cancelled with back.
                                                                if (dialog_loading.isShowing()){
                                                                    dialog_loading.dismiss();
                                                                }
                                                            }});
                                                    }else{
                                                        dismissWithToast("唯一码不正确：该传感器不存在或已被使用！");
                                                    }
                                                }else{
                                                    // An HTTP status other than 200 is reported as a
                                                    // timeout, not as a rejected code.
                                                    huc.disconnect();
                                                    dismissWithToast("连接服务器超时，请稍后再试！");
                                                }
                                                huc.disconnect(); //最后关闭Http连接
                                            } catch (final SocketTimeoutException e) {
                                                dismissWithToast("连接服务器超时，请稍后再试！");
                                            } catch (IOException e) {
                                                dismissWithToast("连接服务器超时，请稍后再试！");
                                            }

                                    }else {
                                        dismissWithToast("连接服务器超时，请稍后再试！");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dismissWithToast("连接服务器超时，请稍后再试！");
                                }
                            }
                        }.start();
                    }else{
                        // This branch already runs on the UI thread, so the dialog is closed
                        // directly without runOnUiThread.
                        if (dialog_loading.isShowing()){
                            dialog_loading.dismiss();
                        }
                        Toast toast = Toast.makeText(Handwriting.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }else{
                    // Reached whenever the joined code is not exactly six characters; the loading
                    // dialog was never shown, so there is nothing to close.
                    Toast toast = Toast.makeText(Handwriting.this,"请输入唯一码",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            }

        });
    }
    /**
     * The back key behaves like the back image: it starts Begin_Wearing01 explicitly and finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Handwriting.this,Begin_Wearing01.class);
        startActivity(intent);
        finish();
    }
    // Shows a worker thread's outcome as a centred toast on the UI thread, after closing the loading dialog.
    private void dismissWithToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because the dialog is cancelable, the user may have closed it already before the
                // worker thread reports back.
                if (dialog_loading.isShowing()){
                    dialog_loading.dismiss();
                }
                Toast toast = Toast.makeText(Handwriting.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper that onCreate created and the success step reused.
        dbsqliHelper.close();
        // System.gc only asks the runtime for a collection; the runtime may ignore the request.
        System.gc();
    }
}
