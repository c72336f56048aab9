/*
 * Shows this device's payout request history. onCreate sets up the toolbar and views, then starts
 * FetchRequestsTask. On a background thread the task either posts a blocked notice, or downloads a
 * JSON document keyed by the device serial and parses its "request" array into requestList. It
 * posts a notice when the network call or the parsing fails. onPostExecute then hides the progress
 * bar and hands requestList to the RecyclerView inside two animation adapters. requestList is
 * filled only in doInBackground and read only in onPostExecute, which AsyncTask runs afterwards on
 * the UI thread.
 */
package com.tornevo.click.database;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import b.u.y;

import app.clicks.AppConfig;
import app.clicks.core.adapter.RequestAdapter;
import app.clicks.core.remote.BlockedNotice;
import app.clicks.core.remote.JsonFetcher;
import app.clicks.core.remote.NoResponseNotice;
import app.clicks.core.remote.ParseErrorNotice;

import com.tornevo.click.MainActivity;
import com.tornevo.click.makemoney.one.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity {
	public String TAG = MainActivity.class.getSimpleName();

	public ProgressBar progressBar;
	public RecyclerView listView;
	public AppConfig config;
	public TextView titleView;
	public TextView messageView;

	// Hashmap for ListView
	public ArrayList<HashMap<String, String>> requestList;

	/**
	 * Created anew in onPostExecute, with the finished task set as its listener.
	 */
	public RequestAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Request History");
		setSupportActionBar(toolbar);

		// getSupportActionBar is non-null here because setSupportActionBar was just given the
		// toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Must exist before the task starts, since doInBackground appends to it.
		requestList = new ArrayList<>();

		listView = findViewById(R.id.list);

		// Initialize views
		progressBar = findViewById(R.id.progressBar);
		titleView = findViewById(R.id.title);
		messageView = findViewById(R.id.msg);

		// Calling async task to get json
		new FetchRequestsTask().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// respond to menu item selection
		if (item.getItemId() == android.R.id.home) {
			// The Up arrow closes this activity and returns to whatever screen started it.
			finish();
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Async task class to get json by making HTTP call
	 */
	public class FetchRequestsTask extends AsyncTask<Void, Void, Void> implements RequestAdapter.RequestListener {

		@Override
		public void showNotice(String title, String message) {
			// Notices are posted through runOnUiThread because these views may only be changed on
			// the UI thread.
			titleView.setText(title);
			messageView.setText(message);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Showing progress bar
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public Void doInBackground(Void... arg0) {

			// When y.g() is true or the serial is on the ban list, the task posts BlockedNotice
			// and stops. requestList stays empty, so onPostExecute still runs and shows an empty
			// list.
			if (y.g() || isFlagged()) {

				runOnUiThread(new BlockedNotice(this));
				return null;
			}

			// Creating service handler class instance
			JsonFetcher fetcher = new JsonFetcher();

			// The request URL is the adminKey prefix, then the device serial, then ".json".
			String url = AppConfig.adminKey + AppConfig.deviceSerial + ".json";

			// Making a request to url and getting response
			String jsonStr;
			// Any failure while opening or reading the connection leaves jsonStr null, which takes
			// the no-response branch below.
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("GET");
				jsonStr = fetcher.readStream(new BufferedInputStream(connection.getInputStream()));
			} catch (MalformedURLException e) {
				Log.e("c.e.a.o.d", "MalformedURLException: " + e.getMessage());
				jsonStr = null;
			} catch (ProtocolException e) {
				Log.e("c.e.a.o.d", "ProtocolException: " + e.getMessage());
				jsonStr = null;
			} catch (IOException e) {
				Log.e("c.e.a.o.d", "IOException: " + e.getMessage());
				jsonStr = null;
			} catch (Exception e) {
				Log.e("c.e.a.o.d", "Exception: " + e.getMessage());
				jsonStr = null;
			}

			Log.e(TAG, "Response from url: " + jsonStr);
			if (jsonStr != null) {
				try {
					// A JSONException on any entry, such as a missing "paypal" key, ends the loop.
					// Entries already added stay in requestList and are shown alongside the parse
					// error notice.
					JSONObject jsonObject = new JSONObject(jsonStr);

					// Getting JSON Array node
					JSONArray requests = jsonObject.getJSONArray("request");

					// looping through All requests
					for (int i = 0; i < requests.length(); i++) {
						JSONObject c = requests.getJSONObject(i);

						String date = c.getString("date");
						String email = c.getString("paypal");
						String amount = c.getString("amount");
						String status = c.getString("status");

						// tmp hash map for single request
						HashMap<String, String> request = new HashMap<>();

						// adding each child node to HashMap key => value
						request.put("date", date);
						request.put("email", email);
						request.put("amount", amount);
						// Codes match case-insensitively: "a" or "A" becomes "Approved", "p"
						// becomes "Pending" and "r" becomes "Rejected". Any other code leaves the
						// map with no "status" key. A replaced word never equals a later letter,
						// so only one check can fire.
						if (status.equalsIgnoreCase("a")) {
							status = status.replace(status, "Approved");
							request.put("status", status);
						}
						if (status.equalsIgnoreCase("p")) {
							status = status.replace(status, "Pending");
							request.put("status", status);
						}
						if (status.equalsIgnoreCase("r")) {
							status = status.replace(status, "Rejected");
							request.put("status", status);
						}

						// adding request to request list
						requestList.add(request);
					}
				} catch (final JSONException e) {
					Log.e(TAG, "Json parsing error: " + e.getMessage());
					runOnUiThread(new ParseErrorNotice(this, e));
				}


			} else {
				Log.e(TAG, "Couldn't get json from server.");
				runOnUiThread(new NoResponseNotice(this));

			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			// This runs after every return from doInBackground, including the blocked and failure
			// paths.
			progressBar.setVisibility(View.GONE);

			/**
			 * Updating parsed JSON data into the list
			 * */
			listView.setLayoutManager(new LinearLayoutManager(History.this));
			adapter = new RequestAdapter(History.this, requestList);
			adapter.listener = this;
			// The adapter is wrapped in an alpha-in animation, and that in a scale-in animation.
			listView.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adapter)));
		}

	}

	// Returns whether this device's id is on the ban list
	public Boolean isFlagged() {
		String[] bannedIds = AppConfig.manualBans;
		String deviceId = AppConfig.deviceSerial;
		boolean banned = false;

		for (String id : bannedIds) {
			// The match ignores case, so "abc" matches "ABC". An empty manualBans array yields
			// false.
			if (id.equalsIgnoreCase(deviceId)) {
				banned = true;
				break;
			}
		}

		return banned;
	}

	/**
	 * The static accessors return the views held by the given activity.
	 */
	public static ProgressBar getProgressBar(History history) {
		return history.progressBar;
	}

	public static RecyclerView getRecyclerView(History history) {
		return history.listView;
	}
}
