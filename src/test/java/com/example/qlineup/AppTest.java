package com.example.qlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * Runs each test against the stub back end of stubs/, freshly seeded, on the app's base_url port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static StubServer stub;

    @Before
    public void startStub() throws IOException {
        if (stub == null) {
            stub = new StubServer(8089, "stubs/seed.txt");
        } else {
            stub.reset();
        }
    }

    /** Runs the main looper until the condition holds, as Volley's replies arrive on it. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Stores the seeded user 1 as signed in, as MainActivity does. */
    static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("login", true).putString("uid", "1").putString("name", "Ravi Kumar")
                .putString("mobile", "9876543210").putString("email", "ravi@example.com")
                .putString("address", "12 MG Road").putString("pincode", "560001").commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The text of the newest toast: the message of toast_layout, or a plain toast's text. */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void expectToast(String expected) {
        try {
            waitFor(() -> expected.equals(latestToast()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, latestToast());
        }
    }

    /** Live threads that pass the test, to see a screen's worker threads end with it. */
    static long threads(Predicate<Thread> test) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && test.test(t)).count();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
