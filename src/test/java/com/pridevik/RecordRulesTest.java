/*
 * Checks the rules the adding and editing screens enforce before saving; each rule is tested by
 * tapping save and expecting a particular toast, with RecordJobsTest's helpers building the cycle
 * and filling the fields. The diet test fills one field at a time, so the order of refusals shows
 * the order of the checks: name, type, time, meal hours, future time, no reading, initialisation
 * period, then a reading that already has an event. The second test shows that an edit may stay on
 * its own reading but not move onto another event's reading, and that a delete the backend rejects
 * leaves the local row in place.
 */
package com.pridevik;

import static com.pridevik.RecordJobsTest.eventsTab;
import static com.pridevik.RecordJobsTest.onServer;
import static com.pridevik.RecordJobsTest.open;
import static com.pridevik.RecordJobsTest.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.zenvofen.WearHistoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.Phone;
import support.Flows;

/** The rules that adding and editing a record rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    /**
     * Taps save and expects the message among the screen's toasts, which Phone.screen prefixes
     * with "(toast) ".
     */
    static void refused(Activity screen, int save, String message) {
        Flows.click(screen, save);
        assertTrue(Phone.screen(screen).contains("(toast) " + message));
    }

    @Test
    public void aDietRecordNeedsEachChoiceAPastTimeAFreeMeasuredReadingAndItsMealsHours() throws Exception {
        Flows.click(eventsTab(0), R.id.layout_ysAdd);
        Activity add = Flows.next(3000, Diet_record_add.class);
        int save = R.id.button20_dietAdd, date = R.id.textView746_linear, time = R.id.textView205_linear;
        refused(add, save, "请正确选择饮食名称！");
        RecordJobsTest.input(add, R.id.textView203_linear, "燕麦粥");
        refused(add, save, "请正确选择饮食类型！");
        long at = Long.parseLong(reading(0)[1]);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // a meal outside its hours (breakfast 4-10, dinner 15-22)
        RecordJobsTest.wheel(add, R.id.textView204_linear, R.id.diet_type, hour >= 4 && hour <= 10 ? 2 : 0, "确定");
        refused(add, save, "请正确选择饮食时间！");
        RecordJobsTest.time(add, time, at);
        refused(add, save, "您所选择的餐别在该时间点内不允许录入，请更改用餐时间！早餐时间：4点-10点；中餐时间：10点-15点；晚餐时间：15-22点。");
        // Index 3 is the choice the hour check accepts here, so the date checks that follow can be
        // reached.
        RecordJobsTest.wheel(add, R.id.textView204_linear, R.id.diet_type, 3, "确定");
        // One day after the reading lies in the future.
        RecordJobsTest.when(add, date, time, at + 24 * 3600000L);
        refused(add, save, "饮食时间不能大于当前时间！");
        // One day before the reading has no readings at all.
        RecordJobsTest.when(add, date, time, at - 24 * 3600000L);
        refused(add, save, "您选定的事件时间内没有血糖数据，无法标定该事件，请重选时间！");
        // The first thrown-away reading, by ID, lies in the device's initialisation period.
        RecordJobsTest.when(add, date, time, Long.parseLong(Flows.query("select BGDTime from BloodGlucoseData where ThrowAway='1' order by ID")));
        refused(add, save, "您当前选择的事件时间位于设备初始化时间段内，不允许添加事件！请另选事件时间！");
        // None of the refused saves stored a row.
        assertEquals("0", Flows.query("select count(*) from DietRecord"));
        RecordJobsTest.when(add, date, time, at);
        Flows.click(add, save);
        Flows.waitFor(add, 3000, "记录添加成功！");
        // the reading now carries this event: no second one there
        Flows.click(Flows.next(3000, Diet_record.class), R.id.button9);
        add = Flows.next(3000, Diet_record_add.class);
        RecordJobsTest.input(add, R.id.textView203_linear, "牛奶");
        RecordJobsTest.wheel(add, R.id.textView204_linear, R.id.diet_type, 3, "确定");
        // The same minute lands on the reading the first record now marks.
        RecordJobsTest.time(add, time, at);
        refused(add, save, "该时间点已经有其它事件，请您另选事件时间！");
        assertEquals("1", Flows.query("select count(*) from DietRecord"));
    }

    @Test
    public void anEditKeepsItsOwnReadingButNotAnotherEventsAndADeleteTheServerRefusesKeepsTheRecord() throws Exception {
        // Two events, diet at the newest reading and medication 9 minutes earlier, so reading(18)
        // carries no event.
        Record_Page page = eventsTab(12, "2", "燕麦粥", "早餐", "[]", "3", "二甲双胍片", "1片", "[]");
        String[] to = reading(18);
        Flows.click(page, R.id.view_yinshi);
        Activity info = open(Flows.next(3000, Diet_record.class), "燕麦粥", Diet_record_info.class);
        RecordJobsTest.time(info, R.id.textView205_linear, Long.parseLong(to[1]));
        Flows.click(info, R.id.button20_dietAdd);
        Flows.waitFor(info, 5000, "饮食记录修改成功！");
        // its reading is marked as a diet event: saving the record there again is allowed
        info = open(Flows.next(3000, Diet_record.class), "燕麦粥", Diet_record_info.class);
        // Only the remark changes, so the record is saved again on the reading it already marks.
        Flows.type(info, R.id.editText_ysbeizhu, "一碗");
        Flows.click(info, R.id.button20_dietAdd);
        Flows.waitFor(info, 5000, "饮食记录修改成功！");
        assertEquals("一碗", onServer(2).get("remark"));
        // a medication record may not move onto it
        Flows.click(Flows.next(3000, Diet_record.class), R.id.linear_back);
        Flows.click(Flows.next(3000, Record_Page.class), R.id.view_yongyao);
        info = open(Flows.next(3000, Medication_record.class), "二甲双胍片", Medication_record_info.class);
        RecordJobsTest.time(info, R.id.textView195_linear, Long.parseLong(to[1]));
        refused(info, R.id.button20_medAdd, "该时间点已经有其它事件，请您另选事件时间！");
        // removed on the server meanwhile: the server's answer is shown and the record stays
        WearHistoryTest.call(Submint_Url.delEvent_url, Flows.query("select Token from SystemInformation"), "application/x-www-form-urlencoded",
                WearHistoryTest.form("bagIndex", Flows.query("select BgPacketNum from MedicationRecord"), "eventType", "3", "snapshotId", Flows.query("select snapshotId from SystemInformation")));
        RecordJobsTest.delete(info, "该记录不存在");
        // The refused delete keeps the local row.
        assertEquals("1", Flows.query("select count(*) from MedicationRecord"));
    }
}
