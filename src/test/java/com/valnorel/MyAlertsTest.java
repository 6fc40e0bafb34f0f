package com.valnorel;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;

import com.mq.app.extremespeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;
import support.Flows;
import support.Wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The limits and reminders set on the "My" screens decide the alerts of a running wear. */
@RunWith(RobolectricTestRunner.class)
public class MyAlertsTest {

    /** The alert texts sent to BroadcastReceiver_go so far. */
    private static String alerts() {
        StringBuilder sent = new StringBuilder();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getStringExtra("content") != null) {
                sent.append(intent.getStringExtra("content")).append('\n');
            }
        }
        return sent.toString();
    }

    @Test
    public void theUpperLimitAndTheRepeatReminderDecideWhenAnAlertComes() {
        Activity main = Wear.monitoring(Flows.newPhone());
        Phone.tap(main, "我的");
        Activity index = Flows.next(2000, My_Index.class);
        Phone.tap(index, "血糖报警设置");
        Activity limits = Flows.next(2000, My_CallBGD.class);
        Flows.click(limits, R.id.imageView8);
        Wear.edit(Phone.top(limits)).setText("5");
        Phone.tap(limits, "确定");
        Phone.tap(limits, "保存");
        index = Flows.next(2000, My_Index.class);
        // the readings were above 5.0 before: a repeat alert, due once the interval (30 minutes) has passed since the last one
        Wear.readings(1);
        assertEquals("", alerts());
        Phone.tap(index, "提醒设置");
        Activity remind = Flows.next(2000, My_Remind.class);
        Phone.tap(remind, "30分钟");
        Activity interval = Flows.next(2000, My_Reminder_Interval.class);
        ((NumberPicker) interval.findViewById(R.id.mypicker_remindertime)).setValue(0);
        Phone.tap(interval, "确定");
        remind = Flows.next(2000, My_Remind.class);
        Phone.tap(remind, "保存");
        index = Flows.next(2000, My_Index.class);
        Flows.execute("update SystemInformation set Broadcast_bg=Broadcast_bg-300000 where ID=1");
        Wear.readings(1);
        String first = alerts();
        assertTrue(first, first.matches("当前血糖\\d+\\.\\dmmol/L，高于上限5\\.0mmol/L，请注意！\n"));
        Wear.readings(1);
        assertEquals(first, alerts());
        // with the repeat reminder off, no more alerts while the glucose stays above
        Phone.tap(index, "提醒设置");
        remind = Flows.next(2000, My_Remind.class);
        Phone.tap(remind, "重复提醒");
        Phone.tap(remind, "保存");
        Flows.next(2000, My_Index.class);
        Flows.execute("update SystemInformation set Broadcast_bg=Broadcast_bg-300000 where ID=1");
        Wear.readings(1);
        assertEquals(first, alerts());
    }
}
