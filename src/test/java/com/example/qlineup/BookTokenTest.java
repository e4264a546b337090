/*
 * Robolectric tests of the token booking screen, run against the stub server's bookings table.
 * open starts HomeActivity, puts a BookToken with a fixed professional's arguments into
 * content_frame and waits until the token grid has an adapter. pick builds a grid cell through
 * that adapter and clicks it by its 1-based token number. The tests check toasts, the stub's rows
 * and the token colours. bookedElsewhere adds a row straight to the stub, so a token taken while
 * the screen is open can be shown to be refused.
 */
package com.example.qlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BookTokenTest extends AppTest {
    static BookToken open(String pid) {
        HomeActivity activity = HomeActivityTest.start();
        BookToken bookToken = new BookToken();
        Bundle bundle = new Bundle();
        bundle.putString("id", pid);
        bundle.putString("name", "Dr. Anita Rao");
        bundle.putString("firm_name", "Smile Dental Care");
        bundle.putString("number", "9800000001");
        bundle.putString("photo", "anita rao.png");
        bundle.putString("address", "100 Feet Road, Indiranagar");
        bookToken.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, bookToken).commit();
        return loaded(bookToken);
    }

    static BookToken loaded(BookToken bookToken) {
        // Polls the main looper until BookToken has created gridView1 and set an adapter on it,
        // which marks the screen as loaded.
        waitFor(() -> bookToken.gridView1 != null && bookToken.gridView1.getAdapter() != null);
        return bookToken;
    }

    static TextView pick(BookToken bookToken, int token) {
        // Token numbers start at 1 and grid positions at 0: token 3 is position 2, which is used
        // as both the position and the id.
        TextView cell = (TextView) bookToken.gridView1.getAdapter().getView(token - 1, null, bookToken.gridView1);
        bookToken.gridView1.performItemClick(cell, token - 1, token - 1);
        return cell;
    }

    static long booked(String token, String name) {
        // This counts matching rows instead of testing for presence, so a duplicate booking would
        // give 2.
        return stub.tables.get("bookings").stream()
                .filter(b -> b.get("token_no").equals(token) && b.get("name").equals(name)).count();
    }

    /** Books a free token for the signed-in user through BookToken, and returns the screen reloaded after it. */
    static BookToken bookForYourself(String pid, int token) {
        BookToken bookToken = open(pid);
        pick(bookToken, token);
        bookToken.book_token.performClick();
        expectToast("Your token Booked Successfully.");
        // A successful booking swaps in a new BookToken, so the reloaded screen is fetched from
        // content_frame and waited on.
        return loaded((BookToken) shown(bookToken.getActivity()));
    }

    @Test
    public void bookingAFreeTokenForYourselfBooksItOnce() {
        BookToken bookToken = open("1");
        bookToken.book_token.performClick();
        // With no token picked, Book only shows a prompt.
        expectToast("Please Select Token.");
        pick(bookToken, 5);
        // Picking token 5 is expected to be refused with the doctor-cancelled message.
        expectToast("This token is cancelled by doctor.");

        // The cell for token 3 shows its own number.
        assertEquals("3", pick(bookToken, 3).getText().toString());
        bookToken.book_token.performClick();
        expectToast("Your token Booked Successfully.");
        assertEquals(1, booked("3", "Ravi Kumar"));
        HomeActivity activity = (HomeActivity) bookToken.getActivity();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one system notification is posted for the booking.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        BookToken reloaded = loaded((BookToken) shown(activity));
        assertNotSame(bookToken, reloaded);
        // Index 2 is token 3, and red marks it as booked on the reloaded screen.
        assertEquals(R.color.red_color, (int) reloaded.selectedTokenColors.get(2));
        pick(reloaded, 3);
        expectToast("Token Already Booked.");
        reloaded.book_token.performClick();
        // Picking an already booked token does not select it, so Book prompts again.
        expectToast("Please Select Token.");
        // Token 6 is booked by another user after this screen loaded, so it still looks free here
        // and the server refuses it.
        bookedElsewhere(reloaded, "6");
        pick(reloaded, 6);
        reloaded.book_token.performClick();
        expectToast("Token Not Booked Successfully");
        // The refused attempt adds no row, and the earlier booking is still the only one for token
        // 3.
        assertEquals(1, booked("3", "Ravi Kumar"));
        assertEquals(0, booked("6", "Ravi Kumar"));
    }

    /** Books the token for user 2 behind the screen's back, as another device would. */
    static void bookedElsewhere(BookToken bookToken, String token) {
        // Map.of gives an immutable map, so it is copied into a HashMap. The date is taken from
        // the screen, so the row matches the day being booked.
        stub.tables.get("bookings").add(new HashMap<>(Map.of("uid", "2", "pid", "1", "sid", "1", "name", "Meena Shah",
                "booked_date", bookToken.date.getText().toString(), "token_no", token, "status", "booked")));
    }

    @Test
    public void anotherDateLoadsItsOwnTokens() {
        BookToken bookToken = open("1");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The dd-MM-yyyy pattern matches the text the screen shows in date, which the last
        // assertion compares.
        String day = new SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime());
        stub.tables.get("bookings").add(new HashMap<>(Map.of("uid", "2", "pid", "1", "sid", "1",
                "booked_date", day, "token_no", "1", "status", "booked")));
        // Before the date change, token 1 is green, which means free for today.
        assertEquals(R.color.green_color, (int) bookToken.selectedTokenColors.get(0));

        bookToken.arrow.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Token 1 turning red shows that the tokens were reloaded for tomorrow.
        waitFor(() -> bookToken.selectedTokenColors.get(0) == R.color.red_color);
        assertEquals(day, bookToken.date.getText().toString());
    }

    BookToken forOthers(int token, String name) {
        BookToken bookToken = open("1");
        bookToken.book_for_others.performClick();
        pick(bookToken, token);
        bookToken.book_token1.performClick();
        // Book with an empty patient name stops at local validation and sets the field error.
        assertEquals("Please Fill Input Field.", bookToken.patient_name.getError().toString());
        bookToken.patient_name.setText(name);
        bookToken.patient_mobile.setText("9000000009");
        bookToken.book_token1.performClick();
        // The OTP dialog opens only after the request made with the other person's details.
        waitFor(() -> bookToken.alertDialog2 != null && bookToken.alertDialog2.isShowing());
        return bookToken;
    }

    static void enterOtp(BookToken bookToken, String otp) {
        ((EditText) bookToken.alertDialog2.findViewById(R.id.edt)).setText(otp);
        bookToken.submit.performClick();
    }

    @Test
    public void bookingForSomeoneElseNeedsTheirOtp() {
        BookToken bookToken = forOthers(4, "Asha Rao");
        String otp = stub.otps.get("9000000009");
        // Uses any value that differs from the stub's OTP: 1111 if the OTP is 0000, otherwise
        // 0000.
        enterOtp(bookToken, otp.equals("0000") ? "1111" : "0000");
        expectToast("You Entered Wrong Otp.");
        assertEquals(0, booked("4", "Asha Rao"));
        enterOtp(bookToken, otp);
        // The test waits for the row to be written before it checks the success toast.
        waitFor(() -> booked("4", "Asha Rao") == 1);
        expectToast("Token Booked Successfully");
    }

    @Test
    public void refusedBookingForSomeoneElseShowsItsMessage() {
        BookToken bookToken = forOthers(6, "Asha Rao");
        // Token 6 is taken by another user after the OTP dialog opens, so even the correct OTP
        // ends in refusal.
        bookedElsewhere(bookToken, "6");
        enterOtp(bookToken, stub.otps.get("9000000009"));
        expectToast("Token Not Booked Successfully");
        assertEquals(0, booked("6", "Asha Rao"));
    }
}
