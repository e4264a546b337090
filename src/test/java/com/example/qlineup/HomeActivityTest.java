package com.example.qlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTest {

    @Test
    public void startsWithDrawerGroupsAndHomeFragment() {
        signIn();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(7, activity.adapter.getGroupCount());
        assertTrue(shown(activity) instanceof HomeFragment);
    }
}
