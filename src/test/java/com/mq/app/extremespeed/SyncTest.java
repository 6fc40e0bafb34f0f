/*
 * Checks what DataSynchronization writes after a password sign-in, and how the standby home reacts
 * when the backend rejects the stored token. Each test makes a new account through Flows. signIn
 * goes through a fresh install's password page until DataSynchronization starts, and the
 * assertions read the app's tables directly. The first test seeds profile, limits, settings and a
 * running cycle over the backend api before signing in, so every compared value comes from the
 * server. The second test makes the token stale by signing in again directly against the api.
 */
package com.mq.app.extremespeed;

import android.app.Activity;

import com.bravozo.Submint_Url;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import standin.Phone;
import standin.backend.BackendServer;
import support.Flows;

import static org.junit.Assert.assertEquals;

/** DataSynchronization after sign-in, and the session check on the standby home. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * user is the key form the app stores, "+86-" plus the phone, while api forms send an encoded
     * "+86" with no dash.
     */
    private final String phone = Flows.newPhone(), user = "+86-" + phone;

    // Signs in with the password through a fresh install and lets DataSynchronization run; what it opens is left to the test.
    private void signIn() {
        Activity screen = Flows.freshInstall();
        // Consent must be ticked, or the sign-in button is refused.
        Flows.click(screen, R.id.radioButton);
        Flows.type(screen, R.id.phonenum, phone);
        Flows.type(screen, R.id.password, "secret1");
        Flows.click(screen, R.id.button5);
        Flows.next(10000, DataSynchronization.class);
    }

    // Profile, limits, settings and the running cycle set from another phone come into the database; the flags then choose the screen.
    @Test
    public void synchronizationBringsTheAccountFromTheBackend() throws Exception {
        // bleId and the sensor code take the digits after the sixth, the last five of an
        // eleven-digit phone, so each test's transmitter differs.
        String token = Flows.account(phone, "secret1"), form = "phone=%2B86" + phone, bleId = "W" + phone.substring(6);
        String id = Flows.api(Submint_Url.PersonalInformation_url, form, token).getJSONObject("result").getString("id");
        Flows.api(Submint_Url.ModifyPersonalInformation_url, form + "&name=" + URLEncoder.encode("小明", "utf-8") + "&age=30&height=175&weight=70&sex=1&diabetesKind=2", token);
        // Limits are in mmol/L and the app stores tenths, so 12.5 and 4.2 come back as 125 and 42.
        Flows.api(Submint_Url.settingBloodSugar_url, "monitorUserId=" + id + "&remind=0&upper=12.5&floor=4.2", token);
        Flows.api(Submint_Url.setting_url, "monitorUserId=" + id + "&yunUpload=0&sound=0&repeatRemind=0&remindTime=60&electricityAnomaly=0&electricLow=1", token);
        BackendServer.addTransmitter(bleId);
        BackendServer.addSensorCode("Q" + phone.substring(6), "0.45");
        // The cycle is started on the server two hours back (7,200,000 ms), as if from another
        // phone.
        JSONObject started = Flows.api(Submint_Url.Start_monitoring_url, form + "&bleId=" + bleId + "&mac=D8:EF:FA:C0:47:C8&qrCode=Q"
                + phone.substring(6) + "&startDate=" + (System.currentTimeMillis() - 7200000), token);
        String snapshotId = started.getJSONObject("result").getString("snapshotId");

        signIn();
        // With a running cycle synced, the app opens Main_interface_before rather than the standby
        // home.
        assertEquals(Main_interface_before.class, Flows.started(10000));
        assertEquals("小明|30|175|70|1|2", Flows.query("select NickName||'|'||Age||'|'||Height||'|'||Weight||'|'||Sex||'|'||BodyCondition"
                + " from UserInformation where Phone=?", user));
        assertEquals("125|42|0|0|0|0|60|0|1", Flows.query("select BgUpLimit||'|'||BgLowerLimit||'|'||BgULRemind||'|'||CloudUpData||'|'||NotiVoice"
                + "||'|'||RepeatReminder||'|'||ReminderIntervalTime||'|'||AbnaormalCurrent||'|'||BatteryRemind from SystemInformation where ID=1"));
        // The snapshotId, transmitter, sensor code and its 0.45 value must all match the start
        // request above.
        assertEquals("1|1|0|" + snapshotId + "|识别号：" + bleId + "|Q" + phone.substring(6) + "|0.45|1", Flows.query("select Wear||'|'||Polarization"
                + "||'|'||NowReference2||'|'||snapshotId||'|'||IdentNumber||'|'||SensorBatchNumber||'|'||spare02||'|'||SupPackage from SystemInformation where ID=1"));
        // The cycle row made for this snapshot and user carries the sign recorded as current.
        assertEquals(Flows.query("select NowWearSign from SystemInformation where ID=1"),
                Flows.query("select WearSign from WearingCycleLong where snapshotId=? and WearUser=?", snapshotId, user));
    }

    // A token the backend no longer knows (signed in elsewhere) signs the phone out at the standby home, clears this user's rows only, and returns to sign-in.
    @Test
    public void staleTokenOnTheStandbyHomeSignsOut() {
        Flows.account(phone, "secret1");
        signIn();
        assertEquals(New_Interface_standby.class, Flows.started(10000));
        // Rows are added for this user and for another one, so the sign-out must be seen to remove
        // only the current user's rows.
        for (String wearUser : new String[]{user, "+86-13800000000"}) {
            Flows.execute("insert into DietRecord (WearUser,Remarks) values (?,'早餐')", wearUser);
            Flows.execute("insert into WearingCycleLong (WearUser,WearSign) values (?,'1')", wearUser);
        }
        // Signing in again over the api leaves the token stored on the phone one the backend no
        // longer accepts.
        assertEquals(200, Flows.api(Submint_Url.Sign_Password_url, "phone=%2B86" + phone + "&password=secret1", null).optInt("code"));

        // Relaunching reaches the standby home, whose session check then signs the phone out.
        Phone.launch(MainActivity.class, null);
        Activity home = Flows.next(5000, New_Interface_standby.class);
        Flows.waitFor(home, 5000, "(toast) 您的账号已在其他设备上登录！");
        Flows.next(2000, OnekeyOK_Login.class);
        Flows.next(2000, Onekey_Login.class);
        assertEquals("0", Flows.query("select SignIn from SystemInformation where ID=1"));
        assertEquals("+86-13800000000", Flows.query("select group_concat(WearUser) from DietRecord"));
        assertEquals("+86-13800000000", Flows.query("select group_concat(WearUser) from WearingCycleLong"));
        // AthleticeIni in FirstStartUp reads 1 after the sign-out.
        assertEquals("1", Flows.query("select AthleticeIni from FirstStartUp where ID=1"));
    }
}
