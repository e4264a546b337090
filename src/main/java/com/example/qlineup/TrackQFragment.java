/*
 * Shows the live queue status for one booking. The arguments supply the professional, the user,
 * sid, the booked date and the token, and callApi POSTs them to the track endpoint. The first call
 * runs while the view is built, and a Handler repeats it every ten seconds. The first object of
 * each JSON reply fills the name, photo, current token and time, while the user's own token always
 * comes from the arguments. The handler, the request queue and the views all live for one view's
 * lifetime.
 */
package com.example.qlineup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackQFragment extends Fragment {
    /**
     * Each successful reply appends one TrackQModel, so after five good polls the list holds five
     * entries.
     */
    ArrayList<TrackQModel> arrayList;
    TextView doc_name,date,current_token,estimated_time,your_token,number,address;
    CircleImageView profile_image;
    ProgressDialog pDialog;
    String url,uid,sid,pro_id,booked_date,token_no;
    Handler handler;
    RequestQueue requestQueue;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_track_qfragment, null, false);
        // Built on base_url, as the photo URL below is.
        url=getString(R.string.base_url)+"qlineup/user-track-q.php";
        pDialog = new ProgressDialog(getActivity(), R.style.CustomDialog);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        // Each argument is read once; a missing key gives null, which then goes into the form body
        // of every poll.
        pro_id=getArguments().getString("pro_id");
        uid=getArguments().getString("uid");
        sid=getArguments().getString("sid");
        booked_date=getArguments().getString("booked_date");
        token_no=getArguments().getString("token_no");
        doc_name=(TextView)v.findViewById(R.id.doc_name);
        date=(TextView)v.findViewById(R.id.date);
        current_token=(TextView)v.findViewById(R.id.current_token);
        estimated_time=(TextView)v.findViewById(R.id.estimated_time);
        profile_image=(CircleImageView)v.findViewById(R.id.profile_image);
        your_token=(TextView)v.findViewById(R.id.your_token);
        number=(TextView)v.findViewById(R.id.number);
        address=(TextView)v.findViewById(R.id.address);
        arrayList=new ArrayList<TrackQModel>();
        requestQueue = Volley.newRequestQueue(getActivity());
        callApi();
        // A no-argument Handler uses the looper of the current thread, the main thread here, so
        // the runnable and the Volley listeners update views on the same thread.
        handler = new Handler();
        final int delay = 10000; // refresh interval in milliseconds

        // The runnable schedules itself again before each call, so calls run at 0 s, 10 s, 20 s
        // and on, until onDestroyView removes it.
        handler.postDelayed(new Runnable() {
            public void run() {
            // Rescheduling before the call keeps the spacing at ten seconds from run to run, since
            // callApi only queues the request and does not wait for the reply.
            handler.postDelayed(this, delay);
                callApi();
            }
        }, delay);
        return v;
    }

    /**
     * Stops the polling and drops any reply still on its way; a new view polls again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending post of this handler, including the runnable that
        // reschedules itself.
        handler.removeCallbacksAndMessages(null);
        // The filter accepts every request, so all requests in this queue are cancelled and Volley
        // delivers none of their replies.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Queues one POST with the five booking fields; the reply arrives later on the main thread.
     */
    public void callApi(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response===>>>", response);
                        try {

                            // Only the first element is used. An empty array makes
                            // getJSONObject(0) throw JSONException, which is printed and leaves
                            // the screen showing the previous values.
                            JSONArray jsonArray=new JSONArray(response);
                            JSONObject jsonObject=jsonArray.getJSONObject(0);
                            TrackQModel trackQModel=new TrackQModel();
                            trackQModel.setCurrent_token(jsonObject.getString("current_token_no"));
                            trackQModel.setTime(jsonObject.getString("time"));
                            trackQModel.setPro_name(jsonObject.getString("pro_name"));
                            trackQModel.setPhoto(jsonObject.getString("photo"));
                            arrayList.add(trackQModel);
                            doc_name.setText(jsonObject.getString("pro_name"));
                            // Spaces become %20, and an empty photo name skips the image load,
                            // leaving the last image in place.
                            String naam = jsonObject.getString("photo").replace(" ", "%20");
                            if (!naam.equalsIgnoreCase("")) {
                                Picasso.with(getActivity())
                                        .load(getString(R.string.base_url)+"qlineup/professionals/"+naam)
                                        .into(profile_image);
                            }
                            current_token.setText(jsonObject.getString("current_token_no"));
                            // Taken from the arguments, not the reply, so this value is the same
                            // on every poll.
                            your_token.setText(token_no);
                            estimated_time.setText(jsonObject.getString("time"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Each failed poll shows its own toast, and the polling carries on.
                        Toast.makeText(getActivity(), "Some Problem", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built on each request. The pid key carries the pro_id argument; the other four
                // go under their own names.
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("pid", pro_id);
                params.put("sid", sid);
                params.put("booked_date", booked_date);
                params.put("token_no", token_no);
                return params;
            }
        };
        // Every poll goes through the one queue of this view.
        requestQueue.add(stringRequest);
    }

}
