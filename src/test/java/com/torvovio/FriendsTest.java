/*
 * Tests the friends screens reached from My_Index. Before each test the phone signs in as a fresh
 * account, and other people act on the backend over HTTP as their own phones would. Helpers fall
 * into two groups: screen steps (friendsList, details, open, search, edit, scanned, qrCodeOf), and
 * backend calls (person, profile, upload, request, review, befriend, records), which all end in
 * send. A person is the pair {"+86" number, token}, and {me, token} lets the signed-in account act
 * on the backend in the same way. Backend records read back after the screens act confirm what the
 * app sent.
 */
package com.torvovio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.bravozo.Submint_Url;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mq.app.extremespeed.R;
import com.valnorel.My_Index;
import com.valnorel.My_QRcode;
import com.zxinglibrary.android.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.Phone;
import standin.backend.BackendServer;
import support.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends jobs, run from My_Index on a phone signed in as one account, with other people's accounts on the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest {
    /**
     * number is a new phone for each test instance; me is the "+86" form that backend records show
     * in their phone fields.
     */
    private final String number = Flows.newPhone(), me = "+86" + number;
    private String token;
    private Activity home;

    @Before
    public void signIn() {
        home = Flows.signedIn(number, "abc12345");
        // The token stored by sign-in lets the test call the backend as this account, through the
        // {me, token} pair.
        token = Flows.query("select Token from SystemInformation where ID=1");
    }

    @After
    public void noScanText() {
        // Some tests set the scan text without clearing it, so it is cleared here to keep it from
        // the next test.
        System.clearProperty("standin.scan.text");
    }

    @Test
    public void friendListShowsEachFriendsRemarkAndAvatar() throws Exception {
        String[] li = person("李雷"), han = person("韩梅梅");
        // Only 李雷 gets an avatar, a 24×16 picture, so the width check below holds only if the
        // first row is his.
        profile(li, "avatar", upload(li, 24, 16));
        befriend(li, "老李");
        // An empty remark must fall back to the name and must never show as "null".
        befriend(han, "");
        Activity list = friendsList();
        Flows.waitFor(list, 10000, "韩梅梅");
        String screen = Phone.screen(list);
        assertTrue(screen, screen.contains("老李\n") && screen.contains("通过搜索手机号成为亲友") && !screen.contains("null"));
        View row = ((ViewGroup) list.findViewById(R.id.Friendlist_recyclerview)).getChildAt(0);
        ImageView avatar = row.findViewById(R.id.imageView130_relieve);
        // Waits up to 15 s for the avatar to load. The loop ends quietly at the deadline, and the
        // cast on the next line then fails.
        for (long end = System.currentTimeMillis() + 15000; !(avatar.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) Phone.run(50);
        assertEquals(24, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        Activity details = open(list, "老李", Friends_details.class);
        // The details screen shows the name with the remark in brackets, then the "+86" number.
        assertTrue(Phone.screen(details), Phone.screen(details).contains("李雷（老李）\n" + li[0]));
    }

    @Test
    public void addFriendByPhoneSendsARequestWithAMessage() throws Exception {
        String[] li = person("李雷");
        Activity add = open(friendsList(), "添加亲友", Friends_Add.class);
        // An unregistered number gives both the not-found title and the does-not-exist text.
        Activity find = search(add, Flows.newPhone());
        Flows.waitFor(find, 10000, "未找到该用户");
        Flows.waitFor(find, 100, "该用户不存在");
        find.findViewById(R.id.imageView91).performClick();
        // The search takes the number without its "+86".
        find = search(Flows.next(2000, Friends_Add.class), li[0].substring(3));
        Flows.waitFor(find, 10000, "李雷");
        String screen = Phone.screen(find);
        assertTrue(screen, screen.contains(li[0]) && screen.contains("来自搜索手机号") && screen.contains("我是：昵称"));
        Phone.tap(find, "发送申请");
        Flows.waitFor(find, 10000, "申请成功，请等待对方通过！");
        Flows.next(2000, Friends_Add.class);
        // The pending request (status 0) in 李雷's list must come from me, carry the default message
        // and have type 2; the scan test expects type 1.
        JSONObject request = records(Submint_Url.applyFriendList_url, li, "status", "0").getJSONObject(0);
        assertEquals(me, request.getString("phone"));
        assertEquals("我是：昵称", request.getString("remark"));
        assertEquals("2", request.getString("type"));
    }

    @Test
    public void addFriendByTheOtherAccountsQrCodeShowsItUnknown() throws Exception {
        String[] li = person("李雷");
        // 李雷's own My_QRcode text. The friends scanner cannot read it as a friend code, so it
        // reports the code unknown and the user not found.
        System.setProperty("standin.scan.text", qrCodeOf(li));
        Activity scan = open(open(friendsList(), "添加亲友", Friends_Add.class), "扫一扫", Friends_scan.class);
        Phone.tap(scan, "同意");
        Phone.permissions(scan, true);
        scanned(scan);
        Flows.waitFor(scan, 10000, "无法识别该二维码");
        Flows.waitFor(scan, 2000, "未找到该用户");
        Flows.noLooperLeft(Friends_scan.class);
    }

    @Test
    public void newRequestsAreRefusedOrAcceptedAndThenListedOnBothSides() throws Exception {
        String[] li = person("李雷"), han = person("韩梅梅");
        request(li, me, "我是李雷");
        request(han, me, "我是韩梅梅");
        Activity list = friendsList();
        // The 新的亲友 entry shows the count 2 for the two pending requests.
        Flows.waitFor(list, 10000, "新的亲友\n2\n");
        Activity news = open(list, "新的亲友", Friends_new.class);
        Flows.waitFor(news, 10000, "我是韩梅梅");
        Flows.waitFor(news, 2000, "我是李雷");
        Activity check = open(news, "查看", Friends_verification.class);
        assertTrue(Phone.screen(check), Phone.screen(check).contains("李雷\n" + li[0]) && Phone.screen(check).contains("对方通过搜索手机号添加"));
        // Refusing 李雷 drops him from the new list; accepting 韩梅梅 leads to Friends_Add and then,
        // through back, to the list.
        Phone.tap(check, "拒绝");
        Flows.waitFor(check, 10000, "已拒绝该亲友申请！");
        news = Flows.next(2000, Friends_new.class);
        Flows.waitFor(news, 10000, "韩梅梅");
        assertFalse(Phone.screen(news), Phone.screen(news).contains("李雷"));
        check = open(news, "查看", Friends_verification.class);
        Phone.tap(check, "通过验证");
        Flows.waitFor(check, 10000, "亲友添加成功！");
        Activity add = Flows.next(2000, Friends_Add.class);
        add.findViewById(R.id.imageView91).performClick();
        list = Flows.next(2000, Friends_List.class);
        Flows.waitFor(list, 10000, "韩梅梅");
        assertFalse(Phone.screen(list), Phone.screen(list).contains("李雷"));
        // The backend confirms both sides: 韩梅梅 has me as a friend, 李雷 has none, and his request
        // shows status 2.
        assertEquals(me, records(Submint_Url.friendList_url, han).getJSONObject(0).getString("phone"));
        assertEquals(0, records(Submint_Url.friendList_url, li).length());
        assertEquals("2", records(Submint_Url.applyList_url, li).getJSONObject(0).getString("status"));
    }

    @Test
    public void myRequestsShowWhatEachPersonDid() throws Exception {
        String[] li = person("李雷"), han = person("韩梅梅"), wang = person("王五");
        String[] mine = {me, token};
        // The account asks all three; 李雷 accepts (1), 韩梅梅 refuses (2) and 王五 leaves it pending,
        // which the screen must show as 已通过, 已拒绝 and 待审核.
        for (String[] p : new String[][]{li, han, wang}) request(mine, p[0], "我是：昵称");
        review(li, me, "1");
        review(han, me, "2");
        Activity sent = open(open(friendsList(), "新的亲友", Friends_new.class), "我的申请", Friends_Myapplication.class);
        Flows.waitFor(sent, 10000, "王五");
        String screen = Phone.screen(sent);
        assertTrue(screen, screen.contains("李雷\n" + li[0] + "\n已通过") && screen.contains("韩梅梅\n" + han[0] + "\n已拒绝")
                && screen.contains("王五\n" + wang[0] + "\n待审核"));
    }

    @Test
    public void aFriendsRemarkIsChangedAndTheFriendRemovedFromBothLists() throws Exception {
        // The info screen is expected to show this profile as 女, 30岁 and Ⅱ型糖尿病, with 暂无 for
        // something left unset.
        String[] li = person("李雷", "sex", "2", "age", "30", "height", "165", "weight", "55", "diabetesKind", "2");
        befriend(li, "");
        Activity details = details(friendsList());
        assertTrue(Phone.screen(details), Phone.screen(details).contains("李雷\n" + li[0]));
        Phone.tap(details, "设置备注");
        // Fills the remark dialog's first text field.
        edit(Phone.top(details)).setText("老李");
        Phone.tap(details, "确定");
        Flows.waitFor(details, 10000, "备注修改成功");
        assertEquals("老李", records(Submint_Url.friendList_url, new String[]{me, token}).getJSONObject(0).getString("remark"));
        Phone.tap(details, "更多资料");
        Activity info = Flows.next(2000, Friends_info.class);
        Flows.waitFor(info, 10000, "Ⅱ型糖尿病");
        String screen = Phone.screen(info);
        assertTrue(screen, screen.contains("李雷\n") && screen.contains("女\n") && screen.contains("30岁") && screen.contains("暂无"));
        Phone.tap(info, "删除亲友");
        Phone.tap(info, "确定删除");
        Activity list = Flows.next(10000, Friends_List.class);
        Flows.waitFor(list, 10000, "新的亲友");
        assertFalse(Phone.screen(list), Phone.screen(list).contains("李雷"));
        // Deleting removes the friendship from both accounts' lists on the backend.
        assertEquals(0, records(Submint_Url.friendList_url, new String[]{me, token}).length());
        assertEquals(0, records(Submint_Url.friendList_url, li).length());
    }

    @Test
    public void permissionsAreSavedAndShownAgain() throws Exception {
        befriend(person("李雷"), "");
        Activity details = details(friendsList()), permission = open(details, "权限设置", Friends_permission.class);
        Switch notMe = permission.findViewById(R.id.switch1), notHim = permission.findViewById(R.id.switch2);
        // At first switch1 is off, and switch2 is on and can be changed; turning switch1 on keeps
        // switch2 on but disables it.
        assertTrue(!notMe.isChecked() && notHim.isChecked() && notHim.isEnabled());
        notMe.performClick();
        assertTrue(notHim.isChecked() && !notHim.isEnabled());
        Phone.tap(permission, "保存");
        // Waits up to 10 s for the save to close the screen; saving must store userPermission 1,
        // and reopening must show the same switch states.
        for (long end = System.currentTimeMillis() + 10000; !permission.isFinishing() && System.currentTimeMillis() < end; ) Phone.run(50);
        assertTrue(permission.isFinishing());
        assertEquals("1", records(Submint_Url.friendList_url, new String[]{me, token}).getJSONObject(0).getString("userPermission"));
        details.findViewById(R.id.imageView91).performClick();
        permission = open(details(Flows.next(2000, Friends_List.class)), "权限设置", Friends_permission.class);
        notMe = permission.findViewById(R.id.switch1);
        notHim = permission.findViewById(R.id.switch2);
        assertTrue(notMe.isChecked() && notHim.isChecked() && !notHim.isEnabled());
    }

    @Test
    public void searchRefusesShortNumbersAndOneselfAndKnowsRequestsAndFriends() throws Exception {
        String[] li = person("李雷"), han = person("韩梅梅");
        befriend(li, "");
        request(new String[]{me, token}, han[0], "我是：昵称");
        Activity add = open(friendsList(), "添加亲友", Friends_Add.class);
        // "12" is refused as a phone number, and the account's own number is refused too; neither
        // search leaves Friends_Add.
        Flows.type(add, R.id.search_phone, "12");
        Phone.tap(add, "搜索：");
        Flows.waitFor(add, 100, "请正确输入待查询手机号码！");
        Flows.type(add, R.id.search_phone, number);
        Phone.tap(add, "搜索：");
        Flows.waitFor(add, 100, "调皮了，不能加自己为亲友哟！");
        assertFalse(add.isFinishing());
        Activity find = search(add, han[0].substring(3));
        // A person already asked is marked as pending, and the send button is hidden.
        Flows.waitFor(find, 10000, "韩梅梅(申请中)");
        assertEquals(View.GONE, find.findViewById(R.id.Send_application).getVisibility());
        find.findViewById(R.id.imageView91).performClick();
        // The search also finds an existing friend when given the full "+86" number, and after the
        // toast the app returns to Friends_List.
        find = search(Flows.next(2000, Friends_Add.class), li[0]);
        Flows.waitFor(find, 10000, "该用户已是您的亲友！");
        Flows.next(2000, Friends_List.class);
    }

    @Test
    public void aScannedCodeThatCarriesThePhoneFindsThePersonAndSendsAScanRequest() throws Exception {
        String[] li = person("李雷");
        // Here the scanned text is 李雷's "+86" number itself. Camera permission is granted in
        // advance, so no permission dialog is tapped.
        System.setProperty("standin.scan.text", li[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scan = open(open(friendsList(), "添加亲友", Friends_Add.class), "扫一扫", Friends_scan.class);
        scanned(scan);
        Flows.waitFor(scan, 10000, "李雷");
        assertTrue(Phone.screen(scan), Phone.screen(scan).contains(li[0] + "\n") && Phone.screen(scan).contains("来自扫一扫信息"));
        // switch1 is flipped before sending; once 李雷 accepts, the account's friend record must
        // carry userPermission 1.
        scan.findViewById(R.id.switch1).performClick();
        Phone.tap(scan, "发送申请");
        Flows.waitFor(scan, 10000, "申请成功，请等待对方通过！");
        Flows.next(2000, Friends_Add.class);
        Flows.noLooperLeft(Friends_scan.class);
        JSONObject request = records(Submint_Url.applyFriendList_url, li, "status", "0").getJSONObject(0);
        assertTrue(request.toString(), request.getString("phone").equals(me) && request.getString("type").equals("1"));
        review(li, me, "1");
        assertEquals("1", records(Submint_Url.friendList_url, new String[]{me, token}).getJSONObject(0).getString("userPermission"));
    }

    // ---------------------------------------------------------------- the app's screens

    private Activity friendsList() {
        // 我的 is a tab of the home screen; 亲友关注 on My_Index opens the list.
        Phone.tap(home, "我的");
        Activity list = open(Flows.next(2000, My_Index.class), "亲友关注", Friends_List.class);
        // 新的亲友 is awaited as the sign that the list has opened.
        Flows.waitFor(list, 10000, "新的亲友");
        return list;
    }

    private static Activity details(Activity list) {
        // Both callers' friend is 李雷, so his row is what this waits for and opens.
        Flows.waitFor(list, 10000, "李雷");
        return open(list, "李雷", Friends_details.class);
    }

    private static <T extends Activity> T open(Activity from, String text, Class<T> type) {
        Phone.tap(from, text);
        return Flows.next(2000, type);
    }

    private static Activity search(Activity add, String phone) {
        Flows.type(add, R.id.search_phone, phone);
        return open(add, "搜索：", Friends_find.class);
    }

    private static EditText edit(View view) {
        // Depth-first search for the first EditText under the view; returns null when there is
        // none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The camera stand-in answers the scan screen as the system hands back its result. */
    private static void scanned(Activity scan) {
        Activity capture = Flows.next(2000, CaptureActivity.class);
        shadowOf(scan).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** The text of the code that the person's own phone shows on My_QRcode, read as a scanner reads it. */
    private static String qrCodeOf(String[] person) throws Exception {
        // My_QRcode is opened with the extras it reads for this person, so it renders that
        // person's code.
        Bundle bundle = new Bundle();
        bundle.putString("code", "3001");
        Intent intent = new Intent().putExtra("MyPhoneNumber", person[0]).putExtra("CurrentUser", "+86-" + person[0].substring(3))
                .putExtra("internat_CurrentUser", person[0].substring(3)).putExtra("bundle", bundle);
        Bitmap code = ((BitmapDrawable) ((ImageView) Phone.launch(My_QRcode.class, intent).findViewById(R.id.imageView46)).getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels into an array, which RGBLuminanceSource turns into the
        // grey levels ZXing decodes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The bitmap is the rendered code alone; read as such, as without the hint some random ciphertexts' codes are not found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    // ---------------------------------------------------------------- other people's phones, on the backend

    /** Another person's account as their own phone makes it: {"+86…", token}, with a name and profile fields. */
    private static String[] person(String name, String... profile) throws Exception {
        // Registration as a phone does it: ask for an SMS code, then register with the code the
        // backend recorded; the token comes from the answer's result.
        String phone = Flows.newPhone();
        post(Submint_Url.Register_getVerifyCode_url, null, "phone", phone, "phoneArea", "+86", "smsmode", "1");
        String[] person = {"+86" + phone, post(Submint_Url.Register_url, null, "phone", "+86" + phone, "password", "pw123456",
                "captcha", BackendServer.lastCode(phone)).getJSONObject("result").getString("token")};
        profile(person, "name", name);
        // Extra profile fields, given as name/value pairs, are sent in one more call after the
        // name.
        if (profile.length > 0) profile(person, profile);
        return person;
    }

    private static void profile(String[] person, String... fields) throws Exception {
        // Puts "phone" and the person's number in front of the caller's name/value pairs.
        String[] all = new String[fields.length + 2];
        all[0] = "phone";
        all[1] = person[0];
        System.arraycopy(fields, 0, all, 2, fields.length);
        post(Submint_Url.ModifyPersonalInformation_url, person[1], all);
    }

    /** A plain PNG picture uploaded from the person's phone; its address. */
    private static String upload(String[] person, int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A hand-built multipart body with the boundary *****, holding a solid red PNG; the
        // backend's message field is taken as the file's address.
        out.write("--*****\r\nContent-Disposition: form-data; name=\"file\";filename=\"a.png\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.write("\r\n--*****--\r\n".getBytes(StandardCharsets.UTF_8));
        return send(Submint_Url.UpLoadFile_url, person[1], "multipart/form-data;boundary=*****", out.toByteArray()).getString("message");
    }

    private static void request(String[] from, String to, String message) throws Exception {
        // The same fields a phone search request sends: permission 2 and type 2, with the message
        // as the remark.
        post(Submint_Url.addFriend_url, from[1], "friendPhone", to, "permission", "2", "remark", message, "type", "2", "userPhone", from[0]);
    }

    private static void review(String[] reviewer, String from, String status) throws Exception {
        // Answers, with the given status, each pending request to the reviewer that came from
        // `from`; the friend's alias is left empty.
        JSONArray requests = records(Submint_Url.applyFriendList_url, reviewer, "status", "0");
        for (int i = 0; i < requests.length(); i++) {
            if (requests.getJSONObject(i).getString("phone").equals(from)) {
                post(Submint_Url.reviewFriend_url, reviewer[1], "applyFriendId", requests.getJSONObject(i).getString("friendId"),
                        "permission", "2", "status", status, "userPhone", reviewer[0], "aliasName", "");
            }
        }
    }

    /** The person asks this phone's account to be friends and the account agrees (with this remark for them). */
    private void befriend(String[] person, String alias) throws Exception {
        request(person, me, "我是" + person[0]);
        // The newest pending request is taken to be the last record, the one made on the line
        // above.
        JSONArray requests = records(Submint_Url.applyFriendList_url, new String[]{me, token}, "status", "0");
        post(Submint_Url.reviewFriend_url, token, "applyFriendId", requests.getJSONObject(requests.length() - 1).getString("friendId"),
                "permission", "2", "status", "1", "userPhone", me, "aliasName", alias);
    }

    private static JSONArray records(String url, String[] who, String... more) throws Exception {
        // Puts userPhone and the person's number in front of any extra filter pairs; the records
        // come from result.records of the answer.
        String[] fields = new String[more.length + 2];
        fields[0] = "userPhone";
        fields[1] = who[0];
        System.arraycopy(more, 0, fields, 2, more.length);
        return post(url, who[1], fields).getJSONObject("result").getJSONArray("records");
    }

    private static JSONObject post(String url, String token, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // fields must come in name/value pairs; values are URL-encoded as UTF-8, and names are
        // sent as they are.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "utf-8"));
        }
        return send(url, token, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject send(String url, String token, String type, byte[] body) throws Exception {
        Phone.backend();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        if (token != null) connection.setRequestProperty("X-Access-Token", token);
        connection.getOutputStream().write(body);
        JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any answer whose code is not 200 or 0 fails the test here, so every backend helper call
        // doubles as a check.
        assertTrue(answer.toString(), answer.getInt("code") == 200 || answer.getInt("code") == 0);
        return answer;
    }
}
