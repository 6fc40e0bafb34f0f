/*
 * Stand-in for the phone: runs the app under Robolectric (the host), with the backend stand-in on
 * loopback. main() is the app's start (README); its static helpers play the system's part for the
 * tests too: they start each activity that the app starts, read the screen and tap what a person taps.
 */
package standin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mq.app.extremespeed.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    private static BackendServer backend;

    /** Starts the backend stand-in once per JVM and points HttpURLConnection at it. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        // Robolectric loads this class once per sandbox (test configuration), each with its own
        // server, while the proxy setting is the JVM's: point it at this sandbox's server each time.
        // HTTPS goes there too, so no outside service (Bugly's reports, the one-key sign-in) is reached.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(backend.port()));
        }
        System.setProperty("http.nonProxyHosts", "");
        return backend;
    }

    /** Gives the phone the ANDROID_ID that the sign-in screens read and cut to 15 characters. */
    public static void setAndroidId() {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.System.putString(resolver, Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Creates, starts and resumes an activity as the system does. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        newApp();
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        activities.add(activity);
        return activity.get();
    }

    /** Ends each activity that has finished (pause, stop, destroy), as the system does; that stops its timers. */
    private static synchronized void endFinished() {
        activities.removeIf(activity -> activity.get().isFinishing() && activity.pause().stop().destroy() != null);
    }

    /** Lets the app's threads and main looper run for the given time, on the wall clock and on the phone's. */
    public static void run(long millis) {
        Wait wait = new Wait(millis);
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        } while (!wait.over());
        ShadowLooper.idleMainLooper();
    }

    /** A time to wait: over once both the wall clock and the phone's clock (which moves only while the app is run) have moved by it. */
    public static final class Wait {
        private final long end;
        private final long phoneEnd;

        public Wait(long millis) {
            end = System.currentTimeMillis() + millis;
            phoneEnd = SystemClock.uptimeMillis() + millis;
        }

        public boolean over() {
            return System.currentTimeMillis() >= end && SystemClock.uptimeMillis() >= phoneEnd;
        }
    }

    /** Waits up to the given time for the app to start an activity, then starts it; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity next(long millis) {
        Wait wait = new Wait(millis);
        while (true) {
            ShadowLooper.idleMainLooper();
            endFinished();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>)
                            Class.forName(intent.getComponent().getClassName());
                    return launch(type, intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (wait.over()) {
                return null;
            }
            run(50);
        }
    }

    /** The views a person sees: the newest dialog showing over this activity if any, else the activity's window. */
    public static View top(Activity activity) {
        Dialog dialog = dialog(activity);
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static Dialog dialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity)) {
                return dialog;
            }
        }
        return null;
    }

    /** The texts on screen, one a line, with the screen's name and the newest toast. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getName() + "]\n");
        if (dialog(activity) != null) {
            out.append("(dialog)\n");
        }
        for (TextView view : texts(top(activity), new ArrayList<>())) {
            out.append(view.getText()).append('\n');
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            out.append("(toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Taps the visible view showing the text (or its clickable parent, or its row in a list), as a person would. */
    public static void tap(Activity activity, String text) {
        for (TextView view : texts(top(activity), new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                // A person taps a dialog once it is ready: listeners that the app's thread is still setting are waited for.
                for (long end = System.currentTimeMillis() + 2000; view.getRootView() != activity.getWindow().getDecorView()
                        && !wired(view) && System.currentTimeMillis() < end; ) {
                    run(20);
                }
                View target = view;
                while (!target.isClickable() && !(target.getParent() instanceof android.widget.AdapterView) && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int at = list.getPositionForView(target);
                    list.performItemClick(target, at, list.getItemIdAtPosition(at));
                } else {
                    target.performClick();
                }
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new IllegalStateException("no \"" + text + "\" on " + screen(activity));
    }

    private static boolean wired(View view) {
        for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
            if (((View) at).hasOnClickListeners()) {
                return true;
            }
        }
        return false;
    }

    /** Saves what the screen shows as a PNG. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View view = top(activity);
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The system's permission dialog: the person allows (or denies) all that the activity last asked for. */
    public static void permissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    private static android.app.Application servicesOf;
    private static final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.LinkedHashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static int startId;

    /** The app of this test; the services of the app before it (its process is gone) are ended, which stops their timers, and its activities are dropped. */
    private static synchronized android.app.Application newApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (app != servicesOf) {
            services.values().forEach(ServiceController::destroy);
            services.clear();
            activities.clear();
            servicesOf = app;
        }
        return app;
    }

    /**
     * Plays the system's part for services: ends each one stopped (stopService or stopSelf), creates
     * or restarts each one the app asked to start, and lists the running ones in getRunningServices.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized void startServices() {
        android.app.Application app = newApp();
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class) Class.forName(name), started).create();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.withIntent(started).startCommand(0, ++startId);
            ShadowLooper.idleMainLooper();
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The app's start under Robolectric: launches MainActivity and follows what the app starts. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            backend();
            setAndroidId();
            Activity activity = launch(MainActivity.class, null);
            run(500);
            String[] taps = System.getProperty("phone.tap", "").isEmpty()
                    ? new String[0] : System.getProperty("phone.tap").split(",");
            for (int i = 0; ; ) {
                Activity started = next(Long.getLong("phone.wait", 5000));
                if (started != null) {
                    activity = started;
                    run(500);
                    continue;
                }
                if (i >= taps.length) {
                    break;
                }
                System.out.println(screen(activity));
                System.out.println("(tap) " + taps[i]);
                tap(activity, taps[i++]);
                run(500);
            }
            System.out.println(screen(activity));
            System.out.println("(screenshot) " + screenshot(activity, new File("target/phone/screen.png")));
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
