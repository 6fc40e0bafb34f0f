/*
 * Walks the start-wearing guide from a signed-in account's home through Begin_Wearing00 and
 * Begin_Wearing01 to sensor-code entry, by scanner on Sweepcode or by hand on Handwriting, and on
 * to the transmitter search on Begin_Wearing07. guide, scan and boxes are shared by the tests.
 * Both code-submitting tests point http.proxyPort at port 1 for one submit, expect the
 * server-timeout toast, then restore the port and submit again. The permission and Bluetooth/GPS
 * checks of Begin_Wearing01 are exercised by denying, refusing or switching off each one.
 */
package com.solsator;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;

import com.mq.app.extremespeed.R;
import com.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;
import standin.backend.BackendServer;
import standin.transmitter.Transmitter;
import support.Flows;
import support.Wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-wearing guide from the standby home to the transmitter search. */
@RunWith(RobolectricTestRunner.class)
public class WearGuideTest {

    /** A new account's standby home, its "开始佩戴" button, then Begin_Wearing00's "下一步". */
    private static Begin_Wearing01 guide(String phone) {
        Activity home = Flows.signedIn(phone, "abc123");
        Phone.tap(home, "开始佩戴");
        Phone.tap(Flows.next(2000, Begin_Wearing00.class), "下一步");
        return Flows.next(2000, Begin_Wearing01.class);
    }

    /** Sweepcode opens the scanner (after the camera permission) and gets what it read. */
    private static void scan(Activity sweep, String text) {
        // The scan text is put in a system property before CaptureActivity is awaited, and the
        // finally block clears it so no later scan reads it.
        System.setProperty("standin.scan.text", text);
        try {
            Activity capture = Flows.next(2000, CaptureActivity.class);
            // Passes CaptureActivity's result code and intent back to Sweepcode through the
            // shadow, as the system would deliver an activity result.
            shadowOf(sweep).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        } finally {
            System.clearProperty("standin.scan.text");
        }
    }

    private static String boxes(Activity activity) {
        // Joins the boxes in Wear.CODE_BOXES order. The result is the empty string when every box
        // is empty, as after a refused scan.
        String code = "";
        for (int id : Wear.CODE_BOXES) {
            code += ((EditText) activity.findViewById(id)).getText();
        }
        return code;
    }

    @Test
    public void aScannedSensorCodeLeadsToTheTransmitterSearch() {
        String phone = Flows.newPhone();
        // The backend knows this sensor code with 0.45, which reappears in spare02 once the code
        // is accepted.
        BackendServer.addSensorCode(Wear.code(phone), "0.45");
        // A transmitter under the phone's name, so the search on Begin_Wearing07 can list it.
        Transmitter.install(RuntimeEnvironment.getApplication(), Wear.name(phone), "C0:11:22:33:44:55", Wear.CURVE);
        Begin_Wearing01 choose = guide(phone);
        assertTrue(Phone.screen(choose), Phone.screen(choose).contains("权限申请"));
        Phone.tap(choose, "同意");
        Phone.permissions(choose, true);
        Phone.tap(choose, "扫码输入");
        Sweepcode sweep = Flows.next(2000, Sweepcode.class);
        Phone.tap(sweep, "同意");
        Phone.permissions(sweep, true);
        scan(sweep, Wear.code(phone));
        assertEquals(Wear.code(phone), boxes(sweep));
        String port = System.getProperty("http.proxyPort");
        // Only this submit goes through the dead port; the port is restored before the second
        // submit.
        System.setProperty("http.proxyPort", "1");  // nothing listens there: the connect fails
        Flows.click(sweep, R.id.button18);
        Flows.waitFor(sweep, 10000, "(toast) 连接服务器超时，请稍后再试！");
        System.setProperty("http.proxyPort", port);
        Flows.click(sweep, R.id.button18);
        Phone.tap(Flows.next(10000, Begin_Wearing02.class), "下一步");
        Flows.noLooperLeft(Sweepcode.class);
        // An accepted code writes the code, SuperPower 15 and the backend's 0.45 into
        // SystemInformation.
        assertEquals(Wear.code(phone) + " 15 0.45", Flows.query("select SensorBatchNumber||' '||SuperPower||' '||spare02 from SystemInformation"));
        Phone.tap(Flows.next(2000, Begin_Wearing03.class), "下一步");
        Flows.waitFor(Flows.next(2000, Begin_Wearing07.class), 10000, "识别号：" + Wear.name(phone));
    }

    @Test
    public void bluetoothLocationAndPermissionAreAskedFor() {
        String phone = Flows.newPhone();
        Begin_Wearing01 choose = guide(phone);
        // With Bluetooth off, Begin_Wearing01 shows its Bluetooth toast as it opens; denying the
        // permissions adds a second toast.
        assertTrue(Phone.screen(choose), Phone.screen(choose).contains("(toast) 蓝牙功能未打开，需要打开蓝牙并授权后才能正常使用血糖仪！"));
        Phone.tap(choose, "同意");
        Phone.permissions(choose, false);
        assertTrue(Phone.screen(choose), Phone.screen(choose).contains("(toast) 提示：不授权将无法搜索与连接发射器！"));

        // Bluetooth is turned on and GPS off, then the screen is left through imageView125 and
        // opened again, so its checks run anew and the GPS dialog appears instead.
        shadowOf(((BluetoothManager) choose.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) choose.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Flows.click(choose, R.id.imageView125);
        Phone.tap(Flows.next(2000, Begin_Wearing00.class), "下一步");
        choose = Flows.next(2000, Begin_Wearing01.class);
        assertTrue(Phone.screen(choose), Phone.screen(choose).contains("(dialog)\n请打开手机的位置信息（GPS）服务，以便搜索发射器。"));
        Phone.tap(choose, "我知道了");
        assertTrue(Phone.screen(choose).contains("权限申请"));
    }

    @Test
    public void sensorCodesAreCheckedBeforeTheBackendIsAsked() {
        String phone = Flows.newPhone();
        Begin_Wearing01 choose = guide(phone);
        // Refusing the permission dialog still lets the manual entry open.
        Phone.tap(choose, "拒绝");
        Phone.tap(choose, "手动输入");
        Handwriting hand = Flows.next(2000, Handwriting.class);
        // Only five of the six boxes are filled, so submitting asks for the code.
        for (int i = 0; i < 5; i++) {
            Flows.type(hand, Wear.CODE_BOXES[i], "12345".substring(i, i + 1));
        }
        Flows.click(hand, R.id.button17);
        assertTrue(Phone.screen(hand), Phone.screen(hand).endsWith("(toast) 请输入唯一码\n"));
        // A non-digit in the last box is refused with a toast and not kept; the boxes still read
        // 12345.
        Flows.type(hand, Wear.CODE_BOXES[5], "码");
        assertTrue(Phone.screen(hand).endsWith("(toast) 请正确输入唯一码\n"));
        assertEquals("12345", boxes(hand));
        // The value before the refused submits; after the backend rejects 123456,
        // SensorBatchNumber must be unchanged.
        String seed = Flows.query("select SensorBatchNumber from SystemInformation");
        Flows.type(hand, Wear.CODE_BOXES[5], "6");
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");  // nothing listens there: the connect fails
        Flows.click(hand, R.id.button17);
        Flows.waitFor(hand, 10000, "(toast) 连接服务器超时，请稍后再试！");
        System.setProperty("http.proxyPort", port);
        Flows.click(hand, R.id.button17);
        Flows.waitFor(hand, 10000, "(toast) 唯一码不正确：该传感器不存在或已被使用！");
        Flows.noLooperLeft(Handwriting.class);
        assertEquals(seed, Flows.query("select SensorBatchNumber from SystemInformation"));

        // imageView24 goes back to Begin_Wearing01, where the scanner path is tried with a code of
        // the wrong form.
        Flows.click(hand, R.id.imageView24);
        choose = Flows.next(2000, Begin_Wearing01.class);
        Phone.tap(choose, "拒绝");
        Phone.tap(choose, "扫码输入");
        Sweepcode sweep = Flows.next(2000, Sweepcode.class);
        Phone.tap(sweep, "同意");
        Phone.permissions(sweep, true);
        // A scanned "12345" is refused and leaves every box empty.
        scan(sweep, "12345");
        assertTrue(Phone.screen(sweep), Phone.screen(sweep).endsWith("(toast) 扫描到的二维码不符合，请重新扫描或者手动输入传感器唯一码！\n"));
        assertEquals("", boxes(sweep));
    }
}
