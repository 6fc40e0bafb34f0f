/*
 * A worker thread started from onCreate pings the server, fetches up to 100 history records to
 * find the one with the matching snapshotId, then fetches that cycle's readings. save() writes
 * everything in one SQLite transaction: per-day statistics come from the readings, while the list
 * row's average and shares come from the history record. Both requests send the intent's token as
 * X-Access-Token, and any non-200 reply counts as a failure. Every failure ends in a centred toast
 * through toast(), which hops to the UI thread and dismisses the loading dialog. Success opens
 * ZenvoFen_Long and finishes.
 */
package com.zenvofen;

import android.content.ContentValues;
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

import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.pelnetor.DatabaseSqliteHelper;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the server wear cycle picked in ZenvoFen_SYNC (extras "snapshotId", "Token_String",
 * "bundle"{code}) into the local tables: one finished WearingCycleLong row, one WearingCycleShort
 * row per day and the BloodGlucoseData readings, all under a WearSign made from the cycle's start
 * time, so that ZenvoFen_Long lists it and ZenvoFen_Short shows it.
 * The cycle's summary comes from historyList (the record ZenvoFen_SYNC listed), the readings from
 * viewAllAppSnapshotDetailCondense: result = {..., records: [{bagIndex, bagTime (ms), bloodGlucose
 * (tenths, 0 = no value), ...}, ...]}.
 */
public class ZenvoFen_SYNC2 extends AppCompatActivity {

    private String snapshotId, Token_String, CurrentUser_String, internat_CurrentUser;
    /**
     * These are the alert limits from SystemInformation, compared directly with the readings'
     * bloodGlucose values when counting the high and low shares.
     */
    private int BgUpLimit, BgLowerLimit;
    private DatabaseSqliteHelper dbsqliHelper;
    private LoadingDialog dialog_loading;
    /**
     * sf parses the server's startDate and lastDataBagTime strings; sf_date formats millisecond
     * times into the per-day key and StartWearDate.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.zenvofen_sync2);
        Locale.setDefault(Locale.US);

        Intent intent = getIntent();
        snapshotId = intent.getStringExtra("snapshotId");
        Token_String = intent.getStringExtra("Token_String");
        Bundle bundle = intent.getBundleExtra("bundle");
        bundle.getString("code");

        File database = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,CurrentUser,BgUpLimit,BgLowerLimit"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        BgUpLimit = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("BgUpLimit")));
        BgLowerLimit = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("BgLowerLimit")));
        cursor.close();
        db.close();

        // Same server form as ZenvoFen_SYNC: "+86-13800000000" becomes "+8613800000000".
        internat_CurrentUser = CurrentUser_String;
        if (internat_CurrentUser.substring(0, 1).equals("+")) {
            int index = CurrentUser_String.indexOf("-");
            internat_CurrentUser = CurrentUser_String.substring(0, index) + CurrentUser_String.substring(index + 1);
        }

        TextView textView_sync2_id = (TextView) findViewById(R.id.textView_sync2_id);
        textView_sync2_id.setText("周期编号：" + snapshotId);
        ImageView imageView_sync2_back = (ImageView) findViewById(R.id.imageView_sync2_back);
        imageView_sync2_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The dialog can be cancelled with back but not by touching outside it; showToast
        // dismisses it on every outcome.
        dialog_loading = new LoadingDialog.Builder(this).setMessage("下载数据").setCancelable(true).setCancelOutside(false).create();
        dialog_loading.show();
        // Without a network no thread starts, and showToast runs directly because this is already
        // the UI thread.
        if (IsNetworkAvailable.isNetworkAvailable(ZenvoFen_SYNC2.this) == 1) {
            // Android does not allow network I/O on the main thread, so download() runs here and
            // posts all UI work back.
            new Thread() {
                public void run() {
                    download();
                }
            }.start();
        } else {
            showToast("网络连接失败");
        }
    }

    private void download() {
        try {
            // A failed ping stops before any request, with the same timeout message a failed
            // request gives.
            if (!Ping_Utils.ping()) {
                toast("连接服务器超时，请稍后再试！");
                return;
            }
            // Only page 1 with pageSize 100 is requested, so a cycle outside those first 100
            // records is reported as having no data.
            JSONObject history = get(Submint_Url.historyList_url + "?phone=" + URLEncoder.encode(internat_CurrentUser, "utf-8") + "&pageNo=1&pageSize=100");
            if (history == null) {
                toast("连接服务器超时，请稍后再试！");
                return;
            }
            // result is read before the code check because, on a non-200 code, its text is the
            // message shown to the user.
            String result = history.get("result").toString();
            if (Integer.parseInt(history.get("code").toString()) != 200) {
                toast(result);
                return;
            }
            JSONObject record = null;
            JSONArray records = new JSONArray(new JSONObject(result).get("records").toString());
            // There is no break: if several records share the snapshotId, the last one wins.
            for (int i = 0; i < records.length(); i++) {
                // String.valueOf compares the id as text, whether the JSON holds it as a number or
                // a string.
                if (String.valueOf(records.getJSONObject(i).get("snapshotId")).equals(snapshotId)) {
                    record = records.getJSONObject(i);
                }
            }
            if (record == null) {
                toast("该周期暂无数据！");
                return;
            }
            JSONObject detail = get(Submint_Url.viewAllAppSnapshotDetail_url + "?snapshotId=" + URLEncoder.encode(snapshotId, "utf-8"));
            if (detail == null) {
                toast("连接服务器超时，请稍后再试！");
                return;
            }
            String detail_result = detail.get("result").toString();
            if (Integer.parseInt(detail.get("code").toString()) != 200) {
                toast(detail_result);
                return;
            }
            // save runs on this worker thread. Any exception from it, including an unparsable
            // startDate, lands in the catch below, and no row is committed.
            save(record, new JSONObject(detail_result).getJSONArray("records"));
            runOnUiThread(new Runnable() {
                public void run() {
                    showToast("数据同步成功！");
                    Intent intent = new Intent(ZenvoFen_SYNC2.this, ZenvoFen_Long.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toast("连接服务器超时，请稍后再试！");
        }
    }

    /** GET with the token; the last response line as JSON, or null when the status is not 200. */
    private JSONObject get(String path) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
        con.setRequestMethod("GET");
        // Both timeouts are 5 seconds; a timeout throws and ends in download's catch.
        con.setReadTimeout(5000);
        con.setConnectTimeout(5000);
        con.setRequestProperty("X-Access-Token", Token_String);
        JSONObject json = null;
        // Any status other than 200 returns null, which download treats as a timeout.
        if (con.getResponseCode() == 200) {
            BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            // Each line is parsed as a whole JSON object and only the last one is kept, so the
            // body must arrive on one line.
            while ((inputLine = buffer.readLine()) != null) {
                json = new JSONObject(inputLine);
            }
            buffer.close();
        }
        con.disconnect();
        return json;
    }

    /**
     * Writes the cycle in one transaction. Readings with a value are stored in tenths with
     * UpData=1, as they already are on the server; per-day high/low shares use the local limits
     * the way ZenvoFen_Short classifies readings (at or above BgUpLimit, at or below BgLowerLimit).
     */
    private void save(JSONObject record, JSONArray bags) throws Exception {
        // A startDate that fails to parse throws out of save before the transaction begins.
        long start = sf.parse(record.get("startDate").toString()).getTime();
        long end = start;
        // An unparsable lastDataBagTime, including JSON null (which becomes "null"), leaves end at
        // start for the readings below to extend. Math.max keeps end from falling before start.
        try {
            end = Math.max(start, sf.parse(String.valueOf(record.get("lastDataBagTime"))).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The cycle's start in milliseconds, as text, ties the Long row, the Short rows and the
        // readings together.
        String WearSign = String.valueOf(start);
        // 0 means no reading yet. Stored readings are always positive, so minimum takes the first
        // value and then the smallest.
        int highest = 0, minimum = 0;
        // day → {sum, count, highest, minimum, high count, low count, last time}
        Map<String, long[]> days = new LinkedHashMap<String, long[]>();
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // One transaction covers all three tables: either the whole cycle is stored or none of it
        // is.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < bags.length(); i++) {
                JSONObject bag = bags.getJSONObject(i);
                long time = bag.getLong("bagTime");
                int bg = bag.getInt("bloodGlucose");
                // Zero or negative values mean no reading and are skipped entirely: they produce
                // no row and have no effect on day statistics or on end.
                if (bg <= 0) {
                    continue;
                }
                values.clear();
                values.put("WearSign", WearSign);
                values.put("snapshotId", snapshotId);
                values.put("WearUser", CurrentUser_String);
                values.put("BgPacketNum", String.valueOf(bag.get("bagIndex")));
                values.put("BloodBlucose", bg);
                // what the monitoring screens (trend) and the collector (after a continued wear) read from the newest
                // reading; with no K and B the sensor's sensitivity applies until the next reference
                values.put("ReviseCurrent2", bag.getInt("reviseCurrent"));
                values.put("ReviseCurrentVIX", "1.0");
                values.put("K_value", "0");
                values.put("B_value", "0");
                values.put("BGDTime", String.valueOf(time));
                values.put("RecordingTime", String.valueOf(time));
                values.put("UpData", 1);
                values.put("Eventmarker", 0);
                values.put("ThrowAway", "0");
                db.insert("BloodGlucoseData", null, values);
                highest = Math.max(highest, bg);
                minimum = (minimum == 0) ? bg : Math.min(minimum, bg);
                // Days are split in the device's default time zone, since sf_date has none set.
                String day = sf_date.format(time);
                long[] d = days.get(day);
                if (d == null) {
                    // A new day starts with its first reading as both high and low, so min and max
                    // never compare against 0; the lines below then count that same reading once.
                    d = new long[]{0, 0, bg, bg, 0, 0, time};
                    days.put(day, d);
                }
                d[0] += bg;
                d[1]++;
                d[2] = Math.max(d[2], bg);
                d[3] = Math.min(d[3], bg);
                // Both tests are inclusive: with BgUpLimit 100, a reading of exactly 100 counts as
                // high.
                d[4] += (bg >= BgUpLimit) ? 1 : 0;
                d[5] += (bg <= BgLowerLimit) ? 1 : 0;
                d[6] = Math.max(d[6], time);
                // end moves out to the latest stored reading, so EndWearTime covers every reading,
                // even past lastDataBagTime.
                end = Math.max(end, time);
            }
            // LinkedHashMap keeps days in the order their first reading arrived, which sets the
            // insert order of the Short rows.
            for (Map.Entry<String, long[]> day : days.entrySet()) {
                long[] d = day.getValue();
                values.clear();
                values.put("WearSign", WearSign);
                values.put("snapshotId", snapshotId);
                values.put("WearUser", CurrentUser_String);
                values.put("WearDate", day.getKey());
                values.put("WearTime", String.valueOf(d[6]));
                // d[1] is at least 1 for every day, so there is no division by zero: a sum of 1530
                // over 3 readings gives 510.
                values.put("AverageBg", String.valueOf(Math.round((double) d[0] / d[1])));
                values.put("HighestBg", d[2]);
                values.put("MinimumBg", d[3]);
                // Shares are whole percentages of that day's readings: 1 high out of 4 gives 25.
                values.put("HBGPro", String.valueOf(Math.round(d[4] * 100.0 / d[1])));
                values.put("MBGPro", String.valueOf(Math.round(d[5] * 100.0 / d[1])));
                db.insert("WearingCycleShort", null, values);
            }
            // The list row keeps the server's summary, as ZenvoFen_SYNC showed it: average in
            // tenths and whole-number shares of readings above/below range.
            String avgBloodSugar = String.valueOf(record.get("avgBloodSugar"));
            // countNum is the server's reading count; when it is 0, the guard leaves both shares
            // at 0.
            double countNum = Double.parseDouble(String.valueOf(record.get("countNum")));
            long upper = 0, floor = 0;
            if (countNum > 0) {
                // upperBloodSugar and floorBloodSugar are divided by countNum as counts: 12 out of
                // 48 gives 12/48*100 = 25.
                upper = Math.round(Double.parseDouble(String.valueOf(record.get("upperBloodSugar"))) / countNum * 100);
                floor = Math.round(Double.parseDouble(String.valueOf(record.get("floorBloodSugar"))) / countNum * 100);
            }
            String hospitalNo = String.valueOf(record.get("hospitalNo"));
            values.clear();
            values.put("WearSign", WearSign);
            values.put("snapshotId", snapshotId);
            values.put("WearUser", CurrentUser_String);
            values.put("StartWearDate", sf_date.format(start));
            values.put("StartWearTime", String.valueOf(start));
            values.put("WearedTime", String.valueOf(end));
            values.put("EndWearTime", String.valueOf(end));
            values.put("EndWear", "1");
            // avgBloodSugar arrives as a decimal and is stored ×10 to match the readings: 6.8
            // becomes 68. An empty value or JSON null stores 0.
            values.put("AverageBg", (avgBloodSugar.equals("") || avgBloodSugar.equals("null")) ? 0 : Math.round(Double.parseDouble(avgBloodSugar) * 10));
            // Unlike the average and shares, highest and lowest come from the downloaded readings;
            // with no positive reading both stay 0.
            values.put("HighestBg", highest);
            values.put("MinimumBg", minimum);
            values.put("HBGPro", String.valueOf(upper));
            values.put("MBGPro", String.valueOf(floor));
            // An empty value or "null" is stored as SQL NULL instead of as that text.
            values.put("HospitalNo", (hospitalNo.equals("") || hospitalNo.equals("null")) ? null : hospitalNo);
            db.insert("WearingCycleLong", null, values);
            // Without this mark, endTransaction rolls every insert back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private void toast(final String text) {
        // download runs off the UI thread, so the toast and the dialog dismissal are posted back
        // to it.
        runOnUiThread(new Runnable() {
            public void run() {
                showToast(text);
            }
        });
    }

    /** On the UI thread: dismisses the loading dialog and shows a centred toast. */
    private void showToast(String text) {
        if (dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
        Toast toast = Toast.makeText(ZenvoFen_SYNC2.this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Both back and the back icon start a fresh ZenvoFen_SYNC and finish this screen.
        Intent i = new Intent(this, ZenvoFen_SYNC.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
        System.gc();
    }
}
