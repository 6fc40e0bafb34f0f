// Shared test fixture: brings the app, through its own screens, to the states that the job tests start from.
package support;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.DataSynchronization;
import com.mq.app.extremespeed.MainActivity;
import com.mq.app.extremespeed.R;
import com.mq.app.extremespeed.Register;
import com.mq.app.extremespeed.Signin_password;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import standin.Phone;
import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public final class Flows {
    private static final AtomicLong PHONES = new AtomicLong(13900000000L);

    private Flows() {
    }

    // An 11-digit phone number that no other test in this JVM uses.
    public static String newPhone() {
        return Long.toString(PHONES.incrementAndGet());
    }

    // First start with no database: 同意 on the first-run dialog, Authorization's button creates the database; returns Signin_password.
    public static Activity freshInstall() {
        Phone.backend();
        Phone.setAndroidId();
        Activity main = Phone.launch(MainActivity.class, null);
        Phone.tap(main, "同意");
        Activity authorization = next(2000, com.mq.app.extremespeed.Authorization.class);
        click(authorization, R.id.new_button25);
        return next(10000, Signin_password.class);
    }

    // freshInstall, then Register (or, for a phone the backend knows, Signin_password) and DataSynchronization; returns the screen the flags choose.
    public static Activity signedIn(String phone, String password) {
        Activity screen = freshInstall();
        Phone.tap(screen, "快速注册");
        screen = next(2000, Register.class);
        type(screen, R.id.resister_phonenum, phone);
        Phone.tap(screen, "获取验证码");
        if (waitFor(screen, 10000, "验证码已发送", "该手机号已注册，请登录！").startsWith("该")) {
            screen = next(2000, Signin_password.class);
            type(screen, R.id.phonenum, phone);
            type(screen, R.id.password, password);
            click(screen, R.id.radioButton);
            click(screen, R.id.button5);
        } else {
            type(screen, R.id.resister_verifycode, BackendServer.lastCode(phone));
            type(screen, R.id.resister_password, password);
            click(screen, R.id.radioButton);
            click(screen, R.id.button7);
        }
        next(10000, DataSynchronization.class);
        Activity home = Phone.next(10000);
        assertNotNull("no screen after DataSynchronization", home);
        return home;
    }

    // signedIn with a new account of this phone, then the home's bottom tab with this label; returns the screen it opens.
    public static <T extends Activity> T tab(String phone, String label, Class<T> type) {
        Phone.tap(signedIn(phone, "abc12345"), label);
        return next(2000, type);
    }

    // Waits for the app to start the next screen and checks it is of the given type.
    public static <T extends Activity> T next(long millis, Class<T> type) {
        Activity started = Phone.next(millis);
        assertNotNull("no " + type.getSimpleName() + " started", started);
        assertEquals(type, started.getClass());
        return type.cast(started);
    }

    // Types the text into the field with this id, as a person does.
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // Taps the view with this id.
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Phone.run(20);
    }

    // Lets the app run until the screen (or its newest toast) shows one of the texts and returns it; fails after the given time.
    public static String waitFor(Activity activity, long millis, String... texts) {
        Phone.Wait wait = new Phone.Wait(millis);
        while (true) {
            String screen = Phone.screen(activity);
            for (String text : texts) {
                if (screen.contains(text)) {
                    return text;
                }
            }
            assertTrue("none of " + java.util.Arrays.toString(texts) + " on " + screen, !wait.over());
            Phone.run(50);
        }
    }

    // The screen the app starts within the given time, without starting it; null if none.
    public static Class<?> started(long millis) {
        Phone.Wait wait = new Phone.Wait(millis);
        while (true) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                try {
                    return Class.forName(intent.getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (wait.over()) {
                return null;
            }
            Phone.run(50);
        }
    }

    // Posts a form to a backend address (a Submint_Url field), with X-Access-Token when token is not null, as another phone would.
    public static JSONObject api(String url, String form, String token) {
        try {
            Phone.backend();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) {
                connection.setRequestProperty("X-Access-Token", token);
            }
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                return new JSONObject(in.readLine());
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }

    // An account registered on the backend stand-in directly (code, then register), as from another phone; returns its token.
    public static String account(String phone, String password) {
        try {
            api(Submint_Url.Register_getVerifyCode_url, "phone=" + phone + "&phoneArea=%2B86&smsmode=1", null);
            JSONObject answer = api(Submint_Url.Register_url, "phone=%2B86" + phone + "&password=" + password
                    + "&captcha=" + BackendServer.lastCode(phone), null);
            assertEquals(answer.toString(), 200, answer.getInt("code"));
            return answer.getJSONObject("result").getString("token");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Fails while a worker thread of the screen still waits in a message loop of its own.
    public static void noLooperLeft(Class<?> screen) {
        Phone.run(500);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            assertFalse(java.util.Arrays.toString(stack).matches(".*Looper\\.loop.*" + screen.getSimpleName() + "[$.].*"));
    }

    // Runs one statement on the app's database (for a test to set the state that other jobs leave).
    public static void execute(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    // The first column of the first row that the query finds in the app's database, or null.
    public static String query(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private static String database() {
        return RuntimeEnvironment.getApplication().getFilesDir() + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db";
    }
}
