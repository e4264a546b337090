/*
 * Lets the signed-in user change their password. The button runs local checks in order and stops
 * at the first field that fails, putting the error on that field. The request is sent only when
 * the old password is non-empty, the new one passes MainActivity.validPassword and the
 * confirmation matches; it POSTs the uid with the old and new passwords. The first object of the
 * server's reply decides whether the fields are cleared, and its msg is shown either way.
 */
package com.example.qlineup;

import android.content.Context;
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
 * Changes the user's password: the old one, and the new one twice.
 */
public class ChangePassword extends Fragment {
    EditText old_password, new_password, confirm_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);
        old_password = (EditText) v.findViewById(R.id.old_password);
        new_password = (EditText) v.findViewById(R.id.new_password);
        confirm_password = (EditText) v.findViewById(R.id.confirm_password);
        v.findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
        return v;
    }

    private void changePassword() {
        if (old_password.getText().toString().isEmpty()) {
            old_password.setError("Please Fill Input Field.");
            return;
        }
        // validPassword sets its own error on the field, so this only returns.
        if (!MainActivity.validPassword(new_password)) {
            return;
        }
        // This is an exact, case-sensitive comparison, and the confirmation itself is never sent.
        if (!confirm_password.getText().toString().equals(new_password.getText().toString())) {
            confirm_password.setError("Password Does Not Match.");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The uid comes from MyPrefs and is empty if none is stored.
        params.put("uid", getActivity().getSharedPreferences(HomeActivity.MyPREFERENCES, Context.MODE_PRIVATE).getString("uid", ""));
        params.put("old_password", old_password.getText().toString());
        params.put("new_password", new_password.getText().toString());
        MainActivity.post(getActivity(), "qlineup/user-change-password.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                    // The fields are cleared only on success, so a refused attempt keeps what was
                    // typed.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        old_password.setText("");
                        new_password.setText("");
                        confirm_password.setText("");
                    }
                    MainActivity.showToast(getActivity(), jsonObject.getString("msg"));
                } catch (JSONException e) {
                    // A reply that is not a JSON array whose first object has status and msg shows
                    // no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
