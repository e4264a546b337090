package com.example.qlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

public class ProfileTest extends AppTest {

    static EditProfileFragment openProfile() {
        HomeActivity activity = HomeActivityTest.start();
        activity.onChildClick(activity.elvMyListView, null, 3, 0, 0);
        return (EditProfileFragment) shown(activity);
    }

    static ChangePassword openChangePassword() {
        HomeActivity activity = HomeActivityTest.start();
        activity.onChildClick(activity.elvMyListView, null, 3, 1, 0);
        return (ChangePassword) shown(activity);
    }

    static void change(ChangePassword screen, String old, String fresh, String confirm) {
        screen.old_password.setText(old);
        screen.new_password.setText(fresh);
        screen.confirm_password.setText(confirm);
        screen.getView().findViewById(R.id.change_password).performClick();
    }

    @Test
    public void profileUpdateReachesTheServerAndPrefs() {
        EditProfileFragment profile = openProfile();
        assertEquals("ravi@example.com", profile.editTexts[1].getText().toString());
        profile.editTexts[3].setText("7 Church Street");
        profile.getView().findViewById(R.id.update).performClick();
        expectToast("Profile Updated Successfully.");
        assertEquals("7 Church Street", stub.tables.get("users").get(0).get("address"));
        assertEquals("7 Church Street", profile.sharedpreferences.getString("address", ""));
    }

    @Test
    public void invalidFieldsAreRefusedWithoutSending() {
        EditProfileFragment profile = openProfile();
        String[][] cases = {{"1", "ravi@", "Please Enter Valid Email."}, {"0", "", "Please Fill Input Field."},
                {"0", "R2", "Please Enter Valid Name."}, {"2", "98765", "Please Enter 10 Digit Mobile Number."},
                {"3", "12 MG Road #4", "Please Enter Valid Address."}, {"4", "5600", "Please Enter 6 Digit Pincode."}};
        for (String[] c : cases) {
            EditText field = profile.editTexts[Integer.parseInt(c[0])];
            String before = field.getText().toString();
            field.setText(c[1]);
            profile.getView().findViewById(R.id.update).performClick();
            assertEquals(c[2], field.getError().toString());
            field.setText(before);
        }
        idle();
        assertTrue(stub.requests.stream().noneMatch(path -> path.endsWith("user-update-profile.php")));
    }

    @Test
    public void newPasswordSignsInAndTheOldNoLonger() {
        ChangePassword screen = openChangePassword();
        change(screen, "ravi1234", "abc", "abc");
        assertEquals("Password Must Have At Least 4 Characters.", screen.new_password.getError().toString());
        change(screen, "ravi1234", "fresh99", "fresh98");
        assertEquals("Password Does Not Match.", screen.confirm_password.getError().toString());
        change(screen, "ravi1234", "fresh99", "fresh99");
        expectToast("Password Changed Successfully.");
        assertEquals("", screen.new_password.getText().toString());

        MainActivityTest.prefs().edit().putBoolean("login", false).commit();
        MainActivityTest.login("9876543210", "ravi1234");
        expectToast("Invalid Mobile Number Or Password.");
        MainActivity activity = MainActivityTest.login("9876543210", "fresh99");
        waitFor(activity::isFinishing);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        ChangePassword screen = openChangePassword();
        change(screen, "guess123", "fresh99", "fresh99");
        expectToast("Old Password Is Wrong.");
        assertEquals("fresh99", screen.new_password.getText().toString());
    }
}
