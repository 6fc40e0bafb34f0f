/*
 * Drives the app under Robolectric through live glucose monitoring. Each test signs up a new phone
 * and starts a wear cycle through Wear.monitoring, then reaches the states the screens must show
 * by ageing stored rows, adding readings and advancing the main looper. The helpers read the app's
 * database through Flows.query and inspect views by id: drawable resource, text colour, chart
 * entry count and status text. pass starts BloodGlucoseData_Service repeatedly and pumps Phone
 * until a condition holds. faultsThenAFreshPacket uses it to take the transmitter through silence,
 * a corrupt packet and a good one. The last test follows a cycle to its end and checks that the
 * local tables and the server's newest snapshot agree.
 */
package com.mq.app.extremespeed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.pridevik.Record_Page;
import com.service.BloodGlucoseData_Service;
import com.valleza.Mq_Help;
import com.valnorel.My_Index;
import com.valnorel.My_Information;
import com.zenvofen.ZenvoFen_Long;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Phone;
import support.Flows;
import support.Wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Live monitoring, waiting for the transmitter, the end of a cycle.
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {

    /**
     * Callers parse or compare the single value this yields as a string, so queries here select
     * one column of one row.
     */
    static String q(String sql) {
        return Flows.query(sql);
    }

    static int drawable(Activity screen, int id) {
        // Asks Robolectric's shadow which resource id the ImageView's drawable was created from,
        // so tests can compare it directly with R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int color(Activity screen, int id) {
        // The packed ARGB colour now applied, compared with literal 0xAARRGGBB values in the
        // tests.
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    static int chart(Activity screen, int id) {
        // Counts entries over all data sets of the chart; the chart must already have data, since
        // getData() returns null before any is set.
        return ((LineChart) screen.findViewById(id)).getData().getEntryCount();
    }

    /** The newest reading as the main screen shows it (tenths to one decimal). */
    static String newest() {
        // The stored value is an integer in tenths, so a stored 65 is formatted as "6.5";
        // String.format uses the default locale for the decimal mark.
        return String.format("%.1f", Integer.parseInt(q("select BloodBlucose from BloodGlucoseData order by ID desc limit 1")) / 10.0);
    }

    /** The given minutes pass: what the phone has stored grows that much older (its clock can't be moved). */
    static void minutesPass(int minutes) {
        // Moves both timestamps of every stored reading back by the same amount, e.g. 600 minutes
        // is 36,000,000 ms, so ages change while relative order stays.
        Wear.sql("update BloodGlucoseData set RecordingTime=RecordingTime-?, BGDTime=BGDTime-?", minutes * 60000L, minutes * 60000L);
    }

    /** Lets the main looper's clock jump (the collector's 15-second wait for a silent transmitter). */
    static void jump(int seconds) {
        // Robolectric runs the delayed main-looper tasks that fall due within the interval, so
        // jump(16) passes the collector's 15-second wait and jump(5) fires a 5-second screen
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The server's newest cycle of this account, as the app asks for it. */
    static JSONObject serverCycle(String phone) throws Exception {
        // Uses the token stored in SystemInformation and the phone with a plain +86 prefix, unlike
        // the "+86-" form the app keeps in its tables.
        return HomeScreensTest.form("snapshot/snapshot/queryNewest", q("select Token from SystemInformation"), "phone", "+86" + phone).getJSONObject("result");
    }

    /**
     * Passes of the collector, as the monitoring timers start them, until it has done what is asked (a stop from the
     * services' own timers may cut one short); a silent transmitter is given up after the collector's 15 s.
     */
    static void pass(boolean silent, BooleanSupplier done) {
        Application app = RuntimeEnvironment.getApplication();
        // At most three passes, and the condition is checked before each one, so a condition that
        // already holds starts no service.
        for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
            app.startService(new Intent(app, BloodGlucoseData_Service.class));
            Phone.startServices();
            if (silent) {
                // A silent transmitter is only given up after 15 s, so the looper is moved 16 s
                // before pumping.
                jump(16);
            }
            // Pumps in 50 ms steps for up to 10 s of wall-clock time while the collector still
            // runs, calling startServices again at each step.
            for (long end = System.currentTimeMillis() + 10000; Wear.running(BloodGlucoseData_Service.class) && System.currentTimeMillis() < end; ) {
                Phone.run(50);
                Phone.startServices();
            }
        }
        // Fails if the third pass ends without the condition holding.
        assertTrue("the collector did not get there", done.getAsBoolean());
    }

    static String status(Activity screen) {
        // The connection status text; the main and the waiting screen both use this view id.
        return ((TextView) screen.findViewById(R.id.textView643)).getText().toString();
    }

    /** The transmitter goes silent, then answers a garbled packet, then a good one: each shows on the screen. */
    static void faultsThenAFreshPacket(Activity screen) {
        // Silence comes first, and the status text, its colour and both icons must change.
        Wear.transmitter.setPresent(false);
        pass(true, () -> status(screen).equals("设备断开"));
        assertEquals(0xFFFF1418, color(screen, R.id.textView643));
        assertEquals(R.drawable.tools_instrument2, drawable(screen, R.id.imageView168));
        assertEquals(R.drawable.new_tools_readpoint, drawable(screen, R.id.imageView167));
        Wear.transmitter.setPresent(true);
        // One packet is produced and marked to arrive corrupt, so the next pass parses a bad
        // packet.
        Wear.transmitter.produce(1);
        Wear.transmitter.corruptNextPacket();
        // Row count taken beforehand; the garbled packet must show the error without adding a row.
        String packets = q("select count(*) from BloodGlucoseData");
        pass(false, () -> status(screen).equals("解析错误"));
        assertEquals(packets, q("select count(*) from BloodGlucoseData"));
        // The following pass must store the good packet, which raises the count.
        pass(false, () -> !packets.equals(q("select count(*) from BloodGlucoseData")));
    }

    @Test
    public void liveMonitoringShowsTheNewestReadingItsChartsAndLeadsToEveryTab() {
        String phone = Flows.newPhone();
        Activity main = Wear.monitoring(phone);
        Flows.click(main, R.id.new_xtfx);
        // The chart-analysis button opens Main_interface_diagram, as HomeScreensTest.asked
        // reports.
        assertEquals(Main_interface_diagram.class.getName(), HomeScreensTest.asked());
        minutesPass(600);   // ten hours later the transmitter has measured 200 more packets
        Wear.readings(200);
        main = Phone.launch(New_Interface_main.class, null);
        String screen = Phone.screen(main);
        // The stored value in tenths must lie strictly between 39 and 111, the 3.9 to 11.1 range
        // the screen shows as the default.
        int bg = Integer.parseInt(q("select BloodBlucose from BloodGlucoseData order by ID desc limit 1"));
        assertTrue("in range " + bg, bg > 39 && bg < 111);
        for (String text : new String[]{newest(), "发射器号：" + Wear.name(phone), "唯一码：" + Wear.code(phone), "设备电量97%", "14天", "设备已连接",
                "达标", "达标范围：3.9 - 11.1mmol/L", "6.5"}) {
            // Each text must fill a whole line of the screen dump, hence the newlines on both
            // sides.
            assertTrue(text + " on " + screen, screen.contains("\n" + text + "\n"));
        }
        assertEquals(0xFF358AFF, color(main, R.id.textView640));
        // The trend icon follows the latest ReviseCurrentVIX: e.g. 1.0 falls in (0.96, 1.05] and
        // expects tools_qs_normal, while 0.93 expects tools_qs_low0.
        float trend = Float.parseFloat(q("select ReviseCurrentVIX from BloodGlucoseData order by ID desc limit 1"));
        assertEquals(trend <= 0.9 ? R.drawable.tools_qs_low : trend < 0.96 ? R.drawable.tools_qs_low0 : trend <= 1.05 ? R.drawable.tools_qs_normal
                : trend < 1.1 ? R.drawable.tools_qs_height0 : R.drawable.tools_qs_height, drawable(main, R.id.imageView166));
        assertEquals(R.drawable.tools_instrument1, drawable(main, R.id.imageView168));
        assertEquals(R.drawable.tools_maintop_dl100, drawable(main, R.id.imageView129));

        // 221 packets 3 minutes apart, the first 19 still initialising: 4 h hold 81 readings, 12 and 24 h all 202
        assertEquals(81, chart(main, R.id.chart));
        // button42 and button43 both show all 202 readings, and button2 returns to the 81 of the 4
        // h view.
        Flows.click(main, R.id.button42);
        assertEquals(202, chart(main, R.id.chart));
        Flows.click(main, R.id.button43);
        assertEquals(202, chart(main, R.id.chart));
        Flows.click(main, R.id.button2);
        assertEquals(81, chart(main, R.id.chart));
        Flows.click(main, R.id.button44);
        // The full-screen chart holds all 202 readings, and imageView80_linear leads back to the
        // main screen.
        Activity full = Flows.next(3000, Interface_main_Fullscreen.class);
        assertEquals(202, chart(full, R.id.chart3));
        Flows.click(full, R.id.imageView80_linear);
        main = Flows.next(3000, New_Interface_main.class);

        // These are parallel arrays: each id must open the screen at the same index, and main is
        // relaunched after every click.
        int[] ids = {R.id.imageView161, R.id.new_xtfx, R.id.new_cb, R.id.layout_bottom_ty, R.id.layout_bottom_sj, R.id.layout_bottom_kf, R.id.layout_bottom_my};
        Class<?>[] screens = {My_Information.class, Main_interface_diagram.class, Main_interface_reference.class, ZenvoFen_Long.class,
                Record_Page.class, Mq_Help.class, My_Index.class};
        for (int i = 0; i < ids.length; i++) {
            Flows.click(main, ids[i]);
            assertEquals(screens[i].getName(), HomeScreensTest.asked());
            main = Phone.launch(New_Interface_main.class, null);
        }
    }

    @Test
    public void readingIsLowOrHighAtTheUsersLimitsAndTheCollectorsFaultsShowUntilTheNextReading() {
        Wear.monitoring(Flows.newPhone());
        String bg = q("select BloodBlucose from BloodGlucoseData order by ID desc limit 1");
        // A lower limit equal to the reading makes it count as low, so the limit itself is
        // inclusive.
        Wear.sql("update SystemInformation set BgLowerLimit=?", bg);
        Activity main = Phone.launch(New_Interface_main.class, null);
        assertTrue(Phone.screen(main), Phone.screen(main).contains("\n偏低\n"));
        assertEquals(0xFFF85B5B, color(main, R.id.textView640));
        // With the lower limit back at 39 and the upper limit set to the reading, the same value
        // now counts as high.
        Wear.sql("update SystemInformation set BgLowerLimit=39, BgUpLimit=?", bg);
        main = Phone.launch(New_Interface_main.class, null);
        assertTrue(Phone.screen(main), Phone.screen(main).contains("\n偏高\n"));
        assertEquals(0xFFFF923E, color(main, R.id.textView640));

        faultsThenAFreshPacket(main);
        // After the fresh packet, the screen's next 5-second check restores the connected status,
        // its colour and both icons.
        jump(5);
        assertEquals("设备已连接", status(main));
        assertEquals(0xFF358AFF, color(main, R.id.textView643));
        assertEquals(R.drawable.tools_instrument1, drawable(main, R.id.imageView168));
        assertEquals(R.drawable.new_tools_bluepoint, drawable(main, R.id.imageView167));
    }

    @Test
    public void withNothingFreshTheAppWaitsForTheTransmitterAndReturnsOnAFreshPacket() {
        Activity main = Wear.monitoring(Flows.newPhone());
        // Seven minutes without a new reading makes the next 5-second check replace main with
        // New_Interface_wait.
        minutesPass(7);
        jump(5);   // the screen's next 5-second check
        Activity wait = Flows.next(2000, New_Interface_wait.class);
        assertTrue(main.isFinishing());
        assertEquals("正在连接", status(wait));
        assertEquals(0xFFF76421, color(wait, R.id.textView643));
        assertEquals(R.drawable.tools_instrument5, drawable(wait, R.id.imageView168));
        assertEquals(R.drawable.new_tools_yellowpoint, drawable(wait, R.id.imageView167));
        // The same fault sequence shows on the waiting screen, and the fresh packet sends it back
        // to main within 7 s with a toast.
        faultsThenAFreshPacket(wait);
        Flows.next(7000, New_Interface_main.class);
        assertEquals("设备已连接！", ShadowToast.getTextOfLatestToast());
        assertTrue(wait.isFinishing());
    }

    @Test
    public void whenTheTransmittersLifeIsUsedUpTheCycleEnds() throws Exception {
        String phone = Flows.newPhone();
        Activity main = Wear.monitoring(phone);
        // Kept so that this cycle's WearingCycleLong row can still be found after
        // SystemInformation is reset.
        String wearSign = q("select NowWearSign from SystemInformation");
        // With the readings stored so far this brings the count to 7000 of the 7200 a transmitter
        // lasts; the 200 left, 3 minutes apart, are the 10 hours expected.
        Wear.readings(6979);
        jump(5);   // the screen's next 5-second refresh
        Flows.waitFor(main, 1000, "10小时");   // 7000 of 15 x 480 packets
        assertEquals(0xFFF85B5B, color(main, R.id.textView709));
        assertTrue(Phone.screen(main).contains("设备电量3%"));
        assertEquals(R.drawable.tools_maintop_dl10, drawable(main, R.id.imageView129));
        // 200 more packets reach the 7200 limit, and the next refresh ends the cycle with a toast.
        Wear.readings(200);
        jump(5);
        assertEquals("监测周期已结束，请摘下血糖仪！", ShadowToast.getTextOfLatestToast());
        // Polls for up to 5 s of wall-clock time until the backend work sets Wear to 0.
        for (long end = System.currentTimeMillis() + 5000; !"0".equals(q("select Wear from SystemInformation")); ) {
            assertTrue("the backend did not end the cycle", System.currentTimeMillis() < end);
            Phone.run(50);
        }
        jump(5);
        Flows.next(2000, New_Interface_standby.class);
        // All cycle fields of SystemInformation are reset to 0, the cycle row is marked as ended,
        // and the server's newest snapshot reports monitor 0.
        assertEquals("0 0 0 0 0", q("select Wear||' '||NowWearSign||' '||snapshotId||' '||Polarization||' '||NowReference2 from SystemInformation"));
        assertEquals("1", q("select EndWear from WearingCycleLong where WearSign=" + wearSign));
        assertEquals("0", serverCycle(phone).getString("monitor"));
    }
}
