package com.example.qlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.android.volley.NetworkDispatcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookingListsTest extends AppTest {

    static <T extends BookingListFragment> T open(HomeActivity activity, int group, int child) {
        if (child < 0) {
            activity.onGroupClick(activity.elvMyListView, null, group, 0);
        } else {
            activity.onChildClick(activity.elvMyListView, null, group, child, 0);
        }
        @SuppressWarnings("unchecked")
        T list = (T) shown(activity);
        waitFor(() -> list.listView.getAdapter() != null || list.empty.getVisibility() == View.VISIBLE);
        return list;
    }

    static String row(BookingListFragment list, int position) {
        View row = list.listView.getAdapter().getView(position, null, list.listView);
        return text(row, R.id.line1) + "|" + text(row, R.id.line2) + "|" + text(row, R.id.line3)
                + (list.fields.length > 3 ? "|" + text(row, R.id.line4) : "");
    }

    @Test
    public void bookedTokenIsTrackedFromActiveBookings() throws InterruptedException {
        HomeActivity activity = (HomeActivity) BookTokenTest.bookForYourself("1", 3).getActivity();
        ActiveBookingFragment active = open(activity, 1, -1);
        assertEquals(1, active.listView.getAdapter().getCount());
        assertTrue(row(active, 0).matches("Dr. Anita Rao\\|Date: \\d\\d-\\d\\d-\\d{4}\\|Slot: Morning\\|Token: 3"));

        active.listView.performItemClick(null, 0, 0);
        TrackQFragment track = (TrackQFragment) shown(activity);
        waitFor(() -> track.arrayList.size() == 1);
        assertEquals("Dr. Anita Rao", track.doc_name.getText().toString());
        assertEquals("3", track.your_token.getText().toString());
        assertTrue(track.current_token.getText().toString().matches("\\d+"));
        assertTrue(track.estimated_time.getText().toString().endsWith(" min"));

        long dispatchers = threads(t -> t instanceof NetworkDispatcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> track.arrayList.size() == 2);
        assertTrue(threads(t -> t instanceof NetworkDispatcher) <= dispatchers);

        int polls = Collections.frequency(new ArrayList<>(stub.requests), "/qlineup/user-track-q.php");
        open(activity, 4, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        assertEquals(polls, Collections.frequency(new ArrayList<>(stub.requests), "/qlineup/user-track-q.php"));
    }

    @Test
    public void cancelledAndPastBookingsListTheSeededOnes() {
        HomeActivity activity = HomeActivityTest.start();
        assertEquals("Dr. Sunil Patil|Date: 15-03-2025|Slot: Evening|Token: 7", row(open(activity, 2, 0), 0));
        assertEquals("Dr. Vikram Joshi|Date: 10-01-2025|Slot: Morning|Token: 4", row(open(activity, 2, 1), 0));
    }

    @Test
    public void bookingAddsADoctorAndANotification() {
        HomeActivity activity = (HomeActivity) BookTokenTest.bookForYourself("1", 2).getActivity();
        NotificationList notifications = open(activity, 4, -1);
        assertTrue(row(notifications, 0).startsWith("Token Booked|Token 2 with Dr. Anita Rao (Morning) for Ravi Kumar."));

        activity.doctors.performClick();
        MyDoctors doctors = (MyDoctors) shown(activity);
        waitFor(() -> doctors.arrayList.size() == 2);
        assertEquals("Dr. Vikram Joshi", doctors.arrayList.get(1).getName());
        assertEquals("Dr. Anita Rao", doctors.arrayList.get(0).getName());
    }

    @Test
    public void userWithoutBookingsSeesEmptyMessages() {
        HomeActivity activity = HomeActivityTest.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("uid", "2").commit();
        int[][] screens = {{1, -1}, {2, 0}, {2, 1}, {4, -1}};
        for (int[] screen : screens) {
            BookingListFragment list = open(activity, screen[0], screen[1]);
            assertEquals(View.VISIBLE, list.empty.getVisibility());
        }
        activity.doctors.performClick();
        MyDoctors doctors = (MyDoctors) shown(activity);
        waitFor(() -> doctors.linearLayout.getVisibility() == View.VISIBLE);
    }
}
