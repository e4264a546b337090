package com.example.qlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTest {

    static HomeActivity start() {
        signIn();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void startsWithDrawerGroupsAndHomeFragment() {
        HomeActivity activity = start();
        assertEquals(7, activity.adapter.getGroupCount());
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        HomeActivity activity = start();
        Object[][] groups = {{0, HomeFragment.class}, {1, ActiveBookingFragment.class}, {4, NotificationList.class}};
        for (Object[] group : groups) {
            activity.onGroupClick(activity.elvMyListView, null, (Integer) group[0], 0);
            assertEquals(group[1], shown(activity).getClass());
        }
        Object[][] children = {{2, 0, CancelledBookingFragment.class}, {2, 1, PastBookingFragmnet.class},
                {3, 0, EditProfileFragment.class}, {3, 1, ChangePassword.class}};
        for (Object[] child : children) {
            activity.onChildClick(activity.elvMyListView, null, (Integer) child[0], (Integer) child[1], 0);
            assertEquals(child[2], shown(activity).getClass());
        }
        activity.trackq.performClick();
        assertEquals(ActiveBookingFragment.class, shown(activity).getClass());
        activity.doctors.performClick();
        assertEquals(MyDoctors.class, shown(activity).getClass());

        String[] links = {"aboutus", "privacy-and-policy", "terms-and-conditions", "contactus"};
        for (int i = 0; i < links.length; i++) {
            activity.onChildClick(activity.elvMyListView, null, 5, i, 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().contains(links[i]));
        }
        activity.onGroupClick(activity.elvMyListView, null, 6, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.home.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatePromptShowsOnlyForAnotherVersion() {
        start();
        waitFor(() -> stub.requests.contains("/qlineup/version.php"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        stub.setVersion("2.0");
        HomeActivity activity = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.yes).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("play.google.com"));
        prompt.findViewById(R.id.no).performClick();
        assertFalse(prompt.isShowing());

        UpdateCheck updateCheck = new UpdateCheck(activity);
        updateCheck.show();
        assertTrue(updateCheck.isShowing());
    }

    @Test
    public void backAsksBeforeExit() {
        HomeActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do You want to Exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
