/*
 * Drives the events tab and its diet, medication and exercise screens through taps, pickers and
 * dialogs on a phone that is already monitoring a wear. Each outcome is then checked in three
 * places: the screens' text, the local tables (the record tables, RecordGeneralTable and
 * Eventmarker on BloodGlucoseData), and the backend's events for the running cycle. eventsTab
 * builds the state: it starts a wear, adds readings, stores backend events at readings 9 minutes
 * apart and opens the tab after its sync. reading, event, serverEvents and onServer read or write
 * that cycle through the snapshotId and Token kept in SystemInformation, so a wear must be started
 * first. RecordRulesTest reuses these helpers.
 */
package com.pridevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.Main_interface_reference;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.zenvofen.WearHistoryTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import standin.Phone;
import support.Flows;
import support.Wear;

/** The events tab's jobs, each as a person runs it on a running cycle with readings. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    /** The events tab of a running cycle with n more readings, after its one-time fetch of the cycle's events. */
    static Record_Page eventsTab(int n, String... serverEvents) throws Exception {
        New_Interface_main main = Wear.monitoring(Flows.newPhone());
        Wear.readings(n);
        // serverEvents is read in groups of four (type, name, amount, image), so its length must
        // be a multiple of four or serverEvents[i + 3] throws. Group k goes to the reading nearest
        // 9k minutes before the newest: i = 0, 4, 8 gives reading(0), reading(9), reading(18).
        for (int i = 0; i < serverEvents.length; i += 4) event(serverEvents[i], reading(i / 4 * 9), serverEvents[i + 1], serverEvents[i + 2], serverEvents[i + 3]);
        // The tab is opened only after the events are on the backend, so its one-time fetch picks
        // them up; Flows.waitFor then allows up to 10 s for the sync message.
        Flows.click(main, R.id.layout_bottom_sj);
        Record_Page page = Flows.next(5000, Record_Page.class);
        Flows.waitFor(page, 10000, "数据同步完成");
        return page;
    }

    /** The reading nearest to this many minutes before the newest one that can carry an event: {packet, time}. */
    static String[] reading(int minutesBefore) {
        // Only readings with ThrowAway='0' are searched. The long literal 60000L makes the product
        // a long, so large minute counts cannot overflow int.
        long at = Long.parseLong(Flows.query("select max(BGDTime) from BloodGlucoseData where ThrowAway='0'")) - minutesBefore * 60000L;
        // Packet number and time are joined with a space in SQL and split again, so element 0 is
        // the packet and element 1 the time in milliseconds. Ordering by absolute distance takes
        // the nearest reading on either side of the target.
        return Flows.query("select BgPacketNum || ' ' || BGDTime from BloodGlucoseData where ThrowAway='0' order by abs(BGDTime-?) limit 1", Long.toString(at)).split(" ");
    }

    /** An event of this cycle that the backend holds (recorded on another phone of the account). */
    static void event(String type, String[] at, String name, String amount, String image) throws Exception {
        // Posts a url-encoded form with the account Token. bgValue is fixed at 6.5, and the remark
        // is the text the detail screens are later checked for.
        WearHistoryTest.call(Submint_Url.Upload_event_url, Flows.query("select Token from SystemInformation"), "application/x-www-form-urlencoded",
                WearHistoryTest.form("bagIndex", at[0], "bagTime", at[1], "eventType", type, "snapshotId", Flows.query("select snapshotId from SystemInformation"),
                        "amount", amount, "name", name, "remark", "记于另一部手机", "image", image, "bgValue", "6.5"));
    }

    /** The backend's events of the running cycle. */
    static JSONArray serverEvents() throws Exception {
        // The response's "result" field is turned back into text and parsed again as a JSONArray
        // of the cycle's events.
        return new JSONArray(WearHistoryTest.call(Submint_Url.getEventBySnapshotId_url + "?snapshotId=" + Flows.query("select snapshotId from SystemInformation"),
                Flows.query("select Token from SystemInformation"), null, null).get("result").toString());
    }

    /** Picks the time of day (to the minute) of this instant in the time picker that the view opens. */
    static long time(Activity screen, int id, long time) {
        Flows.click(screen, id);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // The click above opened this dialog, so it is the latest one; the cast fails if the view
        // opens anything other than a TimePickerDialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the app 20 ms to handle the confirmed time before the caller goes on.
        Phone.run(20);
        // Truncates to the whole minute, as the picker can only set minutes: 125000 ms becomes
        // 120000 ms. The diet test looks up DietTime with this value.
        return time - time % 60000;
    }

    /** Picks the date of this instant in the date picker that the view opens, then its time in the time picker. */
    static void when(Activity screen, int dateId, int timeId, long time) {
        Flows.click(screen, dateId);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, and updateDate takes the month in that same form, so the
        // value is passed unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is confirmed first, and the time picker then sets the hour and minute on that
        // date.
        time(screen, timeId, time);
    }

    /** Types into the text dialog that the view opens and confirms. */
    static void input(Activity screen, int id, String text) {
        Flows.click(screen, id);
        Wear.edit(Phone.top(screen)).setText(text);
        // Confirms with the button labelled 确定, found by its text.
        Phone.tap(screen, "确定");
    }

    /** Picks from the wheel that the view opens and confirms. */
    static void wheel(Activity screen, int id, int wheel, int value, String confirm) {
        Flows.click(screen, id);
        ((NumberPicker) screen.findViewById(wheel)).setValue(value);
        Phone.tap(screen, confirm);
    }

    /** Adds a photo as a person does: the picker lists the pictures, one is tapped, the app uploads it. */
    static void photo(Activity screen) throws Exception {
        File dir = Files.createTempDirectory("pictures").toFile();
        // The picture is copied from the module's resources by a relative path, so the test must
        // run with the module root as its working directory.
        Files.copy(Paths.get("src/main/res/drawable/blejpg.png"), new File(dir, "meal.png").toPath());
        // Names the temporary directory holding meal.png in a system property before the picker is
        // opened.
        System.setProperty("standin.image.dir", dir.getPath());
        Flows.click(screen, R.id.image_add);
        // Keeps the request code of the activity the screen started for a result, so the answer
        // can be delivered under the same code.
        int request = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        Activity picker = Phone.next(3000);
        Phone.tap(picker, "meal.png");
        // Hands the picker's result code and intent to the adding screen under the saved request
        // code, as happens when a started activity returns.
        shadowOf(screen).callOnActivityResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Up to 10 s is allowed for the upload's success message; the first photo view becoming
        // visible then shows the picture was attached.
        Flows.waitFor(screen, 10000, "信息保存成功！");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.photo_01).getVisibility());
    }

    /**
     * Reads the current text of a TextView on the screen.
     */
    static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    static String shown(Activity screen) {
        // Runs 100 ms of pending work before reading the screen, so late updates appear in the
        // text.
        Phone.run(100);
        return Phone.screen(screen);
    }

    /** Waits for the event upload thread, then the backend's event of this type (besides the first calibration's). */
    static JSONObject sent(int type) throws Exception {
        // Polls up to 100 times, 50 ms apart, until the backend holds two events, because the
        // upload runs on its own thread.
        for (int i = 0; i < 100 && serverEvents().length() < 2; i++) Phone.run(50);
        JSONArray all = serverEvents();
        // Exactly two are expected: the first calibration's and the one just added.
        assertEquals(2, all.length());
        // Takes whichever of the two has the wanted type. If event 0 has type 2 and type 3 is
        // asked for, index 1 is returned.
        return all.getJSONObject(all.getJSONObject(0).getInt("eventType") == type ? 0 : 1);
    }

    @Test
    public void theHubFetchesTheCyclesEventsOnceCountsTodayAndLeadsToEachList() throws Exception {
        // Three backend events with no extra readings: diet at the newest reading, medication 9
        // minutes earlier and exercise 18 minutes earlier.
        Record_Page page = eventsTab(0, "2", "燕麦粥", "早餐", "[]", "3", "二甲双胍片", "1片", "[]", "5", "快走", "0小时 30分钟", "[]");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // the first calibration (6.5, sent by the monitoring services) and the three events of the other phone
        String[] counts = new String[4];
        // An event counts "1" for today when its reading's time is at or after local midnight, so
        // a run just after midnight can give "0" for the older ones.
        for (int i = 0; i < 3; i++) counts[i] = Long.parseLong(reading(i * 9)[1]) >= today.getTimeInMillis() ? "1" : "0";
        // The calibration's time comes from the ReforenceRecord row whose SnapshotId starts with
        // 数据同步：.
        counts[3] = Long.parseLong(Flows.query("select UpDataTime from ReforenceRecord where SnapshotId like '数据同步：%'")) >= today.getTimeInMillis() ? "1" : "0";
        String s = shown(page);
        assertTrue(s, s.contains("今天校准了 " + counts[3] + " 次") && s.contains("6.5") && s.contains("最后校准："));
        // The three counters are compared as one string; with all three events today it is "111".
        assertEquals(counts[0] + counts[1] + counts[2], text(page, R.id.textView104_ys) + text(page, R.id.textView104_yy) + text(page, R.id.textView104_yd));
        // Four summary rows for the cycle: the three fetched events plus the calibration.
        assertEquals("4", Flows.query("select count(*) from RecordGeneralTable where SnapshotId=(select snapshotId from SystemInformation)"));
        // A record fetched from the backend is stored with UpData 1.
        assertEquals("1", Flows.query("select UpData from AthleticRecord where AthleticType='快走' and Duration='0小时 30分钟'"));
        String[] lists = {"燕麦粥", "二甲双胍片", "快走"};
        int[] ways = {R.id.view_yinshi, R.id.view_yongyao, R.id.view_yundong};
        Class<?>[] screens = {Diet_record.class, Medication_record.class, Athletic_record.class};
        for (int i = 0; i < 3; i++) {
            Flows.click(page, ways[i]);
            Activity list = Phone.next(3000);
            assertEquals(screens[i], list.getClass());
            assertTrue(shown(list).contains(lists[i]));
            Flows.click(list, R.id.linear_back);
            page = Flows.next(3000, Record_Page.class);
            // After each return from a list, no dialog is shown on the tab.
            assertFalse(shown(page).contains("(dialog)"));
        }
        // The count is still 4 after returning to the tab three times, which shows the events were
        // fetched only once.
        assertEquals("4", Flows.query("select count(*) from RecordGeneralTable"));
        // The add link opens Main_interface_reference; going back from it reaches the main screen,
        // which reopens the tab, and the tab's own back button also leads to the main screen.
        Flows.click(page, R.id.layout_zjxAdd);
        Flows.next(3000, Main_interface_reference.class).onBackPressed();
        Flows.click(Flows.next(3000, New_Interface_main.class), R.id.layout_bottom_sj);
        Flows.click(Flows.next(3000, Record_Page.class), R.id.linear_back);
        Flows.next(3000, New_Interface_main.class);
    }

    @Test
    public void aDietRecordIsAddedWithItsPhotoSentMarkedOnItsReadingAndListed() throws Exception {
        Record_Page page = eventsTab(0);
        Flows.click(page, R.id.layout_ysAdd);
        Diet_record_add add = Flows.next(3000, Diet_record_add.class);
        input(add, R.id.textView203_linear, "燕麦粥");
        // Wheel index 3 is the value stored as 加餐 in Foodintake, as the assertion below checks.
        wheel(add, R.id.textView204_linear, R.id.diet_type, 3, "确定");
        String[] at = reading(0);
        // t is the minute-truncated time, the same value the query below uses to find DietTime.
        long t = time(add, R.id.textView205_linear, Long.parseLong(at[1]));
        photo(add);
        Flows.click(add, R.id.button20_dietAdd);
        Flows.waitFor(add, 3000, "记录添加成功！");
        assertTrue(shown(Flows.next(3000, Diet_record.class)).contains("燕麦粥"));
        // A diet record marks its reading with Eventmarker 3, while its backend eventType is 2.
        assertEquals("3", Flows.query("select Eventmarker from BloodGlucoseData where BgPacketNum=(select BgPacketNum from DietRecord)"));
        assertEquals("加餐", Flows.query("select Foodintake from DietRecord where DietType='燕麦粥' and DietTime=?", Long.toString(t)));
        JSONObject e = sent(2);
        // Five fields are compared in one string so a failure shows them all. bagIndex must equal
        // the local packet number, and image must equal the stored DietPhoto.
        assertEquals("燕麦粥/加餐/2/" + Flows.query("select BgPacketNum from DietRecord") + "/" + Flows.query("select DietPhoto from DietRecord"),
                e.get("name") + "/" + e.get("amount") + "/" + e.get("eventType") + "/" + e.get("bagIndex") + "/" + e.get("image"));
        // The image field is a bracketed list holding one http URL ending in .png.
        assertTrue(e.getString("image").matches("\\[http://.*\\.png]"));
    }

    @Test
    public void aMedicationRecordIsAddedWithItsPhotoSentMarkedOnItsReadingAndListed() throws Exception {
        Record_Page page = eventsTab(0);
        Flows.click(page, R.id.layout_yyAdd);
        Medication_record_add add = Flows.next(3000, Medication_record_add.class);
        // Wheel index 10 on the medication list is the name the list is then checked for.
        wheel(add, R.id.textView193_linear, R.id.yongyaoliebiao, 10, "确定");
        input(add, R.id.textView194_linear, "2片");
        time(add, R.id.textView195_linear, Long.parseLong(reading(0)[1]));
        photo(add);
        Flows.click(add, R.id.button20_medAdd);
        Flows.waitFor(add, 3000, "记录添加成功！");
        assertTrue(shown(Flows.next(3000, Medication_record.class)).contains("二甲双胍片"));
        // A medication record marks its reading with Eventmarker 2, while its backend eventType is
        // 3.
        assertEquals("2", Flows.query("select Eventmarker from BloodGlucoseData where BgPacketNum=(select BgPacketNum from MedicationRecord)"));
        JSONObject e = sent(3);
        assertEquals("二甲双胍片/2片/3/" + Flows.query("select MedicationPhoto from MedicationRecord"),
                e.get("name") + "/" + e.get("amount") + "/" + e.get("eventType") + "/" + e.get("image"));
    }

    @Test
    public void anExerciseRecordIsAddedWithItsTypePickedSentMarkedAndListed() throws Exception {
        Record_Page page = eventsTab(0);
        Flows.click(page, R.id.layout_ydAdd);
        Activity add = Flows.next(3000, Athletic_record_add.class);
        Flows.click(add, R.id.textView203_linear);
        // The exercise type is picked on a separate screen, which then returns to the adding
        // screen.
        Phone.tap(Flows.next(3000, Athletic_record_add2.class), "快走");
        add = Flows.next(3000, Athletic_record_add.class);
        Flows.click(add, R.id.textView204_linear);
        ((NumberPicker) add.findViewById(R.id.athletic_xiaoshi)).setValue(1);
        ((NumberPicker) add.findViewById(R.id.athletic_fenzhong)).setValue(14);
        Phone.tap(add, "确定");
        time(add, R.id.textView205_linear, Long.parseLong(reading(0)[1]));
        Flows.click(add, R.id.button20_athAdd);
        Flows.waitFor(add, 3000, "运动记录添加成功！");
        assertTrue(shown(Flows.next(3000, Athletic_record.class)).contains("快走"));
        // An exercise record marks its reading with Eventmarker 4, while its backend eventType is
        // 5.
        assertEquals("4", Flows.query("select Eventmarker from BloodGlucoseData where BgPacketNum=(select BgPacketNum from AthleticRecord)"));
        JSONObject e = sent(5);
        assertEquals("快走/1小时 15分钟/5", e.get("name") + "/" + e.get("amount") + "/" + e.get("eventType"));
    }

    /** Opens the record showing this text from the list. */
    static Activity open(Activity list, String text, Class<? extends Activity> type) {
        // Lets the list load before its row is tapped by text.
        Phone.run(100);
        Phone.tap(list, text);
        return Flows.next(3000, type);
    }

    /** Deletes the record on this screen through its confirmation dialog. */
    static void delete(Activity info, String done) {
        Flows.click(info, R.id.linear_del);
        Phone.tap(info, "确定删除");
        // Waits up to 5 s for the given message, which is either the success text or the backend's
        // refusal.
        Flows.waitFor(info, 5000, done);
    }

    /** The backend's event of this cycle of this type, or null. */
    static JSONObject onServer(int type) throws Exception {
        JSONArray all = serverEvents();
        // Returns the first event of the type, so null after a delete shows that no event of that
        // type is left.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("eventType") == type) return all.getJSONObject(i);
        return null;
    }

    @Test
    public void recordsAreEditedWithUpdateEventAndDeletedWithDelEventFreeingTheirReading() throws Exception {
        // Twelve more readings than the other tests, so reading(27) is a reading without an event
        // and different from the newest one.
        Record_Page page = eventsTab(12, "2", "燕麦粥", "早餐", "[]", "3", "二甲双胍片", "1片", "[]", "5", "快走", "0小时 30分钟", "[]");
        Flows.click(page, R.id.view_yinshi);
        Activity info = open(Flows.next(3000, Diet_record.class), "燕麦粥", Diet_record_info.class);
        String s = shown(info);
        assertTrue(s, s.contains("早餐") && s.contains("记于另一部手机"));
        input(info, R.id.textView203_linear, "小米粥");
        Flows.click(info, R.id.button20_dietAdd);
        Flows.waitFor(info, 5000, "饮食记录修改成功！");
        info = open(Flows.next(3000, Diet_record.class), "小米粥", Diet_record_info.class);
        // The rename reaches both the backend's event and the local summary row.
        assertEquals("小米粥", onServer(2).get("name"));
        assertEquals("小米粥", Flows.query("select RecordingData from RecordGeneralTable where RecordingType='饮食'"));
        // a new time moves the record to the reading then: that reading is marked, the old one stays free
        String[] from = reading(0), to = reading(27);
        time(info, R.id.textView205_linear, Long.parseLong(to[1]));
        Flows.click(info, R.id.button20_dietAdd);
        Flows.waitFor(info, 5000, "饮食记录修改成功！");
        info = open(Flows.next(3000, Diet_record.class), "小米粥", Diet_record_info.class);
        // After the move, the backend event's bagIndex is the packet of the new reading.
        assertEquals(to[0], onServer(2).get("bagIndex").toString());
        assertEquals("3", Flows.query("select Eventmarker from BloodGlucoseData where BgPacketNum=?", to[0]));
        assertEquals("0", Flows.query("select Eventmarker from BloodGlucoseData where BgPacketNum=?", from[0]));
        delete(info, "饮食记录删除成功");
        Activity list = Flows.next(3000, Diet_record.class);
        // The emptied list shows its no-records text.
        assertTrue(shown(list).contains("暂无记录"));
        assertNull(onServer(2));
        // Deleting frees the reading the record had moved to.
        assertEquals("0", Flows.query("select Eventmarker from BloodGlucoseData where BgPacketNum=?", to[0]));
        assertEquals("0", Flows.query("select count(*) from RecordGeneralTable where RecordingType='饮食'"));

        Flows.click(list, R.id.linear_back);
        Flows.click(Flows.next(3000, Record_Page.class), R.id.view_yongyao);
        info = open(Flows.next(3000, Medication_record.class), "二甲双胍片", Medication_record_info.class);
        input(info, R.id.textView194_linear, "2片");
        Flows.click(info, R.id.button20_medAdd);
        Flows.waitFor(info, 5000, "用药记录修改成功！");
        info = open(Flows.next(3000, Medication_record.class), "二甲双胍片", Medication_record_info.class);
        assertTrue(shown(info).contains("2片"));
        // The amount edit is sent to the backend as well as shown on the detail screen.
        assertEquals("2片", onServer(3).get("amount"));
        delete(info, "用药记录删除成功");
        assertNull(onServer(3));
        assertEquals("0", Flows.query("select count(*) from MedicationRecord"));

        Flows.click(Flows.next(3000, Medication_record.class), R.id.linear_back);
        Flows.click(Flows.next(3000, Record_Page.class), R.id.view_yundong);
        info = open(Flows.next(3000, Athletic_record.class), "快走", Athletic_record_info.class);
        Flows.click(info, R.id.textView203_linear);
        Phone.tap(Flows.next(3000, Athletic_record_add3.class), "慢跑");
        info = Flows.next(3000, Athletic_record_info.class);
        Flows.click(info, R.id.button20_athAdd);
        Flows.waitFor(info, 5000, "运动记录修改成功！");
        info = open(Flows.next(3000, Athletic_record.class), "慢跑", Athletic_record_info.class);
        // Changing only the type keeps the backend amount at 0小时 30分钟.
        assertEquals("慢跑/0小时 30分钟", onServer(5).get("name") + "/" + onServer(5).get("amount"));
        assertEquals("慢跑", Flows.query("select RecordingData from RecordGeneralTable where RecordingType='运动'"));
        delete(info, "运动记录删除成功");
        assertNull(onServer(5));
        // After the three deletes, only the calibration rows (参比) remain in the summary table.
        assertEquals("0", Flows.query("select count(*) from RecordGeneralTable where RecordingType<>'参比'"));
    }

    @Test
    public void theCycleHistoryOpensARecordsReadOnlyDetail() throws Exception {
        New_Interface_main main = Wear.monitoring(Flows.newPhone());
        Wear.readings(6);
        // Medication event at the newest reading with two image URLs, so two photo views are
        // expected on its detail.
        event("3", reading(0), "二甲双胍片", "1片", "[http://127.0.0.1/p1.png,http://127.0.0.1/p2.png]");
        // Exercise event 9 minutes earlier with an empty image list, so its detail hides the photo
        // area.
        event("5", reading(9), "快走", "0小时 30分钟", "[]");
        Flows.click(main, R.id.layout_bottom_ty);
        Activity history = Flows.next(3000, com.zenvofen.ZenvoFen_Long.class);
        Phone.run(100);
        // The history row is found by the wear's start date, taken from NowWearSign and formatted
        // yyyy-MM-dd, followed by the ongoing-wear label.
        Phone.tap(history, new java.text.SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(Flows.query("select NowWearSign from SystemInformation"))) + " 至 佩戴中");
        Activity detail = Flows.next(3000, com.zenvofen.ZenvoFen_Short.class);
        Flows.waitFor(detail, 10000, "数据同步完成");
        // Taps the label currently shown in textView220 and confirms with 确定 before the records
        // are listed.
        Phone.tap(detail, ((android.widget.TextView) detail.findViewById(R.id.textView220)).getText().toString());
        Phone.tap(detail, "确定");
        Phone.run(100);
        Phone.tap(detail, "二甲双胍片");
        Activity record = Flows.next(3000, Record_content.class);
        String s = shown(record);
        // The detail shows the event time to the minute, in the same pattern as this format.
        String at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.parseLong(reading(0)[1]));
        assertTrue(s, s.contains("二甲双胍片") && s.contains("1片") && s.contains(at) && s.contains("记于另一部手机"));
        assertEquals(View.VISIBLE, record.findViewById(R.id.photos_linearlayout).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.photo_02).getVisibility());
        Flows.click(record, R.id.linear_back);
        // The detail's back button finishes it, returning to the cycle detail.
        assertTrue(record.isFinishing());
        Phone.tap(detail, "快走");
        record = Flows.next(3000, Record_content.class);
        s = shown(record);
        assertTrue(s, s.contains("快走") && s.contains("0小时 30分钟"));
        assertEquals(View.GONE, record.findViewById(R.id.photos_linearlayout).getVisibility());
        java.util.ArrayList<View> reference = new java.util.ArrayList<>();
        // Finds the calibration row by its 参比 text and clicks its RecoadName view through the
        // row's parent.
        detail.getWindow().getDecorView().findViewsWithText(reference, "参比", View.FIND_VIEWS_WITH_TEXT);
        ((View) reference.get(0).getParent()).findViewById(R.id.RecoadName).performClick();
        // A calibration row opens no screen within 500 ms; it only shows a toast.
        assertNull(Phone.next(500));
        assertTrue(Phone.screen(detail).contains("(toast) 参比记录"));
    }
}
