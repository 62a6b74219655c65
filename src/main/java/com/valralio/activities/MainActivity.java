/*
 * Runs the shop's home screen: delivery users are sent to their own screen, and other users who
 * are online get a category strip, an item list and a banner slider, all filled from HTTP JSON
 * endpoints. Categories and items come through two AsyncTasks. Their worker threads parse into the
 * categories and items fields, and their onPostExecute builds the adapters. Sliders, the cart
 * count and the Firebase token upload go through Volley requests. onCreate must call initViews
 * before anything touches the view fields, and that call also starts the cart count and token
 * requests.
 */
package com.valralio.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.valralio.R;
import com.valralio.activities.Deliveryboy.DeliveryboyMain;
import com.valralio.utils.AutoScrollViewPager;

import app.listeners.HideSliderRunnable;
import app.main.NetworkErrorActivity;
import app.main.ProfileStore;
import app.model.Item;
import app.model.KeyValuePair;
import app.model.StringTriple;
import app.model.UserProfile;
import app.shop.ui.BannerPagerAdapter;
import app.shop.ui.CategoryAdapter;
import app.shop.ui.ItemAdapter;

import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NetworkErrorActivity
		implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Downloads the item list and shows it. onPreExecute shows the shared progress bar,
	 * doInBackground fills items through parseItems, and onPostExecute, back on the UI thread,
	 * binds a new ItemAdapter or shows a toast.
	 */
	public class FetchItemsTask extends
			AsyncTask<String, Void, Integer> {

		@Override
		public Integer doInBackground(
				String... params) {
			Integer result = 0;

			try {
				URL url = new URL(params[0]);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				int statusCode = urlConnection
						.getResponseCode();

				// Only HTTP 200 counts. Any other status, such as 404 or 500, leaves result at 0
				// without reading the body, so the user sees the network error toast.
				if (statusCode == HttpURLConnection.HTTP_OK) {

					BufferedReader r = new BufferedReader(
							new InputStreamReader(
									urlConnection
											.getInputStream()));
					StringBuilder response = new StringBuilder();

					String line;
					// readLine strips the line breaks, so the lines are joined with nothing
					// between them; the JSON parser does not need the breaks.
					while ((line = r.readLine()) != null) {
						response.append(line);
					}

					String response_str = response.toString();
					// parseItems catches its own JSONException, so a body that is not valid JSON
					// still reaches result = 1 and binds an empty list. A body with no result
					// array throws a NullPointerException out of parseItems instead. That lands in
					// the catch below, leaves items as it was and keeps result at 0.
					parseItems(response_str);
					result = 1;
				}
			} catch (Exception e) {
				// A bad URL, a failed connection or a read error is only logged here; the 0 result
				// is what reports it to the user.
				Log.d("MainActivity",
						e.getLocalizedMessage());
			}

			return result;
		}

		@Override
		public void onPostExecute(Integer result) {
			// Both tasks share this one progress bar, so whichever finishes first hides it while
			// the other may still be loading.
			progressBar.setVisibility(View.GONE);

			if (result == 1) {
				// A fresh adapter is built on each successful load, so itemAdapter refers to the
				// latest download, which the search box then filters.
				itemAdapter = new ItemAdapter(
						MainActivity.this, items);
				itemRecyclerView
						.setAdapter(itemAdapter);
			} else {
				Toast.makeText(MainActivity.this,
						"Network Error",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Follows the same download flow as FetchItemsTask, but parses into categories and also shows
	 * or hides the popular categories label depending on the result.
	 */
	public class FetchCategoriesTask extends
			AsyncTask<String, Void, Integer> {

		@Override
		public Integer doInBackground(
				String... params) {
			Integer result = 0;

			try {
				URL url = new URL(params[0]);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				int statusCode = urlConnection
						.getResponseCode();

				if (statusCode == HttpURLConnection.HTTP_OK) {

					BufferedReader r = new BufferedReader(
							new InputStreamReader(
									urlConnection
											.getInputStream()));
					StringBuilder response = new StringBuilder();

					String line;
					while ((line = r.readLine()) != null) {
						response.append(line);
					}

					String response_str = response.toString();
					// parseCategories swallows JSONException too, so malformed JSON still yields
					// 1, with whatever categories were added before the error.
					parseCategories(response_str);
					result = 1;
				}
			} catch (Exception e) {
				Log.d("MainActivity",
						e.getLocalizedMessage());
			}

			return result;
		}

		@Override
		public void onPostExecute(Integer result) {
			progressBar.setVisibility(View.GONE);

			if (result == 1) {
				// The label is visible only after a successful download and is hidden again after
				// a failed one.
				popularCategoriesLabel
						.setVisibility(View.VISIBLE);
				categoryAdapter = new CategoryAdapter(
						MainActivity.this, categories);
				categoryRecyclerView
						.setAdapter(categoryAdapter);
			} else {
				popularCategoriesLabel
						.setVisibility(View.GONE);
				Toast.makeText(MainActivity.this,
						"Network Error",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public Context context;
	public Toolbar toolbar;
	public NavigationView navigationView;
	public ImageView accountImage, notificationImage,
			cartImage;
	public CardView sliderCard;
	/**
	 * Set by the first back press and cleared 3 seconds later by the Handler in onBackPressed; a
	 * second press while it is true closes the activity.
	 */
	public Boolean backPressed = false;
	public ProgressBar progressBar;
	public RecyclerView itemRecyclerView,
			categoryRecyclerView;
	public CategoryAdapter categoryAdapter;
	/**
	 * Replaced by parseCategories on the worker thread and read by
	 * FetchCategoriesTask.onPostExecute to build the adapter.
	 */
	public List<StringTriple> categories;
	public FloatingActionButton searchFab;
	public ItemAdapter itemAdapter;
	public EditText searchEditText;
	public SwipeRefreshLayout swipeRefreshLayout;
	public TextView popularCategoriesLabel;
	/**
	 * Holds the full downloaded item list. The search box filters from this list rather than from
	 * the adapter, so removing characters widens the results again.
	 */
	public List<Item> items;
	public TextView cartCountText;
	public AutoScrollViewPager sliderPager;
	public TabLayout tabLayout;
	/**
	 * Created empty in onCreate and appended to by SliderCallback; the banner adapter is built
	 * over this same list.
	 */
	public List<KeyValuePair> sliders;

	/**
	 * Matches substrings without regard to case: the filter and each itemName are lowercased, so
	 * "RICE" matches "Basmati Rice" and an empty filter keeps every item. It returns a new list
	 * and leaves itemList unchanged. If the loop throws, for example on a null itemList before the
	 * first download, it logs and returns null. A null filter throws before the try.
	 */
	public final List<Item> filterItems(
			List<Item> itemList, String filter) {

		filter = filter.toLowerCase();

		try {
			List<Item> filtered = new ArrayList<>();
			for (Item item : itemList) {
				if (item.itemName.toLowerCase().contains(
						filter)) {
					filtered.add(item);
				}
			}
			return filtered;
		} catch (Exception e) {
			Log.w("MainActivity",
					"Could not get user list", e);
		}
		return null;
	}

	/**
	 * Runs on the worker thread of FetchCategoriesTask. categories is replaced with an empty list
	 * before parsing and then filled in place, so a JSONException partway keeps the entries read
	 * so far. category_id, category_name and category_icon map to the triple's id, name and icon,
	 * and optString turns missing keys into empty strings.
	 */
	public void parseCategories(String response) {

		JSONArray jsonArray;
		try {
			categories = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(
					response);
			jsonArray = jsonObject
					.optJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo_inside = jsonArray
						.optJSONObject(i);
				String id = jo_inside
						.optString("category_id");
				String name = jo_inside
						.optString("category_name");
				String image_url = jo_inside
						.optString("category_icon");

				StringTriple category = new StringTriple();
				category.id = id;
				category.name = name;
				category.icon = image_url;
				categories.add(category);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This runs on the task's worker thread, and onPostExecute reads items afterwards. items is
	 * replaced by the new list once parsing ends, so the search box on the UI thread never reads a
	 * list being filled, and a JSON error leaves it partial rather than holding the previous
	 * download. Missing string fields become empty strings, and a missing item_stock becomes 0.
	 */
	public void parseItems(String response) {

		JSONArray jsonArray;
		List<Item> parsed = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(
					response);
			jsonArray = jsonObject
					.optJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo_inside = jsonArray
						.optJSONObject(i);

				Item item = new Item();
				item.itemId = jo_inside
						.optString("item_id");
				item.itemCode = jo_inside
						.optString("item_code");
				item.itemName = jo_inside
						.optString("item_name");
				item.itemType = jo_inside
						.optString("item_type");
				item.itemImage = jo_inside
						.optString("item_image");
				item.itemTag = jo_inside
						.optString("item_tag");
				item.itemManufacturer = jo_inside
						.optString("item_manufacturer");
				item.itemPrice = jo_inside
						.optString("item_price");
				item.itemDiscount = jo_inside
						.optString("item_discount");
				item.itemTotalTax = jo_inside
						.optString("item_total_tax");
				item.itemShippingCharge = jo_inside
						.optString("item_shipping_charge");
				item.itemDisclaimer = jo_inside
						.optString("item_disclaimer");
				item.itemKeyBenefits = jo_inside
						.optString("item_key_benifits");
				item.itemOtherInformation = jo_inside
						.optString("item_other_information");
				item.itemStock = jo_inside.optInt(
						"item_stock");
				parsed.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		items = parsed;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		context = MainActivity.this;

		// The profile is read once here; the delivery check and the drawer greeting both use this
		// snapshot.
		final ProfileStore userPreferences = ProfileStore
				.getInstance(this);

		final UserProfile profile = userPreferences
				.loadProfile();
		// sliders must exist before fetchSliders below, because SliderCallback appends to it.
		sliders = new ArrayList<>();

		// When offline, only the network error dialog is shown and initViews never runs, so every
		// view field stays null.
		if (isOnline()) {
			// profile.keystatus must not be null. Delivery users are sent to their own screen and
			// this activity finishes, so none of the setup below runs for them.
			if (profile.keystatus.equals("delivery_boy")) {
				Intent i = new Intent(
						MainActivity.this,
						DeliveryboyMain.class);
				startActivity(i);
				finish();
			} else {
				androidx.core.content.ContextCompat.checkSelfPermission(
						getApplicationContext(),
						"android.permission.CALL_PHONE");
				androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(),
						"android.permission.ACCESS_FINE_LOCATION");
				androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(),
						"android.permission.ACCESS_COARSE_LOCATION");
				androidx.core.content.ContextCompat.checkSelfPermission(
						getApplicationContext(),
						"android.permission.READ_SMS");
				androidx.core.content.ContextCompat.checkSelfPermission(
						getApplicationContext(),
						"android.permission.SEND_SMS");

				// Asks for all five permissions each time the screen is created, using request
				// code 200, which onRequestPermissionsResult matches.
				androidx.core.app.ActivityCompat.requestPermissions(
						MainActivity.this,
						new String[] {
								"android.permission.CALL_PHONE",
								"android.permission.ACCESS_FINE_LOCATION",
								"android.permission.ACCESS_COARSE_LOCATION",
								"android.permission.READ_SMS",
								"android.permission.SEND_SMS" },
						200);

				// initViews assigns the view fields used from here on and starts the cart count
				// and token requests. It must run before the layout managers and listeners below,
				// and it relies on context having been set above.
				initViews();
				itemRecyclerView
						.setLayoutManager(
								new LinearLayoutManager(MainActivity.this,
										LinearLayoutManager.VERTICAL,
										false));
				categoryRecyclerView
						.setLayoutManager(
								new LinearLayoutManager(MainActivity.this,
										LinearLayoutManager.HORIZONTAL,
										false));
				// Pull-to-refresh starts both downloads again. execute runs onPreExecute
				// synchronously, so both tasks show the bar before these lines hide it and clear
				// the refresh spinner at once. The bar is then hidden for the rest of the
				// download.
				swipeRefreshLayout
						.setOnRefreshListener(
								new SwipeRefreshLayout.OnRefreshListener() {

									@Override
									public void onRefresh() {
										new FetchCategoriesTask()
												.execute(
														"https://backend.example/onestore/api/api_get_category.php");

										new FetchItemsTask()
												.execute(
														"https://backend.example/onestore/api/api_get_item.php");
										swipeRefreshLayout
												.setRefreshing(
														false);
										progressBar
												.setVisibility(View.GONE);
									}
								});

				// AsyncTask.execute uses the default serial executor, so the item download starts
				// only after the category download has finished.
				new FetchCategoriesTask().execute(
						"https://backend.example/onestore/api/api_get_category.php");

				new FetchItemsTask().execute(
						"https://backend.example/onestore/api/api_get_item.php");

				sliderPager = findViewById(
						R.id.app_slider);
				tabLayout = findViewById(
						R.id.tab_layout);
				// With autoRefresh set to true, the tab dots follow the pager's adapter, which
				// only arrives later when SliderCallback sets it.
				tabLayout.setupWithViewPager(sliderPager,
						true);
				sliderPager.startAutoScroll();
				sliderPager.setInterval(3000);
				sliderPager.setCycle(true);
				sliderPager.setStopScrollWhenTouch(true);

				// The slider request runs through Volley, and its callback fills the pager once
				// the response comes back.
				fetchSliders();

				sliderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
					}
				});

				toolbar = findViewById(
						R.id.toolbar);
				toolbar.setTitle(
						R.string.app_name);
				setSupportActionBar(toolbar);

				DrawerLayout drawer = findViewById(
						R.id.drawer_layout);
				// The toggle links the toolbar's navigation button to the drawer and, once added
				// as a drawer listener, animates the button as the drawer opens and closes.
				ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
						this, drawer, toolbar,
						R.string.navigation_drawer_open,
						R.string.navigation_drawer_close);
				drawer.addDrawerListener(toggle);
				// sync the drawer indicator with the drawer's current state
				toggle.syncState();

				navigationView = findViewById(
						R.id.nav_view);
				navigationView
						.setNavigationItemSelectedListener(
								this);
				// Picks the greeting from the local hour: 12–16 is afternoon, 17–20 evening and
				// 21–23 night, and 0–11 falls to the else branch as morning. For example, 20:30
				// gives hour 20 and "Good Evening", and 03:00 gives "Good Morning".
				Date now = new Date();
				Calendar calendar = Calendar
						.getInstance();
				calendar.setTime(now);
				final int hour = calendar.get(
						Calendar.HOUR_OF_DAY);
				String msg = "";
				if (hour >= 12 && hour < 17) {
					msg = "Good Afternoon";
				} else if (hour >= 17 && hour < 21) {
					msg = "Good Evening";
				} else if (hour >= 21 && hour < 24) {
					msg = "Good Night";
				} else {
					msg = "Good Morning";
				}

				// Header 0 is the drawer header that holds the name text and the avatar image.
				View hView = navigationView
						.getHeaderView(0);
				TextView username = hView
						.findViewById(
								R.id.tv_username);
				CircleImageView profilePic = hView
						.findViewById(
								R.id.img_profile);

				// Guests get the bundled avatar and a greeting that starts with "Hello Guest".
				if (!ProfileStore.getInstance(
						MainActivity.this)
						.isLoggedIn()) {
					username.setText(
							"Hello Guest" + "\n"
									+ msg);
					Picasso.with(context).load(
							R.drawable.ic_avatar)
							.into(profilePic, null);
				} else {
					// keyprofile must not be null, and an empty value falls back to the bundled
					// avatar. Logged-in users see the greeting first with the name below it, while
					// guests see "Hello Guest" first.
					if (!profile.keyprofile
							.equals("")) {

						username.setText(msg
								+ "\n" + profile.keyusername);
						Picasso.with(context)
								.load(profile.keyprofile)
								.into(profilePic, null);
					} else {
						username.setText(
								msg + "\n"
										+ profile.keyusername);
						Picasso.with(context).load(
								R.drawable.ic_avatar)
								.into(profilePic, null);
					}
				}
			}
		} else {
			showNetworkErrorDialog();
		}

	}

	/**
	 * Handles the answer to the code 200 request made in onCreate and in the rationale dialog
	 * below; other request codes fall through the switch untouched.
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults) {

		switch (requestCode) {
		case 200:

			if (grantResults.length > 0) {
				int callPhoneResult = grantResults[0];
				int fineLocationResult = grantResults[1];
				int coarseLocationResult = grantResults[2];
			} else {
				// An empty result array means the request was interrupted rather than answered.
				// The user is told, and on Android 6.0 or later a rationale dialog may offer to
				// ask again.
				Toast.makeText(
						MainActivity.this,
						"You need to allow this permission.",
						Toast.LENGTH_LONG)
						.show();
				// shouldShowRequestPermissionRationale exists only from API 23, hence the version
				// check. It returns true only after the user has denied CALL_PHONE without
				// choosing not to be asked again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (shouldShowRequestPermissionRationale(
							"android.permission.CALL_PHONE")) {

						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// OK asks again for the same five permissions with code 200, so
								// the new answer comes back into this method; Cancel only closes
								// the dialog.
								requestPermissions(
										new String[] {
												"android.permission.CALL_PHONE",
												"android.permission.ACCESS_FINE_LOCATION",
												"android.permission.ACCESS_COARSE_LOCATION",
												"android.permission.READ_SMS",
												"android.permission.SEND_SMS" },
										200);
							}
						};

						AlertDialog.Builder alertDialogBuilderUserAgreement = new AlertDialog.Builder(
								MainActivity.this);
						alertDialogBuilderUserAgreement.setMessage("You need to allow access to both the permissions");
						alertDialogBuilderUserAgreement.setPositiveButton("OK", onClickListener);
						alertDialogBuilderUserAgreement.setNegativeButton("Cancel", null);
						AlertDialog alertDialogAndroid = alertDialogBuilderUserAgreement
								.create();
						alertDialogAndroid
								.show();
					}
				}
			}
			break;
		}
	}

	/**
	 * Asks the server for the logged-in user's cart count, with keyid appended to the query string
	 * as is. The expected reply is {"result":[{"item_id": ...}]}, and the first entry's item_id
	 * carries the count text. An empty array or a missing field throws JSONException, which is
	 * printed and leaves the old count in place. Volley calls the listener on the main thread, so
	 * it can set the text directly.
	 */
	public void fetchCartCount() {
		String url = "https://backend.example/onestore/api/api_get_cart_count.php?user_id="
				+ ProfileStore.getInstance(
						MainActivity.this)
						.loadProfile().keyid;

		StringRequest strReq = new StringRequest(
				Request.Method.GET,
				url,
				new com.android.volley.Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(
									response);
							JSONArray jsonArray = jsonObject
									.getJSONArray(
											"result");
							JSONObject result_obj = jsonArray
									.getJSONObject(0);
							String count = result_obj
									.getString(
											"item_id");

							cartCountText.setText(
									count,
									TextView.BufferType.EDITABLE);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(
							com.android.volley.VolleyError error) {

					}
				});

		// Adding request to request queue
		Volley.newRequestQueue(MainActivity.this).add(
				strReq);

	}

	/**
	 * Screen entries only set intent, which is started after the chain. Rating, share and sign-out
	 * act inside their own branches and leave intent null. Every selection then closes the drawer
	 * and returns true, so the entry shows as selected.
	 */
	@Override
	public boolean onNavigationItemSelected(
			MenuItem item) {
		Intent intent = null;
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		// Home starts another MainActivity on top of this one rather than reusing it.
		if (id == R.id.nav_home) {
			intent = new Intent(
					MainActivity.this,
					MainActivity.class);
		} else if (id == R.id.nav_order) {
			intent = new Intent(
					MainActivity.this,
					OrderActivity.class);
		} else if (id == R.id.nav_cart) {
			intent = new Intent(
					MainActivity.this,
					CartActivity.class);
		} else if (id == R.id.nav_account) {
			intent = new Intent(
					MainActivity.this,
					AccountActivity.class);
		} else if (id == R.id.nav_notification) {
			intent = new Intent(
					MainActivity.this,
					NotificationActivity.class);
		} else if (id == R.id.nav_help) {
			intent = new Intent(
					MainActivity.this,
					HelpActivity.class);
		} else if (id == R.id.nav_about) {
			intent = new Intent(
					MainActivity.this,
					AboutUs.class);
		} else if (id == R.id.nav_contact) {
			intent = new Intent(
					MainActivity.this,
					ContactUs.class);
		} else if (id == R.id.nav_rating) {

			try {
				// Tries the market: link for the store app first. If no app handles it,
				// startActivity throws ActivityNotFoundException and the same details page opens
				// as a web link.
				Uri uri = Uri.parse("market://details?id="
						+ getPackageName());
				Intent goToMarket = new Intent(
						Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Uri uri = Uri.parse(
						"https://play.google.com/store/apps/details?id="
								+ getPackageName()
								+ "");
				Intent goToMarket = new Intent(
						Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		} else if (id == R.id.nav_share) {
			try {
				// Shares a fixed text ending in the store link, and lets the user pick the
				// receiving app through a chooser.
				Intent sendIntent = new Intent();
				sendIntent.setAction(
						Intent.ACTION_SEND);
				sendIntent.setType(
						"text/plain");
				sendIntent.putExtra(
						Intent.EXTRA_SUBJECT,
						"One Store");
				String shareMessage = "\nHey please check this application amazing application having thousand of products with having more discount on items.\nDownload the application now and start explore with One Store \n\n";
				shareMessage = shareMessage
						+ "https://play.google.com/store/apps/details?id="
						+ "com.valralio"
						+ "\n\n";
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						shareMessage);
				startActivity(
						Intent.createChooser(
								sendIntent,
								"choose one"));
			} catch (Exception e) {
			}
		} else if (id == R.id.nav_signout) {
			// Sign-out asks first. Yes clears the "One Store" preferences file, starts
			// LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen; No only
			// dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setMessage("Are you sure, you want to logout ?");
			DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog,
						int which) {
					Intent intent = new Intent(
							MainActivity.this,
							LoginActivity.class);
					intent.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);

					SharedPreferences.Editor editor;
					editor = context
							.getSharedPreferences(
									"One Store",
									Context.MODE_PRIVATE)
							.edit();
					editor.clear();
					editor.apply();

					startActivity(
							intent);
					finish();

				}
			};
			builder.setPositiveButton("Yes", yesListener);
			DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog,
						int id) {
					dialog.dismiss();
				}
			};
			builder.setNegativeButton("No", noListener);
			AlertDialog alert = builder
					.create();
			alert.show();
		}
		if (intent != null) {
			startActivity(intent);
		}

		DrawerLayout drawer = findViewById(
				R.id.drawer_layout);
		drawer.closeDrawer(
				Gravity.START);
		return true;
	}

	/**
	 * An open drawer is closed first. Otherwise the first press shows a toast and sets
	 * backPressed, and a second press within 3 seconds finishes the activity. A press at 0 s and
	 * another at 2 s exits, while a second press at 4 s finds the flag cleared and only shows the
	 * toast again.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(
				R.id.drawer_layout);
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else {
			if (backPressed == true) {
				finish();
				return;
			}

			this.backPressed = true;
			Toast.makeText(this,
					"Press Back again to Exit.",
					Toast.LENGTH_SHORT).show();

			// new Handler() binds to the main thread's looper here, so the reset runs on the same
			// thread as onBackPressed.
			new Handler().postDelayed(
					new Runnable() {

						@Override
						public void run() {
							backPressed = false;
						}
					}, 3 * 1000);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(
			Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(
				R.menu.options_menu, menu);
		return true;
	}

	/**
	 * Privacy, refund and terms each show the same "We are working on it" toast and report the
	 * event as handled; any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.privacy:
			try {
				Toast.makeText(
						this,
						"We are working on it",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return true;
		case R.id.refund:

			try {
				Toast.makeText(
						this,
						"We are working on it",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return true;
		case R.id.terms:
			try {
				Toast.makeText(
						this,
						"We are working on it",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return true;

		default:

			return super.onOptionsItemSelected(
					item);
		}

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// This refreshes the cart count whenever the activity comes back after being stopped, for
		// example after the cart screen is closed. A screen started offline has no cart count view.
		if (cartCountText != null) {
			fetchCartCount();
		}
	}

	/**
	 * Requests the slider list from onCreate, and SliderCallback receives the response on the main
	 * thread. Errors are ignored, so on failure the slider card stays visible and the pager gets
	 * no adapter.
	 */
	public void fetchSliders() {

		String url = "https://backend.example/onestore/api/api_get_slider.php";

		StringRequest strReq = new StringRequest(
				Request.Method.GET,
				url,
				new SliderCallback(),
				new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(
							com.android.volley.VolleyError error) {

					}
				});

		// Adding request to request queue
		Volley.newRequestQueue(MainActivity.this).add(
				strReq);

	}

	/**
	 * The slider response listener: it fills the banner pager, or hides the slider card when the
	 * server has no slider.
	 */
	public class SliderCallback implements com.android.volley.Response.Listener<String> {
		/**
		 * Holds the enclosing activity. The HideSliderRunnable below is given this callback
		 * object, not the activity itself.
		 */
		public final MainActivity activity = MainActivity.this;

					@Override
					public void onResponse(String response) {

						try {

							JSONObject jsonObject = new JSONObject(
									response);
							JSONArray jsonArray = jsonObject
									.getJSONArray(
											"result");

							if (jsonArray != null) {
								// An empty result array hides the slider. Volley already calls
								// this on the main thread, so runOnUiThread runs the runnable
								// immediately.
								if (jsonArray
										.length() == 0) {

									runOnUiThread(
											new HideSliderRunnable(
													this));

								} else {

									// Each entry needs both slider_id and slider_image, or
									// getString throws. Entries appended before the throw stay in
									// sliders, and no adapter is set. For example, with three
									// entries where the third lacks slider_image, two are added
									// and the pager stays empty.
									for (int i = 0; i < jsonArray
											.length(); i++) {
										JSONObject sliderObject = jsonArray
												.getJSONObject(
														i);
										sliders.add(new KeyValuePair(
												sliderObject
														.getString(
																"slider_id"),
												sliderObject
														.getString(
																"slider_image")));

									}
									// The adapter is built over the shared sliders list rather
									// than a copy made here.
									BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(
											MainActivity.this,
											sliders);
									sliderPager.setAdapter(
											bannerPagerAdapter);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
	}

	/**
	 * Looks up the view fields, wires the header icons, the search button and the search box, and
	 * then starts the cart count and token requests. Those requests need cartCountText and context
	 * to be set first.
	 */
	public void initViews() {
		Animation animation = AnimationUtils
				.loadAnimation(
						getApplicationContext(),
						R.anim.notifcation);

		cartCountText = findViewById(
				R.id.tv_cart);
		cartImage = findViewById(
				R.id.img_cart);
		accountImage = findViewById(
				R.id.img_account);
		notificationImage = findViewById(
				R.id.img_notification);
		sliderCard = findViewById(
				R.id.slider_card);

		progressBar = findViewById(
				R.id.progressBar);
		itemRecyclerView = findViewById(
				R.id.rv_item);
		categoryRecyclerView = findViewById(
				R.id.rv_category);
		swipeRefreshLayout = findViewById(
				R.id.swifeRefresh);
		popularCategoriesLabel = findViewById(
				R.id.popular_categories);
		searchFab = findViewById(
				R.id.fab_search);
		searchFab.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(
							View v) {
						Intent i = new Intent(
								MainActivity.this,
								SearchActivity.class);
						startActivity(i);
					}
				});

		cartImage.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(
							View v) {
						Intent i = new Intent(
								MainActivity.this,
								CartActivity.class);
						startActivity(i);

					}
				});
		accountImage.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(
							View v) {
						Intent i = new Intent(
								MainActivity.this,
								AccountActivity.class);
						startActivity(i);

					}
				});
		notificationImage.startAnimation(
				animation);
		notificationImage.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(
							View v) {
						Intent i = new Intent(
								MainActivity.this,
								NotificationActivity.class);
						startActivity(i);
					}
				});
		searchEditText = findViewById(
				R.id.et_search);
		searchEditText
				.addTextChangedListener(
						new TextWatcher() {

							@Override
							public void afterTextChanged(
									Editable s) {

								// Each change filters the full items list, not the adapter's
								// current contents. So typing "ri" and then "ric" both start from
								// every downloaded item.
								List<Item> filteredModelList = filterItems(
										items,
										s.toString());
								// the adapter only exists once the items have been loaded
								if (itemAdapter != null) {
									itemAdapter
											.setItems(
													filteredModelList);
								}
							}

							@Override
							public void beforeTextChanged(
									CharSequence s,
									int start,
									int count,
									int after) {
							}

							@Override
							public void onTextChanged(
									CharSequence s,
									int start,
									int before,
									int count) {
							}
						});

		// This must follow the lookup of cartCountText above, because the response writes into
		// that view.
		fetchCartCount();
		refreshToken();

	}

	/**
	 * Sends the user's id and Firebase instance token to the server as POST form fields, and
	 * ignores the reply and any error. The profile is loaded when the request is built. Volley
	 * calls getParams only when it writes the request body, so the token is read at that later
	 * moment.
	 */
	public void refreshToken() {

		final ProfileStore userPreferences = ProfileStore
				.getInstance(context);

		final UserProfile profile = userPreferences
				.loadProfile();

		StringRequest tokenRequest = new StringRequest(
				Request.Method.POST,
				"https://backend.example/onestore/api/refreshToken.php",
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(
							String response) {
					}
				},
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(
							com.android.volley.VolleyError error) {

					}
				}) {
			@Override
			public Map<String, String> getParams() {
				String token = FirebaseInstanceId
						.getInstance().getToken();

				Log.e("MainActivity",
						"token refreshed");

				Map<String, String> params = new HashMap<String, String>();
				params.put(
						"user_id",
						String.valueOf(
								profile.keyid));
				params.put("token", token);
				return params;
			}
		};

		Volley.newRequestQueue(context)
				.add(tokenRequest);

	}

}
