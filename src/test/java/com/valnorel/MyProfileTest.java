/*
 * Robolectric tests for the "My" hub, the profile page My_Information with its edit dialogs and
 * sign-out, and the QR code page, each starting from a fresh phone on the "My" tab. The helpers
 * enter, choose and date open a row's dialog by view id and confirm it. png writes a test picture
 * of a known width, and picture polls until an image view has loaded one, so widths show which
 * picture arrived. Results are checked through toasts, through rows read back from the app's local
 * tables with Flows.query, and through the backend's personal-information API called with the
 * stored token.
 */
package com.valnorel;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravozo.Submint_Url;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.torvovio.Friends_List;
import com.valleza.Mq_Help;
import com.zenvofen.ZenvoFen_Long;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.Phone;
import support.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "My" hub, the profile with sign-out, and the QR code. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    /**
     * The number of this test's account and the hub shown; tests that leave the hub reassign index
     * from Flows.next or Phone.launch.
     */
    private String phone;
    private Activity index;

    @Before
    public void openMyTab() {
        phone = Flows.newPhone();
        index = Flows.tab(phone, "我的", My_Index.class);
    }

    /** Fills the open dialog's field and confirms it. */
    private static void enter(Activity screen, int row, String text) {
        // The dialog's text field has id R.id.et and is found in the top view; confirming with 确定
        // may be refused with a toast when the text fails validation.
        Flows.click(screen, row);
        ((TextView) Phone.top(screen).findViewById(R.id.et)).setText(text);
        Phone.tap(screen, "确定");
    }

    /**
     * Picks an option by its text in the row's dialog, then confirms it.
     */
    private static void choose(Activity screen, int row, String option) {
        Flows.click(screen, row);
        Phone.tap(screen, option);
        Phone.tap(screen, "确定");
    }

    private static void date(Activity screen, int row, int year, int month, int day) {
        Flows.click(screen, row);
        // updateDate takes a zero-based month as DatePicker does, so (1980, 4, 6) is shown as
        // 1980-5-6. The short run lets the confirm click's handler finish.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.run(20);
    }

    /** A square blue picture of this size in the app's cache folder. */
    private static File png(String name, int size) throws java.io.IOException {
        // The name may include a folder, such as "pictures/me", so parent folders are created
        // first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so a decoded copy keeps the width
            // given as size; the tests compare loaded widths against 48 or 40.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the image view shows a loaded picture and returns its width. */
    private static int picture(ImageView view) {
        // The loop polls for up to 8 seconds. If no bitmap arrives, the cast or getBitmap below
        // throws, failing the test instead of returning a width.
        long end = System.currentTimeMillis() + 8000;
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Phone.run(50);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void hubShowsTheHeadAndLeadsToFriendsAndEachTab() {
        String screen = Phone.screen(index);
        // The default nickname masks an 11-digit number by keeping its first three and last four
        // digits with **** between them.
        assertTrue(screen, screen.contains("昵称\n" + phone.substring(0, 3) + "****" + phone.substring(7) + "\n"));
        Phone.tap(index, "我的");
        assertNull(Flows.started(300));
        Phone.tap(index, "事件");
        assertEquals("开启监测后才能添加事件！", ShadowToast.getTextOfLatestToast());
        // Each entry's tap finishes the hub, so a new hub is launched after every check.
        Object[][] entries = {{"亲友关注", Friends_List.class}, {"监测", New_Interface_main.class}, {"历史", ZenvoFen_Long.class}, {"帮助", Mq_Help.class}};
        for (Object[] entry : entries) {
            Phone.tap(index, (String) entry[0]);
            assertEquals(entry[1], Flows.started(2000));
            assertTrue(index.isFinishing());
            index = Phone.launch(My_Index.class, null);
        }
        index.onBackPressed();
        assertEquals(New_Interface_main.class, Flows.started(2000));
    }

    @Test
    public void profileEditsAreSavedToTheBackendAndShownAgain() throws Exception {
        // The property is set to the folder holding the 48-pixel picture before the avatar picker
        // is opened.
        System.setProperty("standin.image.dir", png("pictures/me", 48).getParent());
        Flows.click(index, R.id.layout_myindex_head);
        Activity info = Flows.next(2000, My_Information.class);
        // the avatar: the camera permission is asked first, then the picker returns the file, which is uploaded
        Phone.tap(info, "头像");
        Phone.tap(info, "同意");
        // The camera permission must be requested before it is granted and the picker appears.
        assertEquals(Manifest.permission.CAMERA, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        Phone.permissions(info, true);
        Activity picker = Flows.next(2000, ImageSelectorActivity.class);
        // The picker's list is the second child of its root layout; clicking item 0 selects the
        // first picture.
        ViewGroup list = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) list.getChildAt(1)).performItemClick(0);
        // The picker's result code and intent are handed to info by hand, the way onActivityResult
        // would deliver them.
        shadowOf(info).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Flows.waitFor(info, 8000, "信息保存成功！");
        String avatar = Flows.query("select CurrentUseravatar from UserInformation where Phone like ?", "%" + phone);
        // After upload, the stored avatar is a server URL under /sys/common/static/ rather than
        // the local file path.
        assertTrue(avatar, avatar.startsWith("http://") && avatar.contains("/sys/common/static/"));
        enter(info, R.id.myinfo_layout_xm, "小明");
        choose(info, R.id.myinfo_layout_xb, "女");
        enter(info, R.id.myinfo_layout_nl, "45");
        enter(info, R.id.myinfo_layout_sg, "172");
        enter(info, R.id.myinfo_layout_tz, "68");
        enter(info, R.id.myinfo_layout_mail, "xm@example.com");
        enter(info, R.id.myinfo_layout_addess, "北京市海淀区");
        choose(info, R.id.myinfo_layout_stzk, "Ⅱ型糖尿病");
        date(info, R.id.myinfo_layout_birth, 1980, 4, 6);
        date(info, R.id.myinfo_layout_qznx, 2020, 0, 15);
        Phone.tap(info, "保存");
        index = Flows.next(8000, My_Index.class);
        assertEquals("信息保存成功！", ShadowToast.getTextOfLatestToast());
        Flows.noLooperLeft(My_Information.class);
        String token = Flows.query("select Token from SystemInformation where ID=1");
        JSONObject saved = Flows.api(Submint_Url.PersonalInformation_url, "phone=%2B86" + phone, token).getJSONObject("result");
        // The backend fields are joined with | so one assertion shows every mismatch. Here 女 is
        // stored as sex 2 and Ⅱ型糖尿病 as diabetesKind 2.
        assertEquals("小明|2|45|172|68|2|北京市海淀区|" + avatar, saved.get("name") + "|" + saved.get("sex") + "|" + saved.get("age") + "|"
                + saved.get("height") + "|" + saved.get("weight") + "|" + saved.get("diabetesKind") + "|" + saved.get("address") + "|" + saved.get("avatar"));
        // shown again: the hub's head and the profile page, the avatar loaded back from the backend
        assertTrue(Phone.screen(index).contains("小明"));
        // Both the hub head and the profile page load the avatar back from the server URL, and its
        // width 48 matches the uploaded picture.
        assertEquals(48, picture((ImageView) index.findViewById(R.id.imageView_myindex_avatar)));
        Flows.click(index, R.id.layout_myindex_head);
        info = Flows.next(2000, My_Information.class);
        String screen = Phone.screen(info);
        // Each value is followed by a newline so it must fill a whole screen line. Dates show the
        // month plus one, without padding.
        for (String shown : new String[]{"小明", "女", "45岁", "172厘米", "68公斤", "xm@example.com", "1980-5-6", "北京市海淀区", "Ⅱ型糖尿病", "2020-1-15"}) {
            assertTrue(shown + " on " + screen, screen.contains(shown + "\n"));
        }
        assertEquals(48, picture((ImageView) info.findViewById(R.id.imageView117)));
    }

    @Test
    public void aProfileWithAnUnsetColumnIsSavedWithTheOthers() throws Exception {
        // A null Weight column must not block the save; the new name still reaches the backend.
        Flows.execute("update UserInformation set Weight=null where Phone like ?", "%" + phone);
        Flows.click(index, R.id.layout_myindex_head);
        Activity info = Flows.next(2000, My_Information.class);
        enter(info, R.id.myinfo_layout_xm, "小红");
        Phone.tap(info, "保存");
        Flows.next(8000, My_Index.class);
        assertEquals("信息保存成功！", ShadowToast.getTextOfLatestToast());
        String token = Flows.query("select Token from SystemInformation where ID=1");
        assertEquals("小红", Flows.api(Submint_Url.PersonalInformation_url, "phone=%2B86" + phone, token).getJSONObject("result").get("name"));
    }

    @Test
    public void profileRefusesAnAgeOutside6To99OrNotANumberAnEmptyNameAndNoCamera() {
        Flows.click(index, R.id.layout_myindex_head);
        Activity info = Flows.next(2000, My_Information.class);
        // This snapshot proves that none of the refused inputs below change the stored name or
        // age.
        String before = Flows.query("select NickName||'|'||Age from UserInformation where Phone like ?", "%" + phone);
        // Ages 5 and 100 fall just outside the accepted range, and 6 is accepted at the end. Text
        // that is not a number and empty text each have their own message.
        String[][] ages = {{"5", "年龄不能小于6岁"}, {"100", "年龄不能大于99岁"}, {"4a", "输入的内容必须是数字"}, {"", "请输入您的年龄！"}};
        for (String[] age : ages) {
            enter(info, R.id.myinfo_layout_nl, age[0]);
            assertEquals(age[1], ShadowToast.getTextOfLatestToast());
        }
        enter(info, R.id.myinfo_layout_xm, "");
        assertEquals("请输入您的姓名！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Flows.query("select NickName||'|'||Age from UserInformation where Phone like ?", "%" + phone));
        Phone.tap(info, "头像");
        Phone.tap(info, "同意");
        // Denying the camera permission shows a toast instead of opening the picker.
        Phone.permissions(info, false);
        assertEquals("请打开相机权限！", ShadowToast.getTextOfLatestToast());
        enter(info, R.id.myinfo_layout_nl, "6");
        enter(info, R.id.myinfo_layout_xm, "小明");
        // The lower bound 6 and a nonempty name are saved to the local table right away, without
        // pressing 保存.
        assertEquals("小明|6", Flows.query("select NickName||'|'||Age from UserInformation where Phone like ?", "%" + phone));
    }

    @Test
    public void signOutEndsTheSessionStopsTheServicesAndReturnsToSignIn() throws Exception {
        Flows.click(index, R.id.layout_myindex_head);
        Activity info = Flows.next(2000, My_Information.class);
        Phone.tap(info, "退出登录");
        assertTrue(Phone.screen(info).contains("您是否确定要退出此账户？"));
        Phone.tap(info, "取消");
        // while a sensor is worn a warning comes first; the wear's local records go with the account
        String user = Flows.query("select CurrentUser from SystemInformation where ID=1");
        String token = Flows.query("select Token from SystemInformation where ID=1");
        // An active wear flag plus a wear record for this user triggers the worn-sensor warning
        // and the cleanup of that user's wear records.
        Flows.execute("update SystemInformation set Wear=1 where ID=1");
        Flows.execute("insert into WearingCycleLong(WearSign,WearUser) values(?,?)", "1", user);
        info = Phone.launch(My_Information.class, null);
        Phone.tap(info, "退出登录");
        assertTrue(Phone.screen(info).contains("您当前正在佩戴血糖仪"));
        Phone.tap(info, "坚持退出账户");
        Phone.tap(info, "确定退出");
        Flows.waitFor(info, 8000, "您已成功退出！");
        java.util.Set<String> stopped = new java.util.TreeSet<>();
        // Stopped services are drained into a sorted set, so the comparison does not depend on the
        // order they were stopped.
        for (android.content.Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(s.getComponent().getShortClassName());
        }
        assertEquals("[com.service.BGD_UpData_Service, com.service.BloodGlucoseData_Service, com.service.MyService, com.service.MyService2, com.service.MyService3]", stopped.toString());
        java.util.List<android.content.Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // BGD_UpData_Service is started again after being stopped, as the last service start of
        // the sign-out.
        assertEquals("com.service.BGD_UpData_Service", started.get(started.size() - 1).getComponent().getClassName());
        // The old token is refused by the backend with code 401.
        assertEquals(401, Flows.api(Submint_Url.PersonalInformation_url, "phone=%2B86" + phone, token).getInt("code"));
        // One query gives the sign-in flag, the count of this user's wear records and
        // AthleticeIni, expected as 0, 0 and 1.
        assertEquals("0|0|1", Flows.query("select SignIn||'|'||(select count(*) from WearingCycleLong where WearUser=?)||'|'||(select AthleticeIni from FirstStartUp where ID=1) from SystemInformation where ID=1", user));
        assertEquals(com.mq.app.extremespeed.OnekeyOK_Login.class, Flows.started(2000));
    }

    @Test
    public void qrCodeCarriesTheEncryptedNumberWithMaskedPhoneAvatarAndName() throws Exception {
        File avatar = png("avatar", 40);
        Flows.execute("update UserInformation set NickName=?,CurrentUseravatar=? where Phone like ?", "小红", avatar.getPath(), "%" + phone);
        index = Phone.launch(My_Index.class, null);
        Phone.tap(index, "我的二维码");
        Activity qr = Flows.next(2000, My_QRcode.class);
        // The QR page shows the same masked number as the hub head.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) qr.findViewById(R.id.textView223)).getText().toString());
        assertEquals("小红", ((TextView) qr.findViewById(R.id.textView129)).getText().toString());
        assertEquals(40, picture((ImageView) qr.findViewById(R.id.imageView47)));
        // The code image is read back pixel by pixel and decoded with ZXing. PURE_BARCODE fits
        // because the image holds only the code.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView46)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // RSA-2048 ciphertext of the number with its area code, in Base64
        assertEquals(256, java.util.Base64.getDecoder().decode(text).length);
        // The page receives the full number with its +86 area code as the MyPhoneNumber extra.
        assertEquals("+86" + phone, qr.getIntent().getStringExtra("MyPhoneNumber"));
        qr.onBackPressed();
        Flows.next(2000, My_Index.class);
    }
}
