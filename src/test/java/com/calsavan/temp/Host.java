package com.calsavan.temp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part under Robolectric: starts the activities and services the app asks for,
 * keeps the back stack (CLEAR_TOP, single top, results to the caller), destroys what finishes or
 * stops, and runs the main looper, with its clock, while replies arrive from background tasks.
 * Intents for other apps (dialer, browser, market, KakaoTalk) are only kept in {@link #outside}.
 */
public class Host {
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Entry caller;
        int requestCode;
        boolean resumed;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    public final List<Intent> outside = new ArrayList<>();

    /** Starts an activity as the launcher or another app would (no caller). */
    public Activity launch(Intent intent) {
        start(intent, null, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> sc = services.get(cls.getName());
        return sc == null ? null : (T) sc.get();
    }

    /**
     * Runs what is due now, a message at a time, and after each whatever the app started, stopped
     * or finished, as Android launches a screen before a reply that comes in later.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100000; i++) {
            if (step()) continue;
            if (looper.isIdle()) return;
            looper.runOneTask();
        }
    }

    /** Lets time pass on the app's clock, a tick at a time. */
    public void advance(Duration duration) {
        for (long ms = duration.toMillis(); ms > 0; ms -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
            settle();
        }
    }

    /** Runs until every request the app has sent is answered and handled, as a user waits for a screen to load. */
    public void quiet() {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        try {
            last.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** Runs the app until the condition holds, as replies come back from the stand-ins. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there; on " + top());
            advance(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs until the screen on top is of the given class and returns it. */
    public <T extends Activity> T waitForScreen(Class<T> cls) {
        waitFor(() -> cls.isInstance(top()));
        return cls.cast(top());
    }

    /**
     * The user answers the permission dialog the top screen opened: grants what it asks for. The
     * screen pauses under the dialog, gets the result and resumes. False when nothing was asked.
     */
    public boolean grantAsked() {
        Entry entry = stack.get(stack.size() - 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(entry.controller.get()).getLastRequestedPermission();
        if (asked == null || asked == answered) return false;
        answered = asked;
        shadowApp.grantPermissions(asked.requestedPermissions);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.requestedPermissions.length]);
        entry.controller.pause();
        ReflectionHelpers.callInstanceMethod(Activity.class, entry.controller.get(), "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        entry.controller.resume();
        settle();
        return true;
    }

    private ShadowActivity.PermissionsRequest answered;

    /**
     * Runs until a screen of the given class is open anywhere in the back stack. A reply can reach
     * the screen below while a new one is being launched, so which of two is on top may vary.
     */
    public <T extends Activity> T waitForOpened(Class<T> cls) {
        waitFor(() -> stack.stream().anyMatch(e -> cls.isInstance(e.controller.get())));
        for (Entry entry : stack)
            if (cls.isInstance(entry.controller.get())) return cls.cast(entry.controller.get());
        return null;
    }

    /** Presses Back on the top screen. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    private boolean step() {
        boolean changed = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowApp.getNextStartedActivityForResult()) != null; )
            started.add(next);
        shadowApp.clearNextStartedActivities();
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult next : started) {
            start(next.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), next.requestCode);
            changed = true;
        }
        changed |= runServices();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing()) {
                remove(entry);
                changed = true;
            }
        }
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).resumed) {
            Entry entry = stack.get(stack.size() - 1);
            entry.controller.resume().topActivityResumed(true);
            entry.resumed = true;
            changed = true;
        }
        return changed;
    }

    private void start(Intent intent, Entry caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        boolean singleTop;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            singleTop = app.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        singleTop |= (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() != cls) continue;
                while (stack.size() > i + 1) remove(stack.get(stack.size() - 1));
                if (!singleTop) remove(stack.get(i));
                break;
            }
        }
        if (singleTop && !stack.isEmpty() && stack.get(stack.size() - 1).controller.get().getClass() == cls) {
            Entry entry = stack.get(stack.size() - 1);
            if (entry.resumed) entry.controller.pause();
            entry.controller.newIntent(intent).resume();
            entry.resumed = true;
            return;
        }
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            if (below.resumed) below.controller.pause();
            below.resumed = false;
        }
        Entry entry = new Entry();
        entry.caller = caller;
        entry.requestCode = requestCode;
        stack.add(entry);
        entry.controller = Robolectric.buildActivity(cls, intent).setup();
        entry.resumed = true;
    }

    private void remove(Entry entry) {
        Activity activity = entry.controller.get();
        if (!activity.isFinishing()) activity.finish();
        if (entry.resumed) entry.controller.pause();
        entry.controller.stop().destroy();
        stack.remove(entry);
        entry.resumed = false;
        if (entry.requestCode >= 0 && entry.caller != null && stack.contains(entry.caller)) {
            ShadowActivity result = shadowOf(activity);
            shadowOf(entry.caller.controller.get())
                    .callOnActivityResult(entry.requestCode, result.getResultCode(), result.getResultIntent());
        }
    }

    private boolean runServices() {
        boolean changed = false;
        // The app stops a service and starts it again in one go; Robolectric keeps the two lists
        // apart, so stops are taken first.
        for (Intent stopped; (stopped = shadowApp.getNextStoppedService()) != null; )
            changed |= stopService(stopped.getComponent().getClassName());
        List<Intent> started = new ArrayList<>(shadowApp.getAllStartedServices());
        shadowApp.clearStartedServices();
        for (Intent intent : started) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> sc = services.get(name);
            if (sc == null) {
                try {
                    sc = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, sc);
            }
            sc.withIntent(intent).startCommand(0, 1);
            changed = true;
        }
        for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet()))
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) changed |= stopService(entry.getKey());
        if (changed) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (String name : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, name);
                running.add(info);
            }
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        }
        return changed;
    }

    private boolean stopService(String name) {
        ServiceController<? extends Service> sc = services.remove(name);
        if (sc == null) return false;
        sc.destroy();
        return true;
    }
}
