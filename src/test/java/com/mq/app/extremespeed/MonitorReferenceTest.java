/*
 * Tests the finger-stick reference screen and the daily summary with its chart screens, on a phone
 * that Wear.monitoring has put into monitoring. Helpers open the reference screen, type a value
 * through its number dialog, read text views, and count or render chart entries. The tests check
 * what a reference writes to the local tables and the backend, and which warnings a recent
 * reference, meal, medication or the evening raise. They also check which values and states are
 * refused, and that the summary figures match queries over today's readings. restoreZone resets
 * the default zone after each test, because clockAt changes it.
 */
package com.mq.app.extremespeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import standin.Phone;
import support.Flows;
import support.Wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A finger-stick reference, today's summary and its charts.
@RunWith(RobolectricTestRunner.class)
public class MonitorReferenceTest {
    /**
     * Captured at class load, before any clockAt call, so each test's zone change is undone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    static String q(String sql) {
        return Flows.query(sql);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the value into the number dialog that imageView8 opens and confirms it. */
    static void enter(Activity ref, String value) {
        Flows.click(ref, R.id.imageView8);
        // The field is looked up in the window on top of the reference screen, i.e. the dialog
        // that imageView8 opened.
        Wear.edit(Phone.top(ref)).setText(value);
        Phone.tap(ref, "确定");
    }

    static Activity reference() {
        Activity ref = Phone.launch(Main_interface_reference.class, null);
        // Runs pending work for 20 ms before the screen is read, so any dialog raised on opening
        // is present.
        Phone.run(20);
        return ref;
    }

    @Test
    public void aReferenceIsStoredUploadedAndRecalibratesTheNewestReading() throws Exception {
        // 09:30 keeps the evening warning out of this test.
        HomeScreensTest.clockAt(9);
        String phone = Flows.newPhone();
        Activity main = Wear.monitoring(phone);
        Flows.click(main, R.id.new_cb);
        Activity ref = Flows.next(3000, Main_interface_reference.class);
        // Wear.monitoring has just stored a calibration, so the five-minute warning comes first.
        Flows.waitFor(ref, 1000, "5分钟内已输入过指尖血糖值，是否继续输入？");   // the first calibration was just now
        Phone.tap(ref, "继续输入");
        // a recalibration writes ReviseCurrent2 back as decimal text
        Wear.sql("update BloodGlucoseData set ReviseCurrent2=ReviseCurrent2+0.5 where BgPacketNum=(select max(BgPacketNum) from BloodGlucoseData)");
        enter(ref, "7.2");
        assertEquals("7.2", text(ref, R.id.textView28));
        Flows.click(ref, R.id.button28);
        assertEquals("记录添加成功！", ShadowToast.getTextOfLatestToast());
        main = Flows.next(3000, New_Interface_main.class);
        assertEquals("7.2", text(main, R.id.textView640));
        assertEquals("7.2", text(main, R.id.textView654));

        // Glucose is stored in tenths: 7.2 gives BloodBlucose 72 and ReferenceBG 72.0, and
        // Eventmarker 1 marks the reading as recalibrated.
        assertEquals("72 72.0 1 0", q("select BloodBlucose||' '||ReferenceBG||' '||Eventmarker||' '||ThrowAway from BloodGlucoseData order by ID desc limit 1"));
        // Participation is 1 here because the newest reading is recent; the 1.7 case, after six
        // minutes, gives 0.
        assertEquals("72.0 1", q("select Reference||' '||Participation from ReforenceRecord order by ID desc limit 1"));
        assertEquals("参比 7.2", q("select RecordingType||' '||RecordingData from RecordGeneralTable order by ID desc limit 1"));
        assertEquals("新增参比输入记录", q("select Content from SystemNotice order by ID desc limit 1"));
        // Polls for up to 15 s until Calculation turns 1, which the test takes as confirmation of
        // the event upload.
        for (long end = System.currentTimeMillis() + 15000; !"1".equals(q("select Calculation from ReforenceRecord order by ID desc limit 1")); ) {
            assertTrue("the event upload was not confirmed", System.currentTimeMillis() < end);
            Phone.run(50);
        }
        List<Map<String, Object>> blood = Phone.backend().fingerBlood(phone);
        Map<String, Object> last = blood.get(blood.size() - 1);
        // The backend's last finger-stick entry must carry the value, status 0 and the brand text.
        assertEquals("7.2 0 其它品牌（OTHER）", last.get("blood") + " " + last.get("status") + " " + last.get("type"));
        assertEquals("7.2", MonitoringTest.serverCycle(phone).getString("lastMachineBloodSugar"));
    }

    @Test
    public void warningsComeForARecentMealOrMedicationARecentReferenceAndTheEvening() {
        Wear.monitoring(Flows.newPhone());
        HomeScreensTest.clockAt(9);
        String sign = q("select NowWearSign from SystemInformation");
        long now = System.currentTimeMillis();
        Activity ref = reference();
        assertTrue(Phone.screen(ref), Phone.screen(ref).contains("5分钟内已输入过指尖血糖值，是否继续输入？"));
        Phone.tap(ref, "返回");
        assertEquals(New_Interface_main.class.getName(), HomeScreensTest.asked());
        assertTrue(ref.isFinishing());

        // Moves the last reference back 301 s, just past the 300000 ms window, so no warning is
        // shown.
        Wear.sql("update ReforenceRecord set UpDataTime=UpDataTime-301000");
        ref = reference();
        assertFalse(Phone.screen(ref), Phone.screen(ref).contains("(dialog)"));
        // A meal at now - 3 h + 1 min lies inside the three-hour window; moving it to now - 3 h -
        // 1 min puts it outside, and the dialog goes away.
        Wear.sql("insert into DietRecord(WearSign,DietTime) values(?,?)", sign, Long.toString(now - 3 * 3600000L + 60000));
        ref = reference();
        assertTrue(Phone.screen(ref), Phone.screen(ref).contains("三小时内有用餐或用药记录，此时校准可能不准确，是否继续输入指尖血糖值？"));
        Phone.tap(ref, "继续输入");
        assertFalse(ref.isFinishing());
        Wear.sql("update DietRecord set DietTime=?", Long.toString(now - 3 * 3600000L - 60000));
        ref = reference();
        assertFalse(Phone.screen(ref), Phone.screen(ref).contains("(dialog)"));
        // A medication one hour ago raises the same warning as a meal.
        Wear.sql("insert into MedicationRecord(WearSign,MedicationTime) values(?,?)", sign, Long.toString(now - 3600000L));
        ref = reference();
        assertTrue(Phone.screen(ref), Phone.screen(ref).contains("三小时内有用餐或用药记录"));
        Phone.tap(ref, "继续输入");

        Wear.sql("delete from MedicationRecord");
        // With no meal or medication left, 15:30 shows no dialog and 22:30 shows the night
        // warning; continuing keeps the screen open.
        HomeScreensTest.clockAt(15);
        ref = reference();
        assertFalse(Phone.screen(ref), Phone.screen(ref).contains("(dialog)"));
        HomeScreensTest.clockAt(22);
        ref = reference();
        assertTrue(Phone.screen(ref), Phone.screen(ref).contains("现在是夜间，是否继续输入指尖血糖值？"));
        Phone.tap(ref, "继续输入");
        assertFalse(ref.isFinishing());
    }

    @Test
    public void aReferenceUnder17OrBeforeInitialisationIsRefused() {
        String phone = Flows.newPhone();
        Wear.monitoring(phone);
        HomeScreensTest.clockAt(9);
        Wear.sql("update ReforenceRecord set UpDataTime=UpDataTime-301000");
        String refs = q("select count(*) from ReforenceRecord");
        Activity ref = reference();
        // The ruler starts at 1.0, so saving without entering a value is refused.
        Flows.click(ref, R.id.button28);   // the ruler still on 1.0
        assertEquals("请正确选择参比数值", ShadowToast.getTextOfLatestToast());
        // The dialog rejects 1 and 41 with their own messages; 1.6 passes the dialog but is
        // refused on save, and no record is added.
        enter(ref, "1");
        assertEquals("不能小于1", ShadowToast.getTextOfLatestToast());
        enter(ref, "41");
        assertEquals("不能大于40", ShadowToast.getTextOfLatestToast());
        enter(ref, "1.6");
        Flows.click(ref, R.id.button28);
        assertEquals("请正确选择参比数值", ShadowToast.getTextOfLatestToast());
        assertEquals(refs, q("select count(*) from ReforenceRecord"));

        // MultipleSup=1 blocks saving while data is being received; with NowReference2=0, saving
        // is refused and the initialisation screen is requested.
        Wear.sql("update SystemInformation set MultipleSup=1");
        ref = reference();
        enter(ref, "5.0");
        Flows.click(ref, R.id.button28);
        assertEquals("发射器正在接收数据，请稍后再输入参比", ShadowToast.getTextOfLatestToast());
        Wear.sql("update SystemInformation set MultipleSup=0, NowReference2=0");
        ref = reference();
        enter(ref, "5.0");
        Flows.click(ref, R.id.button28);
        assertEquals("未完成设备初始化", ShadowToast.getTextOfLatestToast());
        assertEquals(New_Interface_init.class.getName(), HomeScreensTest.asked());
        assertEquals(refs, q("select count(*) from ReforenceRecord"));

        // 1.7 is taken; with the newest reading over 5 minutes old nothing is recalibrated and no event goes up
        Wear.sql("update SystemInformation set NowReference2=1");
        // After six minutes, the newest reading is older than five minutes, so the accepted 1.7
        // leaves it unchanged and gets Participation 0.
        MonitoringTest.minutesPass(6);
        String newest = q("select BloodBlucose||' '||Eventmarker from BloodGlucoseData order by ID desc limit 1");
        ref = reference();
        enter(ref, "1.7");
        Flows.click(ref, R.id.button28);
        assertEquals("记录添加成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(newest, q("select BloodBlucose||' '||Eventmarker from BloodGlucoseData order by ID desc limit 1"));
        assertEquals("17.0 0", q("select Reference||' '||Participation from ReforenceRecord order by ID desc limit 1"));
        // Waits for up to 15 s for a finger-stick upload; get(0) expects it to be the phone's only
        // one.
        for (long end = System.currentTimeMillis() + 15000; Phone.backend().fingerBlood(phone).size() < 1; ) {
            assertTrue("no finger-stick upload", System.currentTimeMillis() < end);
            Phone.run(50);
        }
        assertEquals("1.7", Phone.backend().fingerBlood(phone).get(0).get("blood"));
        // Calculation stays 0 even though the upload reached the backend.
        assertEquals("0", q("select Calculation from ReforenceRecord order by ID desc limit 1"));

        Wear.sql("delete from BloodGlucoseData where BgPacketNum>=20");   // fewer than 20 packets
        // Clears earlier requests, so the next asked() sees only what opening the screen requests.
        HomeScreensTest.asked();
        ref = reference();
        assertEquals("注意：当前没有数据包，无法进行校准。请稍等3分钟后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals(New_Interface_main.class.getName(), HomeScreensTest.asked());
    }

    @Test
    public void todaysSummaryShowsTheDaysFiguresAndChartsWithTheirEvents() {
        HomeScreensTest.clockAt(14);
        Activity main = Wear.monitoring(Flows.newPhone());
        Wear.readings(30);
        // Offset 16 in ascending order is the 17th lowest valid reading, taken as the median in
        // tenths.
        String median = q("select BloodBlucose from BloodGlucoseData where ThrowAway='0' order by BloodBlucose limit 1 offset 16");
        // With this limit, at least half of today's readings count as high; one more reading
        // follows before the summary opens.
        Wear.sql("update SystemInformation set BgUpLimit=?", median);   // the user's upper limit: half the readings high
        Wear.readings(1);
        Flows.click(main, R.id.new_xtfx);
        Activity summary = Flows.next(3000, Main_interface_diagram.class);

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // Today means valid readings with BGDTime at or after local midnight; the cast makes the
        // comparison numeric.
        String today = "ThrowAway='0' and cast(BGDTime as integer)>=" + midnight.getTimeInMillis();
        // Turns tenths into one-decimal mmol/L, e.g. 72 becomes 7.2.
        String bg = "select printf('%.1f',BloodBlucose/10.0) from BloodGlucoseData where ";
        String screen = Phone.screen(summary);
        SimpleDateFormat hm = new SimpleDateFormat("(MM-dd HH:mm)", Locale.US);
        // Latest, today's highest and its time, lowest and its time, range, low share, end and
        // start lines; each must appear as a whole line between newlines.
        for (String line : new String[]{q(bg + "ThrowAway='0' order by ID desc limit 1"),
                q(bg + today + " order by BloodBlucose desc limit 1"), hm.format(Long.parseLong(q("select BGDTime from BloodGlucoseData where " + today + " order by BloodBlucose desc limit 1"))),
                q(bg + today + " order by BloodBlucose limit 1"), hm.format(Long.parseLong(q("select BGDTime from BloodGlucoseData where " + today + " order by BloodBlucose limit 1"))),
                "达标范围：3.9 - " + Integer.parseInt(median) / 10.0 + "mmol/L", "低血糖占比0%", "数据结束时间：正在监测",
                "数据开始时间：" + new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(Long.parseLong(q("select NowWearSign from SystemInformation")))}) {
            assertTrue(line + " on " + screen, screen.contains("\n" + line + "\n"));
        }
        // Rounded percentage of today's readings at or above the median; the summary text and
        // progressBar4 must both show it.
        int share = (int) Double.parseDouble(q("select round(100.0*sum(BloodBlucose>=" + median + ")/count(*)) from BloodGlucoseData where " + today));
        assertTrue("readings high " + share, share >= 50);
        assertTrue(screen, screen.contains("\n高血糖占比" + share + "%\n"));
        assertEquals(share, ((ProgressBar) summary.findViewById(R.id.progressBar4)).getProgress());
        // Monitoring has just started, so the duration must read zero or one minute.
        assertTrue(screen, screen.matches("(?s).*\n监测时长：0天0小时[01]分\n.*"));
        int readings = Integer.parseInt(q("select count(*) from BloodGlucoseData where " + today));
        assertEquals(readings, chart(summary, R.id.chart_interface_diagram));
        // Renders the chart and checks that the recorded draw calls include the reference icon.
        assertTrue("the reference's icon", drawn(summary.findViewById(R.id.chart_interface_diagram)).contains("mipmap/canbi"));

        Flows.click(summary, R.id.imageView32_interface_diagram);
        Activity full = Flows.next(3000, Diagram_Fullscreen.class);
        assertEquals(readings, chart(full, R.id.chart3));
        Flows.click(full, R.id.imageView81);
        Activity days = Flows.next(3000, Diagram_FullDayscreen.class);
        SimpleDateFormat md = new SimpleDateFormat("MM-dd", Locale.US);
        // The day screen shows only today's slot, with one data set holding every reading.
        assertEquals(md.format(midnight.getTimeInMillis()), text(days, R.id.textView670_day01));
        assertEquals(View.VISIBLE, days.findViewById(R.id.linear_day_01).getVisibility());
        assertEquals(View.GONE, days.findViewById(R.id.linear_day_02).getVisibility());
        LineChart overlay = days.findViewById(R.id.chart3);
        assertEquals(1, overlay.getData().getDataSetCount());
        assertEquals(readings, overlay.getData().getDataSetByIndex(0).getEntryCount());
        // The back buttons must lead through each screen in turn to the main screen.
        Flows.click(days, R.id.button47);
        Flows.click(Flows.next(3000, Diagram_Fullscreen.class), R.id.imageView80_linear);
        Flows.click(Flows.next(3000, Main_interface_diagram.class), R.id.imageView80_diagram);
        Flows.next(3000, New_Interface_main.class);
    }

    static int chart(Activity screen, int id) {
        // The count of entries across all of the chart's data sets.
        return ((LineChart) screen.findViewById(id)).getData().getEntryCount();
    }

    /** What the chart draws, as the phone's canvas records it. */
    static String drawn(View chart) {
        // The chart must already have a non-zero size, because createBitmap rejects a zero width
        // or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas).getDescription();
    }
}
