/*
 * Base for the Robolectric tests. Before each test it makes sure the directory server is running,
 * resets the app's static state and grants the permissions the app checks. The helpers advance the
 * main looper's clock and wait for replies from Volley's worker threads. They also do the system's
 * part in starting and stopping services, and send touch events that RecyclerItemClickListener
 * reads as single taps.
 */
package com.dravono.radiosamfmonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravono.radiosamfmonline.fragments.Player_Activity;

import directorystub.DirectoryServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** Shared steps: the stand-in directory server, the app's static state reset, waiting and tapping. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Live service controllers, keyed by class name, so a second start reuses the same instance as
     * the system would. The map is static, so resetApp clears it.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void resetApp() throws Exception {
        DirectoryServer.ensureRunning();
        // One process per test: the app's statics would otherwise outlive the test's application.
        services.clear();
        // 1 is the value Play restarts the counter at, so ad pacing starts fresh in every test.
        MainActivity.count = 1;
        Player_Activity.play = false;
        Radio_Service.exoPlayer = null;
        // RecentPreference's private static field instance is cleared by reflection. Renaming that
        // field breaks this step.
        Field instance = com.dravono.radiosamfmonline.utils.RecentPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Grants these permissions on the test application, so the app's runtime checks for them
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** MainActivity as SplashActivity opens it, laid out. */
    protected static MainActivity startMain() {
        // setup runs create, start, postCreate, resume and visible; the idle then lets posted work
        // run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        return main;
    }

    /** Does what the system does with the services the app started and stopped: one instance each. */
    protected static void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains every start recorded since the last call. The first start of a class builds and
        // creates it; later starts only deliver a command to that instance.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            // Every command is delivered with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        // Stops are handled after starts. A service started and stopped in the same window is
        // therefore created, given its command, then destroyed.
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** The instance that runServices made of a service. */
    protected static <T extends Service> T service(Class<T> type) {
        // Throws NullPointerException if runServices never built that service.
        return type.cast(services.get(type.getName()).get());
    }

    /** Runs the main looper for ms of its clock. */
    protected static void idle(long ms) {
        // Advances the paused main looper's clock, running every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (a bounded time) for replies that arrive from other threads onto the main looper. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 50 ms of looper time plus 25 ms of real sleep, which is about 10 s
        // of wall time. The real sleep gives network threads time to post their replies.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(25);
        }
        // One more idle lets the work posted after the condition became true run. The assertion
        // fails the test on timeout.
        idle(50);
        assertTrue(condition.getAsBoolean());
    }

    protected static int rows(RecyclerView list) {
        // A list with no adapter counts as zero rows, since lists get their adapter only when
        // their first reply arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of the pager's page that holds a fragment of that type. */
    protected static View tab(MainActivity main, Class<? extends Fragment> type) {
        // Only top-level fragments are searched, so a child fragment such as the one in homeframe
        // is never found. If none matches, it throws an AssertionError naming the type.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    /** A finger's tap on the row at position, as RecyclerItemClickListener sees it. */
    protected static void tap(RecyclerView list, int position) {
        // Scrolls first so that findViewByPosition finds a laid-out row.
        list.scrollToPosition(position);
        // A tap soon after another at the same place would count as a double tap.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
        touch(list, list.getLayoutManager().findViewByPosition(position));
    }

    /** A finger's tap on a row that the list shows now, with no wait. */
    protected static void touch(RecyclerView list, View row) {
        // Taps the row's centre in the list's coordinates, which is where findChildViewUnder
        // looks.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 20 ms after the down, so the GestureDetector sees a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }
}
