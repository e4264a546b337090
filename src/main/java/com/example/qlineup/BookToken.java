/*
 * Shows a professional's token slots for a chosen date and books one token, either for the
 * signed-in user or, after a one-time code check, for another person. onCreateView reads the
 * professional from the fragment arguments and the user from the MyPrefs preferences, wires the
 * buttons, and calls get_Slot for today's date. get_Slot posts to the server, fills slotList and
 * slotTokenColors, and hands both to HorizontalAdapter; the highlighted slot row installs a
 * CustomAdapter grid of numbered tokens. A tap on a free grid cell sets token_no, which both
 * booking paths require to be non-zero. slot_id, token_no and the date text are shared fields read
 * when each request's parameters are built, and after a successful booking the fragment replaces
 * itself with a fresh copy carrying the same arguments.
 */
package com.example.qlineup;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing TextWatcher supplies afterTextChanged, which steps focus across the four one-digit
 * code boxes; the other two callbacks are left empty.
 */
public class BookToken extends Fragment implements TextWatcher{
    View rootView;
    ArrayList<String> arrayList;
    CircleImageView circleImageView;
    TextView name1,firm_number1,date,BackSelectedItem;
    String user_name;
    HashMap<String,String> hashMap;
    TextView e_text,e_from,e_to,e_desh;
    TextView number1,m_from,m_to,d_text,m_text;
    TextView d_from,d_to,d_desh,m_desh;
    LinearLayout morning_layout,day_layout,evening_layout;
    RecyclerView horizontal_recycler_view,horizontal_recycler_view1;
    HorizontalAdapter horizontalAdapter;
    LinearLayout layout_book_others,layout_book_youself,layout,layout4;
    TextView book_for_others,book_for_yourself;
    ImageView arrow,home;
    Map<String,ArrayList<Integer>> map1;
    Map<String,ArrayList<Integer>> map2;
    Map<String,ArrayList<Integer>> map3;
    Map<String,ArrayList<String>> map4;
    Map<String,ArrayList<String>> map5,map6;
    Map<String,String> map7,map8;
    Map<String,String> map9;

    /**
     * get_Slot gives each parsed slot a new tokenColors list, so each slot keeps its own list
     * inside slotTokenColors. selectedTokenColors points at the list of the highlighted slot, and
     * the grid click handler indexes it by cell position.
     */
    ArrayList<Integer> tokenColors,arrayList2,arrayList3,selectedTokenColors;
    /**
     * arrayList8 gets the raw status string ("0" to "3") of every token of every parsed slot
     * appended to one flat list, on every load.
     */
    ArrayList<String> arrayList8,arrayList9,arrayList10;
    Button book_token,book_token1;
    /**
     * Grid position of the previously picked free token, or -1 before any pick. The grid click
     * handler repaints that cell in the free colour when another token is chosen.
     */
    int backposition = -1;
    /**
     * Slots in the order the server lists them. Picking a new date clears this list, and get_Slot
     * appends to it.
     */
    ArrayList<Slot> slotList;
    /**
     * Maps a slot name to its list of colour resource ids, one per token. Because the key is the
     * name, two slots with the same name share one entry, and the later one wins.
     */
    HashMap<String,ArrayList<Integer>> slotTokenColors;
    ExpandableHeightGridView gridView1;
    CustomAdapter customAdapter;
    Context context;
    String uid;
    TextView address5,patient_mobile2,patient_name1;
    EditText patient_name,patient_mobile;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    String name5,firm_name5,number5,photo5,address;
    String id5,photo,url;
    TextView GridViewItems;
    /**
     * 1-based number of the picked token. A value of 0 means no token is picked, and book_token,
     * book_token1 and setData all reject it. For example, tapping grid position 4 sets it to 5.
     */
    int token_no;
    String selectedItem;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    int year,month,dayOfMonth;
    /**
     * Position of the highlighted slot row in HorizontalAdapter. As an int field it starts at 0,
     * so the first slot is highlighted and its grid is installed as soon as that row binds.
     */
    int row_index;
    /**
     * Slot id sent as sid in both booking requests. get_Slot sets it from the first slot in the
     * response, and a tap on a slot row overwrites it.
     */
    String slot_id;
    ProgressDialog pDialog;
    Toast toast;
    Intent intent;
    String mobile;
    /**
     * Holds the whole response body of the code request; the submit button in enterOtp compares
     * the typed code against it.
     */
    String otp;
    String name,id,firm_name,number;
    RequestQueue requestQueue;

    /**
     * Inflates the screen, wires every listener and starts the first slot load. The whole body
     * runs inside one try with an empty catch. If any step throws, the later steps are left undone
     * and the partly wired view is still returned.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.activity_book_token, container, false);
            // The name, mobile and uid values come from the MyPrefs store; a missing key gives an
            // empty string.
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            user_name = sharedpreferences.getString("name", "");
            mobile = sharedpreferences.getString("mobile","");
            context = getActivity();
            // This fragment view gets its own request queue, and onDestroyView stops it.
            requestQueue = Volley.newRequestQueue(getActivity());
            horizontal_recycler_view = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view);
            gridView1 = (ExpandableHeightGridView) rootView.findViewById(R.id.gridview1);
            gridView1.setExpanded(true);
            // hashMap1 is declared further down with the other late fields. It has to exist before
            // get_Slot writes free-token keys into it.
            hashMap1 = new HashMap<>();
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            // Stored for the self-replacement after a booking for yourself. The booking-for-others
            // path in setData asks the activity's support manager instead.
            fragmentManager = getFragmentManager();

            Calendar instance = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String todaysDate = sdf.format(instance.getTime());
            map1 = new HashMap<>();
            map2 = new HashMap<>();
            map3 = new HashMap<>();
            map4 = new HashMap<>();
            map5 = new HashMap<>();
            map6 = new HashMap<>();
            map7 = new HashMap<>();
            map8 = new HashMap<>();
            map9 = new HashMap<>();
            slotTokenColors = new HashMap<>();
            hashMap = new HashMap<>();
            arrayList = new ArrayList<>();
            tokenColors = new ArrayList<>();
            arrayList2 = new ArrayList<>();
            arrayList3 = new ArrayList<>();
            arrayList8 = new ArrayList<>();
            arrayList9 = new ArrayList<>();
            arrayList10 = new ArrayList<>();
            slotList = new ArrayList<>();

            // Slot lookup endpoint built on the base_url string resource; get_Slot posts to
            // whatever this field holds.
            url = getString(R.string.base_url)+"qlineup/get-slot.php";
            home = (ImageView) rootView.findViewById(R.id.home);
            arrow = (ImageView) rootView.findViewById(R.id.arrow);
            date = (TextView) rootView.findViewById(R.id.date);
            name1 = (TextView) rootView.findViewById(R.id.name);
            firm_number1 = (TextView) rootView.findViewById(R.id.firm_name);
            number1 = (TextView) rootView.findViewById(R.id.number);
            circleImageView = (CircleImageView) rootView.findViewById(R.id.profile_image);
            morning_layout = (LinearLayout) rootView.findViewById(R.id.morning_layout);
            day_layout = (LinearLayout) rootView.findViewById(R.id.day_layout);
            evening_layout = (LinearLayout) rootView.findViewById(R.id.evening_layout);
            m_from = (TextView) rootView.findViewById(R.id.m_from);
            m_to = (TextView) rootView.findViewById(R.id.m_to);
            d_from = (TextView) rootView.findViewById(R.id.d_from);
            d_to = (TextView) rootView.findViewById(R.id.d_to);
            e_from = (TextView) rootView.findViewById(R.id.e_from);
            e_to = (TextView) rootView.findViewById(R.id.e_to);
            m_text = (TextView) rootView.findViewById(R.id.m_text);
            d_text = (TextView) rootView.findViewById(R.id.d_text);
            e_text = (TextView) rootView.findViewById(R.id.e_text);
            m_desh = (TextView) rootView.findViewById(R.id.m_desh);
            e_desh = (TextView) rootView.findViewById(R.id.e_desh);
            d_desh = (TextView) rootView.findViewById(R.id.d_desh);
            book_token = (Button) rootView.findViewById(R.id.book_token);
            book_token1 = (Button) rootView.findViewById(R.id.book_token1);
            book_for_yourself = (TextView) rootView.findViewById(R.id.book_for_yourself);
            book_for_others = (TextView) rootView.findViewById(R.id.book_for_others);
            layout_book_others = (LinearLayout) rootView.findViewById(R.id.layout_book_others);
            layout_book_youself = (LinearLayout) rootView.findViewById(R.id.book_yourself);
            patient_name = (EditText) rootView.findViewById(R.id.patient_name);
            patient_mobile = (EditText) rootView.findViewById(R.id.patient_mobile);

            patient_name1 = (TextView) rootView.findViewById(R.id.patient_name1);
            patient_mobile2 = (TextView) rootView.findViewById(R.id.patient_mobile1);
            layout = (LinearLayout) rootView.findViewById(R.id.layout);
            layout4 = (LinearLayout) rootView.findViewById(R.id.layout4);
            address5 = (TextView) rootView.findViewById(R.id.address);

            patient_name1.setText(user_name);
            patient_mobile2.setText(mobile);
            // One progress dialog, which the user cannot cancel, is shared by every request. Each
            // caller sets its message before showDialog, so the text always matches the latest
            // request.
            pDialog = new ProgressDialog(getActivity(), R.style.CustomDialog);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);


            // setNestedScrollingEnabled exists from Lollipop on, and this check keeps older
            // devices from calling it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                gridView1.setNestedScrollingEnabled(false);
            }

            // The two tabs exclude each other. Each one highlights itself, greys the other, and
            // shows only its own form and booking button: book_token books for the signed-in user
            // and book_token1 for another person.
            book_for_others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_for_others.setBackgroundColor(Color.parseColor("#1CB6D0"));
                    book_for_others.setTextColor(Color.parseColor("#ffffff"));
                    book_for_yourself.setBackgroundColor(Color.parseColor("#ffffff"));
                    book_for_yourself.setTextColor(Color.parseColor("#696969"));
                    layout_book_others.setVisibility(View.VISIBLE);
                    layout_book_youself.setVisibility(View.GONE);
                    book_token1.setVisibility(View.VISIBLE);
                    book_token.setVisibility(View.GONE);
                }
            });
            book_for_yourself.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    book_for_yourself.setBackgroundColor(Color.parseColor("#1CB6D0"));
                    book_for_yourself.setTextColor(Color.parseColor("#ffffff"));
                    book_for_others.setBackgroundColor(Color.parseColor("#ffffff"));
                    book_for_others.setTextColor(Color.parseColor("#696969"));
                    layout_book_youself.setVisibility(View.VISIBLE);
                    layout_book_others.setVisibility(View.GONE);
                    book_token.setVisibility(View.VISIBLE);
                    book_token1.setVisibility(View.GONE);
                }
            });
            // Today's date is shown first in dd-MM-yyyy form. The get_Slot call at the end of
            // setup and both booking requests read the date back from this view.
            date.setText(todaysDate);
// The arguments must carry id, name, firm_name, number, photo and address. Both booking paths
// write the same six keys back when the fragment replaces itself.
id5 = getArguments().getString("id");
name5=getArguments().getString("name");
firm_name5=getArguments().getString("firm_name");
number5=getArguments().getString("number");
photo5=getArguments().getString("photo");
address= getArguments().getString("address");
uid = sharedpreferences.getString("uid","");

// Spaces in the photo file name are percent-encoded so the image URL can load. If photo5 is null
// this call throws, and the outer catch skips the rest of setup.
photo5=photo5.replace(" ","%20");

            name1.setText(name5);
            number1.setText(number5);
            address5.setText(address);

            Log.e("image_url===>>>",getString(R.string.base_url)+"qlineup/professionals/"+photo5);

            // An empty file name skips the Picasso load and leaves circleImageView as the layout
            // set it.
            if(!photo5.equalsIgnoreCase("")){
                Picasso.with(getActivity())
                        .load(getString(R.string.base_url)+"qlineup/professionals/"+photo5)
                        .into(circleImageView);
            }

// Booking for yourself first needs a picked token, then posts uid, professional id, slot id, the
// shown date and the token number. The server answers in plain text, and only two exact phrases
// (case ignored) are handled. Any other body just closes the progress dialog and shows nothing.
book_token.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if(token_no == 0){
            Toast.makeText(getActivity(),"Please Select Token.",Toast.LENGTH_SHORT).show();
        }else{

            pDialog.setMessage("Booking in...");
            showDialog();
            // Only an enabled button sends the request. Otherwise a toast asks the user to pick an
            // unbooked token.
            if(book_token.isEnabled()){
                String url1 = getString(R.string.base_url)+"qlineup/set-qlineup-booked-token.php";
                StringRequest stringRequest = new StringRequest(Request.Method.POST,url1, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        Log.e("response===>>>",response);
                        if(response.equalsIgnoreCase("Token Booked Successfully")){
                            try {
                                // On success a notification is posted and a centred custom toast
                                // confirms the booking. Then the fragment is replaced by a new
                                // BookToken with the same arguments, so the slots and token
                                // colours are fetched again. The empty catch swallows any
                                // exception in these steps.
                                addNotification();
                                LayoutInflater layoutInflater = getLayoutInflater();
                                View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                                TextView message = (TextView) view.findViewById(R.id.message);
                                message.setText("Your token Booked Successfully.");
                                toast = new Toast(getActivity());
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(view);
                                toast.show();

                                // Uses the fragmentManager field captured in onCreateView. The new
                                // copy goes onto the back stack, so Back returns to this screen.
                                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                FragmentUtil.printActivityFragmentList(fragmentManager);
                                BookToken bookToken = new BookToken();
                                Bundle bundle = new Bundle();
                                bundle.putString("id",id5);
                                bundle.putString("name",name5);
                                bundle.putString("firm_name",firm_name5);
                                bundle.putString("number",number5);
                                bundle.putString("photo",photo5);
                                bundle.putString("address",address);
                                bookToken.setArguments(bundle);
                                fragmentTransaction.replace(R.id.content_frame, bookToken);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }catch (Exception e){}
                        }else if(response.equalsIgnoreCase("Token Not Booked Successfully")){
                            // The failure phrase from the server is shown to the user as it came
                            // back.
                            LayoutInflater layoutInflater = getLayoutInflater();
                            View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                            TextView message = (TextView) view.findViewById(R.id.message);
                            message.setText(response);
                            toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(view);
                            toast.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or server error closes the spinner and shows a generic
                        // message. No booking state is changed, so the user can tap again.
                        hideDialog();
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        message.setText("Some Problem.");
                        toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view);
                        toast.show();
                    }
                }){
                    // Volley calls getParams when it sends the request. slot_id, token_no and the
                    // date text are therefore read at send time, not at click time.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid",uid);
                        params.put("pid",id5);
                        params.put("sid",slot_id);
                        params.put("booked_date",date.getText().toString());
                        params.put("token_no",String.valueOf(token_no));
                        return params;
                    }
                };
                requestQueue.add(stringRequest);
            }else{
                Log.e("Please select ", "Unbooked Token");
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                TextView message = (TextView) view.findViewById(R.id.message);
                message.setText("Please Select Unbooked Token");
                toast = new Toast(getActivity());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
            }
        }
    }
});
            // Booking for another person: with no token picked it shows a prompt. Otherwise
            // validateData checks the two fields and starts the one-time code flow.
            book_token1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(token_no == 0){
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        message.setText("Please Select Unbooked Token");
                        toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view);
                        toast.show();
                    }else{
                        validateData();
                    }
                }
            });

            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Token states are compared by their background resource id; only a free
                    // token is taken for booking.
                    if (selectedTokenColors.get(position) == R.color.green_color) {
                        // Grid positions start at 0 and token numbers at 1, so position 0 books
                        // token 1. selectedItem holds the adapter's getItem value, which is the
                        // position itself, e.g. "0" for token 1.
                        token_no=position + 1;
                        selectedItem = parent.getItemAtPosition(position).toString();
                        GridViewItems = (TextView) view;

                        GridViewItems.setBackgroundColor(Color.parseColor("#696969"));
                        GridViewItems.setTextColor(Color.parseColor("#ffffff"));

                        // The previously picked cell is repainted in the free colour so that only
                        // one token looks selected. backposition then moves to the new cell. On
                        // the first pick backposition is -1, so no cell is repainted.
                        BackSelectedItem = (TextView) gridView1.getChildAt(backposition);
                        if (backposition != -1) {
                            BackSelectedItem.setSelected(false);
                            BackSelectedItem.setBackgroundColor(Color.parseColor("#36A03B"));
                            BackSelectedItem.setTextColor(Color.parseColor("#ffffff"));
                        }
                        backposition = position;

                    } else if (selectedTokenColors.get(position) == R.color.red_color) {
                        // Booked (red) and doctor-cancelled (blue) tokens only show a message.
                        // Grey tokens, status "3" in get_Slot, match none of the branches, so
                        // tapping one does nothing.
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view1 = layoutInflater.inflate(R.layout.toast_layout, null, false);
                        TextView message = (TextView) view1.findViewById(R.id.message);
                        message.setText("Token Already Booked.");
                        toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view1);
                        toast.show();
                    } else if (selectedTokenColors.get(position) == R.color.blue_color) {
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view1 = layoutInflater.inflate(R.layout.toast_layout, null, false);
                        TextView message = (TextView) view1.findViewById(R.id.message);
                        message.setText("This token is cancelled by doctor.");
                        toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view1);
                        toast.show();

                    }
                }
            });

            // The calendar arrow opens a picker that starts at today and refuses past days.
            // Picking a day rewrites the date text, clears slotList and reloads the slots for that
            // day.
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        calendar = Calendar.getInstance();
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                        datePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is 0-based, hence the +1. Day 5 with monthOfYear 2
                                // gives "05-03-" followed by the four-digit year, the same
                                // dd-MM-yyyy layout as the text set at start.
                                date.setText(String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
                                // Clearing slotList before the reload stops the new day's slots
                                // from being added after the old ones. slotTokenColors is not
                                // cleared; entries with the same slot name are overwritten by the
                                // new load.
                                slotList.clear();
                                get_Slot(date.getText().toString(),id5);
                            }
                        }, year, month, dayOfMonth);
                        // The minimum is the current moment, so today can still be picked and
                        // earlier days are disabled.
                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                        datePickerDialog.show();
                    } catch (Exception e) {
                    }
                }
            });
            // First slot load, for today's date and the professional named in the arguments.
            get_Slot(date.getText().toString(),id5);

        }catch (Exception e){
        }
        return rootView;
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
     * Both helpers check isShowing, so repeated calls from the success and error paths neither
     * dismiss a hidden dialog nor show it twice.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Both fields must be non-empty before a code is requested. If both are empty, only the name
     * field gets the error, because the checks form an if/else chain. Text made only of spaces
     * counts as filled.
     */
    private void validateData() {
        if(!patient_name.getText().toString().equalsIgnoreCase("") && !patient_mobile.getText().toString().equalsIgnoreCase("")){
            sendOtp(patient_name.getText().toString(),patient_mobile.getText().toString());
        }else{
            if(patient_name.getText().toString().equalsIgnoreCase("")){
                patient_name.setError("Please Fill Input Field.");
            }else if(patient_mobile.getText().toString().equalsIgnoreCase("")){
                patient_mobile.setError("Please Fill Input Filed.");
            }
        }
    }

    /**
     * Requests a one-time code for the other person's mobile, which is sent both in the query
     * string and in the POST body. The body that comes back is kept whole in otp, and the entry
     * dialog opens at once with the name and number captured here.
     */
    private void sendOtp(final String name,final String number) {
        pDialog.setMessage("Loading...");
        showDialog();
        String url = getString(R.string.base_url)+"qlineup/pro-user-otp.php?mobile="+number+"&&category=user";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                // The response is stored before enterOtp runs because the submit button compares
                // against this field.
                otp = response;
                enterOtp(name,number);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                TextView message = (TextView) view.findViewById(R.id.message);
                message.setText("Some Problem.");
                toast = new Toast(getActivity());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile",number);
                params.put("account_type","qlineup_user");
                params.put("otp_status","false");
                params.put("column","psw");
                params.put("password","");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Fields set by enterOtp. setData dismisses alertDialog2 after a successful booking, and
     * afterTextChanged moves focus among the four digit boxes.
     */
    AlertDialog alertDialog2;
    EditText edt_one,edt_two,edt_three,edt_four;
    Button submit;
    android.support.v4.app.FragmentManager fragmentManager;

    /**
     * Builds the code dialog from otp_layout. The submit button compares the edt field with otp,
     * ignoring case. On a match it calls setData with the name and number from validateData; on a
     * mismatch it shows a toast and leaves the dialog open for another try. The four one-digit
     * boxes are looked up, but the comparison reads only edt.
     */
    private void enterOtp(final String name,final String number) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View view1 = layoutInflater.inflate(R.layout.otp_layout, null, false);
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        edt_one = (EditText) view1.findViewById(R.id.editTextone);
        edt_two = (EditText) view1.findViewById(R.id.editTexttwo);
        edt_three = (EditText) view1.findViewById(R.id.editTextthree);
        edt_four = (EditText) view1.findViewById(R.id.editTextfour);

        submit = (Button) view1.findViewById(R.id.submit);

        final EditText edt = (EditText) view1.findViewById(R.id.edt);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case is ignored in the comparison, so a code with letters matches whatever its
                // case.
                if (edt.getText().toString().equalsIgnoreCase(otp)) {
                    setData(name,number);
                } else {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View view1 = layoutInflater.inflate(R.layout.toast_layout, null, false);
                    TextView message1 = (TextView) view1.findViewById(R.id.message);
                    message1.setText("You Entered Wrong Otp.");
                    toast = new Toast(getActivity());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(view1);
                    toast.show();
                }
            }
        });

        alertBuilder.setView(view1);
        alertDialog2 = alertBuilder.create();
        alertDialog2.show();
    }

    /**
     * Books for another person. It posts the patient's name and mobile with the professional,
     * slot, shown date, token number and the booking user's uid. Unlike book_token, the reply is
     * parsed as JSON, and the msg field is shown whether Status is true or false.
     */
    private void setData(final String name,final String mobile) {
        if(token_no == 0){
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
            TextView message = (TextView) view.findViewById(R.id.message);
            message.setText("Please Select Token.");
            toast = new Toast(getActivity());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        }else{
            pDialog.setMessage("Booking in...");
            showDialog();
            String url1 = getString(R.string.base_url)+"qlineup/user-and-pro-book-token-for-other.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,url1, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideDialog();
                    Log.e("response===>>>",response);
                    try{
                    // The reply must be a JSON array whose first object holds Status and msg. Any
                    // other body is only logged by the JSONException catch, and by then the
                    // spinner is already hidden.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    Log.e("response===>>",jsonObject.getString("Status"));
                    // On "true" the code posts a notification, closes the code dialog, and
                    // replaces this fragment with a fresh copy under the back-stack name "Home".
                    // It then shows the server's msg.
                    if(jsonObject.getString("Status").equalsIgnoreCase("true")){
                        addNotification();
                        // This path takes the activity's support fragment manager, not the
                        // fragmentManager field used by book_token.
                        android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        alertDialog2.dismiss();
                        BookToken bookToken = new BookToken();
                        Bundle bundle = new Bundle();
                        bundle.putString("id",id5);
                        bundle.putString("name",name5);
                        bundle.putString("firm_name",firm_name5);
                        bundle.putString("number",number5);
                        bundle.putString("photo",photo5);
                        bundle.putString("address",address);
                        bookToken.setArguments(bundle);
                        fragmentTransaction.replace(R.id.content_frame, bookToken);
                        fragmentTransaction.addToBackStack("Home");
                        fragmentTransaction.commit();

                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        message.setText(jsonObject.getString("msg"));
                        toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view);
                        toast.show();
                    }else if(jsonObject.getString("Status").equalsIgnoreCase("false")){
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        message.setText(jsonObject.getString("msg"));
                        toast = new Toast(getActivity());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view);
                        toast.show();
                    }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideDialog();
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View view = layoutInflater.inflate(R.layout.toast_layout,null,false);
                    TextView message = (TextView) view.findViewById(R.id.message);
                    message.setText("Some Problem.");
                    toast = new Toast(getActivity());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(view);
                    toast.show();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // name and mobile are the values captured when the code flow began. The logged
                    // line reads the edit texts again, which can differ if the fields were edited
                    // since. byid carries the booking user's uid.
                    Map<String, String> params = new HashMap<String, String>();
                    Log.e("data===>>>",patient_name.getText().toString()+"\t"+patient_mobile.getText().toString()+"\t"+id5+"\t"+slot_id+"\t"+date.getText().toString()+"\t"+String.valueOf(token_no));
                    params.put("name",name);
                    params.put("mobile",mobile);
                    params.put("pid",id5);
                    params.put("sid",slot_id);
                    params.put("booked_date",date.getText().toString());
                    params.put("token_no",String.valueOf(token_no));
                    params.put("byid",uid);
                    params.put("account_type","user");
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Maps each free token's 0-based index, as a string, to "false". get_Slot adds these entries
     * across all slots and loads, and booked or cancelled tokens add no key; for example, a free
     * first token adds key "0".
     */
    HashMap<String,String> hashMap1;

    /**
     * Posts professionals_id and booking_date to url and expects a JSON array of slot objects. The
     * first object's status picks the layout: "true" hides layout and shows layout4, while "false"
     * and network errors do the reverse. A JSONException is caught and printed, leaving the slots
     * added before it in place.
     */
    private void get_Slot(final String booking_date,final String id5){
        pDialog.setMessage("Loading...");
        showDialog();

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideDialog();
                    Log.e("response====>>>", response);
                    try {
                        JSONArray jsonArray1 = new JSONArray(response);
                        JSONObject jsonObject4 = jsonArray1.getJSONObject(0);
                        // Only the first object's status is read; later slot objects are parsed
                        // without a status check.
                        if(jsonObject4.getString("status").equalsIgnoreCase("true")){
                            layout.setVisibility(View.GONE);
                            layout4.setVisibility(View.VISIBLE);
                            // slot_id starts as the first slot, matching the initial row_index of
                            // 0, so booking can proceed before any slot row is tapped.
                            slot_id = jsonObject4.getString("sid");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                            // A fresh list per slot is needed because slotTokenColors keeps the
                            // reference. Reusing one list would give every slot the same growing
                            // colour list.
                            tokenColors = new ArrayList<>();
                            Slot slot = new Slot();
                            JSONObject jsonObject5 = jsonArray1.getJSONObject(j);
                            String slot_name = jsonObject5.getString("slot_name");
                            // no_of_tokens must be numeric text; otherwise parseInt throws
                            // NumberFormatException. Only JSONException is caught inside the
                            // listener, so that exception is not handled there.
                            Integer no_of_tokens = Integer.parseInt(jsonObject5.getString("no_of_tokens"));
                            slot.setId(jsonObject5.getString("sid"));
                            slot.setName(jsonObject5.getString("slot_name"));
                            slot.setLocation(jsonObject5.getString("location"));
                            slot.setFrom(jsonObject5.getString("slot_from"));
                            slot.setTo(jsonObject5.getString("slot_to"));
                            slot.setToken(jsonObject5.getString("no_of_tokens"));
                            slotList.add(slot);

                            JSONArray jsonArray2 = jsonObject5.getJSONArray("token_status");
                            // Example: for no_of_tokens "3" and token_status
                            // [{"1":"0"},{"2":"1"},{"3":"2"}], tokenColors becomes green, red,
                            // blue and hashMap1 gains key "0". token_status needs at least
                            // no_of_tokens entries, and entry i is read by the key i+1 as a
                            // string.
                            for (int i = 0; i < no_of_tokens; i++) {
                                JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                                // A status outside "0" to "3" adds no colour and no arrayList8
                                // entry, which leaves tokenColors shorter than no_of_tokens.
                                if (jsonObject1.getString(String.valueOf(i + 1)).equalsIgnoreCase("0")) {
                                    hashMap1.put(String.valueOf(i), "false");
                                    tokenColors.add(R.color.green_color);
                                    arrayList8.add(jsonObject1.getString(String.valueOf(i + 1)));
                                } else if (jsonObject1.getString(String.valueOf(i + 1)).equalsIgnoreCase("1")) {
                                    tokenColors.add(R.color.red_color);
                                    arrayList8.add(jsonObject1.getString(String.valueOf(i + 1)));
                                } else if (jsonObject1.getString(String.valueOf(i + 1)).equalsIgnoreCase("2")) {
                                    tokenColors.add(R.color.blue_color);
                                    arrayList8.add(jsonObject1.getString(String.valueOf(i + 1)));
                                }else if(jsonObject1.getString(String.valueOf(i + 1)).equalsIgnoreCase("3")){
                                    tokenColors.add(R.color.grey_color);
                                    arrayList8.add(jsonObject1.getString(String.valueOf(i + 1)));
                                }
                                // The put repeats on every pass with the same list, so once the
                                // token loop ends the map holds this slot's full list under its
                                // name.
                                slotTokenColors.put(slot_name, tokenColors);
                            }
                            // The adapter is rebuilt and set after every slot, each time over the
                            // whole slotList. Once the loop ends it covers all parsed slots.
                            horizontalAdapter = new HorizontalAdapter(getActivity(), slotTokenColors, slotList);
                            horizontal_recycler_view.setAdapter(horizontalAdapter);
                        }
                        }else if(jsonObject4.getString("status").equalsIgnoreCase("false")){
                            // A "false" status, meaning no slots for this date, shows layout in
                            // place of the slot area. The slots loaded earlier stay in slotList.
                            layout.setVisibility(View.VISIBLE);
                            layout4.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error also shows layout in place of the slot area and hides the
                    // spinner. The slot lists are left as they were.
                    hideDialog();
                    layout.setVisibility(View.VISIBLE);
                    layout4.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("professionals_id", id5);
                    params.put("booking_date", booking_date);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }catch (Exception e){}
    }

    /**
     * Grid of token cells for one slot. The cell count comes from the slot's token text, and each
     * cell is a new TextView showing position+1 on the colour resource at the same index in
     * tokenColors. convertView is ignored, so every cell is created fresh, and tokenColors needs
     * at least num_token entries.
     */
    class CustomAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;
        Context context;
        ArrayList<Integer> tokenColors;
        int num_token;
        String token;

        public CustomAdapter(Context context,ArrayList<Integer> tokenColors, String token) {
            this.context = context;
            this.tokenColors= tokenColors;
            // Non-numeric token text throws NumberFormatException here. onBindViewHolder's empty
            // catch swallows it, and the grid keeps its previous adapter.
            this.num_token =Integer.parseInt(token);
            this.token = token;
            layoutInflater = LayoutInflater.from(context);
            Log.e("num_tokens===>>>>", String.valueOf(num_token));
        }

        @Override
        public int getCount() {
            return num_token;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // The list holds colour resource ids, used here as background resources; the grid
            // click handler compares the same ids to tell free, booked and cancelled tokens apart.
            textView.setBackgroundResource(tokenColors.get(position));
            textView.setText("" + (position + 1));
            // AbsListView.LayoutParams takes raw pixel sizes, so each cell is 65 by 65 pixels
            // whatever the screen density.
            textView.setLayoutParams(new AbsListView.LayoutParams(65, 65));
            return textView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Posts a notification that opens HomeActivity when tapped. Using request code 0 with
     * FLAG_UPDATE_CURRENT reuses one pending intent across bookings. Any failure, such as a
     * detached fragment, is swallowed.
     */
    private void addNotification() {
        try {
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getActivity())
                            .setSmallIcon(R.drawable.slide_image1)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Your Notification Booked Successfully.");
            Intent notificationIntent = new Intent(getActivity(), HomeActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            // Add as notification
            NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 on every call means a new booking replaces the previous
            // notification instead of adding another.
            manager.notify(0, builder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Horizontal row of slots. The row at row_index is drawn highlighted and, while it is bound,
     * installs that slot's token grid into gridView1. Tapping a row sets slot_id and row_index and
     * rebinds all rows, which swaps the grid.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        ArrayList<Integer> arrayList;
        HashMap<String, ArrayList<Integer>> slotTokenColors;
        ArrayList<Slot> slotList;
        Context context;

        public HorizontalAdapter(Context context, HashMap<String, ArrayList<Integer>> slotTokenColors, ArrayList<Slot> slotList) {
            this.context = context;
            this.slotTokenColors = slotTokenColors;
            this.slotList = slotList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_layout, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                holder.e_text.setText(slotList.get(position).getName());
                holder.e_from.setText(slotList.get(position).getFrom());
                holder.e_to.setText(slotList.get(position).getTo());
                holder.location.setText(slotList.get(position).getLocation());

                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is bound. notifyDataSetChanged rebinds
                        // every row, so the captured positions are refreshed after each tap.
                        slot_id = slotList.get(position).getId();
                        row_index = position;
                        notifyDataSetChanged();
                    }
                });
                if (row_index == position) {
                    holder.layout.setBackgroundColor(Color.parseColor("#1CB6D0"));
                    holder.e_text.setTextColor(Color.parseColor("#ffffff"));
                    holder.e_from.setTextColor(Color.parseColor("#ffffff"));
                    holder.e_to.setTextColor(Color.parseColor("#ffffff"));
                    holder.e_desh.setTextColor(Color.parseColor("#ffffff"));
                    holder.location.setTextColor(Color.parseColor("#ffffff"));

                    // The slot's colour list is looked up by slot name, so slots with the same
                    // name show the same grid. The grid changes only while the highlighted row is
                    // being bound, and every such bind creates a new CustomAdapter.
                    selectedTokenColors = slotTokenColors.get(slotList.get(position).getName());
                    customAdapter = new CustomAdapter(getActivity(), selectedTokenColors, slotList.get(position).getToken());
                    gridView1.setAdapter(customAdapter);
                } else {
                    holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.e_text.setTextColor(Color.parseColor("#696969"));
                    holder.e_from.setTextColor(Color.parseColor("#696969"));
                    holder.e_to.setTextColor(Color.parseColor("#696969"));
                    holder.e_desh.setTextColor(Color.parseColor("#696969"));
                    holder.location.setTextColor(Color.parseColor("#696969"));

                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return slotList.size();
        }

        /**
         * Holds the row views from slot_layout. e_desh only gets recoloured, and the view with id
         * evening_layout is the clickable, highlighted container.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView e_text, e_from, e_to, e_desh, location;
            LinearLayout layout;

            public MyViewHolder(View view) {
                super(view);
                try {
                    e_text = (TextView) view.findViewById(R.id.e_text);
                    e_from = (TextView) view.findViewById(R.id.e_from);
                    e_to = (TextView) view.findViewById(R.id.e_to);
                    e_desh = (TextView) view.findViewById(R.id.e_desh);
                    // A missing view leaves its field null; the empty catch here and the one in
                    // onBindViewHolder hide any resulting exception.
                    layout = (LinearLayout) view.findViewById(R.id.evening_layout);
                    location = (TextView) view.findViewById(R.id.location);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Moves focus among the four digit boxes. After a character is typed, each filled box among
     * one, two and three passes focus to the box after it, and later checks override earlier ones;
     * with one to three filled, focus ends on box four. After an edit leaves the text empty, each
     * empty box among four, three and two pulls focus to the box before it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 1) {
            if (edt_one.length() == 1)
                edt_two.requestFocus();
            if (edt_two.length() == 1)
                edt_three.requestFocus();
            if (edt_three.length() == 1)
                edt_four.requestFocus();
        } else if (s.length() == 0) {
            // Trace: with boxes one and two filled and three and four empty, four pulls focus to
            // three, three pulls it to two, and two, being filled, stops there, so focus lands on
            // box two.
            if (edt_four.length() == 0)
                edt_three.requestFocus();
            if (edt_three.length() == 0)
                edt_two.requestFocus();
            if (edt_two.length() == 0)
                edt_one.requestFocus();
        }

    }
}
