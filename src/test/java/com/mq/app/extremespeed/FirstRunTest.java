/*
 * Drives the app's launch activity under Robolectric and checks where it routes. On a first run,
 * with no database, it shows the agreement dialog, its two linked pages and the agree path that
 * builds the database and reaches sign-in. With a database already present, there is no dialog,
 * and after a delay the app opens the screen picked by flags in SystemInformation. Each test
 * starts from the backend and Android id that the @Before method sets up.
 */
package com.mq.app.extremespeed;

import android.app.Activity;

import com.tools.Privacy_Policy;
import com.tools.User_Agreement;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;
import support.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Launch routing and the first-run agreement. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Before
    public void phone() {
        // Both calls run before every test, so each launch sees a backend and a set Android id.
        Phone.backend();
        Phone.setAndroidId();
    }

    // First run (no database): the dialog, its two pages and back, then agree → Authorization → database → sign-in.
    @Test
    public void agreementPagesLeadBackAndAgreeCreatesTheDatabase() {
        Activity main = Phone.launch(MainActivity.class, null);
        // Each row holds the link text tapped in the dialog, the activity it should open and a
        // title expected on that page; each round first checks that the dialog is showing again.
        Object[][] pages = {{"《用户协议》", User_Agreement.class, "用户服务协议"}, {"《隐私政策》", Privacy_Policy.class, "隐私政策"}};
        for (Object[] page : pages) {
            assertTrue(Phone.screen(main), Phone.screen(main).contains("(dialog)\n用户协议与隐私政策"));
            Phone.tap(main, (String) page[0]);
            Activity shown = Flows.next(2000, ((Class<?>) page[1]).asSubclass(Activity.class));
            assertTrue(Phone.screen(shown), Phone.screen(shown).contains((String) page[2]));
            Phone.tap(shown, "〈 返回");
            // The page's back link must lead to a MainActivity again, which the next round and the
            // final agree tap then use.
            main = Flows.next(2000, MainActivity.class);
        }
        Phone.tap(main, "同意");
        Activity authorization = Flows.next(2000, Authorization.class);
        // The database file is still absent when Authorization opens, so the new_button25 click is
        // what creates it.
        assertFalse(new File(authorization.getFilesDir(), "MQextremespeed").exists());
        Flows.click(authorization, R.id.new_button25);
        // Defaults written on creation: all four flags 0, limits 111 and 39, unit mmol/L.
        assertEquals("0|0|0|0|111|39|mmol/L", Flows.query("select SignIn||'|'||Wear||'|'||Polarization||'|'||NowReference2||'|'"
                + "||BgUpLimit||'|'||BgLowerLimit||'|'||BgUnit from SystemInformation where ID=1"));
        assertEquals("1", Flows.query("select InitialStartOrNot from FirstStartUp where ID=1"));
        Flows.next(10000, Signin_password.class);
    }

    // With a database: no dialog, nothing before the delay, then the screen the flags choose (signed out: sign-in).
    @Test
    public void withADatabaseTheLaunchWaitsThenOpensTheScreenTheFlagsChoose() {
        Flows.freshInstall();
        Activity main = Phone.launch(MainActivity.class, null);
        assertTrue(Phone.screen(main), Phone.screen(main).contains("Version V1.0.0.1") && !Phone.screen(main).contains("(dialog)"));
        // Nothing is started within the first 2.5 s; sign-in must follow within the next 3 s.
        assertNull(Flows.started(2500));
        assertEquals(Signin_password.class, Flows.started(3000));
    }

    // The order of flags (SignIn > Wear > Polarization > NowReference2) for a signed-in, wearing phone.
    @Test
    public void wearingFlagsChooseInitialisationReferenceOrMainScreen() {
        Flows.freshInstall();
        // Each row is Polarization, NowReference2 and the expected screen, with SignIn and Wear
        // both set to 1: 0/0 gives initialisation, 1/0 the reference screen, and 1/1 the main
        // screen.
        Object[][] cases = {{"0", "0", New_Interface_init.class}, {"1", "0", Main_interface_before.class}, {"1", "1", New_Interface_main.class}};
        for (Object[] c : cases) {
            Flows.execute("update SystemInformation set SignIn='1',Wear='1',Polarization=?,NowReference2=? where ID=1", c[0], c[1]);
            // The database from the single freshInstall persists across rounds; each round only
            // rewrites the two flags before relaunching.
            Phone.launch(MainActivity.class, null);
            assertEquals(c[2], Flows.started(4000));
        }
    }
}
