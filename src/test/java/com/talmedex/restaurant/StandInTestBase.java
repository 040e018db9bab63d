package com.talmedex.restaurant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Starts the stand-in backend once per test JVM on a free loopback port and points HttpUrl at it
 * (restaurant.baseUrl, read when HttpUrl loads). Each test starts from the seeded state.
 * All test classes keep the default config, so they share one sandbox and one server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    private static boolean started;

    /** AsyncTasks handed on and not yet through doInBackground (their results then wait on the looper). */
    private static final AtomicInteger running = new AtomicInteger();

    @Before
    public void startStandIn() throws Exception {
        synchronized (StandInTestBase.class) {
            if (!started) {
                int port = StandInServer.start(0).getAddress().getPort();
                System.setProperty("restaurant.baseUrl", "http://127.0.0.1:" + port + "/");
                started = true;
            }
        }
        StandInServer.seed();
        countTasks();
    }

    /**
     * Runs every AsyncTask on its usual serial executor, counted, so settle() also waits for a task
     * that a pool thread has been handed but not yet begun (a busy machine can leave that gap long).
     */
    static void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper and waits for the AsyncTasks (real threads) until all is quiet. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Checks that from started an activity of that type, then starts it and waits for its replies. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Logs the seeded partner in, as LoginActivity stores it. */
    protected static void loggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.order_spref), Context.MODE_PRIVATE);
        pref.edit().putString("Order_Id", "12").putString("Res_ID", "5").commit();
    }
}
