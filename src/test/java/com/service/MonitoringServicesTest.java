/*
 * Starts a wear through the app's screens, then fires MyService2's timer tasks by reflection
 * instead of waiting their real periods. The tests check that produced packets become stored and
 * displayed readings, that uploads reach the backend, that a high reading posts a notification
 * whose form follows the voice setting, and that an upload opens a cycle the start screen could
 * not. Results are read from the local database through Flows.query, from the backend through its
 * snapshot detail URL, and from Robolectric's notification shadow.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.New_Interface_main;
import com.solsator.Begin_Wearing05;
import com.solsator.Begin_Wearing07;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimerTask;

import standin.Phone;
import standin.backend.BackendServer;
import support.Flows;
import support.Wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The monitoring services collect, upload and alert on a wear started through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringServicesTest {

    /**
     * Fires a timer task that the running MyService2 scheduled (its period is minutes of real time) and
     * lets the service it starts run until the query gives the value; fires it again if a stop cut the pass short.
     */
    private static void pass(String task, String sql, String value) throws Exception {
        // The task fields are static, so field.get(null) reads them without a service instance.
        Field field = MyService2.class.getDeclaredField(task);
        field.setAccessible(true);
        // Up to three passes. Each pass runs the task once, then keeps starting services every 50
        // ms while the value is not reached and either data service is still running, failing if
        // this takes more than 15 s.
        for (int i = 0; i < 3 && !value.equals(Flows.query(sql)); i++) {
            ((TimerTask) field.get(null)).run();
            Phone.startServices();
            for (long end = System.currentTimeMillis() + 15000; !value.equals(Flows.query(sql))
                    && (Wear.running(BloodGlucoseData_Service.class) || Wear.running(BGD_UpData_Service.class)); Phone.startServices()) {
                assertTrue(System.currentTimeMillis() < end);
                Phone.run(50);
            }
        }
        // If three passes end without the value, this assertion reports the last one read.
        assertEquals(value, Flows.query(sql));
    }

    /** The data records that the backend holds for the wear's cycle, as the history download gets them. */
    private static JSONArray backendRecords() throws Exception {
        // The backend is asked with the stored Token in the X-Access-Token header, and only the
        // first line of the response is parsed.
        URL url = new URL(Submint_Url.viewAllAppSnapshotDetail_url + "?snapshotId=" + Flows.query("select snapshotId from SystemInformation"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("X-Access-Token", Flows.query("select Token from SystemInformation"));
        return new JSONObject(new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).readLine())
                .getJSONObject("result").getJSONArray("records");
    }

    @Test
    public void collectedPacketsBecomeTheReadingShown() throws Exception {
        New_Interface_main main = Wear.monitoring(Flows.newPhone());
        // The wear already holds packets up to 21, as the upload test's 21 records show, so three
        // more packets make the maximum 24.
        Wear.transmitter.produce(3);
        pass("timerTask", "select max(BgPacketNum) from BloodGlucoseData", "24");
        // Gives the main screen time to refresh with the new reading.
        Phone.run(5100);
        assertEquals("0", Flows.query("select sum(ThrowAway) from BloodGlucoseData where BgPacketNum>20"));
        int bg = Integer.parseInt(Flows.query("select BloodBlucose from BloodGlucoseData where BgPacketNum=24"));
        // Readings are stored in tenths of mmol/L and shown to one decimal, so 65 appears as 6.5;
        // the bounds allow 1.8 to 39.9.
        assertTrue(bg > 17 && bg < 400);
        assertTrue(Phone.screen(main), Phone.screen(main).contains("\n" + String.format(Locale.US, "%.1f", bg / 10.0) + "\nmmol/L"));
    }

    @Test
    public void uploadPutsTheReadingsOnTheBackend() throws Exception {
        Wear.monitoring(Flows.newPhone());
        // Packet 21's battery is set to 5 so the backend record can be checked to carry it
        // unchanged.
        Flows.execute("update BloodGlucoseData set Battery=5 where BgPacketNum=21");  // one hex digit unpadded
        // The upload task runs until no reading is left with UpData=0.
        pass("timerTask2", "select count(*) from BloodGlucoseData where UpData=0", "0");
        JSONArray records = backendRecords();
        assertEquals(21, records.length());
        // Records come back in packet order, so index 20 is packet 21.
        JSONObject last = records.getJSONObject(20);
        assertEquals(21, last.getInt("bagIndex"));
        assertEquals(5, last.getInt("battery"));
        assertEquals(Flows.query("select BloodBlucose from BloodGlucoseData where BgPacketNum=21"), last.getString("bloodGlucose"));
        assertEquals(Flows.query("select IniCurrent from BloodGlucoseData where BgPacketNum=21"), last.getString("originalCurrent"));
    }

    @Test
    public void aReadingReachingTheUpperLimitRaisesTheAlert() {
        Wear.monitoring(Flows.newPhone(), "11.0");
        Wear.readings(1);
        // The new readings are 109 and 111 tenths; the alert checked below names the 111 one.
        assertEquals("109,111", Flows.query("select group_concat(BloodBlucose) from BloodGlucoseData where BgPacketNum>20"));
        Phone.run(100);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String shown = "";
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            shown += notification.extras.getString(Notification.EXTRA_TEXT) + "\n";
        }
        // All posted notification texts are joined, so the assertion message lists them if the
        // alert is missing.
        assertTrue(shown, shown.contains("当前血糖11.1mmol/L，高于上限11.1mmol/L，请注意！"));
    }

    @Test
    public void withTheNotificationVoiceOffTheAlertIsSilentAndOpensTheMainScreen() {
        Wear.monitoring(Flows.newPhone(), "11.0");
        // With NotiVoice set to 0, the alert is expected on the channel asserted below.
        Flows.execute("update SystemInformation set NotiVoice=0 where ID=1");
        Wear.readings(1);
        Phone.run(100);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String posted = "";
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.extras.getString(Notification.EXTRA_TEXT, "").contains("高于上限")) {
                posted += notification.getChannelId() + " " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName();
            }
        }
        // Only alerts containing 高于上限 are collected; the channel id and the content intent's
        // target class are compared together.
        assertEquals("10050 .New_Interface_main", posted);
    }

    @Test
    public void theUploadOpensTheCycleThatTheStartScreenCouldNotOpen() throws Exception {
        String phone = Flows.newPhone();
        Begin_Wearing07 scan = Wear.scanned(phone, Wear.name(phone));
        // Registers the wear's transmitter on the backend before the scan result is tapped.
        BackendServer.addTransmitter(Wear.name(phone));
        Phone.tap(scan, "识别号：" + Wear.name(phone));
        for (long end = System.currentTimeMillis() + 10000; !"1".equals(Flows.query("select Wear from SystemInformation")); Phone.run(50)) {
            // Waits up to 10 s for the stored wear flag.
            assertTrue(System.currentTimeMillis() < end);  // the wear is stored; Begin_Wearing05 opens 1.5 s later
        }
        ConnectivityManager connectivity = (ConnectivityManager) scan.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removes the network before Begin_Wearing05 opens, so it shows the network warning and
        // cannot open the cycle; the network is restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Begin_Wearing05 started = Flows.next(5000, Begin_Wearing05.class);
        assertTrue(Phone.screen(started), Phone.screen(started).endsWith("(toast) 网络异常，将会影响您的数据上传功能！\n"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Phone.startServices();
        Wear.readings(3);
        // The cycle is not yet open on the backend: both WearUpData and snapshotId are still 0.
        assertEquals("0 0", Flows.query("select WearUpData||' '||snapshotId from SystemInformation"));
        pass("timerTask2", "select count(*) from BloodGlucoseData where UpData=0", "0");
        // The upload task has opened the cycle, setting WearUpData to 1.
        assertEquals("1 3540", Flows.query("select WearUpData||' '||InitialStartOrNot from SystemInformation"));
        JSONArray records = backendRecords();
        assertEquals(3, records.length());
        // The third uploaded record keeps the local IniCurrent, and its bloodGlucose is sent as 0.
        assertEquals(Flows.query("select IniCurrent from BloodGlucoseData where BgPacketNum=3") + " 0",
                records.getJSONObject(2).getString("originalCurrent") + " " + records.getJSONObject(2).getString("bloodGlucose"));
    }
}
