package com.example.qlineup;

/**
 * The user's notifications: title, message and date.
 */
public class NotificationList extends BookingListFragment {

    public NotificationList() {
        path = "qlineup/get-notification.php";
        fields = new String[]{"title", "message", "date"};
        labels = new String[]{"", "", ""};
    }
}
