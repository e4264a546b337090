/*
 * Shows the results of a professional search. onCreateView reads the filters from the fragment
 * arguments, and getProfessionalDetails POSTs them through searchParams. A reply of exactly "0"
 * shows the empty-result layout; any other reply is parsed as a JSON array of UserDetails rows.
 * CustomAdapter renders those rows in the RecyclerView and loads each photo with Picasso. Its book
 * button replaces this fragment with BookToken, passing the clicked row and the search filters. A
 * spinner that cannot be cancelled stays up from the request until either listener answers.
 */
package com.example.qlineup;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    ImageView home;
    /**
     * Taken in onCreateView and used later by the adapter's click handler to swap in BookToken.
     */
    FragmentManager fragmentManager;
    String url;
    ProgressDialog pDialog;
    RecyclerView recyclerView;
    /**
     * Parsed rows, appended in reply order; every CustomAdapter made here gets this same list
     * object, so the fragment and the adapter share it.
     */
    ArrayList<UserDetails> arrayList;
    ProgressBar progressBar;
    ListView listView;
    GridView gridView;
    CustomAdapter customAdapter;
    LinearLayout linearLayout;
    /**
     * A new instance is created on each book click and replaces the one held here.
     */
    BookToken bookToken;
    /**
     * These start as empty strings. onCreateView overwrites them from the arguments, and searchParams
     * sends them as the POST filters.
     */
    String name = "", firm_name = "", city = "", locality = "", category = "";
    /**
     * url is a plain concatenation, so any separator between base_url and this path has to come
     * from base_url.
     */
    String path = "qlineup/get-proffesional.php";
    RequestQueue requestQueue;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_search_fragment, container, false);
        // Any exception in setup is caught and ignored. The inflated view is still returned, and
        // the steps after the failing one, including the request, do not run.
        try {

            listView = (ListView) v.findViewById(R.id.listview);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            // The RecyclerView needs a layout manager before it can lay out the rows the adapter
            // supplies.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            linearLayout = (LinearLayout) v.findViewById(R.id.layout);
            String base_url = getString(R.string.base_url);
            // The endpoint is the base_url string resource followed by path (MyDoctors sets its own).
            url = base_url + path;
            requestQueue = Volley.newRequestQueue(getActivity());
            arrayList = new ArrayList<UserDetails>();
            fragmentManager = getFragmentManager();
            pDialog = new ProgressDialog(getActivity(), R.style.CustomDialog);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog can't be cancelled, so the spinner stays until hideDialog runs in the
            // response or error listener.
            pDialog.setCancelable(false);
            // A key absent from the arguments gives null, which replaces the empty default and is
            // what searchParams later sends.
            name = getArguments().getString("name");
            firm_name = getArguments().getString("firm_name");
            city = getArguments().getString("city_id");
            locality = getArguments().getString("loc_id");
            category = getArguments().getString("category");
            // The filters must be read before this call, because searchParams reads the fields
            // when Volley builds the body.
            getProfessionalDetails();

        }catch (Exception E){

        }
        return v;
    }

    /**
     * Ends the request queue of this view; a new view starts its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }
    /**
     * Shows the spinner and queues one POST. Both listeners run on the main thread and hide the
     * spinner, so the screen is unblocked on success and on failure.
     */
    private void getProfessionalDetails(){
        Log.e("url===>>>", url);
        try {
            pDialog.setMessage("Loading...");
            showDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response===>>>", response);
                            hideDialog();
                            // The equality check is on the whole body. A body such as "[]" falls
                            // through to the parsing branch and shows an empty list instead of the
                            // empty layout.
                            if (response.equalsIgnoreCase("0")) {
                                recyclerView.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                linearLayout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // Each element must hold all eight keys. A missing key makes
                                    // getString throw JSONException, which ends the loop, and the
                                    // rows added before it stay in the list and on screen.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        final UserDetails details = new UserDetails();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        details.setId(jsonObject.getString("id"));
                                        details.setName(jsonObject.getString("name"));
                                        details.setAddress(jsonObject.getString("address"));
                                        details.setDegree(jsonObject.getString("degree"));
                                        details.setFirmname(jsonObject.getString("firm_name"));
                                        details.setPhoto(jsonObject.getString("photo"));
                                        details.setTitle(jsonObject.getString("title"));
                                        details.setNumber(jsonObject.getString("mobile"));
                                        arrayList.add(details);
                                        // A new adapter over the same list is set once per row, so
                                        // after three rows three adapters have been made and the
                                        // last one shows all three.
                                        customAdapter = new CustomAdapter(getActivity(), arrayList);
                                        recyclerView.setAdapter(customAdapter);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideDialog();
                            MainActivity.showToast(getActivity(), "Some Problem.");
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it encodes the form body, so the body carries the
                    // field values at that moment.
                    return searchParams();
                }
            };
            // The request goes through the one queue of this view.
            requestQueue.add(stringRequest);
        }catch (Exception E){

        }
    }

    /**
     * Server key "city" carries the value read from argument "city_id", and "locality" the value
     * from "loc_id"; the other three keys match their argument names.
     */
    Map<String, String> searchParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("category", category);
        params.put("firm_name", firm_name);
        params.put("city", city);
        params.put("locality", locality);
        return params;
    }

    /**
     * The isShowing guards in this method and hideDialog make repeated show or hide calls
     * harmless.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Inner class, so click handlers can reach the fragment's fragmentManager, filter fields and
     * getActivity(). It keeps its own reference to the list it was given.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

        Context context;
        ArrayList<UserDetails> arrayList;

        public CustomAdapter(Context context, ArrayList<UserDetails> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_layout, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // Each text field is read from the row at this position; the holder may be recycled,
            // so every field is set again on each bind.
            holder.name.setText(arrayList.get(position).getName());
            holder.degree.setText(arrayList.get(position).getDegree());
            holder.title.setText(arrayList.get(position).getTitle());
            holder.firm_name.setText(arrayList.get(position).getFirmname());
            holder.address.setText(arrayList.get(position).getAddress());
            holder.book_token.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new BookToken replaces whatever is in content_frame, and the step is
                    // recorded on the back stack under "Home", so Back returns to this list.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    FragmentUtil.printActivityFragmentList(fragmentManager);
                    bookToken = new BookToken();
                    Bundle bundle = new Bundle();
                    // Row values go under plain keys. The search filters go under their argument
                    // names plus "121": for example, city goes under "city_id121", and the row's
                    // name under "name" while the filter name goes under "name121".
                    bundle.putString("id",arrayList.get(position).getId());
                    bundle.putString("name",arrayList.get(position).getName());
                    bundle.putString("firm_name",arrayList.get(position).getFirmname());
                    bundle.putString("number",arrayList.get(position).getNumber());
                    bundle.putString("photo",arrayList.get(position).getPhoto());
                    bundle.putString("address",arrayList.get(position).getAddress());
                    bundle.putString("name121", name);
                    bundle.putString("category121", category);
                    bundle.putString("firm_name121", firm_name);
                    bundle.putString("city_id121", city);
                    bundle.putString("loc_id121", locality);
                    bookToken.setArguments(bundle);
                    transaction.replace(R.id.content_frame, bookToken);
                    transaction.addToBackStack("Home");
                    transaction.commit();
                }
            });
            // Spaces become %20 for the URL, so "dr a.jpg" loads base_url +
            // "qlineup/professionals/dr%20a.jpg". An empty name skips the load and leaves the
            // image view as it is.
            String naam = arrayList.get(position).getPhoto().replace(" ", "%20");
            if (!naam.equalsIgnoreCase("")) {
                Picasso.with(getActivity())
                        .load(getString(R.string.base_url)+"qlineup/professionals/"+naam)
                        .into(holder.profile_image);
            }
        }
        @Override
        public int getItemCount() {
            return arrayList.size();
        }
        /**
         * Looks up the seven child views once per inflated row, so binding does no further
         * lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name,degree,title,firm_name,address;
            ImageView profile_image;
            Button book_token;
            public MyViewHolder(View itemView) {
                super(itemView);
                name=itemView.findViewById(R.id.name);
                degree=itemView.findViewById(R.id.degree);
                title=itemView.findViewById(R.id.title);
                firm_name=itemView.findViewById(R.id.firm_name);
                address=itemView.findViewById(R.id.address);
                profile_image=itemView.findViewById(R.id.profile_image);
                book_token=itemView.findViewById(R.id.book_token);

            }
        }
    }
}
