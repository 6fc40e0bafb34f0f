/*
 * Tests continuing a wearing cycle on a new phone. cycleElsewhere builds a two-hour cycle on the
 * backend through HomeScreensTest's request helpers, and transmitter installs a device near the
 * phone in a busy or reset state. The first test syncs the history, resumes the cycle, and checks
 * the local tables, the server's monitor flag and the next packets collected. The second test
 * checks the refusals for a cycle still running on the server, a cycle not yet synced to the
 * phone, and a reset transmitter.
 */
package com.mq.app.extremespeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvofen.Continue_Wearing;
import com.zenvofen.Continue_WearingConnection;
import com.zenvofen.ZenvoFen_Long;
import com.zenvofen.ZenvoFen_SYNC;
import com.zenvofen.ZenvoFen_SYNC2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

import standin.Phone;
import standin.backend.BackendServer;
import standin.transmitter.Transmitter;
import support.Flows;
import support.Wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// Continuing the newest cycle from the history list with its transmitter still working.
@RunWith(RobolectricTestRunner.class)
public class MonitorContinueTest {
    /**
     * The same MAC is reported to the backend and given to the installed transmitter, and the
     * resumed SystemInformation row must show it.
     */
    static final String MAC = "C0:11:22:33:44:55";
    /**
     * At 180000 ms per packet, 40 packets span 120 minutes.
     */
    static final int PACKETS = 40;   // two hours of the old phone's cycle
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * A 16-bit value as four hex digits, low byte first: hex(200) is "c800" and hex(258) is
     * "0201". Values above 0xffff give more digits.
     */
    static String hex(int v) {
        return String.format("%02x%02x", v & 0xff, v >> 8);
    }

    /**
     * Another device of the account (its token) wore this transmitter with this sensor for two hours: 40 packets
     * (8 initialising, then 6.0 mmol/L), a reference at packet 20; returns {cycle id, its start}.
     */
    static String[] cycleElsewhere(String token, String phone, String name, String code) throws Exception {
        BackendServer.addTransmitter(name);
        BackendServer.addSensorCode(code, "30");
        // start = now - 40×180000 - 600000 = now - 130 minutes, so the span start to start+120 min
        // ends 10 minutes before now.
        long start = System.currentTimeMillis() - PACKETS * 180000L - 600000;   // its last packet came 10 minutes ago
        // The snapshotId in the result identifies the cycle in every later report, event, end and
        // local query.
        String id = HomeScreensTest.form("data/dataRecord/start", token, "bleId", name, "mac", MAC, "phone", "+86" + phone, "qrCode", code,
                "startDate", Long.toString(start)).getJSONObject("result").getString("snapshotId");
        StringBuilder data = new StringBuilder();
        for (int p = 1; p <= PACKETS; p++) {
            // Each record is "40", the packet number, hex(200), "64", hex(0), then hex(0) for
            // packets 1–8 and hex(60) after, and a final "0"; packet 9 gives
            // "400900c8006400003c000".
            data.append(p == 1 ? "" : ",").append("{\"calculateData\":\"40").append(hex(p)).append(hex(200)).append("64")
                    .append(hex(0)).append(hex(p <= 8 ? 0 : 60)).append("0\"}");
        }
        HomeScreensTest.post("data/dataRecord/report", "application/json", ("{\"dataInfoList\":[" + data + "],\"snapshopId\":\"" + id + "\"}")
                .getBytes(StandardCharsets.UTF_8), token);
        // The reference event sits at packet 20, timed start + 20×3 min.
        HomeScreensTest.form("data/dataRecord/event", token, "bagIndex", "20", "bagTime", Long.toString(start + 20 * 180000L), "eventType", "1",
                "snapshotId", id, "bgValue", "6.0", "referenceB", "2.0", "referenceK", "30.0");
        return new String[]{id, Long.toString(start)};
    }

    /** The transmitter, still in the old phone's cycle (busy) or reset, next to the new phone. */
    static Transmitter transmitter(String name, boolean busy) {
        Transmitter tx = Transmitter.install(RuntimeEnvironment.getApplication(), name, MAC, Wear.CURVE);
        tx.setStatus(busy ? 0x04 : 0x06);
        // The transmitter holds PACKETS packets, the same count as the server cycle, so a later
        // produce(2) makes the next packet number 42.
        tx.produce(PACKETS);
        return tx;
    }

    @Test
    public void theNewestCycleIsResumedWithItsBusyTransmitterAndMonitoringGoesOn() throws Exception {
        String phone = Flows.newPhone();
        String name = Wear.name(phone);
        String token = HomeScreensTest.register(phone, "abc123");   // the account's old phone
        String[] cycle = cycleElsewhere(token, phone, name, Wear.code(phone));
        // The cycle is ended on the server before continuing; the second test shows that a running
        // cycle is refused.
        HomeScreensTest.form("data/dataRecord/end", token, "snapshotId", cycle[0]);
        Transmitter tx = transmitter(name, true);

        Activity home = Flows.signedIn(phone, "abc123");   // a new phone: its history is on the server only
        Flows.click(home, R.id.layout_bottom_ty);
        Activity history = Flows.next(5000, ZenvoFen_Long.class);
        Phone.tap(history, "历史数据同步");
        Activity sync = Flows.next(5000, ZenvoFen_SYNC.class);
        long start = Long.parseLong(cycle[1]);
        // The history row reads start 至 start+120 min, formatted with TIME in the default zone.
        String row = TIME.format(start) + "至" + TIME.format(start + PACKETS * 180000L);
        Flows.waitFor(sync, 10000, row);
        Phone.tap(sync, row);
        Flows.waitFor(Flows.next(5000, ZenvoFen_SYNC2.class), 10000, "数据同步成功！");
        history = Flows.next(5000, ZenvoFen_Long.class);

        Phone.tap(history, "继续佩戴");
        Flows.next(5000, Continue_Wearing.class);
        Activity connect = Flows.next(10000, Continue_WearingConnection.class);
        Phone.permissions(connect, true);
        Activity main = Flows.next(15000, New_Interface_main.class);
        assertEquals("继续佩戴成功！", ShadowToast.getTextOfLatestToast());
        // The WearSign of the synced cycle; resuming must make it NowWearSign.
        String sign = Flows.query("select WearSign from WearingCycleLong where snapshotId=?", cycle[0]);
        assertEquals("1 1 1 1 " + sign + " " + cycle[0] + " 识别号：" + name + " " + MAC + " " + Wear.code(phone) + " 30",
                Flows.query("select Wear||' '||Polarization||' '||NowReference||' '||NowReference2||' '||NowWearSign||' '||snapshotId||' '||IdentNumber||' '||Mac||' '||SensorBatchNumber||' '||spare02 from SystemInformation"));
        // EndWear stays null, so the cycle is open again on the phone.
        assertEquals(null, Flows.query("select EndWear from WearingCycleLong where snapshotId=?", cycle[0]));
        assertEquals("1", MonitoringTest.serverCycle(phone).getString("monitor"));

        // nothing fresh yet: the app waits for the transmitter, whose next packets it collects
        Activity wait = Flows.next(7000, New_Interface_wait.class);
        // Two more packets from the transmitter; number 42 must be stored with ThrowAway 0 under
        // the resumed WearSign.
        tx.produce(2);
        MonitoringTest.pass(false, () -> "42".equals(Flows.query("select max(BgPacketNum) from BloodGlucoseData")));
        assertEquals("42 0", Flows.query("select BgPacketNum||' '||ThrowAway from BloodGlucoseData where WearSign=? order by ID desc limit 1", sign));
        main = Flows.next(7000, New_Interface_main.class);
        // The main screen's value must equal what MonitoringTest.newest() reports for the newest
        // reading.
        assertEquals(MonitoringTest.newest(), ((android.widget.TextView) main.findViewById(R.id.textView640)).getText().toString());
        assertTrue(wait.isFinishing());
    }

    @Test
    public void aRunningOrUnsyncedCycleOrAResetTransmitterIsNotContinued() throws Exception {
        String phone = Flows.newPhone();
        String name = Wear.name(phone);
        Activity home = Flows.signedIn(phone, "abc123");
        // This phone's own token is used to create the cycle, as another client of the account
        // would.
        String token = Flows.query("select Token from SystemInformation");
        String[] cycle = cycleElsewhere(token, phone, name, Wear.code(phone));   // the account's web page, say
        // false installs the transmitter in the reset state.
        transmitter(name, false);
        Flows.click(home, R.id.layout_bottom_ty);
        Phone.tap(Flows.next(5000, ZenvoFen_Long.class), "继续佩戴");
        Flows.next(5000, Continue_Wearing.class);
        Activity history = Flows.next(5000, ZenvoFen_Long.class);
        // While the server cycle runs, continuing is refused with a toast and the history screen
        // returns.
        assertEquals("当前用户的佩戴周期正在监测中，无法执行继续监测！", ShadowToast.getTextOfLatestToast());

        // Once the cycle is ended, the refusal changes: the cycle is not on the phone, so the sync
        // screen opens.
        HomeScreensTest.form("data/dataRecord/end", token, "snapshotId", cycle[0]);
        Phone.tap(history, "继续佩戴");
        Flows.next(5000, Continue_Wearing.class);
        Flows.next(5000, ZenvoFen_SYNC.class);
        assertEquals("找不到目标监测周期，请先同步历史数据记录！", ShadowToast.getTextOfLatestToast());

        // with the cycle on the phone, Continue_Wearing hands it on; this transmitter was reset meanwhile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Continue_WearingConnection.class);
        String[] extras = {"bleId_send", name, "qrCode_send", Wear.code(phone), "snapshotId_send", cycle[0], "CurrentUser_send", "+86" + phone,
                "WearSign_send", cycle[1], "PolarTime_send", cycle[1], "SysToken_send", token,
                "lastMachineBloodSugar_send", "6.0", "calibrationTime_get", "0", "sensitivity_get", "30", "transmitter10_get", "0"};
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Bundle bundle = new Bundle();
        // The intent also carries a nested bundle whose mark is C001.
        bundle.putString("mark", "C001");
        intent.putExtra("bundle", bundle);
        Activity connect = Phone.launch(Continue_WearingConnection.class, intent);
        Phone.permissions(connect, true);
        Flows.waitFor(connect, 5000, "当前发射器已被重置，无法继续监测！");
        // After the reset-transmitter refusal, the server cycle reports monitor 0 and the local
        // Wear flag stays 0.
        assertEquals("0", MonitoringTest.serverCycle(phone).getString("monitor"));
        assertEquals("0", Flows.query("select Wear from SystemInformation"));
    }
}
