/*
 * The host's part for running the app under Robolectric, which stands in for Android here:
 * Robolectric creates the Application and runs the main looper when asked, while this class does
 * what the system would do besides: it grants the manifest's permissions at install, mounts the
 * external storage, creates the services and activities the app starts (a small back stack with
 * CLEAR_TOP / SINGLE_TOP and activity results), stops services, delivers alarms to the app's
 * receiver and GPS fixes to the location provider, and has the device's other apps: a file picker,
 * a gallery and a camera (their requests are recorded with the other outside intents), the media
 * store and the file types the device knows. Used by the tests and by AppHost, the README's start
 * command.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.dalrevio.mobile.android.econnectapp.service.communication.control.ControlService;
import com.dalrevio.mobile.android.econnectapp.service.communication.eConnectAppWS.EConnectAppService;
import com.dalrevio.mobile.android.econnectapp.service.communication.update.UpdateService;
import com.dalrevio.mobile.android.econnectapp.ui.TempAppLauncher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Tests drive the app through launch or start, which queue an activity and call settle; settle
 * idles the main looper and drains Robolectric's queues of stopped services, started services and
 * started activities, repeating until a pass changes nothing. The stack list alone records
 * activity state: each Entry keeps its controller, its intent and the entry that was on top when
 * it started, and resumed tells whether pause and stop are still owed. Services are keyed by
 * class, so starting a running one only delivers another command.
 */
public class Host {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry caller;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Intents for activities outside the app (viewers, settings), which the host only records. */
    public final List<Intent> externalIntents = new ArrayList<>();
    private int startId;

    public Host() {
        try {
            // All requested permissions are granted, dangerous ones included, while a real device
            // grants those only after the user agrees.
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String[][] types = {{"txt", "text/plain"}, {"pdf", "application/pdf"}, {"jpg", "image/jpeg"},
                {"png", "image/png"}, {"apk", "application/vnd.android.package-archive"}};
        for (String[] type : types) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        }
        Robolectric.setupContentProvider(HostFiles.class, HostFiles.AUTHORITY);
        Robolectric.setupContentProvider(HostFiles.class, MediaStore.AUTHORITY);
        installApp("files", new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
        installApp("gallery", new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE));
        installApp("camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /** An app of the device that handles the intent, so the app finds it and starts it. */
    private void installApp(String name, Intent handled) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "standin." + name;
        app.activityInfo.name = name;
        shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(handled, app);
    }

    /** Points the app's three web services at the stand-in server. */
    public static void pointAt(StandInServer server) {
        EConnectAppService.productionUrl = server.shipmentUrl();
        ControlService.baseUrl = server.controlUrl();
        UpdateService.baseUrl = server.updateUrl();
    }

    /** Starts the app from its launcher icon, or from a launch link when data is given. */
    public Activity launch(Uri data) {
        Intent intent = data == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, data);
        return start(intent.setClass(app, TempAppLauncher.class));
    }

    /** Starts an activity of the app from outside, e.g. a share intent. */
    public Activity start(Intent intent) {
        startActivity(intent, null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Recreates the screen shown, as a rotation of the device does. */
    public Activity recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
        return top();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : (T) controller.get();
    }

    /** Runs the main looper and the system's part until nothing is left to do. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                destroyService(classOf(intent));
                changed = true;
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                changed = true;
            }
            for (Class<?> type : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(type).get()).isStoppedBySelf()) {
                    destroyService(type);
                    changed = true;
                }
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                startActivity(intent, stack.isEmpty() ? null : stack.get(stack.size() - 1));
                changed = true;
            }
            changed |= removeFinished();
        }
    }

    /** Settles until the condition holds, while time passes; false on timeout. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            // the looper clock goes on with the real time, so delayed work and screen frames run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A GPS fix, as the device's location provider reports it. */
    public void gps(double latitude, double longitude, float accuracy, float speed, float bearing, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setTime(time);
        // Elapsed realtime is derived from the given wall-clock time, so 1,000 ms gives
        // 1,000,000,000 ns, while a real fix carries the time since boot, which differs from its
        // wall-clock time.
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(time));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }

    /** Switches the device's GPS on or off. */
    public void setGpsEnabled(boolean enabled) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        settle();
    }

    /** Delivers the scheduled alarm of this type to the app's receiver, as if its time had come. */
    public boolean fireAlarm(AlarmType type) {
        PendingIntent operation = scheduled(type);
        if (operation == null) {
            return false;
        }
        Intent intent = shadowOf(operation).getSavedIntent();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
        BroadcastReceiver receiver = (BroadcastReceiver) newInstance(classOf(intent));
        receiver.onReceive(app, intent);
        settle();
        return true;
    }

    public boolean hasAlarm(AlarmType type) {
        return scheduled(type) != null;
    }

    private PendingIntent scheduled(AlarmType type) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (type.name().equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.operation;
            }
        }
        return null;
    }

    /** Ends every activity and service, as when the process ends; a new process has an empty bus. */
    public void shutdown() {
        settle();
        while (!stack.isEmpty()) {
            Entry entry = stack.remove(stack.size() - 1);
            end(entry);
        }
        for (Class<?> type : new ArrayList<>(services.keySet())) {
            destroyService(type);
        }
        // Only sticky events are cleared, and the app's other static state stays in this JVM,
        // while a real process restart loses all of it.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void startService(Intent intent) {
        Class<?> type = classOf(intent);
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = buildService(type, intent);
            services.put(type, controller);
            controller.create();
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> buildService(Class<?> type, Intent intent) {
        return Robolectric.buildService((Class<? extends Service>) type, intent);
    }

    private void destroyService(Class<?> type) {
        ServiceController<? extends Service> controller = services.remove(type);
        if (controller != null) {
            controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, Entry caller) {
        // Intents are never resolved against the package manager, so an implicit intent lands in
        // externalIntents even when the app itself could handle it.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            externalIntents.add(intent);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        // Only these two flags shape the stack, and a manifest launchMode and flags such as
        // FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK are ignored, unlike Android.
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry existing = stack.get(i);
            if (existing.controller.get().getClass() != type || !(clearTop || (singleTop && i == stack.size() - 1))) {
                continue;
            }
            while (stack.size() > i + 1) {
                end(stack.remove(stack.size() - 1));
            }
            if (singleTop) {
                existing.controller.newIntent(intent);
                resume(existing);
                return;
            }
            end(stack.remove(i));
            break;
        }
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            if (below.resumed) {
                below.controller.pause().stop();
                below.resumed = false;
            }
        }
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), intent, caller));
    }

    private boolean removeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing()) {
                stack.remove(i);
                end(entry);
                if (entry.caller != null && stack.contains(entry.caller)) {
                    deliverResult(entry);
                }
                changed = true;
            }
        }
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).resumed) {
            resume(stack.get(stack.size() - 1));
            changed = true;
        }
        return changed;
    }

    private void deliverResult(Entry finished) {
        Activity activity = finished.controller.get();
        try {
            shadowOf(finished.caller.controller.get()).receiveResult(finished.intent,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity, so no result goes back
        }
    }

    private static void resume(Entry entry) {
        if (!entry.resumed) {
            entry.controller.restart().resume();
            entry.resumed = true;
        }
    }

    private static void end(Entry entry) {
        if (entry.resumed) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
