package cn.zenrevik.kwmusiccar.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zenrevik.base.util.CrashHandler;

/**
 * Plays the Android system's part for the app under Robolectric: the Application is the one the
 * manifest names (Robolectric creates it), the LAUNCHER activity is started, activities the app
 * starts are brought to the front, the one in front before is paused and stopped, finished ones
 * are destroyed and the one below a finished front is resumed, and services the app starts
 * receive onStartCommand. Services the app binds are created and bound by Robolectric itself
 * (robolectric.bindRealServices), as the system would.
 */
public class AndroidHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());
    private ActivityController<? extends Activity> front;
    private int startId;

    /** Set while this thread's crash is with the app's handler. */
    private static final ThreadLocal<Boolean> handling = ThreadLocal.withInitial(() -> false);

    /**
     * A crash on one of the app's own threads, the main thread's among them (see run), goes first
     * to the app's crash handler (CrashHandler, which AppDelegate installs: the crash log the log
     * service uploads), then is logged here, and the JVM lives on. The host makes its own
     * CrashHandler rather than chaining to the one AppDelegate installed: the crash reporter KwApp
     * installs (Bugly) may sit in that one's chain, once it installs itself again after a host
     * came, and it ends the process on a crash that repeats (seen as a test JVM ending in a full
     * run), where a device's process would have ended at the first.
     */
    {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!handling.get()) {
                handling.set(true);
                try {
                    new CrashHandler().uncaughtException(thread, e);
                } finally {
                    handling.set(false);
                }
            }
            System.err.println("[host] crash on thread " + thread.getName());
            e.printStackTrace();
            log.add("crash on thread " + thread.getName() + ": " + e);
        });
    }

    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    public Application application() {
        return app;
    }

    /** What the host started, in order (one line each). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Starts the manifest's LAUNCHER activity, as the home screen does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest has no LAUNCHER activity");
        }
        main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch(main);
    }

    /**
     * Starts the app as a tap on its icon does, and runs the looper until the LAUNCHER activity
     * has handed on to the next screen (at most 10 s). Returns the activity then in front.
     */
    public Activity startApp() {
        Activity launcher = launch();
        for (int i = 0; i < 100 && (front() == null || front() == launcher); i++) {
            run(Duration.ofMillis(100));
        }
        return front();
    }

    /** Starts an activity of the app from an intent (an outside caller's, or the app's own). */
    public Activity launch(Intent intent) {
        bringToFront(intent);
        return front.get();
    }

    /**
     * Runs the main looper for the given time in steps, letting the app's own threads work in
     * between, and acts on what the app asked the system for after each step.
     */
    public void run(Duration duration) {
        long steps = Math.max(1, duration.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            loop(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            serveRequests();
        }
        loop(Duration.ZERO);
    }

    /**
     * Runs the main looper's work due within the time. A throw there is the main thread's crash:
     * it goes, with the main thread, to the default handler, as on a device.
     */
    private static void loop(Duration time) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(time);
        } catch (RuntimeException | Error e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
        }
    }

    /**
     * Runs the app until the condition holds, for at most 15 s of the looper's time, and at least
     * 15 s of real time, so the app's own threads finish their work on a slow machine too.
     */
    public boolean runUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        for (int i = 0; i < 75 || System.currentTimeMillis() < end; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            run(Duration.ofMillis(200));
        }
        return condition.getAsBoolean();
    }

    /**
     * Mounts the device's external storage, as the system does at boot: the state turns
     * "mounted" and ACTION_MEDIA_MOUNTED goes out for the volume, which the storage manager lists
     * from the start (HostStorageManager). The device's disk has 4 GB, half of it free.
     */
    public void mountStorage() {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                android.net.Uri.fromFile(android.os.Environment.getExternalStorageDirectory())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tells the platform player each media file's duration in ms, as a device reads it from the
     * file: durationOf gets the address the app hands to the player and answers a negative
     * value for addresses it doesn't know (the player then reports an error).
     */
    public void setMediaDurations(java.util.function.ToIntFunction<String> durationOf) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field address = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
                address.setAccessible(true);
                int duration = durationOf.applyAsInt((String) address.get(source));
                return duration < 0 ? null : new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(duration, 0);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The activity in front, or null when none is. */
    public Activity front() {
        return front == null ? null : front.get();
    }

    /** Draws the activity in front into a PNG file. */
    public File screenshot(File file) throws IOException {
        Activity activity = front();
        if (activity == null) {
            throw new IllegalStateException("no activity in front");
        }
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private android.media.AudioManager.OnAudioFocusChangeListener focusHolder;

    /**
     * Audio focus goes to the last one who asked for it; the one who held it before is told it
     * lost it (Robolectric's audio manager only records the requests).
     */
    public void passAudioFocus() {
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        org.robolectric.shadows.ShadowAudioManager.AudioFocusRequest request = shadowOf(audio).getLastAudioFocusRequest();
        android.media.AudioManager.OnAudioFocusChangeListener asker = request == null ? null : request.listener;
        if (asker != null && asker != focusHolder) {
            android.media.AudioManager.OnAudioFocusChangeListener before = focusHolder;
            focusHolder = asker;
            if (before != null) {
                before.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS);
            }
        }
    }

    private void serveRequests() {
        passAudioFocus();
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                bringToFront(next);
            } else {
                log.add("outside activity asked for: " + next);
            }
        }
        boolean frontFinished = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                if (controller == front) {
                    controller.pause();
                    front = null;
                    frontFinished = true;
                }
                controller.stop().destroy();
                activities.remove(controller);
                log.add("destroyed " + controller.get().getClass().getName());
            }
        }
        // The activity below the one that finished is restarted and resumed: it is in front again.
        if (frontFinished && !activities.isEmpty()) {
            front = activities.get(activities.size() - 1);
            front.restart().resume().topActivityResumed(true);
            log.add("resumed " + front.get().getClass().getName());
        }
    }

    @SuppressWarnings("unchecked")
    private void bringToFront(Intent intent) {
        if (front != null && !front.get().isFinishing()) {
            front.pause().stop();
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity not in the app: " + intent.getComponent(), e);
        }
        front = Robolectric.buildActivity(type, intent).setup();
        activities.add(front);
        log.add("started " + type.getName() + (intent.getAction() != null ? " (" + intent.getAction() + ")" : ""));
    }

    /**
     * Delivers onStartCommand. A service the app has bound already is the same instance (the
     * one Robolectric created for the binding); otherwise the host creates it.
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            log.add("outside service asked for: " + intent);
            return;
        }
        Service bound = boundService(component);
        if (bound != null) {
            bound.onStartCommand(intent, 0, ++startId);
            log.add("started service " + component.getClassName() + " (bound instance)");
            return;
        }
        ServiceController<? extends Service> controller = services.get(component);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("service not in the app: " + component, e);
            }
            services.put(component, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
        log.add("started service " + component.getClassName());
    }

    /** The instance Robolectric created when the app bound the service, if it did. */
    private Service boundService(ComponentName component) {
        try {
            Object instrumentation = shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
            Field realBound = field(instrumentation.getClass(), "realBoundServices");
            realBound.setAccessible(true);
            Object services = realBound.get(instrumentation);
            Field records = field(services.getClass(), "records");
            records.setAccessible(true);
            Object record = ((Map<?, ?>) records.get(services)).get(component);
            if (record == null) {
                return null;
            }
            Field service = field(record.getClass(), "service");
            service.setAccessible(true);
            return (Service) service.get(record);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
