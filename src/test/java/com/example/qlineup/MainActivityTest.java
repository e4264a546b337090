package com.example.qlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    static MainActivity login(String mobile, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mobile.setText(mobile);
        activity.password.setText(password);
        activity.login.performClick();
        return activity;
    }

    @Test
    public void seededUserSignsIn() {
        MainActivity activity = login("9876543210", "ravi1234");
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("login", false));
        assertEquals("1", prefs().getString("uid", ""));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnTheForm() {
        MainActivity activity = login("9876543210", "wrong99");
        expectToast("Invalid Mobile Number Or Password.");
        assertFalse(activity.isFinishing());
        assertFalse(prefs().getBoolean("login", false));
    }

    @Test
    public void badFieldsAreRefusedWithoutSending() {
        MainActivity activity = login("", "ravi1234");
        assertEquals("Please Fill Input Field.", activity.mobile.getError().toString());
        activity = login("98765", "ravi1234");
        assertEquals("Please Enter 10 Digit Mobile Number.", activity.mobile.getError().toString());
        activity = login("9876543210", "abc");
        assertNull(activity.mobile.getError());
        assertEquals("Password Must Have At Least 4 Characters.", activity.password.getError().toString());
        idle();
        assertTrue(stub.requests.isEmpty());
    }

    @Test
    public void logoutReturnsToTheForm() {
        HomeActivity home = HomeActivityTest.start();
        home.onChildClick(home.elvMyListView, null, 3, 2, 0);
        expectToast("Logout Successfully.");
        assertFalse(prefs().getBoolean("login", true));
        waitFor(() -> stub.requests.contains("/qlineup/user-logout.php"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.login).isShown());
    }
}
