/*
 * Drives the app from a started wear through the wearing countdown, the initialisation countdown
 * and the first fingertip reference, checking each screen, the SystemInformation,
 * WearingCycleLong, BloodGlucoseData and ReforenceRecord rows read through Flows.query, and what
 * the backend returns for the snapshot. beforeReference sets up the state the last two tests
 * share: it skips the initialisation wait and then adds 20 readings, so packet 20 is the newest
 * when a reference is given. typeReference fills the number dialog. backend reads the server's
 * copy of the cycle or event with the account's token.
 */
package com.solsator;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.MainActivity;
import com.mq.app.extremespeed.Main_interface_before;
import com.mq.app.extremespeed.New_Interface_init;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.service.MyService2;
import com.zkk.view.rulerview.RulerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.Phone;
import support.Flows;
import support.Wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Starting monitoring, the initialisation and the first calibration. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringStartTest {

    /** A started wear whose initialisation has passed, opened as Begin_Wearing09's button does, with 20 packets collected. */
    private static Main_interface_before beforeReference() {
        Wear.started(Flows.newPhone());
        // Subtracting InitialStartOrNot*1000 from PolarTime is what makes the initialisation count
        // as passed, so New_Interface_init hands on to Main_interface_before at once.
        Wear.sql("update SystemInformation set PolarTime=PolarTime-InitialStartOrNot*1000 where ID=1");
        Phone.launch(New_Interface_init.class, null);
        // The readings come only after Main_interface_before is open, so they belong to the
        // calibration phase that the ruler test checks on BgPacketNum=20.
        Main_interface_before before = Flows.next(3000, Main_interface_before.class);
        Wear.readings(20);
        return before;
    }

    /** The number dialog of Main_interface_before: types the value and taps 确定. */
    private static void typeReference(Main_interface_before before, String value) {
        // imageView8 opens the number dialog; Phone.top gives its window and Wear.edit the text
        // field inside it.
        Flows.click(before, R.id.imageView8);
        Wear.edit(Phone.top(before)).setText(value);
        Phone.tap(before, "确定");
    }

    /** The backend's answer to a GET of this URL with the account's token, as one JSON object. */
    private static JSONObject backend(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The token that sign-in stored in SystemInformation lets this GET act as the signed-in
        // account.
        connection.setRequestProperty("X-Access-Token", Flows.query("select Token from SystemInformation"));
        // Only the first line of the body is parsed, so the answer has to be a single-line JSON
        // object.
        return new JSONObject(new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).readLine());
    }

    @Test
    public void startingMonitoringOpensTheCycleAndAfterTheCountdownTheInitialisation() throws Exception {
        Begin_Wearing05 started = Wear.started(Flows.newPhone());
        assertTrue(Phone.screen(started), Phone.screen(started).contains("(toast) 血糖仪连接成功，请尽快完成后续佩戴流程！"));
        assertTrue(Wear.running(MyService2.class));
        String snapshot = Flows.query("select snapshotId from SystemInformation");
        // The WearingCycleLong row found through NowWearSign must carry the same snapshotId, and
        // InitialStartOrNot must read 3540 for this start.
        assertEquals(snapshot + " 3540", Flows.query("select w.snapshotId||' '||s.InitialStartOrNot from SystemInformation s, WearingCycleLong w where w.WearSign=s.NowWearSign"));
        // The backend's snapshot record must hold the MAC without its colons and NowWearSign as
        // its startTime.
        JSONObject cycle = backend(Submint_Url.viewAllAppSnapshotDetail_url + "?snapshotId=" + snapshot).getJSONObject("result");
        assertEquals(Flows.query("select replace(Mac, ':', '') from SystemInformation"), cycle.getString("mac"));
        assertEquals(Flows.query("select NowWearSign from SystemInformation"), cycle.getString("startTime"));
        Flows.waitFor(started, 5000, "(toast) 血糖仪连接成功");
        // Polls every 50 ms until the four SystemInformation columns join to "1 1 3:30 4:30"; the
        // assert in the loop body fails the test once 15 s have gone by.
        for (long end = System.currentTimeMillis() + 15000; !"1 1 3:30 4:30".equals(Flows.query("select Model||' '||SupPackage||' '||GuardianFriendsID||' '||AndroidVersion from SystemInformation")); Phone.run(50)) {
            assertTrue(System.currentTimeMillis() < end);
        }

        Phone.tap(started, "下一步");
        Begin_Wearing09 wearing = Flows.next(2000, Begin_Wearing09.class);
        Button done = wearing.findViewById(R.id.button25);
        // 2.2 s into Begin_Wearing09 the done button must still be disabled, with its label
        // showing between 54 and 59 seconds left.
        Phone.run(2200);
        assertFalse(done.isEnabled());
        assertTrue(done.getText().toString(), done.getText().toString().matches("完成倒计时:5[4-9]秒"));
        // Waits up to 75 s, in 200 ms steps, for the countdown to enable the button.
        for (long end = System.currentTimeMillis() + 75000; !done.isEnabled(); Phone.run(200)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        Phone.tap(wearing, "完成佩戴");
        Flows.next(2000, New_Interface_init.class);
    }

    @Test
    public void theInitialisationCountsDownThenAsksForTheReference() {
        Wear.started(Flows.newPhone());
        // Leaves 8 s of initialisation. For example, with InitialStartOrNot = 3540, PolarTime =
        // now − 3 540 000 + 8 000.
        Wear.sql("update SystemInformation set PolarTime=?-InitialStartOrNot*1000+8000 where ID=1", System.currentTimeMillis());
        // Launches MainActivity rather than New_Interface_init, so the app itself has to route to
        // the initialisation screen.
        Phone.launch(MainActivity.class, null);
        New_Interface_init init = Flows.next(10000, New_Interface_init.class);
        Phone.run(100);
        String left = ((TextView) init.findViewById(R.id.textView_init_time)).getText().toString();
        // Some of the 8 s is spent reaching the screen, so the label may read anywhere from 00:02
        // to 00:08.
        assertTrue(left, left.matches("00:0[2-8]"));
        Phone.run(1100);
        String later = ((TextView) init.findViewById(R.id.textView_init_time)).getText().toString();
        // The string comparison works because both labels have the fixed form 00:0d.
        assertTrue(left + " " + later, later.matches("00:0[1-7]") && later.compareTo(left) < 0);
        // Within 12 s the countdown ends: Polarization becomes 1 and Main_interface_before asks
        // for the reference.
        Main_interface_before before = Flows.next(12000, Main_interface_before.class);
        assertEquals("1", Flows.query("select Polarization from SystemInformation"));
        assertTrue(Phone.screen(before), Phone.screen(before).contains("(toast) 设备初始化已结束，请输入指尖血糖值校准设备！"));
    }

    @Test
    public void theFirstReferenceFromTheRulerCalibratesTheNewestPacket() throws Exception {
        Main_interface_before before = beforeReference();
        RulerView ruler = before.findViewById(R.id.ruler_height);
        // gap is 8 dp in pixels. The drag below moves the ruler 63.5 gaps to the left of its
        // centre, and the test expects that to read 7.3.
        float x = ruler.getWidth() / 2f, gap = 8 * before.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // All three events share the down time `now` and y = 10; only x and the event time change.
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x - 63.5f * gap, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - 63.5f * gap, 10, 0));
        assertEquals("7.3", ((TextView) before.findViewById(R.id.textView28)).getText().toString());
        Phone.tap(before, "确定");
        New_Interface_main main = Flows.next(3000, New_Interface_main.class);
        assertTrue(Phone.screen(main), Phone.screen(main).contains("\n7.3\nmmol/L\n达标\n"));
        // Packet 20 stores the reference as 73, ten times 7.3, with ThrowAway 0 and Eventmarker 1.
        assertEquals("73 0 1", Flows.query("select BloodBlucose||' '||ThrowAway||' '||Eventmarker from BloodGlucoseData where BgPacketNum=20"));
        assertEquals("1 1", Flows.query("select NowReference||' '||NowReference2 from SystemInformation"));
        String snapshot = Flows.query("select snapshotId from SystemInformation");
        // The SnapshotId column of ReforenceRecord holds a comma-joined record beginning with
        // snapshot, packet 20 and 73.0.
        assertTrue(Flows.query("select SnapshotId from ReforenceRecord"), Flows.query("select SnapshotId from ReforenceRecord").startsWith(snapshot + ",20,73.0,"));
        // Calculation turning to 1, within 10 s, is awaited before the backend is asked for the
        // event.
        for (long end = System.currentTimeMillis() + 10000; !"1".equals(Flows.query("select Calculation from ReforenceRecord")); Phone.run(50)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        JSONObject event = backend(Submint_Url.getEventBySnapshotId_url + "?snapshotId=" + snapshot).getJSONArray("result").getJSONObject(0);
        assertEquals("1 20 7.3", event.get("eventType") + " " + event.get("bagIndex") + " " + event.get("bgValue"));
    }

    @Test
    public void referencesOutOfRangeAreRefusedAndAStalePacketIsNotCalibrated() {
        Main_interface_before before = beforeReference();
        // 确定 with nothing chosen is refused with a toast and the screen stays.
        Phone.tap(before, "确定");
        assertTrue(Phone.screen(before).endsWith("(toast) 请正确选择参比数值\n"));
        // Each pair is a typed value and the end of its toast. Both 1 and 40.1 are refused, "5."
        // is not a number, and empty is no value.
        String[][] refused = {{"1", "不能小于1"}, {"40.1", "不能大于40"}, {"5.", "输入的内容必须是数字"}, {"", "需要您输入一个数值"}};
        for (String[] value : refused) {
            typeReference(before, value[0]);
            assertTrue(value[0] + Phone.screen(before), Phone.screen(before).endsWith("(toast) " + value[1] + "\n"));
        }
        // 1.6 gets past the dialog, yet 确定 still refuses it and writes no ReforenceRecord row.
        typeReference(before, "1.6");
        Phone.tap(before, "确定");
        assertTrue(Phone.screen(before).endsWith("(toast) 请正确选择参比数值\n"));
        assertEquals("0", Flows.query("select count(*) from ReforenceRecord"));

        // Every packet's BGDTime is moved back 360000 ms (6 min), so the newest packet is stale
        // when 1.7 is confirmed.
        Wear.sql("update BloodGlucoseData set BGDTime=BGDTime-360000");
        typeReference(before, "1.7");
        Phone.tap(before, "确定");
        New_Interface_main main = Flows.next(3000, New_Interface_main.class);
        // The reference is still saved, as 17.0, but with Participation 0; packet 20 is marked
        // ThrowAway 1 and the main screen waits for data.
        assertEquals("17.0 0", Flows.query("select Reference||' '||Participation from ReforenceRecord"));
        assertEquals("1", Flows.query("select ThrowAway from BloodGlucoseData where BgPacketNum=20"));
        assertEquals("0 1", Flows.query("select NowReference||' '||NowReference2 from SystemInformation"));
        assertTrue(Phone.screen(main), Phone.screen(main).contains("数据等待中\n-.-\n"));
    }
}
