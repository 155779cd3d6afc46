/*
 * Base for the Robolectric tests. Before each test it starts a BackendServer, writes its loopback
 * URL to the talleria.server system property and takes the MyApplication instance; after each test
 * it stops the server. Tests drive screens through the static view helpers. They wait on
 * asynchronous results through await, whose loop repeatedly sleeps and idles the main looper so
 * that work posted back to the main thread gets to run. The other wait helpers and login are built
 * on await.
 */
package com.talleria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the backend replacement on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Mobile numbers passed to login, which pairs each with PASSWORD.
     */
    protected static final String RICH = "13800000001";
    protected static final String EMPTY = "13800000002";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;
    protected MyApplication app;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for a free port. getPort then reports the one actually bound, which is why
        // the URL is built from getPort and not from the argument.
        server = new BackendServer(0);
        server.start();
        System.setProperty("talleria.server", "http://127.0.0.1:" + server.getPort());
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected void await(Callable<Boolean> condition) {
        // The condition is checked before any idling, so a condition that is already true returns
        // at once. Otherwise each round asserts the deadline, sleeps 10 ms and idles; a condition
        // that turns true after three rounds returns after about 30 ms. The "timed out" failure is
        // an AssertionError and passes through the catch unchanged. Exceptions thrown by the
        // condition itself are wrapped.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
                // Idling runs the tasks queued on the main thread, which is where results from the
                // server reach the views; without it the condition could never change.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void awaitText(final Activity activity, final int id, final String text) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    protected Intent awaitStarted(final Activity activity) {
        // A one-element array lets the anonymous Callable hand its result back.
        // getNextStartedActivity removes the Intent it returns from the shadow's queue, so each
        // call consumes one started activity, oldest first.
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * performClick returns false when the view has no click listener, so the assertion also checks
     * that the view is wired.
     */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Clicks row `position` of a ListView once the rows have arrived. */
    protected void clickItem(Activity activity, int listId, final int position) {
        final ListView list = (ListView) activity.findViewById(listId);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > position;
            }
        });
        // The row view comes from getView with no view to reuse, so the click works even for rows
        // that are not laid out on screen. The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so it is visible before any
        // helper touches its views.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Logs in through LoginActivity, as a user does, and waits for the user's info. */
    protected void login(String mobile) {
        Activity login = start(com.talleria.login.LoginActivity.class);
        type(login, R.id.edtvUsername, mobile);
        type(login, R.id.edtvPwd, PASSWORD);
        click(login, R.id.btnLogin);
        // Waits only until the application holds user info; it does not wait for LoginActivity
        // itself to finish.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return app.getMyInfo() != null;
            }
        });
    }
}
