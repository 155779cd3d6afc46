/*
 * Runs the app's launcher activity against the local backend and prints the visible text of its
 * first screen. The base class has already started a server on a free port, and the test swaps it
 * for one on the -Dport port when that property is given. It then builds the activity from the
 * package's own launch Intent and waits until lilyPro2 is visible. After that it walks the
 * window's view tree depth-first and prints every non-empty text.
 */
package com.talleria;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The README's start command: starts the backend replacement (port from -Dport, else a free one),
 * runs the manifest's launcher activity pointed at it, and prints the texts its first screen shows.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void run() throws Exception {
        // The server from the base's @Before is stopped and replaced, and talleria.server is reset
        // to the new port so that both point at the same place.
        if (System.getProperty("port") != null) {
            server.stop();
            server = new backend.BackendServer(Integer.parseInt(System.getProperty("port")));
            server.start();
            System.setProperty("talleria.server", "http://127.0.0.1:" + server.getPort());
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Printing starts only once lilyPro2 is visible, which can take up to await's ten-second
        // limit.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.lilyPro2).getVisibility() == View.VISIBLE;
            }
        });
        System.out.println("== " + main.getClass().getSimpleName() + " (" + server.getPort() + ") ==");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside
        // hidden containers is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
