// Shared test fixture: starts a wear through the app's own screens (sensor code, transmitter, monitoring,
// first calibration) with the transmitter stand-in, and makes more readings the way the monitoring services do.
package support;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mq.app.extremespeed.Main_interface_before;
import com.mq.app.extremespeed.New_Interface_init;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.service.BloodGlucoseData_Service;
import com.solsator.Begin_Wearing00;
import com.solsator.Begin_Wearing01;
import com.solsator.Begin_Wearing02;
import com.solsator.Begin_Wearing03;
import com.solsator.Begin_Wearing05;
import com.solsator.Begin_Wearing07;
import com.solsator.Begin_Wearing09;
import com.solsator.Handwriting;

import org.robolectric.RuntimeEnvironment;

import standin.Phone;
import standin.backend.BackendServer;
import standin.transmitter.Transmitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public final class Wear {
    /** Sensor current per packet (raw units): steady, so readings stay near the reference. */
    public static final double[] CURVE = {200, 204, 208, 206, 202};
    public static final int[] CODE_BOXES = {R.id.editText_Sensorbatch01, R.id.editText_Sensorbatch02, R.id.editText_Sensorbatch03,
            R.id.editText_Sensorbatch04, R.id.editText_Sensorbatch05, R.id.editText_Sensorbatch06};
    /** The transmitter stand-in of the wear that the last call started. */
    public static Transmitter transmitter;
    private static int produced;

    private Wear() {
    }

    /** A transmitter name for this phone, as Begin_Wearing07 lists them (W and digits). */
    public static String name(String phone) {
        return "W" + phone.substring(phone.length() - 8);
    }

    /** A six-character sensor code for this phone. */
    public static String code(String phone) {
        return phone.substring(phone.length() - 6);
    }

    /** A MAC address for this phone. */
    public static String mac(String phone) {
        String d = phone.substring(phone.length() - 10);
        return String.format("C0:%s:%s:%s:%s:%s", d.substring(0, 2), d.substring(2, 4), d.substring(4, 6), d.substring(6, 8), d.substring(8));
    }

    /**
     * A new account on the standby home, its sensor code known to the backend and a transmitter of this
     * name next to the phone (not made known to the backend); then the guide up to Begin_Wearing07 with
     * its 5-second scan over.
     */
    public static Begin_Wearing07 scanned(String phone, String name) {
        Activity screen = Flows.signedIn(phone, "abc123");
        BackendServer.addSensorCode(code(phone));
        transmitter = Transmitter.install(RuntimeEnvironment.getApplication(), name, mac(phone), CURVE);
        produced = 0;
        Flows.click(screen, R.id.button20);
        screen = Flows.next(2000, Begin_Wearing00.class);
        Flows.click(screen, R.id.button20);
        screen = Flows.next(2000, Begin_Wearing01.class);
        Phone.tap(screen, "同意");
        Phone.permissions(screen, true);
        Flows.click(screen, R.id.button16);
        screen = Flows.next(2000, Handwriting.class);
        for (int i = 0; i < 6; i++) {
            Flows.type(screen, CODE_BOXES[i], code(phone).substring(i, i + 1));
        }
        Flows.click(screen, R.id.button17);
        screen = Flows.next(10000, Begin_Wearing02.class);
        Flows.click(screen, R.id.button_bw02_next);
        screen = Flows.next(2000, Begin_Wearing03.class);
        Flows.click(screen, R.id.button_bw03_next);
        Begin_Wearing07 scan = Flows.next(2000, Begin_Wearing07.class);
        Flows.waitFor(scan, 10000, "跳过");
        return scan;
    }

    /** scanned(), the transmitter known to the backend and tapped: the wear is stored, Begin_Wearing05 runs its monitoring service and the backend has opened the cycle. */
    public static Begin_Wearing05 started(String phone) {
        Begin_Wearing07 scan = scanned(phone, name(phone));
        BackendServer.addTransmitter(name(phone));
        Phone.tap(scan, "识别号：" + name(phone));
        Begin_Wearing05 started = Flows.next(15000, Begin_Wearing05.class);
        Phone.startServices();
        for (long end = System.currentTimeMillis() + 10000; !"1".equals(Flows.query("select WearUpData from SystemInformation")); ) {
            assertTrue("the backend did not open the cycle", System.currentTimeMillis() < end);
            Phone.run(50);
        }
        return started;
    }

    /** monitoring(phone, "6.5"). */
    public static New_Interface_main monitoring(String phone) {
        return monitoring(phone, "6.5");
    }

    /**
     * started(), then Begin_Wearing09 (its 60-second countdown is its own job: here the initialisation
     * time is taken as passed and New_Interface_init opened as its button does), Main_interface_before
     * with 20 packets collected, the first calibration with this finger-stick value (mmol/L) through the
     * number dialog, and one more packet collected; returns New_Interface_main.
     */
    public static New_Interface_main monitoring(String phone, String reference) {
        Flows.click(started(phone), R.id.button22);
        Flows.next(2000, Begin_Wearing09.class);
        sql("update SystemInformation set PolarTime=PolarTime-InitialStartOrNot*1000 where ID=1");
        Phone.launch(New_Interface_init.class, null);
        Main_interface_before before = Flows.next(3000, Main_interface_before.class);
        readings(20);
        Flows.click(before, R.id.imageView8);
        edit(Phone.top(before)).setText(reference);
        Phone.tap(before, "确定");
        Flows.click(before, R.id.button26);
        New_Interface_main main = Flows.next(3000, New_Interface_main.class);
        readings(1);
        return main;
    }

    /** The transmitter measures n more packets and one collection pass reads them (again if a stop cut the pass short). */
    public static void readings(int n) {
        transmitter.produce(n);
        produced += n;
        for (int i = 0; i < 3 && !String.valueOf(produced).equals(Flows.query("select max(BgPacketNum) from BloodGlucoseData")); i++) {
            collect();
        }
        assertEquals(String.valueOf(produced), Flows.query("select max(BgPacketNum) from BloodGlucoseData"));
    }

    /** One pass of BloodGlucoseData_Service, started as the monitoring services' timers start it; returns when it has stopped. */
    public static void collect() {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, BloodGlucoseData_Service.class));
        Phone.startServices();
        for (long end = System.currentTimeMillis() + 20000; running(BloodGlucoseData_Service.class); ) {
            assertTrue("the collection pass did not end", System.currentTimeMillis() < end);
            Phone.run(50);
            Phone.startServices();
        }
    }

    /** Whether the phone lists this service as running. */
    public static boolean running(Class<?> service) {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(100)) {
            if (info.service.getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Runs one statement on the app's database (for what only time changes, such as the initialisation's start). */
    public static void sql(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getFilesDir()
                + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db", null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }

    /** The first text field in this view (a dialog's input box). */
    public static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
