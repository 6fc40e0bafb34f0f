/*
 * Tests the standby home screen shown to a user who is signed in but not wearing, and holds
 * helpers that other test classes reuse. clockAt moves the default time zone so that local time
 * reads a chosen half hour. post and form send requests to the local backend as a second device of
 * the account, and register and accountWithProfile build accounts there. installedVersion changes
 * the versionCode the app sees, and asked reads the last activity the app requested without
 * starting it. restoreZone undoes clockAt after every test, because the default zone is global to
 * the JVM.
 */
package com.mq.app.extremespeed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bravozo.Submint_Url;
import com.solsator.Begin_Wearing00;
import com.valleza.Mq_Help;
import com.valnorel.My_Index;
import com.valnorel.My_Information;
import com.zenvofen.ZenvoFen_Long;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

import standin.Phone;
import standin.backend.BackendServer;
import support.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The standby home (signed in, not wearing).
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Captured once at class load, before any clockAt call, so restoreZone can put it back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * Image bytes uploaded as the avatar; the standby test expects the bitmap shown from it to be
     * 1 pixel wide.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Makes the phone's local time hh:30 today (a zone with the needed offset). */
    static void clockAt(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Wanted minutes minus the current UTC minutes, folded into -720..719 by adding 720,
        // taking floorMod 1440 and subtracting 720. Example: UTC 23:10 and hour 9 give
        // 570-1390+720 = -100, and floorMod gives 1340; minus 720 is 620, so the offset is +10:20
        // and local time reads 09:30.
        int offset = Math.floorMod(hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        // Builds a zone id such as GMT+10:20: the sign comes from the offset, and the hours and
        // minutes come from its absolute value.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** One request to the backend as another of the user's devices sends it; returns the answer. */
    static JSONObject post(String path, String type, byte[] body, String token) throws Exception {
        // The host and port come from the running backend; path is appended under /jeecg-boot/v2/.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Phone.backend().port() + "/jeecg-boot/v2/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // The token header is sent only when given; the code request and registration pass null.
        if (token != null) {
            c.setRequestProperty("X-Access-Token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Only the first line of the response body is parsed, so the answer must be one-line JSON.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.nextLine());
        }
    }

    /**
     * kv holds keys and values in turn, so its length must be even; only values are URL-encoded,
     * e.g. ("a","1","b","x y") gives a=1&b=x+y.
     */
    static JSONObject form(String path, String token, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return post(path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8), token);
    }

    /** Registers the account from another device; returns that device's token. */
    static String register(String phone, String password) throws Exception {
        // The code request must come first so BackendServer.lastCode has a code for this number;
        // it sends the bare number with phoneArea, while registration sends it with the +86
        // prefix.
        form("user/monitorUser/getVerifyCode2023", null, "phone", phone, "phoneArea", "+86", "smsmode", "1");
        return form("user/monitorUser/register", null, "phone", "+86" + phone, "password", password, "captcha", BackendServer.lastCode(phone))
                .getJSONObject("result").getString("token");
    }

    /** An account made on another device, with a nickname and an uploaded avatar. */
    static void accountWithProfile(String phone, String password, String name) throws Exception {
        String token = register(phone, password);
        // A multipart body assembled by hand: this part header, then the image bytes, then the
        // closing boundary; B must match the boundary named in the content type.
        byte[] head = "--B\r\nContent-Disposition: form-data; name=\"file\";filename=\"me.png\"\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[head.length + PNG.length + 9];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(PNG, 0, body, head.length, PNG.length);
        // The closing "\r\n--B--\r\n" is exactly 9 bytes, the size reserved for it in body.
        System.arraycopy("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8), 0, body, head.length + PNG.length, 9);
        // The upload answer's message field is taken as the avatar reference and passed to the
        // profile edit.
        String avatar = post("sys/common/upload", "multipart/form-data; boundary=B", body, token).getString("message");
        form("user/monitorUser/editMonitorUserByPhone", token, "phone", "+86" + phone, "name", name, "avatar", avatar);
    }

    static void installedVersion(int versionCode) {
        // Writes straight into Robolectric's package info, so the app reads this value as its
        // installed version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = versionCode;
    }

    /** The screen the app asked for last (not started), or null. */
    static String asked() {
        // Lets pending work run briefly first, so a start requested by the last tap is recorded.
        Phone.run(50);
        Intent intent = null;
        // Drains every recorded start and keeps the last, which also empties the queue so the next
        // call sees only newer requests.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        // Explicit intents give their class name; others give action and data, e.g. ACTION_VIEW
        // followed by a URL.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void standbyGreetsTheUserByNameAndStartsWearing() throws Exception {
        String phone = Flows.newPhone();
        accountWithProfile(phone, "secret1", "小明");
        // At 15:30 local time, the greeting must be the afternoon one.
        clockAt(15);
        Activity home = Flows.signedIn(phone, "secret1");
        assertEquals(New_Interface_standby.class, home.getClass());
        assertTrue(Phone.screen(home), Phone.screen(home).contains("Hi~ 小明 下午好"));
        ImageView avatar = home.findViewById(R.id.imageView161);
        // Polls for up to 5 s, since the avatar is loaded in the background and replaces the
        // placeholder drawable only when done.
        for (long end = System.currentTimeMillis() + 5000; !(avatar.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
            Phone.run(50);
        }
        Drawable shown = avatar.getDrawable();
        assertTrue("avatar " + shown, shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 1);
        Phone.tap(home, "开始佩戴");
        assertEquals(Begin_Wearing00.class.getName(), asked());
    }

    @Test
    public void everyButtonAndTabLeadsToItsScreen() {
        Flows.signedIn(Flows.newPhone(), "secret1");
        // ids and screens are paired by index; each click must request its screen and finish the
        // standby activity.
        int[] ids = {R.id.imageView161, R.id.layout_bottom_ty, R.id.layout_bottom_kf, R.id.layout_bottom_my, R.id.button20};
        Class<?>[] screens = {My_Information.class, ZenvoFen_Long.class, Mq_Help.class, My_Index.class, Begin_Wearing00.class};
        for (int i = 0; i < ids.length; i++) {
            Activity home = Phone.launch(New_Interface_standby.class, null);
            Flows.click(home, ids[i]);
            assertEquals(screens[i].getName(), asked());
            assertTrue(home.isFinishing());
        }
        Activity home = Phone.launch(New_Interface_standby.class, null);
        // Without monitoring, the event tab only shows a toast: no screen is requested and home
        // stays open.
        Flows.click(home, R.id.layout_bottom_jc);
        Flows.click(home, R.id.layout_bottom_sj);
        assertEquals("开启监测后才能添加事件！", ShadowToast.getTextOfLatestToast());
        assertNull(asked());
        assertFalse(home.isFinishing());
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersionAndTheNotesOnceAfterAnUpgrade() {
        Activity home = Flows.signedIn(Flows.newPhone(), "secret1");
        // With the installed version equal to the backend's, no dialog appears within a second.
        Phone.run(1000);
        assertFalse("same version as the backend's", Phone.screen(home).contains("(dialog)"));

        // 28 is below the backend's version, so the update offer appears; afterwards Edition holds
        // 29.
        installedVersion(28);
        home = Phone.launch(New_Interface_standby.class, null);
        Flows.waitFor(home, 5000, "当前已是最新版本。");   // the backend's description, <p> tags removed
        assertTrue(Phone.screen(home).contains("发现新版本"));
        Phone.tap(home, "立即更新");
        assertEquals(Intent.ACTION_VIEW + " " + Submint_Url.NewVersion_downloadurl, asked());
        assertEquals("29", Flows.query("select Edition from SystemInformation"));

        // 30 is above the stored Edition, so the release notes appear instead of the offer;
        // dismissing them stores 30, and a later launch shows no dialog.
        installedVersion(30);
        home = Phone.launch(New_Interface_standby.class, null);
        Flows.waitFor(home, 5000, "1. 优化蓝牙连接的稳定性；2. 新增亲友权限设置；3. 修复已知问题。");
        assertTrue(Phone.screen(home).contains("版本说明"));
        assertFalse(Phone.screen(home).contains("发现新版本"));
        Phone.tap(home, "我知道了");
        Flows.waitFor(home, 5000, "开始佩戴");
        assertEquals("30", Flows.query("select Edition from SystemInformation"));
        home = Phone.launch(New_Interface_standby.class, null);
        Phone.run(1000);
        assertFalse("notes shown once", Phone.screen(home).contains("(dialog)"));
    }

    @Test
    public void greetingFollowsTheHour() {
        Flows.signedIn(Flows.newPhone(), "secret1");
        // Hours and greetings are paired by index; each is set to hh:30, and both 4 and 18 expect
        // the evening greeting. Without a profile, the name shown is 昵称.
        int[] hours = {4, 5, 9, 11, 13, 18};
        String[] greetings = {"晚上好", "早上好", "上午好", "中午好", "下午好", "晚上好"};
        for (int i = 0; i < hours.length; i++) {
            clockAt(hours[i]);
            Activity home = Phone.launch(New_Interface_standby.class, null);
            assertTrue(hours[i] + ": " + Phone.screen(home), Phone.screen(home).contains("Hi~ 昵称 " + greetings[i]));
        }
    }
}
