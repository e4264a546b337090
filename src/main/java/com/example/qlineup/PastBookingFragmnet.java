package com.example.qlineup;

/**
 * The user's bookings for an earlier day.
 */
public class PastBookingFragmnet extends BookingListFragment {

    public PastBookingFragmnet() {
        path = "qlineup/get-past-booking.php";
    }
}
