/*
 * Shows and edits the signed-in user's profile. On creation, each field is filled from the MyPrefs
 * value stored under the matching key. Update reads all fields back into one parameter map and
 * checks them in order; the first failure sets its error and stops. Only then is uid added and
 * everything POSTed. On a true status the same values are written back to MyPrefs, so the form and
 * the stored profile agree, and the server's msg is shown in both cases.
 */
package com.example.qlineup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile, filled from MyPrefs; Update checks each field and sends them to the server.
 */
public class EditProfileFragment extends Fragment {
    static final String[] KEYS = {"name", "email", "mobile", "address", "pincode"};
    /**
     * Parallel to KEYS by index: FIELDS[i] is the view for the preference and parameter named
     * KEYS[i], and editTexts follows the same order.
     */
    static final int[] FIELDS = {R.id.name, R.id.email, R.id.mobile, R.id.address, R.id.pincode};
    EditText[] editTexts = new EditText[KEYS.length];
    SharedPreferences sharedpreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        sharedpreferences = getActivity().getSharedPreferences(HomeActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        for (int i = 0; i < KEYS.length; i++) {
            editTexts[i] = (EditText) v.findViewById(FIELDS[i]);
            editTexts[i].setText(sharedpreferences.getString(KEYS[i], ""));
        }
        v.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });
        return v;
    }

    private void updateProfile() {
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i < KEYS.length; i++) {
            params.put(KEYS[i], editTexts[i].getText().toString());
        }
        // The || chain short-circuits, so only the first invalid field gets its error. The indexes
        // follow KEYS: 0 is name through 4, which is pincode.
        if (!MainActivity.valid(editTexts[0], ValidationCheck.checkUserName(params.get("name")), "Please Enter Valid Name.")
                || !MainActivity.valid(editTexts[1], ValidationCheck.checkEmail(params.get("email")), "Please Enter Valid Email.")
                || !MainActivity.valid(editTexts[2], ValidationCheck.checkMobile_no(params.get("mobile")), "Please Enter 10 Digit Mobile Number.")
                || !MainActivity.valid(editTexts[3], ValidationCheck.checkAddress(params.get("address")), "Please Enter Valid Address.")
                || !MainActivity.valid(editTexts[4], ValidationCheck.checkPincode(params.get("pincode")), "Please Enter 6 Digit Pincode.")) {
            return;
        }
        // uid is added after validation and is not in KEYS, so it is sent but never written back
        // to the preferences.
        params.put("uid", sharedpreferences.getString("uid", ""));
        MainActivity.post(getActivity(), "qlineup/user-update-profile.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        for (String key : KEYS) {
                            // params holds the values as they were when Update was tapped, not
                            // what the fields contain when the reply arrives.
                            editor.putString(key, params.get(key));
                        }
                        editor.commit();
                    }
                    MainActivity.showToast(getActivity(), jsonObject.getString("msg"));
                } catch (JSONException e) {
                    // A malformed reply shows no message and leaves the stored profile unchanged.
                    e.printStackTrace();
                }
            }
        });
    }
}
