/*
 * Exercises the app's history tab under Robolectric, with wear cycles built directly on the
 * backend through the same HTTP calls the app makes. oldPhoneCycle registers an account, starts a
 * cycle, uploads generated packets and events, and ends it. downloaded then signs this phone in,
 * syncs that cycle from the history tab and returns the refreshed list. The tests check what the
 * list, the cycle detail, the charts and the hospital-number screen show, what the local database
 * stores and what the backend holds. Times come from at and daysAgo in the system zone, and one
 * packet stands for 3 minutes (180000 ms).
 */
package com.zenvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.pridevik.Record_content;
import com.tools.MyLineChart_record;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import standin.Phone;
import standin.backend.BackendServer;
import support.Flows;
import support.Wear;

/** The history tab's jobs, each as a person runs it, with cycles the backend holds or the phone is wearing. */
@RunWith(RobolectricTestRunner.class)
public class WearHistoryTest {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One request as the app sends it, answered as one JSON line. */
    public static JSONObject call(String url, String token, String type, String body) throws Exception {
        // With no body the request goes out as a GET; writing a body after setDoOutput makes
        // HttpURLConnection send a POST with the given content type.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The token header is set only when a token is given, so the registration calls run
        // without it.
        if (token != null) c.setRequestProperty("X-Access-Token", token);
        if (body != null) {
            c.setRequestProperty("Content-Type", type);
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole response is read, trimmed and parsed as one JSON object; an HTTP error status
        // makes getInputStream throw instead.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
    }

    /**
     * Builds a form from alternating keys and values, encoding only the values as UTF-8: form("a",
     * "x y", "b", "+1") gives "a=x+y&b=%2B1". An odd count throws ArrayIndexOutOfBoundsException
     * at the last key.
     */
    public static String form(String... kv) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) s.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "utf-8"));
        return s.toString();
    }

    static String le(int v) {
        // Two bytes as hex, low byte first: le(301) is "2d01" and le(0) is "0000"; values above
        // 65535 add digits from the high part.
        return String.format("%02x%02x", v & 0xff, v >> 8);
    }

    /**
     * The account's old phone: registers, wears a transmitter from start for the given packets (the first 8 still
     * initialising, glucose 0; then 5.0, 5.5, ... 15.0 mmol/L, and again), records the events (packet, type, name,
     * amount) and ends the cycle. Returns the cycle's id.
     */
    public static String oldPhoneCycle(String phone, long start, int packets, String... events) throws Exception {
        String form = "application/x-www-form-urlencoded";
        Phone.backend();
        // The transmitter id is "W" plus the phone from index 6 on; the same id is sent as bleId
        // below.
        BackendServer.addTransmitter("W" + phone.substring(6));
        call(Submint_Url.Register_getVerifyCode_url, null, form, form("phone", phone, "phoneArea", "+86", "smsmode", "1"));
        // Registration uses the code BackendServer recorded for this phone, and its token
        // authorises every later call.
        String token = call(Submint_Url.Register_url, null, form, form("phone", phone, "password", "abc123", "captcha", BackendServer.lastCode(phone)))
                .getJSONObject("result").getString("token");
        // start goes as epoch milliseconds, and the returned snapshotId ties the data, the events
        // and the end call to this cycle.
        String id = call(Submint_Url.Start_monitoring_url, token, form, form("bleId", "W" + phone.substring(6), "mac", "AABBCCDDEEFF",
                "phone", "+86" + phone, "qrCode", "", "startDate", Long.toString(start))).getJSONObject("result").getString("snapshotId");
        StringBuilder data = new StringBuilder();
        for (int p = 1; p <= packets; p++) {
            // Each packet carries its number, 300 plus the number, a zero field and glucose in
            // tenths. Glucose is 0 for packets 1 to 8, then 50+(p-9)%21*5: packet 9 gives 50
            // (5.0), packet 29 gives 150 (15.0), and packet 30 starts again at 50.
            data.append(p == 1 ? "" : ",").append("{\"calculateData\":\"40").append(le(p)).append(le(300 + p)).append("5a")
                    .append(le(0)).append(le(p <= 8 ? 0 : 50 + (p - 9) % 21 * 5)).append("0\"}");
        }
        // All packets go up in a single JSON request.
        call(Submint_Url.Upload_data_url, token, "application/json; charset=UTF-8", "{\"dataInfoList\":[" + data + "],\"snapshopId\":\"" + id + "\"}");
        // Events come in fours (packet, type, name, amount), each timed at its packet: packet 20
        // is 60 minutes after start. Remark and image are the same for every event.
        for (int i = 0; i < events.length; i += 4) {
            call(Submint_Url.Upload_event_url, token, form, form("bagIndex", events[i], "bagTime", Long.toString(start + Integer.parseInt(events[i]) * 180000L),
                    "eventType", events[i + 1], "snapshotId", id, "amount", events[i + 3], "name", events[i + 2], "remark", "半碗", "image", "[]"));
        }
        // Ending the cycle gives it an end time, so it is listed as finished.
        call(Submint_Url.End_monitoring_url, token, form, form("snapshotId", id));
        return id;
    }


    static String at(long ms, String pattern) {
        // Uses the system default zone, so the text matches what the app shows.
        return DateTimeFormatter.ofPattern(pattern).format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }

    static long daysAgo(int days, int hour) {
        // Counts calendar days: daysAgo(2, 8) is 08:00 two days before today.
        return LocalDate.now().minusDays(days).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A new account whose old phone wore a cycle from start, downloaded on this phone from the history tab; returns the history list. */
    static ZenvoFen_Long downloaded(long start, int packets, String... events) throws Exception {
        String phone = Flows.newPhone();
        oldPhoneCycle(phone, start, packets, events);
        // Signs in with the password oldPhoneCycle registered, then the bottom layout opens the
        // history list.
        Flows.click(Flows.signedIn(phone, "abc123"), R.id.layout_bottom_ty);
        Phone.tap(Flows.next(5000, ZenvoFen_Long.class), "历史数据同步");
        Activity sync = Flows.next(5000, ZenvoFen_SYNC.class);
        // The sync row shows full start and end times joined by 至, where end is start plus packets
        // times 3 minutes.
        String row = at(start, "yyyy-MM-dd HH:mm:ss") + "至" + at(start + packets * 180000L, "yyyy-MM-dd HH:mm:ss");
        Flows.waitFor(sync, 10000, row);
        Phone.tap(sync, row);
        Flows.waitFor(Flows.next(5000, ZenvoFen_SYNC2.class), 10000, "数据同步成功！");
        ZenvoFen_Long list = Flows.next(5000, ZenvoFen_Long.class);
        // A short run lets the list refresh after the sync returns to it.
        Phone.run(100);
        return list;
    }

    /** The list row of the cycle that started at this time and ended at that one (0 = still worn). */
    static String row(long start, long end) {
        // A cycle worn from 08:00 for 87 minutes shows the same date on both sides of 至.
        return at(start, "yyyy-MM-dd") + " 至 " + (end == 0 ? "佩戴中" : at(end, "yyyy-MM-dd"));
    }

    /** Picks this date in the date picker that the view opens. */
    static void date(Activity screen, int id, long day) {
        Flows.click(screen, id);
        LocalDate d = LocalDateTime.ofInstant(Instant.ofEpochMilli(day), ZoneId.systemDefault()).toLocalDate();
        // The click must have opened a DatePickerDialog; any other dialog fails the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(100);
    }

    /** Every row of the list, scrolled through as a person does. */
    static String rows(Activity list) {
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.zenvofen_recyclerview);
        StringBuilder s = new StringBuilder();
        // Scrolling to each position makes the RecyclerView bind that row before the screen text
        // is read, so rows seen twice appear twice in the result.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            Phone.run(50);
            s.append(Phone.screen(list));
        }
        return s.toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aServerCycleThePhoneLacksIsListedDownloadedWithItsDataAndShown() throws Exception {
        long start = daysAgo(2, 8);
        ZenvoFen_Long list = downloaded(start, 29, "20", "2", "燕麦粥", "加餐");
        // The 21 readings run from 5.0 to 15.0 in steps of 0.5 and average 10.0. The 29 packets of
        // 3 minutes make 87 minutes, or 1 hour 27. The readings above 11.1 run from 11.5 to 15.0,
        // 8 of 21, which is about 38 percent.
        String s = Phone.screen(list);
        // the server's average of its 21 readings, the wear from start to the last packet, 8 of 21 above 11.1
        assertTrue(s, s.contains(row(start, start + 29 * 180000L)) && s.contains("10.0") && s.contains("0天1小时27分") && s.contains("38"));
        // the 8 initialising packets carry no value and are not kept; the others in tenths, with the day's statistics
        assertEquals("21", Flows.query("select count(*) from BloodGlucoseData where ThrowAway='0'"));
        // Stored in tenths: the lowest reading 5.0 is 50 and the highest 15.0 is 150.
        assertEquals("50/150", Flows.query("select MinimumBg || '/' || HighestBg from WearingCycleLong"));
        assertEquals("50/150/100", Flows.query("select MinimumBg || '/' || HighestBg || '/' || AverageBg from WearingCycleShort"));
        // The first kept reading is packet 9, 27 minutes after start.
        assertEquals(Long.toString(start + 9 * 180000L), Flows.query("select min(BGDTime) from BloodGlucoseData"));
        Phone.tap(list, row(start, start + 29 * 180000L));
        Activity detail = Flows.next(5000, ZenvoFen_Short.class);
        Flows.waitFor(detail, 10000, "数据同步完成");
        // the sync's worker thread ends once it has told the result, instead of staying in a looper
        Flows.noLooperLeft(ZenvoFen_Short.class);
        // The highest and lowest readings of the cycle.
        assertEquals("15.0/5.0", text(detail, R.id.textView125_interface_diagram) + "/" + text(detail, R.id.textView1252_interface_diagram));
        // The chart has one entry per kept reading.
        assertEquals(21, ((MyLineChart_record) detail.findViewById(R.id.chart_interface_diagram)).getLineData().getEntryCount());
        // The event's name is stored as the diet type and its amount as the food intake, together
        // with the packet number.
        assertEquals("燕麦粥", Flows.query("select DietType from DietRecord where Foodintake='加餐' and BgPacketNum='20'"));
    }

    @Test
    public void aCycleDetailShowsItsStatisticsChartAndEachDaysEventsFetchedOnce() throws Exception {
        // The cycle starts at 23:00 three days ago; 40 packets make 120 minutes, so it ends at
        // 01:00 the next day and covers two dates.
        long start = daysAgo(3, 23), end = start + 40 * 180000L;
        // One event at packet 12 (23:36 on the first day) and one at packet 30 (00:30 on the
        // second).
        Activity list = downloaded(start, 40, "12", "2", "燕麦粥", "加餐", "30", "3", "二甲双胍片", "1片");
        Phone.tap(list, row(start, end));
        Activity detail = Flows.next(5000, ZenvoFen_Short.class);
        Flows.waitFor(detail, 10000, "数据同步完成");
        // substring(5) drops the label in front of the duration, which is 2 hours 0 minutes.
        assertEquals("15.0/5.0/0天2小时0分", text(detail, R.id.textView125_interface_diagram) + "/" + text(detail, R.id.textView1252_interface_diagram)
                + "/" + text(detail, R.id.textView125).substring(5));
        assertEquals("数据开始时间：" + at(start, "MM-dd HH:mm:ss") + "/数据结束时间：" + at(end, "MM-dd HH:mm:ss"), text(detail, R.id.textView120) + "/" + text(detail, R.id.textView123));
        // The 32 entries are packets 9 to 40.
        assertEquals(32, ((MyLineChart_record) detail.findViewById(R.id.chart_interface_diagram)).getLineData().getEntryCount());
        // the newest day first, then the day picked
        assertEquals(at(end, "yyyy-MM-dd"), text(detail, R.id.textView220));
        // Choosing the newest date shows the packet-30 event; choosing the first date after that
        // shows only the packet-12 event.
        Phone.tap(detail, at(end, "yyyy-MM-dd"));
        Phone.tap(detail, "确定");
        assertTrue(Phone.screen(detail).contains("二甲双胍片"));
        Phone.tap(detail, at(end, "yyyy-MM-dd"));
        Phone.tap(detail, at(start, "yyyy-MM-dd"));
        Phone.tap(detail, "确定");
        String s = Phone.screen(detail);
        assertTrue(s, s.contains("燕麦粥") && !s.contains("二甲双胍片"));
        Phone.tap(detail, "燕麦粥");
        s = Phone.screen(Flows.next(3000, Record_content.class));
        // The record shows the event's name, its fixed remark and the time of packet 12.
        assertTrue(s, s.contains("燕麦粥") && s.contains("半碗") && s.contains(at(start + 12 * 180000L, "yyyy-MM-dd HH:mm")));
        // opened again, the cycle's events are not fetched a second time
        Flows.click(detail, R.id.imageView82_wrshort);
        Phone.tap(Flows.next(3000, ZenvoFen_Long.class), row(start, end));
        detail = Flows.next(5000, ZenvoFen_Short.class);
        // After 500 ms no dialog is shown, and the record table still holds only the two events.
        Phone.run(500);
        assertFalse(Phone.screen(detail).contains("(dialog)"));
        assertEquals("2", Flows.query("select count(*) from RecordGeneralTable"));
    }

    @Test
    public void aCycleOpensItsFullScreenChartAndItsDaysOverlaid() throws Exception {
        long start = daysAgo(3, 23), end = start + 40 * 180000L;
        // The same 40-packet cycle, here without events.
        Phone.tap(downloaded(start, 40), row(start, end));
        Activity detail = Flows.next(5000, ZenvoFen_Short.class);
        Flows.waitFor(detail, 10000, "数据同步完成");
        Flows.click(detail, R.id.imageView32_interface_diagram);
        Activity chart = Flows.next(3000, WearedShort_Diagram_Fullscreen.class);
        // The full-screen chart holds the same 32 entries as the detail.
        assertEquals(32, ((MyLineChart_record) chart.findViewById(R.id.chart3_wdr_full)).getLineData().getEntryCount());
        assertTrue(text(chart, R.id.textView).startsWith("达标范围："));
        Flows.click(chart, R.id.imageView80_linear);
        // Clicking that image closes the full-screen chart.
        assertTrue(chart.isFinishing());
        Flows.click(detail, R.id.button45);
        Activity days = Flows.next(3000, ZenvoFen_FullDayScreen.class);
        assertEquals(at(start, "MM-dd") + "/" + at(end, "MM-dd"), text(days, R.id.textView670_day01) + "/" + text(days, R.id.textView670_day02));
        // Two dates mean that the second day row is shown and the third is hidden.
        assertEquals(View.VISIBLE, days.findViewById(R.id.linear_day_02).getVisibility());
        assertEquals(View.GONE, days.findViewById(R.id.linear_day_03).getVisibility());
        com.github.mikephil.charting.data.LineData lines = ((com.github.mikephil.charting.charts.LineChart) days.findViewById(R.id.chart3)).getLineData();
        // The first day holds packets 9 to 19 (23:27 to 23:57), 11 entries. The second holds
        // packets 20 to 40, 21 entries, since packet 20 falls exactly at midnight.
        assertEquals("11/21", lines.getDataSetByIndex(0).getEntryCount() + "/" + lines.getDataSetByIndex(1).getEntryCount());
    }

    @Test
    public void aHospitalNumberIsScannedSavedShownAndUpdated() throws Exception {
        long start = daysAgo(2, 8);
        ZenvoFen_Long list = downloaded(start, 29);
        Phone.tap(list, "绑定住院号");
        Activity number = Flows.next(3000, ZenvoFen_HospitalNo.class);
        Flows.click(number, R.id.button48);
        // Saving with an empty field is refused with a toast.
        assertTrue(Phone.screen(number).contains("(toast) 请输入住院号"));
        // The text the scan returns, as the check on editText2 below shows.
        System.setProperty("standin.scan.text", "WD20240001");
        Flows.click(number, R.id.imageView189);
        Phone.permissions(number, true);
        // The scan was started for a result; its request code is kept to hand the scanner's result
        // back to the same request.
        int request = org.robolectric.Shadows.shadowOf(number).getNextStartedActivityForResult().requestCode;
        Activity scanner = Phone.next(3000);
        // The scanner's result code and intent are delivered to the number screen by hand.
        org.robolectric.Shadows.shadowOf(number).callOnActivityResult(request, org.robolectric.Shadows.shadowOf(scanner).getResultCode(),
                org.robolectric.Shadows.shadowOf(scanner).getResultIntent());
        assertEquals("WD20240001", text(number, R.id.editText2));
        Flows.click(number, R.id.button48);
        Flows.waitFor(number, 5000, "保存成功");
        list = Flows.next(3000, ZenvoFen_Long.class);
        Phone.run(100);
        // The list row shows the saved number without its letter prefix, and tapping it opens the
        // screen for an update.
        Phone.tap(list, "住院号： 20240001 点击可更新");
        number = Flows.next(3000, ZenvoFen_HospitalNo.class);
        Flows.type(number, R.id.editText2, "20240002");
        Flows.click(number, R.id.button48);
        Flows.waitFor(number, 5000, "修改成功");
        list = Flows.next(3000, ZenvoFen_Long.class);
        Phone.run(100);
        assertTrue(Phone.screen(list).contains("住院号： 20240002 点击可更新"));
        assertEquals("20240002", Flows.query("select HospitalNo from WearingCycleLong"));
        // The phone is taken from CurrentUser after its last hyphen, and the backend's cycle list
        // must hold the updated number.
        JSONObject server = call(Submint_Url.historyList_url + "?phone=%2B86" + Flows.query("select CurrentUser from SystemInformation").replaceAll(".*-", ""),
                Flows.query("select Token from SystemInformation"), null, null);
        assertEquals("20240002", server.getJSONObject("result").getJSONArray("records").getJSONObject(0).getString("hospitalNo"));
    }

    @Test
    public void theHistoryListShowsTheCyclesStartedInTheChosenDates() throws Exception {
        String phone = Flows.newPhone();
        long old = daysAgo(3, 8);
        oldPhoneCycle(phone, old, 29);
        // Wear.monitoring leaves this phone in a cycle being worn, so the list holds that cycle as
        // well as the old one synced below.
        Flows.click(Wear.monitoring(phone), R.id.layout_bottom_ty);
        Activity list = Flows.next(3000, ZenvoFen_Long.class);
        Phone.tap(list, "历史数据同步");
        Activity sync = Flows.next(5000, ZenvoFen_SYNC.class);
        String cycle = at(old, "yyyy-MM-dd HH:mm:ss") + "至" + at(old + 29 * 180000L, "yyyy-MM-dd HH:mm:ss");
        Flows.waitFor(sync, 10000, cycle);
        Phone.tap(sync, cycle);
        Flows.waitFor(Flows.next(5000, ZenvoFen_SYNC2.class), 10000, "数据同步成功！");
        list = Flows.next(5000, ZenvoFen_Long.class);
        // NowWearSign holds the start time of the cycle being worn, which its row is built from.
        long now = Long.parseLong(Flows.query("select NowWearSign from SystemInformation"));
        String worn = row(now, 0), ended = row(old, old + 29 * 180000L);
        String s = rows(list);
        // The ended row shows its 1 hour 27 duration, and no row shows 继续佩戴.
        assertTrue(s, s.contains(worn) && s.contains(ended) && s.contains("0天1小时27分") && !s.contains("继续佩戴"));
        // from yesterday: only the cycle being worn; then up to two days ago: only the old one
        date(list, R.id.linear_starttime, daysAgo(1, 0));
        s = rows(list);
        // The start-date label shows the chosen day in y-M-d form, without zero padding.
        assertTrue(s, s.contains(worn) && !s.contains(ended) && text(list, R.id.textView178_wrlong).equals(at(daysAgo(1, 0), "yyyy-M-d")));
        // A range from five days ago to two days ago holds the old cycle, which started three days
        // ago, but not the one being worn.
        date(list, R.id.linear_starttime, daysAgo(5, 0));
        date(list, R.id.linear_endtime, daysAgo(2, 0));
        s = rows(list);
        assertTrue(s, !s.contains(worn) && s.contains(ended) && s.contains("10.0"));
    }
}
