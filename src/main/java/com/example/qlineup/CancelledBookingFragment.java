/*
 * Shows the user's cancelled bookings by pointing the shared booking list at its own server path.
 */
package com.example.qlineup;

/**
 * The user's cancelled bookings.
 */
public class CancelledBookingFragment extends BookingListFragment {

    public CancelledBookingFragment() {
        path = "qlineup/get-cancelled-booking.php";
    }
}
