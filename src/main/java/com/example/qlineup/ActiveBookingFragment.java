/*
 * Lists the signed-in user's bookings for today or later, using the shared booking list with its
 * own server path, which the constructor sets before onCreateView reads it. A tap takes the JSON
 * object kept at the same list position. It copies the professional, slot, date and token from
 * that object, plus the stored uid, into a Bundle. It then shows TrackQFragment in content_frame
 * and adds the change to the back stack.
 */
package com.example.qlineup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's bookings for today or later; tapping one tracks its queue in TrackQFragment.
 */
public class ActiveBookingFragment extends BookingListFragment {

    public ActiveBookingFragment() {
        path = "qlineup/get-active-booking.php";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject booking = rows.get(position);
            TrackQFragment trackQFragment = new TrackQFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pro_id", booking.getString("pro_id"));
            bundle.putString("uid", uid);
            bundle.putString("sid", booking.getString("sid"));
            bundle.putString("booked_date", booking.getString("booked_date"));
            bundle.putString("token_no", booking.getString("token_no"));
            trackQFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, trackQFragment)
                    .addToBackStack("Home")
                    .commit();
        } catch (JSONException e) {
            // If the reply object lacks any of these keys, the tap ends here and the tracking
            // screen is not opened.
            e.printStackTrace();
        }
    }
}
