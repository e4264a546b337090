/*
 * Entry screen of the app. If MyPrefs already has login set, it opens HomeActivity and finishes
 * without loading a layout. Otherwise the sign-in form validates the mobile number and password,
 * checks connectivity and POSTs them. A true status stores login, uid and the profile fields in
 * MyPrefs, then moves to HomeActivity. The class also holds static helpers the fragments share:
 * field validation from ValidationCheck codes, the form POST through Volley with a single error
 * toast, and the custom centred toast.
 */
package com.example.qlineup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher and sign-in screen. A user signed in already goes straight to HomeActivity.
 */
public class MainActivity extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    EditText mobile, password;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // This is checked before setContentView, so a signed-in user never sees the form. The
        // return keeps the view lookups below from running with no layout.
        if (sharedpreferences.getBoolean("login", false)) {
            startActivity(new Intent(MainActivity.this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData();
            }
        });
    }

    private void validateData() {
        final String number = mobile.getText().toString();
        final String pass = password.getText().toString();
        // The && short-circuits: the password is checked only after the mobile number passes, so
        // at most one field shows an error.
        if (valid(mobile, ValidationCheck.checkMobile_no(number), "Please Enter 10 Digit Mobile Number.")
                && validPassword(password)) {
            // Offline input is refused before any request is queued.
            if (!ValidationCheck.isOnline(this)) {
                showToast(this, "Please Check Your Internet Connection.");
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", number);
            params.put("password", pass);
            post(this, "qlineup/user-login.php", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                        if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putBoolean("login", true);
                            // getString throws if any of these keys is missing. The commit is then
                            // skipped, so nothing is stored and the user stays signed out.
                            for (String key : new String[]{"uid", "name", "email", "mobile", "address", "pincode", "photo"}) {
                                editor.putString(key, jsonObject.getString(key));
                            }
                            editor.commit();
                            startActivity(new Intent(MainActivity.this, HomeActivity.class));
                            // finish removes the sign-in screen, so Back from HomeActivity does
                            // not return to it.
                            finish();
                        } else {
                            showToast(MainActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Puts the message of a ValidationCheck code on its field: 1 empty, 2 not valid. True when valid.
     */
    static boolean valid(EditText field, int code, String invalidMessage) {
        if (code == 1) {
            field.setError("Please Fill Input Field.");
        } else if (code == 2) {
            field.setError(invalidMessage);
        }
        // Example: code 2 with "Please Enter Valid Email." puts that text on the field and returns
        // false. Code 0 sets no error and returns true.
        return code != 1 && code != 2;
    }

    /**
     * checkPassword refuses 1 (a space) and 4 (under 4 characters); 3 and 5 pass.
     */
    static boolean validPassword(EditText field) {
        int code = ValidationCheck.checkPassword(field.getText().toString());
        if (code == 1 || code == 4) {
            field.setError("Password Must Have At Least 4 Characters.");
            return false;
        }
        return true;
    }

    /**
     * POSTs params as form fields to base_url + path; a failure shows "Some Problem.".
     */
    static void post(final Activity activity, String path, final Map<String, String> params, Response.Listener<String> listener) {
        // The URL is the base_url string resource with path appended as is. The success listener
        // receives the raw body, and each caller parses it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, activity.getString(R.string.base_url) + path, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(activity, "Some Problem.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map form-encoded as the POST body. It is the caller's own map
                // object.
                return params;
            }
        };
        // A new request queue is created for every call.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Shows a message in toast_layout, centred, as the other screens do.
     */
    static void showToast(Activity activity, String text) {
        // The view is inflated with no parent because the toast holds it. The text goes into its
        // message view, which AppTest.latestToast reads back.
        View view = activity.getLayoutInflater().inflate(R.layout.toast_layout, null, false);
        ((TextView) view.findViewById(R.id.message)).setText(text);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
