package com.solsator;

import android.app.Activity;

import com.mq.app.extremespeed.R;
import com.valnorel.My_Index;
import com.valnorel.My_SetUp;
import com.valnorel.My_search;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pairing the transmitter on Begin_Wearing07, and the search from "My". */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    /** Back to Begin_Wearing03 and on again, as a person starts a new search; returns the new search once it ended. */
    private static Begin_Wearing07 searchAgain(Begin_Wearing07 scan) {
        Flows.click(scan, R.id.imageView28);
        Phone.tap(Flows.next(2000, Begin_Wearing03.class), "下一步");
        scan = Flows.next(2000, Begin_Wearing07.class);
        Flows.waitFor(scan, 10000, "跳过");
        return scan;
    }

    /** A transmitter of this name in place of the one the phone had, known to the backend. */
    private static void install(String name, String mac) {
        Wear.transmitter = Transmitter.install(RuntimeEnvironment.getApplication(), name, mac, Wear.CURVE);
        BackendServer.addTransmitter(name);
    }

    @Test
    public void tappingTheListedTransmitterStoresTheWear() {
        String phone = Flows.newPhone(), name = Wear.name(phone);
        Begin_Wearing07 scan = Wear.scanned(phone, name);
        BackendServer.addTransmitter(name, 2);
        Phone.tap(scan, "识别号：" + name);
        Flows.next(15000, Begin_Wearing05.class);
        assertEquals("识别号：" + name + " " + Wear.mac(phone) + " 1 0 2", Flows.query("select IdentNumber||' '||Mac||' '||Wear||' '||Polarization||' '||StartPageNum from SystemInformation"));
        assertEquals(Wear.code(phone) + name + " 0 " + Flows.query("select NowWearSign from SystemInformation"),
                Flows.query("select SensorBatchNumber||' '||EndWear||' '||WearSign from WearingCycleLong where WearUser=?", Flows.query("select CurrentUser from SystemInformation")));
        Wear.readings(1);  // the transmitter took the start: it measures packets of a new cycle
    }

    @Test
    public void aBusyTransmitterIsRefusedOrWhenNewResetAndThenPaired() {
        String phone = Flows.newPhone(), name = Wear.name(phone), newer = "W3" + phone.substring(4);
        Begin_Wearing07 scan = Wear.scanned(phone, name);
        BackendServer.addTransmitter(name);
        Wear.transmitter.setStatus(0x04);
        Phone.tap(scan, "识别号：" + name);
        Flows.waitFor(scan, 15000, "检测到您所连接的发射器正在工作周期中，无法再次连接。请您将发射器和传感器分离3分钟后重新扣合，之后再重新搜索并连接发射器。");
        assertEquals("0", Flows.query("select Wear from SystemInformation"));

        install(newer, "D0" + Wear.mac(phone).substring(2));
        Wear.transmitter.setStatus(0x04);
        // A connection countdown tick already on its way when the busy answer cancelled it goes on
        // (its handler is static) for up to 10 s: a person's next try comes after it, not inside it.
        Phone.run(11000);
        scan = searchAgain(scan);
        Phone.tap(scan, "识别号：" + newer);
        Flows.waitFor(scan, 15000, "已将04工作中发射器强制复位！请等待5秒后再次点击该设备识别号进行连接！");
        assertEquals("0", Flows.query("select Wear from SystemInformation"));
        Phone.run(6000);
        Phone.tap(scan, "识别号：" + newer);
        Flows.next(15000, Begin_Wearing05.class);
        assertEquals("识别号：" + newer + " 1", Flows.query("select IdentNumber||' '||Wear from SystemInformation"));
    }

    @Test
    public void onlyOAndWNamesAreListedAndAnUnknownTransmitterIsRefused() {
        String phone = Flows.newPhone(), name = Wear.name(phone);
        Begin_Wearing07 scan = Wear.scanned(phone, "A" + name.substring(1));
        assertTrue(Phone.screen(scan), Phone.screen(scan).contains("未搜索到发射器") && !Phone.screen(scan).contains("识别号："));

        Wear.transmitter = Transmitter.install(RuntimeEnvironment.getApplication(), name, Wear.mac(phone), Wear.CURVE);
        scan = searchAgain(scan);
        Phone.tap(scan, "识别号：" + name);
        Flows.waitFor(scan, 10000, "(toast) 发射器不存在，请确认识别号");
        assertEquals("0", Flows.query("select Wear from SystemInformation"));
    }

    @Test
    public void theSearchInMyListsTheTransmitter() {
        String phone = Flows.newPhone();
        Activity home = Flows.signedIn(phone, "abc123");
        Transmitter.install(RuntimeEnvironment.getApplication(), Wear.name(phone), Wear.mac(phone), Wear.CURVE);
        Phone.tap(home, "我的");
        Phone.tap(Flows.next(2000, My_Index.class), "设置");
        My_SetUp setUp = Flows.next(2000, My_SetUp.class);
        Phone.tap(setUp, "搜索设备");
        My_search search = Flows.next(2000, My_search.class);
        Phone.permissions(search, true);
        Flows.waitFor(search, 10000, "识别号：" + Wear.name(phone));
        assertFalse(Phone.screen(search).contains("未搜索到发射器"));
        // opened again and turned while it searches: the old screen's search ends with it
        search.onBackPressed();
        Phone.tap(setUp, "搜索设备");
        Flows.next(2000, My_search.class).recreate();
        Phone.run(6000);
    }
}
