/*
 * Drives the app's "My" tab under Robolectric the way a user would: glucose alert limits, reminder
 * settings, the settings screen with password change and sign-in, and WeChat guardians. Each test
 * starts from the tab that openMyTab opens for a new phone account and moves between screens with
 * Flows.next. It then checks three places in turn: toasts and screen text, the local
 * SystemInformation row with ID 1, and the backend's copy of the account. Helpers drag the ruler,
 * type into number dialogs, poll the backend until a background save arrives, and catch the
 * activity that a recreate produces.
 */
package com.valnorel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.DataSynchronization;
import com.mq.app.extremespeed.R;
import com.mq.app.extremespeed.Signin_password;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import standin.backend.BackendServer;
import support.Flows;
import support.Wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Glucose alert limits, reminders, settings and password, WeChat guardians. */
@RunWith(RobolectricTestRunner.class)
public class MySettingsTest {
    /**
     * The account's phone number, new for each test; later used to read verification codes and to
     * build backend queries.
     */
    private String phone;
    /**
     * The tab that open() taps on; tests reassign it whenever they land back on the tab, so later
     * open() calls tap the live instance.
     */
    private Activity index;

    @Before
    public void openMyTab() {
        phone = Flows.newPhone();
        index = Flows.tab(phone, "我的", My_Index.class);
    }

    /**
     * Taps an entry on the tab and returns the activity of the given type, waiting up to 2 seconds
     * for it.
     */
    private Activity open(String entry, Class<? extends Activity> type) {
        Phone.tap(index, entry);
        return Flows.next(2000, type);
    }

    /** Drags the ruler by this many ticks (to the left raises the value), as a finger does. */
    private static void drag(View ruler, int ticks) {
        // The width falls back to 480 px when the view has not been laid out, and the tick gap is
        // 8 dp converted to pixels.
        float x = ruler.getWidth() > 0 ? ruler.getWidth() : 480, gap = 8 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The move covers ticks gaps plus half a gap to the left; in the first test 19 ticks take
        // the upper limit from 11.1 to 13.0, so one tick is 0.1 there.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - ticks * gap - gap / 2, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - ticks * gap - gap / 2, 10, 0));
    }

    /** Types the value into the number dialog that the image next to a limit opens. */
    private static void number(Activity limits, int image, String value) {
        Flows.click(limits, image);
        Wear.edit(Phone.top(limits)).setText(value);
        Phone.tap(limits, "确定");
    }

    /** The account's fields on the backend, joined by "|"; polled until they are the expected ones (the app saves in the background). */
    private static void backendHas(String url, String expected, String... keys) throws Exception {
        // Token and user id come from the local database, so the backend is read as the signed-in
        // account.
        String token = Flows.query("select Token from SystemInformation where ID=1");
        String id = Flows.query("select CurrentUserId from SystemInformation where ID=1");
        // Polls every 50 ms for up to 8 seconds; the loop is left only through the return below.
        for (long end = System.currentTimeMillis() + 8000; ; Phone.run(50)) {
            JSONObject result = Flows.api(url, "monitorUserId=" + id, token).getJSONObject("result");
            StringBuilder values = new StringBuilder();
            for (String key : keys) {
                // Values are joined in the order of keys, so "13.0|4.5|0" means upper, floor and
                // remind in that order.
                values.append(values.length() > 0 ? "|" : "").append(result.get(key));
            }
            // The assertion runs on a match or once the deadline has passed; after a timeout it
            // fails and shows the last values read.
            if (values.toString().equals(expected) || System.currentTimeMillis() > end) {
                assertEquals(expected, values.toString());
                return;
            }
        }
    }

    @Test
    public void alertLimitsByRulerAndNumberAreSavedLocallyAndOnTheBackend() throws Exception {
        Activity limits = open("血糖报警设置", My_CallBGD.class);
        // These are the values before any change: 11.1 upper and 3.9 lower.
        assertEquals("11.1", ((TextView) limits.findViewById(R.id.textView28)).getText().toString());
        assertEquals("3.9", ((TextView) limits.findViewById(R.id.textView28_low)).getText().toString());
        drag(limits.findViewById(R.id.ruler_height), 19);
        assertEquals("13.0", ((TextView) limits.findViewById(R.id.textView28)).getText().toString());
        number(limits, R.id.imageView8_low, "4.5");
        assertEquals("4.5", ((TextView) limits.findViewById(R.id.textView28_low)).getText().toString());
        // Toggling the switch turns the over-limit notice off; the toast warns about it, and it is
        // saved as 0 below.
        Flows.click(limits, R.id.switch7);
        assertEquals("关闭此功能后在您血糖超限后将不会收到系统通知，建议打开此功能！", ShadowToast.getTextOfLatestToast());
        Phone.tap(limits, "保存");
        assertEquals("设置保存成功！", ShadowToast.getTextOfLatestToast());
        index = Flows.next(2000, My_Index.class);
        // The local row keeps limits in tenths of mmol/L: 13.0 becomes 130 and 4.5 becomes 45.
        assertEquals("130|45|0", Flows.query("select BgUpLimit||'|'||BgLowerLimit||'|'||BgULRemind from SystemInformation where ID=1"));
        backendHas(Submint_Url.queryBloodSugarByUserId_url, "13.0|4.5|0", "upper", "floor", "remind");
        // Reopening the screen must show the saved values, not the 11.1 and 3.9 seen at first.
        limits = open("血糖报警设置", My_CallBGD.class);
        assertEquals("13.0|4.5", ((TextView) limits.findViewById(R.id.textView28)).getText() + "|"
                + ((TextView) limits.findViewById(R.id.textView28_low)).getText());
    }

    @Test
    public void alertLimitsRefuseValuesOutOfRangeAndAnUpperBelowTheLower() {
        Activity limits = open("血糖报警设置", My_CallBGD.class);
        // Each entry pairs a value typed into the upper-limit dialog with the toast that refuses
        // it: too small, too large, a comma instead of a point, and nothing typed.
        String[][] typed = {{"1", "不能小于1"}, {"41", "不能大于40"}, {"4,5", "输入的内容必须是数字"}, {"", "需要您输入一个数值"}};
        for (String[] t : typed) {
            number(limits, R.id.imageView8, t[0]);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        // Each row is typed as upper then lower and saved; each breaks one rule checked on save
        // and gets its own toast.
        String[][] saved = {{"3.5", "3.9", "血糖上限值应不小于3.9，请重新设置"}, {"8", "2", "血糖下限值应不小于2.0，请重新设置"},
                {"15", "11.1", "血糖下限值应不大于11.1，请重新设置"}, {"6", "7", "血糖上限值不能小于下限值，请重新设置"}};
        for (String[] s : saved) {
            number(limits, R.id.imageView8, s[0]);
            number(limits, R.id.imageView8_low, s[1]);
            Phone.tap(limits, "保存");
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused saves started a screen, and the stored limits are still the defaults
        // 111 and 39.
        assertNull(Flows.started(100));
        assertEquals("111|39", Flows.query("select BgUpLimit||'|'||BgLowerLimit from SystemInformation where ID=1"));
        // both new limits are compared with each other, not with the ones saved before
        String[][] pairs = {{"8", "6", "80|60"}, {"5.5", "4", "55|40"}, {"15", "9", "150|90"}};
        for (String[] p : pairs) {
            limits = open("血糖报警设置", My_CallBGD.class);
            number(limits, R.id.imageView8, p[0]);
            number(limits, R.id.imageView8_low, p[1]);
            Phone.tap(limits, "保存");
            assertEquals("设置保存成功！", ShadowToast.getTextOfLatestToast());
            // Each save returns to the tab, so index is refreshed before the next open().
            index = Flows.next(2000, My_Index.class);
            assertEquals(p[2], Flows.query("select BgUpLimit||'|'||BgLowerLimit from SystemInformation where ID=1"));
        }
    }

    @Test
    public void remindersAndIntervalsAreSavedLocallyAndOnTheBackend() throws Exception {
        Activity remind = open("提醒设置", My_Remind.class);
        // The interval row starts at 30 minutes; the newline in the match makes sure the label
        // ends there.
        assertTrue(Phone.screen(remind).contains("30分钟\n"));
        Phone.tap(remind, "30分钟");
        Activity interval = Flows.next(2000, My_Reminder_Interval.class);
        ((NumberPicker) interval.findViewById(R.id.mypicker_remindertime)).setValue(4);
        // The picker was set to index 4 just above; confirming returns to the reminder screen,
        // which then shows 60 minutes.
        Phone.tap(interval, "确定");
        remind = Flows.next(2000, My_Remind.class);
        assertTrue(Phone.screen(remind).contains("60分钟\n"));
        // The row showing 20 opens a second picker; the same index 4 there gives 35.
        Phone.tap(remind, "20");
        interval = Flows.next(2000, Y_Interval.class);
        ((NumberPicker) interval.findViewById(R.id.mypicker_remindertime)).setValue(4);
        Phone.tap(interval, "确定");
        remind = Flows.next(2000, My_Remind.class);
        assertTrue(Phone.screen(remind).contains("35\n"));
        // Switching cloud upload off brings a warning toast and is stored as CloudUpData 0.
        Phone.tap(remind, "数据云端上传");
        assertEquals("关闭云上传将会影响您的数据上传与分析，建议您打开此功能！", ShadowToast.getTextOfLatestToast());
        // Each tap flips one switch; with the untouched ones, the result is the row checked after
        // saving.
        Phone.tap(remind, "重复提醒");
        Phone.tap(remind, "电量提醒");
        Phone.tap(remind, "保存");
        assertEquals("设置保存成功！", ShadowToast.getTextOfLatestToast());
        Flows.next(2000, My_Index.class);
        // The fields are cloud upload, sound, repeat, interval, abnormal current and battery, then
        // SoftwareStyle, which holds the 35 chosen above.
        assertEquals("0|1|0|60|1|0|35", Flows.query("select CloudUpData||'|'||NotiVoice||'|'||RepeatReminder||'|'||ReminderIntervalTime"
                + "||'|'||AbnaormalCurrent||'|'||BatteryRemind||'|'||SoftwareStyle from SystemInformation where ID=1"));
        // The backend holds the same first six values; SoftwareStyle has no key there.
        backendHas(Submint_Url.queryByUserId_url, "0|1|0|60|1|0", "yunUpload", "sound", "repeatRemind", "remindTime", "electricityAnomaly", "electricLow");
    }

    @Test
    public void settingsLeadToAboutAndChangePasswordWhoseNewPasswordSignsIn() throws Exception {
        Activity setUp = open("设置", My_SetUp.class);
        // Clearing the cache is confirmed only by a toast.
        Phone.tap(setUp, "清除缓存");
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
        Phone.tap(setUp, "搜索设备");
        // The search entry is checked only by the class of the activity it starts within 2
        // seconds.
        assertEquals(My_search.class, Flows.started(2000));
        Phone.tap(setUp, "关于我们");
        Activity about = Flows.next(2000, My_AboutUS.class);
        assertTrue(Phone.screen(about).contains("当前版本：V1.0.0.1"));
        // Going back from About returns to settings, and the new instance is taken from
        // Flows.next.
        about.onBackPressed();
        setUp = Flows.next(2000, My_SetUp.class);
        Phone.tap(setUp, "修改密码");
        Activity change = Flows.next(2000, My_ChangePassword.class);
        Phone.tap(change, "获取验证码");
        // Both texts must appear, the second within 2 seconds of the first.
        Flows.waitFor(change, 8000, "验证码已发送");
        Flows.waitFor(change, 2000, "已发送:");
        // The code typed is the last one BackendServer recorded for this phone.
        Flows.type(change, R.id.resister_verifycode, BackendServer.lastCode(phone));
        Flows.type(change, R.id.resister_password, "new54321");
        Flows.type(change, R.id.resister_password_2, "new54321");
        Phone.tap(change, "确定");
        Flows.waitFor(change, 8000, "密码修改成功");
        Flows.next(2000, My_SetUp.class);
        // Checks that the password change left no looper running for its screen.
        Flows.noLooperLeft(My_ChangePassword.class);
        // the next sign-in: the old password is refused, the new one signs in
        Activity signIn = Phone.launch(Signin_password.class, null);
        Flows.type(signIn, R.id.phonenum, phone);
        // Clicked once before the loop; each attempt below only retypes the password.
        Flows.click(signIn, R.id.radioButton);
        for (String password : new String[]{"abc12345", "new54321"}) {
            Flows.type(signIn, R.id.password, password);
            Flows.click(signIn, R.id.button5);
            // Only the old password waits for the refusal; the new one goes on to the
            // DataSynchronization screen that a successful sign-in opens.
            if (password.startsWith("abc")) {
                Flows.waitFor(signIn, 8000, "账户或密码错误");
            }
        }
        Flows.next(8000, DataSynchronization.class);
    }

    @Test
    public void changePasswordRefusesMissingShortOrMismatchedInputAndAWrongCode() {
        Activity change = open("设置", My_SetUp.class);
        Phone.tap(change, "修改密码");
        change = Flows.next(2000, My_ChangePassword.class);
        // Each case fills code, password and repeat, and expects the toast of the first rule it
        // breaks; the cases add one filled field or one fix at a time.
        String[][] cases = {{"", "", "", "请输入验证码"}, {"123456", "", "", "请输入密码"}, {"123456", "abc123", "", "请再次输入密码"},
                {"123456", "abc12", "abc12", "密码不能小于6位"}, {"123456", "abc123", "abc124", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            Flows.type(change, R.id.resister_verifycode, c[0]);
            Flows.type(change, R.id.resister_password, c[1]);
            Flows.type(change, R.id.resister_password_2, c[2]);
            Phone.tap(change, "确定");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A real code is requested so the wrong-code case is decided by the backend.
        Phone.tap(change, "获取验证码");
        Flows.waitFor(change, 8000, "验证码已发送");
        // Clicking this view right after a send brings the notice that the code is valid for one
        // minute.
        Flows.click(change, R.id.buttonimageView14);
        Flows.waitFor(change, 8000, "验证码1分钟内有效");
        String code = BackendServer.lastCode(phone);
        // Picks whichever of 000000 and 000001 differs from the real code, so the typed code is
        // always wrong.
        Flows.type(change, R.id.resister_verifycode, code.equals("000000") ? "000001" : "000000");
        Flows.type(change, R.id.resister_password, "abc123");
        Flows.type(change, R.id.resister_password_2, "abc123");
        Phone.tap(change, "确定");
        Flows.waitFor(change, 8000, "验证码错误或已过期");
    }

    /** The screen that the app's recreate() made of this one. */
    private static Activity recreated(Activity old, String confirm) {
        // A one-element array lets the anonymous callback store the created activity.
        final Activity[] made = new Activity[1];
        Application.ActivityLifecycleCallbacks watch = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { made[0] = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        };
        // Registered before the tap, so the creation cannot happen unseen.
        old.getApplication().registerActivityLifecycleCallbacks(watch);
        Phone.tap(old, confirm);
        // Runs the looper in 50 ms steps until an activity is created or 8 seconds pass.
        for (long end = System.currentTimeMillis() + 8000; made[0] == null && System.currentTimeMillis() < end; ) {
            Phone.run(50);
        }
        // Unregistered before the check; if nothing was created, made[0] is null and getClass
        // throws NullPointerException.
        old.getApplication().unregisterActivityLifecycleCallbacks(watch);
        assertEquals(old.getClass(), made[0].getClass());
        return made[0];
    }

    @Test
    public void wechatGuardiansAreListedAgreedRefusedAndRelieved() throws Exception {
        // Two pending guardian applications for this account, added on the backend.
        Phone.backend().addGuardian(phone, "微信用户甲");
        Phone.backend().addGuardian(phone, "微信用户乙");
        Activity wechat = open("微信守护", My_Wechart.class);
        Flows.waitFor(wechat, 8000, "微信用户乙");
        // Agreeing asks for confirmation, and confirming recreates the screen.
        Phone.tap(wechat, "同意");
        wechat = recreated(wechat, "同意申请");
        assertEquals("已同意监护申请", ShadowToast.getTextOfLatestToast());
        Flows.waitFor(wechat, 8000, "微信用户乙");
        Phone.tap(wechat, "拒绝");
        wechat = recreated(wechat, "拒绝申请");
        assertEquals("已拒绝监护申请", ShadowToast.getTextOfLatestToast());
        // The guardian list is reached by its tab text, and relieving the guardian shown there
        // removes it from the backend list checked below.
        Phone.tap(wechat, "监护人列表");
        Flows.waitFor(wechat, 8000, "微信用户甲");
        Phone.tap(wechat, "解除");
        wechat = recreated(wechat, "解除监护");
        assertEquals("已解除监护关系", ShadowToast.getTextOfLatestToast());
        String token = Flows.query("select Token from SystemInformation where ID=1");
        // The phone is sent with its +86 prefix URL-encoded as %2B86.
        String left = Flows.api(Submint_Url.guardUserList_url, "phone=%2B86" + phone, token).get("result").toString();
        // The first applicant is gone and the second remains with state 2; on failure the message
        // shows the whole list.
        assertTrue(left, !left.contains("微信用户甲") && left.contains("\"nickname\":\"微信用户乙\",\"avatar\":null,\"state\":2"));
        // inviting goes to the WeChat SDK (sign-in request or mini-program card), which finds no WeChat here
        for (String firstTime : new String[]{"1", "0"}) {
            // Writes 1 and then 0 to the flag, so both invite paths run.
            Flows.execute("update FirstStartUp set AthleticeIni=? where ID=1", firstTime);
            Phone.tap(wechat, "邀请微信好友");
            // Neither path starts a screen within 300 ms, and the guardian screen stays open.
            assertNull(Flows.started(300));
            assertTrue(!wechat.isFinishing());
        }
    }
}
