/*
 * Runs after sign-in or registration. It shows a loading dialog that cannot be dismissed, then
 * works on a background thread. There it pulls the current account's profile, glucose limits with
 * alert flag, and reminder settings. When this device is not marked as wearing, it also pulls the
 * newest server-side monitoring cycle. Each result is written into the local SQLite tables. The
 * steps are independent: a null fetch or an exception in one leaves its rows untouched and the
 * next step still runs. Whatever happens, control returns to the UI thread. There route reads the
 * stored flags and opens the matching screen.
 */
package com.mq.app.extremespeed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.pelnetor.DatabaseSqliteHelper;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 登录/注册成功后的数据同步页：按当前账户从服务器取回个人资料、血糖上下限与提醒设置、正在监测的周期，写入本地数据库，
 * 再按 MainActivity 的顺序进入对应界面。任何一项取不到都跳过，不影响进入。
 */
public class DataSynchronization extends AppCompatActivity {

    /**
     * Opened over the app-private database file in onCreate and closed in onDestroy; both the
     * worker thread and route use it.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private LoadingDialog dialog_loading;
    /**
     * Read from SystemInformation by synchronize and attached to every fetch; fetch is only
     * reached through synchronize, so it is always set by then.
     */
    private String Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.datasynchronization);
        // The other monitoring screens build the same path, so they all share this one database
        // file.
        File database = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("数据同步中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        // Shown before the worker starts; route dismisses it only if it is still showing.
        dialog_loading.show();
        // Checked on the UI thread and captured as a final local so the worker can read it; when
        // offline, synchronize is skipped but routing still happens.
        final boolean online = IsNetworkAvailable.isNetworkAvailable(this) == 1;
        new Thread() {
            @Override
            public void run() {
                try {
                    // The ping is only attempted when a network is reported, because the &&
                    // short-circuits.
                    if (online && Ping_Utils.ping()) {
                        synchronize();
                    }
                } catch (Exception e) {
                    // An exception escaping synchronize (for example from its first query)
                    // abandons the remaining steps, but routing below still runs.
                    e.printStackTrace();
                }
                // route touches views and starts an activity, so it is posted back to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        route();
                    }
                });
            }
        }.start();
    }

    /**
     * Reads identity and token from row 1, then runs four fetch-and-store steps, each inside its
     * own try so one failure does not stop the rest.
     */
    private void synchronize() throws Exception {
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The columns are passed as one comma-joined string, which SQLiteDatabase places into the
        // SELECT as written.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,CurrentUser,CurrentUserId,Token,Wear"}, "ID=?", new String[]{"1"}, null, null, null);
        // Row 1 is a precondition: without it the getString calls throw and the whole synchronize
        // is abandoned.
        cursor.moveToFirst();
        String CurrentUser = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        String CurrentUserId = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUserId"));
        String Wear = cursor.getString(cursor.getColumnIndexOrThrow("Wear"));
        Token = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();
        // 上传用的手机号："+86-138…" 去掉第一个 "-"，无 "+" 的补 "+86"
        String phone = URLEncoder.encode(CurrentUser.startsWith("+") ? CurrentUser.replaceFirst("-", "") : "+86" + CurrentUser, "utf-8");
        // Form body shared by the limits query and the reminder query.
        String userId = "monitorUserId=" + URLEncoder.encode(CurrentUserId, "utf-8");

        // 个人资料，字段与登录返回的 userInfo 相同
        JSONObject r = fetch(Submint_Url.PersonalInformation_url, "phone=" + phone);
        if (r != null) try {
            // JSONObject.get throws on a missing key; the catch below then skips this whole
            // update.
            String nickName = r.get("name").toString(), avatar = r.get("avatar").toString();
            // A JSON null prints as the text "null", so that text is checked rather than a Java
            // null.
            if (nickName.equals("null")) {
                nickName = "昵称";
            }
            // Stored as SQL NULL, which greeting in New_Interface_main treats as no avatar.
            if (avatar.equals("Filepath") || avatar.equals("null")) {
                avatar = null;
            }
            // The row is matched on the raw stored CurrentUser, not the reformatted phone. If no
            // row matches, nothing is written.
            db.execSQL("update UserInformation set NickName=?,Age=?,Height=?,Weight=?,BodyCondition=?,Address=?,Sex=?,CurrentUseravatar=? where Phone=?",
                    new String[]{nickName, r.get("age").toString(), r.get("height").toString(), r.get("weight").toString(), r.get("diabetesType").toString(),
                            r.get("address").toString(), r.get("sex").toString(), avatar, CurrentUser});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 血糖上下限（一位小数，本地存十倍整数）与越限提醒，字段与 My_CallBGD 上传的相同
        r = fetch(Submint_Url.queryBloodSugarByUserId_url, userId);
        if (r != null) try {
            // Both limits go through tenths. For example an upper of 10.0 is stored as "100".
            db.execSQL("update SystemInformation set BgUpLimit=?,BgLowerLimit=?,BgULRemind=? where ID=1",
                    new String[]{tenths(r.get("upper")), tenths(r.get("floor")), r.get("remind").toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 提醒设置，字段与 My_Remind 上传的相同
        r = fetch(Submint_Url.queryByUserId_url, userId);
        if (r != null) try {
            db.execSQL("update SystemInformation set CloudUpData=?,NotiVoice=?,RepeatReminder=?,ReminderIntervalTime=?,AbnaormalCurrent=?,BatteryRemind=? where ID=1",
                    new String[]{r.get("yunUpload").toString(), r.get("sound").toString(), r.get("repeatRemind").toString(), r.get("remindTime").toString(),
                            r.get("electricityAnomaly").toString(), r.get("electricLow").toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 本机没有在佩戴而服务器上最新周期仍在监测（换了手机或重装）：接回这个周期
        if (!"1".equals(Wear)) try {
            r = fetch(Submint_Url.queryNewest_url, "phone=" + phone);
            // Only a monitor value of "0" is skipped; any other text, including "null", restores
            // the cycle.
            if (r != null && !r.get("monitor").toString().equals("0")) {
                restoreCycle(db, r, CurrentUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 与 Continue_WearingConnection 写入相同的佩戴状态。发射器地址此时未知，写入 New_Interface_wait 扫描时认的占位地址，
     * 它按设备名（识别号）找到发射器后换成真实地址。本地没有该周期记录时按服务器的创建时间补一条。
     */
    private void restoreCycle(SQLiteDatabase db, JSONObject r, String CurrentUser) throws Exception {
        String snapshotId = r.get("id").toString(), bleId = r.get("bleId").toString(), qrCode = r.get("qrCode").toString();
        String sensitivity = r.get("sensitivity").toString(), transmitter10 = r.get("transmitter10").toString(), lastMachineBloodSugar = r.get("lastMachineBloodSugar").toString();
        // An empty or null sensitivity is treated as 0, so the parse below cannot fail on it.
        if (sensitivity.equals("") || sensitivity.equals("null")) {
            sensitivity = "0";
        }
        if (transmitter10.equals("1")) {
            //10倍发射器，灵敏度乘以10，保留1位（舍去）
            sensitivity = String.valueOf(new BigDecimal(Double.toString(Double.parseDouble(sensitivity) * 10)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue());
        }
        long StartTime;
        try {
            // createTime is parsed in the device's time zone. An unparseable value, including the
            // text "null", makes the cycle start now.
            StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(r.get("createTime").toString()).getTime();
        } catch (ParseException e) {
            StartTime = new Date().getTime();
        }
        // The start time in milliseconds, as text, is the cycle key WearSign used by every reading
        // and reference row.
        String WearSign = Long.toString(StartTime);
        Cursor cursor = db.query("WearingCycleLong", new String[]{"ID,WearSign"}, "snapshotId=? and WearUser=?", new String[]{snapshotId, CurrentUser}, null, null, null);
        // An existing local cycle for this snapshotId keeps its original WearSign, so readings
        // already stored stay linked to it.
        if (cursor.moveToFirst()) {
            WearSign = cursor.getString(cursor.getColumnIndexOrThrow("WearSign"));
        } else {
            ContentValues cv = new ContentValues();
            cv.put("WearSign", WearSign);
            cv.put("snapshotId", snapshotId);
            cv.put("WearUser", CurrentUser);
            cv.put("SensorBatchNumber", qrCode + bleId);
            cv.put("StartWearTime", StartTime);
            cv.put("StartWearDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(StartTime));
            // WearedTime is set three minutes (180000 ms) after the start.
            cv.put("WearedTime", StartTime + 180000);
            cv.put("EndWear", 0);
            // The statistics columns start at 0 for a cycle inserted here.
            for (String column : new String[]{"AverageBg", "HighestBg", "MinimumBg", "HBGPro", "MBGPro"}) {
                cv.put(column, 0);
            }
            db.insert("WearingCycleLong", null, cv);
        }
        cursor.close();
        // 无上次校准值时还需输入参比；开始超过 24 分钟视为已极化（同 Continue_WearingConnection）
        String Reference = lastMachineBloodSugar.equals("0") || lastMachineBloodSugar.equals("null") ? "0" : "1";
        // Example: a cycle started 30 minutes ago gives 1800000 ms, which exceeds 1440000, so
        // isPolar is "1".
        String isPolar = new Date().getTime() - Long.parseLong(WearSign) > 24 * 60 * 1000 ? "1" : "0";
        // PolarTime and NowWearSign both receive WearSign. Sensitivity goes to spare02 and the 10x
        // flag to spare05. IdentNumber gets a four-character prefix that New_Interface_main
        // removes with substring(4).
        db.execSQL("update SystemInformation set Battery=100,Wear=1,WearUpData=1,spare02=?,spare05=?,CalibrationTime=?,Polarization=?,NowReference=?,NowReference2=?,PolarTime=?,NowWearSign=?,snapshotId=?,IdentNumber=?,Mac=?,SensorBatchNumber=? where ID=1",
                new String[]{sensitivity, transmitter10, r.get("calibrationTime").toString(), isPolar, Reference, Reference, WearSign, WearSign, snapshotId, "识别号：" + bleId, "D8:EF:FA:C0:47:C8", qrCode});
        // 血糖配置，存放位置同 Begin_Wearing05
        JSONObject c = fetch(Submint_Url.bloodConfigfind_url, null);
        if (c != null) {
            db.execSQL("update SystemInformation set Model=?,SupPackage=?,GuardianFriendsID=?,AndroidVersion=? where ID=1",
                    new String[]{c.get("ifCalibration").toString(), c.get("fluctuate").toString(), c.get("startTime").toString(), c.get("endTime").toString()});
        }
    }

    /**
     * Converts a one-decimal server value to the stored integer tenths: "7.8" gives "78", and 3.95
     * rounds to "40". The text "null" makes parseDouble throw.
     */
    private static String tenths(Object value) {
        return Long.toString(Math.round(Double.parseDouble(value.toString()) * 10));
    }

    /**
     * 带 X-Access-Token 请求一个接口（data 为 null 时 GET，否则表单 POST）；code 为 200 时返回 result 对象，否则 null。
     */
    private JSONObject fetch(String baseUrl, String data) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl).openConnection();
            conn.setRequestMethod(data == null ? "GET" : "POST");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            // Every request carries the token read by synchronize.
            conn.setRequestProperty("X-Access-Token", Token);
            if (data != null) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", "" + data.length());
                conn.setDoOutput(true);
                // Writing the body sends the request; getResponseCode then waits for the reply
                // within the 5-second timeouts.
                conn.getOutputStream().write(data.getBytes());
            }
            JSONObject result = null;
            if (conn.getResponseCode() == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String tmp;
                // Each response line is parsed as its own JSON object, so the last line decides
                // the result.
                while ((tmp = br.readLine()) != null) {
                    JSONObject jsonObject = new JSONObject(tmp);
                    // A code other than 200, or a missing or non-object "result", yields null.
                    result = Integer.parseInt(jsonObject.get("code").toString()) == 200 ? jsonObject.optJSONObject("result") : null;
                }
                br.close();
            }
            conn.disconnect();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登录状态>佩戴状态>极化情况>基准情况，与 MainActivity 相同。
     */
    private void route() {
        if (dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,SignIn,Wear,Polarization,NowReference2"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        // The flags are stored as text, and a non-numeric value would throw here on the UI thread.
        int SignIn = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("SignIn")));
        int Wear = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("Wear")));
        int Polarization = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("Polarization")));
        int NowReference2 = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NowReference2")));
        cursor.close();
        // Example: SignIn 1, Wear 1 and Polarization 0 route to New_Interface_init; all four equal
        // to 1 route to New_Interface_main.
        Class<?> target = SignIn != 1 ? OnekeyOK_Login.class : Wear != 1 ? New_Interface_standby.class
                : Polarization != 1 ? New_Interface_init.class : NowReference2 != 1 ? Main_interface_before.class : New_Interface_main.class;
        startActivity(new Intent(DataSynchronization.this, target));
        // Finishing keeps this screen out of the back stack, so Back from the target never returns
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed with a notice while the sync runs, so the user cannot leave mid-write.
        Toast toast = Toast.makeText(this, "数据同步中，请稍候！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed here because the worker and route no longer need it once the screen is destroyed.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
