/*
 * Builds a home screen with an image slider that advances by itself and a search form. The user
 * picks a category, a city and a locality from lists the server supplies, and types a doctor name
 * and a firm name. onCreateView binds the views, wires touch listeners that open pick-list
 * dialogs, starts the slider timer, and requests categories and cities through one Volley queue.
 * Each fetch fills a pair of lists in step: names shown in a dialog, and objects holding ids, so
 * the position picked in a dialog leads to an id. Picking a city resets the locality and fetches
 * the localities for that city, and the search button passes the chosen ids and the typed text to
 * a SearchFragment.
 */
package com.example.qlineup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state in fields between dialog picks, so the search button can read every choice
 * at the moment it is clicked.
 */
public class HomeFragment extends Fragment {


    private ViewPager viewPager;
    ExpandableListView elvMyListView;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    Integer[] colors = {R.drawable.slide_image1,R.drawable.slide_image2,R.drawable.slide_image3};


    Button search;

    TabLayout  indicator;

    /**
     * Category names shown in the category dialog. The id for each name sits at the same index in
     * categoryIdList.
     */
    ArrayList<String> categoryArrayList;
    /**
     * Locality objects, each holding an id, a city id and a name. getLocation empties this list on
     * every city pick and then refills it from the server's reply.
     */
    ArrayList<City> locationIdList ;
    /**
     * City objects whose ids are read by dialog position. cityNameList holds the matching names
     * shown to the user.
     */
    ArrayList<City> cityArrayList ;

    ArrayList<String> cityNameList ;
    ArrayList<String> locationArrayList;
    ArrayList<City> categoryId ;
    ArrayList<City> categoryIdList ;

    /**
     * Built in onCreateView from the base_url string resource. getCategory, getCity and
     * getLocation each read the URL they need.
     */
    String url_category,url_city,url_location;

    LinearLayout select_category_layout;


    ImageView img_city,img_category,img_location;


    TextView select_location,select_city,select_category;

     EditText doctor_name_edt;

    EditText firm_name_edt;



    public static final String MyPREFERENCES = "MyPrefs" ;


    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    /**
     * Both ids stay empty until the user picks a value. The search button sends them as they are,
     * and the locality reply handler compares its own city against city_id.
     */
    String city_id = "", loc_id = "" ;
    /**
     * category holds the id of the picked category, not the name shown on screen. The typed names
     * are read straight from the EditTexts when search is clicked.
     */
    String firm_name = "", doc_name = "", category = "";

    /**
     * Holds the most recent picker dialog, and each tap replaces it with a new one.
     */
    AlertDialog alertDialog;


    List<String> colorName;


    /**
     * A new instance is made on every search click and given that click's arguments.
     */
    Fragment searchFragment = null;

    /**
     * The timer and the queue belong to one view: onCreateView creates them, and onDestroyView
     * ends them.
     */
    Timer timer;
    RequestQueue requestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        final View myView = inflater.inflate(R.layout.activity_home_fragment, container, false);
        // The order of setup matters: the URLs and the queue must exist before getCategory and
        // getCity run at the end of this block, and the lists must exist before any reply or
        // dialog uses them.
        try {


            // Each endpoint is the base_url resource with a path added directly after it, so
            // base_url has to end where that path can follow.
            url_category = getString(R.string.base_url)+ "qlineup/get-category.php";
            url_city = getString(R.string.base_url)+ "qlineup/get-city.php";
            url_location = getString(R.string.base_url)+ "qlineup/get-locality.php";
            // One queue is created per view, using the activity as its context, and all three
            // fetches share it.
            requestQueue = Volley.newRequestQueue(getActivity());


            // A later lookup by R.id.viewPager assigns this field again, and that later pager is
            // the one the adapter, the indicator and the timer drive.
            viewPager = (ViewPager) myView.findViewById(R.id.view_pager);
            dotsLayout = (LinearLayout) myView.findViewById(R.id.layoutDots);
            layouts = new int[]{
                           R.layout.welcome_slide1,
                            R.layout.welcome_slide2,
                            R.layout.welcome_slide3};


            search = (Button) myView.findViewById(R.id.search);




            // The lists start empty, so a picker opened before its fetch returns shows no items.
            categoryArrayList = new ArrayList<>();
            cityArrayList = new ArrayList<>();
            cityNameList = new ArrayList<>();
            locationArrayList = new ArrayList<>();

            select_category_layout = (LinearLayout) myView.findViewById(R.id.select_cateory_layout);
            select_category = (TextView) myView.findViewById(R.id.select_category);


            select_city = (TextView) myView.findViewById(R.id.select_city);
            select_location = (TextView) myView.findViewById(R.id.select_location);
            doctor_name_edt = (EditText) myView.findViewById(R.id.doctor_name);
            firm_name_edt = (EditText) myView.findViewById(R.id.firm_name);

            img_city = (ImageView) myView.findViewById(R.id.img_city);

            img_category= (ImageView) myView.findViewById(R.id.img_category);
            img_location= (ImageView) myView.findViewById(R.id.img_location);




            // Each id list is paired with a name list above it, and both members of a pair are
            // filled in the same reply loop.
            locationIdList = new ArrayList<>();
            categoryIdList = new ArrayList<>();
            categoryId = new ArrayList<>();




            viewPager = (ViewPager) myView.findViewById(R.id.viewPager);

            indicator = (TabLayout) myView.findViewById(R.id.indicator);


// Select cities
            img_city.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_DOWN opens the dialog, so one touch opens one dialog even though
                    // the same gesture also delivers move and up events.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
//if any of the target views are tapped...
                        final CharSequence[] charSequence = cityNameList.toArray(new CharSequence[cityNameList.size()]);


                        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());

                        // The title view is inflated again on every tap, because a view can belong
                        // to only one dialog.
                        View view = getLayoutInflater().inflate(R.layout.category_select, null);

                        TextView txt = (TextView) view.findViewById( R.id.select);
                        txt.setText("SELECT CITY");
                        dialogbuilder.setCustomTitle(view);

                        dialogbuilder.setItems(charSequence, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                    select_city.setText(String.valueOf(charSequence[which]));
                                    // which indexes charSequence, built from cityNameList, and
                                    // is used here against cityArrayList. This only holds because
                                    // getCity fills both lists at the same positions. Picking a
                                    // city also starts the locality fetch for that id.
                                    getLocation(cityArrayList.get(which).getId());
                                    // city_id is assigned after getLocation is called. The
                                    // locality reply is delivered later on the main thread, so by
                                    // the time its check runs, city_id already holds this city's
                                    // id.
                                    city_id = cityArrayList.get(which).getId();

                            }

                        });


                        alertDialog = dialogbuilder.create();
                        alertDialog.show();
                    }
                    // Returning true consumes every event of the gesture, and no other touch or
                    // click handling on this view receives it.
                    return true;
                }




            });


            //select category
            img_category.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Same list pairing as the city picker: names from categoryArrayList, ids from
                    // categoryIdList at the same index.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
//if any of the target views are tapped...
                        final CharSequence[] charSequence = categoryArrayList.toArray(new CharSequence[categoryArrayList.size()]);


                        // Repeats the city picker's setup, but with the category lists and the
                        // category title.
                        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());

                        View view = getLayoutInflater().inflate(R.layout.category_select, null);

                        TextView txt = (TextView) view.findViewById( R.id.select);
                        txt.setText("SELECT CATEGORY");
                        dialogbuilder.setCustomTitle(view);

                        dialogbuilder.setItems(charSequence, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                select_category.setText(String.valueOf(charSequence[which]));
                                // The category id is taken from categoryIdList, which getCategory
                                // fills in step with categoryArrayList.
                                category = categoryIdList.get(which).getId();

                            }

                        });


                        // Each tap builds and shows a new dialog. The choice is stored only when
                        // the user taps an item.
                        alertDialog = dialogbuilder.create();
                        alertDialog.show();
                    }
                    return true;
                }




            });



            // select locaton
            img_location.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The list of localities is empty until a city is picked and its reply has
                    // arrived. Until then, this dialog opens with no items.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
//if any of the target views are tapped...
                        final CharSequence[] charSequence = locationArrayList.toArray(new CharSequence[locationArrayList.size()]);


                        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());

                        View view = getLayoutInflater().inflate(R.layout.category_select, null);

                        TextView txt = (TextView) view.findViewById( R.id.select);
                        txt.setText("SELECT LOCATION");
                        dialogbuilder.setCustomTitle(view);

                        dialogbuilder.setItems(charSequence, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                select_location.setText(String.valueOf(charSequence[which]));
                                // loc_id is read at the same position from locationIdList,
                                // which getLocation fills alongside locationArrayList.
                                loc_id = locationIdList.get(which).getId();

                            }

                        });


                        alertDialog = dialogbuilder.create();
                        alertDialog.show();
                    }
                    return true;
                }




            });






            // The adapter is built with the activity as its context, and the pager found by the
            // second lookup receives it.
            viewPager.setAdapter(new SliderAdapter(getActivity()));

            // Passing true asks TabLayout to rebuild its tabs when the adapter's data changes,
            // which keeps the dots matched to the number of pages.
            indicator.setupWithViewPager(viewPager,true);

            // The first slide change happens 4 s after the view is created, then every 6 s, e.g.
            // at 4 s, 10 s and 16 s, until onDestroyView cancels it.
            timer = new Timer();
//Set the schedule function and rate
            timer.scheduleAtFixedRate(new SliderTimer(),
//Set how long before to start calling the TimerTask (in milliseconds)
                    4000,
//Set the amount of time between each execution (in milliseconds)
                    6000);




            // Search works whether or not every field was chosen: any pick that was skipped is
            // sent as an empty string.
            search .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the activity's fragment manager, so the replace acts on the activity's
                    // R.id.content_frame container.
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    searchFragment = new SearchFragment();

                    // The argument keys here are the contract with SearchFragment. A city,
                    // category or locality that was never picked is sent as an empty string, and
                    // the two typed fields are sent with whatever text they hold at the time of
                    // the click.
                    Bundle bundle=new Bundle();
                    bundle.putString("name",doctor_name_edt.getText().toString());
                    bundle.putString("category",category);
                    bundle.putString("firm_name",firm_name_edt.getText().toString());
                    bundle.putString("city_id",city_id);

                    bundle.putString("loc_id",loc_id);

                    searchFragment.setArguments(bundle);
                    // The transaction is not added to the back stack.
                    fragmentTransaction.replace(R.id.content_frame, searchFragment);
                    // commit schedules the transaction, and the fragment manager runs it
                    // afterwards rather than inside this call.
                    fragmentTransaction.commit();
                }
            });



            //select category
            select_category .setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The label text views repeat the icon listeners, so a tap on either the label
                    // or its icon opens the same picker and updates the same field.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
//if any of the target views are tapped...
                        final CharSequence[] charSequence = categoryArrayList.toArray(new CharSequence[categoryArrayList.size()]);


                        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());

                        View view = getLayoutInflater().inflate(R.layout.category_select, null);

                        TextView txt = (TextView) view.findViewById( R.id.select);
                        txt.setText("SELECT CATEGORY");
                        dialogbuilder.setCustomTitle(view);

                        dialogbuilder.setItems(charSequence, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                select_category.setText(String.valueOf(charSequence[which]));
                                category = categoryIdList.get(which).getId();

                            }

                        });


                        alertDialog = dialogbuilder.create();
                        alertDialog.show();
                    }
                    return true;
                }




            });


// select cities
            select_city.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Does the same as the city icon's listener, including the locality fetch that
                    // a pick starts.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
//if any of the target views are tapped...
                        final CharSequence[] charSequence = cityNameList.toArray(new CharSequence[cityNameList.size()]);


                        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());

                        View view = getLayoutInflater().inflate(R.layout.category_select, null);

                        TextView txt = (TextView) view.findViewById( R.id.select);
                        txt.setText("SELECT CITY");
                        dialogbuilder.setCustomTitle(view);

                        dialogbuilder.setItems(charSequence, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                select_city.setText(String.valueOf(charSequence[which]));
                                // Picking a city from the label also clears the current locality
                                // and fetches the localities for the new city.
                                getLocation(cityArrayList.get(which).getId());
                                city_id = cityArrayList.get(which).getId();

                            }

                        });


                        alertDialog = dialogbuilder.create();
                        alertDialog.show();
                    }
                    return true;
                }




            });



            // select locaton
            select_location.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Opens the same locality picker as the location icon and reads from the same
                    // pair of lists.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
//if any of the target views are tapped...
                        final CharSequence[] charSequence = locationArrayList.toArray(new CharSequence[locationArrayList.size()]);


                        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());

                        View view = getLayoutInflater().inflate(R.layout.category_select, null);

                        TextView txt = (TextView) view.findViewById( R.id.select);
                        txt.setText("SELECT LOCATION");
                        dialogbuilder.setCustomTitle(view);

                        dialogbuilder.setItems(charSequence, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                select_location.setText(String.valueOf(charSequence[which]));
                                loc_id= locationIdList.get(which).getId();
                            }
                        });



                        alertDialog = dialogbuilder.create();
                        alertDialog.show();
                    }
                    return true;
                }




            });
            // Both requests run asynchronously and are sent only after the listeners are in place.
            // Their replies may arrive in either order, because each one fills its own pair of
            // lists.
            getCategory();
            getCity();





        }catch (Exception e){

        }
        return myView;
    }

    /**
     * Ends the slider timer and the request queue of this view; a new view starts its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel stops any future runs of the slider task, but it does not interrupt a run that is
        // already in progress.
        timer.cancel();
        // stop halts this queue's dispatcher threads. The next onCreateView creates a new queue,
        // along with new empty lists, and fetches the data again.
        requestQueue.stop();
    }


    /**
     * Sends a POST with no parameters and reads a JSON array of objects that carry the keys id and
     * category.
     */
    private void getCategory() {
        try{
            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                    url_category, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // If the reply is not a JSON array, a JSONException is thrown and printed,
                        // and no categories are added.
                        JSONArray jsonArray=new JSONArray(response);
                        for (int i = 0 ; i<jsonArray.length(); i++){
                            City city = new City();
                            JSONObject object=jsonArray.getJSONObject(i);
                            // A City object is used here only to carry the category id, with the
                            // category name stored through setCity.
                            city.setId(object.getString("id"));
                            city.setCity(object.getString("category"));
                            categoryArrayList.add(object.getString("category"));
                            // The name and the City entry are appended in the same iteration, so
                            // the position a dialog returns in categoryArrayList is the same
                            // position in categoryIdList. Every getString runs before either add,
                            // so a record missing a key stops the loop without putting the two
                            // lists out of step.
                            categoryIdList.add(city);

                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Each call goes through the one queue of this view.
            requestQueue.add(stringRequest);
        }catch (Exception e){

        }
    }
    /**
     * Sends a POST with no parameters and reads a JSON array of objects that carry the keys id and
     * city.
     */
    private void getCity() {

        try{
            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                    url_city, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONArray jsonArray=new JSONArray(response);
                        for (int i = 0 ; i<jsonArray.length(); i++){
                            City city = new City();
                            JSONObject object=jsonArray.getJSONObject(i);
                            // Each id and name is read before the object is added to
                            // cityArrayList.
                            city.setId(object.getString("id"));
                            city.setCity(object.getString("city"));
                            cityArrayList.add(city);
                            // cityNameList holds the names shown in the city dialog and
                            // cityArrayList the matching City objects. Both are added per record,
                            // so the position picked in the dialog selects the id at the same
                            // position.
                            cityNameList.add(object.getString("city"));




                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Shares the view's queue with the category and locality requests.
            requestQueue.add(stringRequest);

        }catch (Exception e){

        }
    }
    /**
     * Runs on the Timer's background thread and moves the slider forward one page on each run.
     */
    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            // If the fragment has no activity when the task runs, getActivity returns null, and
            // the catch swallows the exception that follows.
            try{
                // The page change is posted to the UI thread, because the ViewPager may only be
                // changed there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pages cycle through 0, 1 and 2. For example, from page 1 the slider
                        // moves to 2, and from page 2 it goes back to 0.
                        if (viewPager.getCurrentItem() < 2) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                });
            }catch (Exception e){

            }
        }

    }




    /**
     * Clears the current locality, then sends a POST with city_id as its only parameter and fills
     * the locality lists from the reply.
     */
    private void getLocation(final String cityId) {
        try{

            final ProgressBar progressBar = new ProgressBar(getActivity());
            LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(progressBarParams);
            // The choice of locality is cleared here, on screen and in loc_id.
            progressBar.setVisibility(View.VISIBLE);

            // Reset the location selection for the new city
            loc_id = "";
            // Both lists are emptied before the request, so a picker opened while the request is
            // pending shows nothing rather than the previous city's localities.
            locationArrayList.clear();
            locationIdList.clear();
            // The label is reset to match the emptied loc_id.
            select_location.setText("Select By Location");

            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                    url_location, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressBar.setVisibility(View.GONE);
                    // A reply for a city picked before the current one is dropped.
                    if (!cityId.equals(city_id)) {
                        return;
                    }

                    try{
                        // For example, if the user picks city A and then city B, A's reply arrives
                        // carrying A's id while city_id already holds B, so the check above drops
                        // it and only B's reply fills the lists.
                        JSONArray jsonArray=new JSONArray(response);

                        for (int i = 0 ; i<jsonArray.length(); i++){
                            City city = new City();
                            JSONObject object=jsonArray.getJSONObject(i);
                            // The name is added to locationArrayList before the id fields are
                            // read, and the City object is added to locationIdList only after all
                            // three keys have been read.
                            locationArrayList.add(object.getString("locality"));
                            city.setCity(object.getString("locality"));
                            city.setCity_id(object.getString("city_id"));
                            city.setId(object.getString("id"));


                            locationIdList.add(city);
                        }



                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // When the request fails, the user sees a message, and because the lists were
                    // cleared earlier, the locality picker stays empty.
                    MainActivity.showToast(getActivity(), "Some Problem.");

                }
            }){
                // Volley form-encodes this map into the POST body, so the server receives city_id
                // as a form field.
                protected Map<String,String> getParams()   throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("city_id",cityId);
                    return params;
                }

            };
            // The request joins the view's queue, and its reply handler is what fills the locality
            // lists.
            requestQueue.add(stringRequest);
        }catch (Exception e){

        }

    }
}
