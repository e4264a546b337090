/*
 * Hosts the main screen: a navigation drawer with an expandable menu that swaps fragments into the
 * content frame, opens web pages or a share chooser, and logs the user out. onCreate reads the
 * stored user values and the installed version, builds the menu model, wires the listeners, sets
 * up the toolbar and drawer toggle, shows the start fragment, and finally asks the server for its
 * version. Menu clicks are routed by comparing label text, so the names built in
 * populateContinentData must match the branches in onGroupClick and onChildClick. One Volley
 * queue, created first in onCreate, carries both the version check and the logout post and is
 * stopped in onDestroy.
 */
package com.example.qlineup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as all four listener types on its own expandable list; only the group and child
 * click callbacks act, while the expand and collapse callbacks are empty.
 */
public class HomeActivity extends AppCompatActivity implements ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupExpandListener,ExpandableListView.OnGroupCollapseListener{
	private CharSequence mTitle;
	public DrawerLayout mDrawerLayout;
	private CharSequence mDrawerTitle;
	private String[] mNavigationDrawerItemTitles;
	LinearLayout home, doctors, trackq;
	Toolbar toolbar;
	ImageView profile_image;
	String uid;
	String pro_id;
	ExpandableListView elvMyListView;
	ArrayList<Continent> continents = null;
	MyExpandableAdapter adapter;
	ActionBarDrawerToggle mDrawerToggle;
	Fragment fragment = null;
	/**
	 * Set to false by each menu action that leaves the start screen; no shown code reads it back.
	 */
	boolean isValue = true;
	Toast toast;
	SharedPreferences sharedpreferences;
	AlertDialog alertDialog;
	private String CurrentVersion;
	RequestQueue requestQueue;
	/**
	 * Name of the private preferences file that holds pro_id, uid, photo and the login flag; any
	 * code reading those values must open the same file name.
	 */
	public static final String MyPREFERENCES = "MyPrefs";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Created before anything else because checkUpdate, called at the end of setup, and logout
		// both add requests to this queue.
		requestQueue = Volley.newRequestQueue(this);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Kept as text and parsed to a float only when the server's version arrives.
			CurrentVersion = pInfo.versionName;
			Log.e("Verison", CurrentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// All remaining setup shares one try block with an empty catch, so an exception at any
		// step silently skips every later step, including the start fragment and the version
		// check.
		try {
			sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
			// Both values fall back to an empty string when nothing was stored; uid is later sent
			// as the logout parameter.
			pro_id = sharedpreferences.getString("pro_id", "");
			uid = sharedpreferences.getString("uid", "");
			mTitle = mDrawerTitle = getTitle();
			mNavigationDrawerItemTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			home = (LinearLayout) findViewById(R.id.home);
			trackq = (LinearLayout) findViewById(R.id.trackq);
			doctors = (LinearLayout) findViewById(R.id.doctors);
			elvMyListView = (ExpandableListView) findViewById(R.id.expandableListview);
			continents = new ArrayList<Continent>();
			// The helper appends to the list it is given and returns that same list, so the
			// reassignment keeps the same object.
			continents = populateContinentData(continents);
			adapter = new MyExpandableAdapter(this, continents);
			elvMyListView.setAdapter(adapter);
			elvMyListView.setOnGroupClickListener(this);
			elvMyListView.setOnChildClickListener(this);
			elvMyListView.setOnGroupExpandListener(this);
			elvMyListView.setOnGroupCollapseListener(this);


			String photo = sharedpreferences.getString("photo", "");
			Log.e("photo===>>>", photo);
			// Spaces are encoded so the stored file name can sit in a URL path, e.g. "my pic.jpg"
			// becomes "my%20pic.jpg".
			photo = photo.replace(" ", "%20");
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Starts a new HomeActivity on top of the current one rather than swapping a
					// fragment.
					Intent i = new Intent(HomeActivity.this, HomeActivity.class);
					startActivity(i);
				}
			});
			trackq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isValue = false;
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fm.beginTransaction();
					fragmentTransaction.replace(R.id.content_frame , new ActiveBookingFragment());
					// Each drawer navigation replaces the content frame and records the
					// transaction on the back stack under the name "Home".
					fragmentTransaction.addToBackStack("Home");
					fragmentTransaction.commit();
					mDrawerLayout.closeDrawers();
				}
			});
			doctors.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isValue = false;
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fm.beginTransaction();
					fragmentTransaction.replace(R.id.content_frame , new MyDoctors());
					fragmentTransaction.addToBackStack("Home");
					fragmentTransaction.commit();
					mDrawerLayout.closeDrawers();
				}
			});
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			// The header is inflated without a parent and then added as the list's header view, so
			// it scrolls with the menu entries.
			View v = inflater.inflate(R.layout.nav_header_home, null, false);
			profile_image = (CircleImageView) v.findViewById(R.id.profile_image);
			// A photo is requested only when a name is stored; the URL is base_url followed by
			// "qlineup/user/" and the encoded name.
			if(!photo.equalsIgnoreCase("")){
				Picasso.with(getApplicationContext()).load(getString(R.string.base_url)+"qlineup/user/"+photo).into(profile_image);
			}
			elvMyListView.addHeaderView(v);
			setupToolbar();
			setupDrawerToggle();
			// Passing the toggle as drawer listener keeps the toolbar's drawer icon in step with
			// opening and closing.
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			// The start fragment is not added to the back stack, so it forms the base under every
			// later navigation.
			fragmentTransaction.replace(R.id.content_frame , new HomeFragment());
			fragmentTransaction.commit();
			// Runs last, so the update dialog can only appear once the screen has been built.
			checkUpdate();

		}catch (Exception e){

		}
	}

	// Prompts for an update when the server's version differs from the installed one.
	private void checkUpdate() {
		String url = getString(R.string.base_url)+"qlineup/version.php";
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Float.parseFloat throws NumberFormatException on a body that is not a plain
				// number, e.g. "1.2.1".
				float installedVersion = Float.parseFloat(CurrentVersion);
				Log.e("installedVersion=>>", String.valueOf(installedVersion));
				float serverVersion = Float.parseFloat(response);
				Log.e("serverVersion=>>", String.valueOf(serverVersion));
				// Exact inequality, so any difference prompts: installed 1.2 with server 1.3
				// prompts, and so does installed 1.3 with server 1.2.
				if (serverVersion != installedVersion) {
					final LayoutInflater li = LayoutInflater.from(getApplicationContext());
					View convertView = li.inflate(R.layout.cancel_dialog, null, false);
					// The builder takes the activity rather than the application context, since a
					// dialog needs an activity window to attach to.
					AlertDialog.Builder d = new AlertDialog.Builder(HomeActivity.this);
					Button yesbtn = (Button) convertView.findViewById(R.id.yes);
					Button no = (Button) convertView.findViewById(R.id.no);
					yesbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
							// The dialog stays open behind the store page; only the "no" button
							// dismisses it.
							startActivity(browserIntent);
						}
					});
					no.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The field is read at click time, after alertDialog is assigned
							// below, so the listener can dismiss the dialog built afterwards.
							alertDialog.dismiss();
						}
					});
					d.setView(convertView);
					alertDialog = d.create();
					alertDialog.show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		// Every call goes through the one queue of this activity.
		requestQueue.add(stringRequest);

	}
	/**
	 * Ends the request queue of this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so requests still pending are not processed
		// once the activity is gone.
		requestQueue.stop();
	}

	void setupToolbar() {
		try {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			// A fixed title replaces the activity label that was stored in mTitle.
			toolbar.setTitle("Waitlist");
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}catch(Exception e){

		}
	}

	void setupDrawerToggle(){
		try {
			// Needs the toolbar field, so it must run after setupToolbar; app_name is passed as
			// both the open and the close description.
			mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar, R.string.app_name, R.string.app_name);
			// Aligns the toggle icon with the drawer's current open or closed state.
			mDrawerToggle.syncState();
		}catch (Exception e){

		}
	}

	/**
	 * Builds seven groups in display order. Groups with an empty child list act as direct actions
	 * in onGroupClick, and groups with children expand. Routing uses only the name strings, not
	 * the numeric ids, so repeated child ids such as 6 on three entries have no effect on which
	 * screen opens.
	 */
	private ArrayList<Continent> populateContinentData(ArrayList<Continent> continents) {
		try {
			Continent newBooking = new Continent(1, "New Booking", null, R.drawable.diary);
			newBooking.setCountry(new ArrayList<Country>());
			continents.add(newBooking);

			Continent activeBookings = new Continent(19, "Active Bookings", null, R.drawable.diary);
			activeBookings.setCountry(new ArrayList<Country>());
			continents.add(activeBookings);

			Continent myBookings = new Continent(2, "My Bookings", null, R.drawable.diary);
			ArrayList<Country> myBookingsItems = new ArrayList<Country>();
			myBookingsItems.add(new Country("Cancelled Bookings", 6, R.drawable.user1));
			myBookingsItems.add(new Country("Past Bookings", 7, R.drawable.king));
			myBookings.setCountry(myBookingsItems);
			continents.add(myBookings);


			Continent myProfile = new Continent(4, "My Profile", null, R.drawable.notification);
			ArrayList<Country> myProfileItems = new ArrayList<Country>();
			myProfileItems.add(new Country("Profile", 6, R.drawable.user1));


			myProfileItems.add(new Country("Change Password", 8, R.drawable.unlocked));

			myProfileItems.add(new Country("Logout", 9, R.drawable.logout));
			myProfile.setCountry(myProfileItems);
			continents.add(myProfile);



			Continent notification = new Continent(3, "Notification", null, R.drawable.diary);
			notification.setCountry(new ArrayList<Country>());
			continents.add(notification);


			Continent more = new Continent(5, "More", null, R.drawable.more);
			ArrayList<Country> moreItems = new ArrayList<Country>();
			moreItems.add(new Country("About Us", 6, R.drawable.about));
			moreItems.add(new Country("Privacy Policy", 9, R.drawable.term));

			moreItems.add(new Country("Terms & Conditions", 9, R.drawable.password));
			moreItems.add(new Country("Feedback", 8, R.drawable.feedback));
			more.setCountry(moreItems);
			continents.add(more);

			Continent shareApp = new Continent(6, "Share App", null, R.drawable.share);
			shareApp.setCountry(new ArrayList<Country>());
			continents.add(shareApp);
		}catch (Exception e){

		}
		// If an exception stops construction partway, the groups added so far are returned.
		return continents;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
		try {
			// The child names matched below are compared case-insensitively against the labels set
			// in populateContinentData.
			Country countryObj = (Country) adapter.getChild(groupPosition, childPosition);
			if (countryObj.getName().equalsIgnoreCase("Logout")) {
				isValue = false;
				// commit writes the flag synchronously, so it is already stored when MainActivity
				// starts.
				sharedpreferences.edit().putBoolean("login", false).commit();
				// Only queues the server request; the code below goes on without waiting for its
				// reply.
				logout();
				LayoutInflater inflater = getLayoutInflater();
				View toastView = inflater.inflate(R.layout.toast_layout, null, false);
				TextView msg = (TextView) toastView.findViewById(R.id.message);
				msg.setText("Logout Successfully.");
				toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(toastView);
				toast.show();
				Intent intent = new Intent(HomeActivity.this, MainActivity.class);
				startActivity(intent);
			} else if (countryObj.getName().equalsIgnoreCase("Cancelled Bookings")) {
				isValue = false;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, new CancelledBookingFragment());
				fragmentTransaction.addToBackStack("Home");
				fragmentTransaction.commit();
				mDrawerLayout.closeDrawers();
			} else if (countryObj.getName().equalsIgnoreCase("Past Bookings")) {
				isValue = false;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, new PastBookingFragmnet());
				fragmentTransaction.addToBackStack("Home");
				fragmentTransaction.commit();
				mDrawerLayout.closeDrawers();
			} else if (countryObj.getName().equalsIgnoreCase("Profile")) {
				isValue = false;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, new EditProfileFragment());
				fragmentTransaction.addToBackStack("Home");
				fragmentTransaction.commit();
				mDrawerLayout.closeDrawers();
			} else if (countryObj.getName().equalsIgnoreCase("Change Password")) {
				isValue = false;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, new ChangePassword());
				fragmentTransaction.addToBackStack("Home");
				fragmentTransaction.commit();
				mDrawerLayout.closeDrawers();
			} else if (countryObj.getName().equalsIgnoreCase("About Us")) {
				// These four entries leave the app for a browser page and do not close the drawer.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.waitlist.example/aboutus.php"));
				startActivity(browserIntent);
			} else if (countryObj.getName().equalsIgnoreCase("Privacy Policy")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.waitlist.example/privacy-and-policy.php"));
				startActivity(browserIntent);
			} else if (countryObj.getName().equalsIgnoreCase("Terms & Conditions")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://waitlist.example/user-accept-terms-and-conditions.php"));
				startActivity(browserIntent);
			} else if (countryObj.getName().equalsIgnoreCase("Feedback")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://waitlist.example/contactus.php"));
				startActivity(browserIntent);
			}
		}catch (Exception e){

		}
		// Returning false reports the click as unhandled, so the list keeps its default handling.
		return false;
	}

	private void logout() {
		try {
			String url = getString(R.string.base_url)+"qlineup/user-logout.php";
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response===>>>", response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<>();
					map.put("uid", uid);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}catch (Exception e){

		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
		try {
			Continent continentObj = (Continent) adapter.getGroup(groupPosition);
			if (continentObj.getName().equalsIgnoreCase("Logout")) {
				isValue = false;
				sharedpreferences.edit().putBoolean("login", false).commit();
				sharedpreferences.edit().clear();
				Intent intent = new Intent(HomeActivity.this, MainActivity.class);
				startActivity(intent);
				mDrawerLayout.closeDrawers();
			} else if (continentObj.getName().equalsIgnoreCase("New Booking")) {
				isValue = false;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				HomeFragment homeFragment = new HomeFragment();
				Bundle bundle = new Bundle();
				// An empty bundle gives this HomeFragment non-null arguments, unlike the one shown
				// from onCreate.
				homeFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.content_frame, homeFragment);
				fragmentTransaction.addToBackStack("Home");
				fragmentTransaction.commit();
				mDrawerLayout.closeDrawers();
			} else if (continentObj.getName().equalsIgnoreCase("Active Bookings")) {
				isValue = false;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, new ActiveBookingFragment());
				fragmentTransaction.addToBackStack("Home");
				fragmentTransaction.commit();

				mDrawerLayout.closeDrawers();
			} else if (continentObj.getName().equalsIgnoreCase("Share App")) {
				// A plain-text send intent carrying the store link, shown through a chooser so the
				// user picks the target app.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Waitlist");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
				startActivity(Intent.createChooser(sendIntent, "Share Via"));
			} else if (continentObj.getName().equalsIgnoreCase("Notification")) {
				isValue = false;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, new NotificationList());
				fragmentTransaction.addToBackStack("Home");
				fragmentTransaction.commit();
				mDrawerLayout.closeDrawers();
			}
		}catch (Exception e){

		}
		// Returning false lets groups with children expand and collapse as usual after the action
		// above.
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {

	}

	@Override
	public void onGroupExpand(int groupPosition) {

	}
	/**
	 * Back always opens an exit prompt and never calls the superclass, so the back key does not
	 * pop the fragment back stack.
	 */
	public void onBackPressed() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Do You want to Exit?");
			builder.setCancelable(true);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					new MainActivity().finish();
					// finishAffinity closes this activity together with the activities below it in
					// the task that share its affinity.
					finishAffinity();

				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Cancelling only closes the prompt and leaves the screen as it was.
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}catch (Exception e){

		}

	}
}
