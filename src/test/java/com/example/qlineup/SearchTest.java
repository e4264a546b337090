package com.example.qlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest {
    HomeActivity activity;
    HomeFragment home;

    HomeFragment openHome() {
        activity = HomeActivityTest.start();
        home = (HomeFragment) shown(activity);
        waitFor(() -> home.categoryArrayList.size() == 3 && home.cityNameList.size() == 2);
        return home;
    }

    static void pick(View picker, int item) {
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
    }

    SearchFragment search() {
        home.search.performClick();
        SearchFragment results = (SearchFragment) shown(activity);
        waitFor(() -> !results.arrayList.isEmpty() || results.linearLayout.getVisibility() == View.VISIBLE);
        return results;
    }

    @Test
    public void categoryAndCityListJustTheirProfessionals() {
        openHome();
        pick(home.select_category, 0);
        pick(home.select_city, 0);
        waitFor(() -> home.locationArrayList.size() == 2);
        pick(home.select_location, 0);
        pick(home.select_city, 1);
        assertEquals("Pune", home.select_city.getText().toString());
        waitFor(() -> home.locationArrayList.toString().equals("[Kothrud, Baner]"));
        SearchFragment results = search();
        assertEquals(1, results.arrayList.size());
        assertEquals("Dr. Kavita Desai", results.arrayList.get(0).getName());
        idle();
        results.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.book_token).performClick();
        assertEquals("2", ((BookToken) shown(activity)).getArguments().getString("city_id121"));
    }

    @Test
    public void noMatchShowsTheEmptyLayoutAndTheSliderTurns() {
        openHome();
        ViewPager slider = (ViewPager) home.getView().findViewById(R.id.viewPager);
        waitFor(() -> slider.getCurrentItem() == 1);
        long timers = threads(t -> t.getName().startsWith("Timer-"));
        home.doctor_name_edt.setText("nobody");
        SearchFragment results = search();
        assertEquals(View.VISIBLE, results.linearLayout.getVisibility());
        assertEquals(View.GONE, results.recyclerView.getVisibility());
        waitFor(() -> threads(t -> t.getName().startsWith("Timer-")) == timers - 1);
    }

    @Test
    public void failedSearchClosesItsDialog() {
        openHome();
        stub.tables.remove("professionals");
        home.search.performClick();
        SearchFragment results = (SearchFragment) shown(activity);
        expectToast("Some Problem.");
        assertFalse(results.pDialog.isShowing());
    }

    @Test
    public void bookOpensBookTokenForThatProfessional() {
        openHome();
        SearchFragment results = search();
        assertEquals(4, results.arrayList.size());
        idle();
        results.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.book_token).performClick();
        BookToken bookToken = (BookToken) shown(activity);
        assertEquals("2", bookToken.getArguments().getString("id"));
        assertTrue(bookToken.name1.getText().toString().contains("Vikram"));
    }
}
