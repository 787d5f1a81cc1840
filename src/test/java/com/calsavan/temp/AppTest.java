package com.calsavan.temp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.calsavan.http.HttpManager;
import com.calsavan.manager.AppManager;
import com.calsavan.manager.ConfigManager;
import com.calsavan.manager.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.BackEnd;
import stubs.StandIn;

/**
 * Each test starts from a fresh app process (the app's singletons cleared), the stand-ins'
 * seed data, the permissions a user grants at the first start, and a {@link Host} to run it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seed customer 홍길동 (customer 1): e-mail on file, no card, history, mileage. */
    protected static final String HONG = "01012345678";

    protected Application app;
    protected Host host;
    protected BackEnd backEnd;

    @Before
    public void freshProcess() throws Exception {
        StandIn.start();
        backEnd = StandIn.backEnd();
        backEnd.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        host = new Host();
    }

    /**
     * Replies still on their way land in this test's app, not the next one's. The singletons are
     * cleared after a test, not before: the manifest's receivers are made at set-up and keep the
     * new process's AppManager.
     */
    @After
    public void endProcess() throws Exception {
        host.quiet();
        clear(AppManager.class, "mThis");
        clear(DataManager.class, "mThis");
        clear(HttpManager.class, "instance");
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A customer who has used the app before: number stored, phone use agreed, set-up done. */
    protected void returningCustomer(String phone) {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("phone_number", phone).commit();
        ConfigManager conf = ConfigManager.getInstance(app);
        conf.set(app.getString(R.string.key_agree_phone), 1);
        conf.set("key_first_app_start", true);
    }

    /** The launcher starts the app; runs it until it reaches the given screen. */
    protected <T extends BaseActivity> T startApp(Class<T> screen) {
        Intent intent = new Intent(app, ActivityLoading.class).setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        host.launch(intent);
        return host.waitForScreen(screen);
    }

    protected AppManager appMgr() {
        return AppManager.getInstance();
    }

    protected DataManager data() {
        return DataManager.getInstance();
    }
}
