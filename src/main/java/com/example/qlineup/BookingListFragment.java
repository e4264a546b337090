/*
 * Base class for list screens of the signed-in user's records. A subclass sets path in its
 * constructor and may replace fields and labels. onCreateView then reads the uid from MyPrefs,
 * POSTs it to path and fills the list from the reply. A reply of "0" hides the list and shows the
 * empty text. Otherwise each element of the JSON array becomes a row map for SimpleAdapter and is
 * also kept in rows, so a subclass's onItemClick can read the whole object by position; here
 * onItemClick does nothing.
 */
package com.example.qlineup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of the signed-in user's records from the server (bookings, notifications): POSTs uid to
 * path and shows the fields of each reply object in booking_row, or the empty message for "0".
 */
public abstract class BookingListFragment extends Fragment implements AdapterView.OnItemClickListener {
    static final String[] BOOKING_FIELDS = {"pro_name", "booked_date", "slot_name", "token_no"};
    static final String[] BOOKING_LABELS = {"", "Date: ", "Slot: ", "Token: "};
    /**
     * Only the first fields.length ids are passed to the adapter, one view per field, in order.
     */
    static final int[] ROW_VIEWS = {R.id.line1, R.id.line2, R.id.line3, R.id.line4};
    String path;
    /**
     * fields and labels are paired by index: each shown value is labels[f] followed by the
     * server's string for fields[f].
     */
    String[] fields = BOOKING_FIELDS, labels = BOOKING_LABELS;
    String uid;
    ListView listView;
    TextView empty;
    ArrayList<JSONObject> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.booking_list, container, false);
        listView = (ListView) v.findViewById(R.id.listview);
        empty = (TextView) v.findViewById(R.id.empty);
        listView.setOnItemClickListener(this);
        // An empty uid is sent when none is stored.
        uid = getActivity().getSharedPreferences(HomeActivity.MyPREFERENCES, Context.MODE_PRIVATE).getString("uid", "");
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        MainActivity.post(getActivity(), path, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The trim means a "0" with surrounding spaces or a trailing newline still counts
                // as no records.
                if (response.trim().equals("0")) {
                    listView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // rows and the adapter data are filled in the same order, so list position i
                    // maps to rows.get(i).
                    rows.clear();
                    ArrayList<Map<String, String>> data = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        for (int f = 0; f < fields.length; f++) {
                            // Example: a token_no of 7 with the label "Token: " is shown as
                            // "Token: 7". getString throws if the field is missing, which drops
                            // the whole reply before any adapter is set.
                            row.put(fields[f], labels[f] + jsonObject.getString(fields[f]));
                        }
                        rows.add(jsonObject);
                        data.add(row);
                    }
                    listView.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.booking_row, fields,
                            Arrays.copyOf(ROW_VIEWS, fields.length)));
                } catch (JSONException e) {
                    // A malformed reply or a missing field leaves the list as it was.
                    e.printStackTrace();
                }
            }
        });
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
