/*
 * Runs the exit screen: a full-screen page with a banner ad, Yes, No and Rate buttons, and a grid
 * of other apps fetched from a server. onCreate wires the buttons and, when online, starts an
 * AsyncTask that posts the package name to the endpoint, parses the returned list, drops this
 * app's own entry, shuffles the rest and signals the main-thread handler, which binds the grid
 * adapter. Yes shows a preloaded interstitial whose closing, or its absence, leads to a thank-you
 * dialog that can end the process; No goes to Home_Activity; back only reveals a hidden exit
 * panel.
 */
package photo.editor.makemeoldfacechanger.video.maker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.MakerItem;
import photo.editor.makemeoldfacechanger.video.maker.model.Utils;

@SuppressLint("NewApi")
public class Activity_Exit extends Activity {

	private TextView btnYes, btnNo, btnRate;
	LinearLayout exit_lay;
	Dialog dialog;

	public InterstitialAd mInterstitialAd;
	Context activityContext;

	GridView gridview_exit;
	String appPkg_name;

	/**
	 * Entries parsed from the server, excluding this app's own package, filled on the background
	 * thread.
	 */
	ArrayList<MakerItem.AllLinkData> gridview_firstarrary_data_exit= new ArrayList<MakerItem.AllLinkData>();
	/**
	 * Shuffled copy of the first list that the grid shows; replaced wholesale in doInBackground.
	 */
	ArrayList<MakerItem.AllLinkData> gridview_finalarrary_data_exit= new ArrayList<MakerItem.AllLinkData>();
	ArrayList<Integer> randomArrary; // indices already picked while shuffling

	String gridview_allapplink;

	String serverstring;

	/**
	 * One holder reference shared by the activity, reassigned on every getView call to the holder
	 * of the row being bound.
	 */
	GridView_RecordHolder GridView_RecordHolder;

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread, where
	 * the grid can be touched; only what == 1 is acted on, so the 99 sent after a failure is
	 * dropped and the grid stays empty.
	 */
	private Handler handle_link_exit= new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch(msg.what)
			{

			case 1:
				if(gridview_finalarrary_data_exit.size() > 0){
					watchGridviewViewLink(gridview_finalarrary_data_exit);
				}
				break;

			}
		}
	};

	/**
	 * Loads one interstitial at startup; the thank-you dialog is built in onAdClosed, so the exit
	 * path continues only after the user dismisses the ad.
	 */
	private void GoogleIntrestial() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.Google_Interstitial_Ad_ID));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int i) {
			}

			@Override
			public void onAdClosed() {
				dialog = new Dialog(Activity_Exit.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.videoeditormixerzone_thanks_dialog);

				AdView mAdView = dialog.findViewById(R.id.google_ad_banner);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);


				// Not cancelable, so back does not dismiss it; only its buttons act.
				dialog.setCancelable(false);
				TextView exit_msg=dialog.findViewById(R.id.exit_msg);

				exit_msg.setText("For using "+ getString(R.string.app_name)+"");

				TextView send_feedback = dialog.findViewById(R.id.send_feedback);
				send_feedback.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(Activity_Exit.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
						}

					}
				});

				TextView exit_dialog = dialog.findViewById(R.id.exit_dialog);
				exit_dialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends the task to the background, then terminates this process.
						moveTaskToBack(true);
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
						System.exit(0);
						finish();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoeditormixerzone_exit);
		// Endpoint for the exit-screen app list, assembled from Utils constants.
		gridview_allapplink = Utils.A_www+"."+Utils.D_name+".in"+"/"+ Utils.A_name +"/"+ Utils.A_exit+"/"+Utils.Exit_php; // store link for Exit data

		AdView mAdView = findViewById(R.id.google_ad_banner);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		GoogleIntrestial();

		activityContext = this;

		exit_lay = findViewById(R.id.exit_lay);

		btnYes = findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a loaded interstitial the same thank-you dialog is built and shown at
				// once, skipping the ad.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					dialog = new Dialog(Activity_Exit.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.videoeditormixerzone_thanks_dialog);
					dialog.setCancelable(false);
					AdView mAdView = dialog.findViewById(R.id.google_ad_banner);
					AdRequest adRequest = new AdRequest.Builder().build();
					mAdView.loadAd(adRequest);

					TextView exit_msg = dialog.findViewById(R.id.exit_msg);

					exit_msg.setText("For using " + getString(R.string.app_name) + "");

					TextView send_feedback = dialog.findViewById(R.id.send_feedback);
					send_feedback.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
							} catch (ActivityNotFoundException anfe) {
								Toast.makeText(Activity_Exit.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
							}

						}
					});

					TextView exit_dialog = dialog.findViewById(R.id.exit_dialog);
					exit_dialog.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							moveTaskToBack(true);
							int pid = android.os.Process.myPid();
							android.os.Process.killProcess(pid);
							System.exit(0);
							finish();
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});

		btnNo = findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the home screen and removes this activity from the stack.
				startActivity(new Intent(Activity_Exit.this, Home_Activity.class));
				finish();
			}
		});

		btnRate = findViewById(R.id.btnRate);
		btnRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(Activity_Exit.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});

		// The app list is fetched only when a network is connected; offline, an alert is shown
		// whose OK reveals the exit panel.
		if (isOnline()) {
			new AllGridViewLinkDataFetch().execute();
		}
		else {
			String mess = "Please Connect Internet !!!!";
			dialog_message(mess);
		}
	}

	/**
	 * Runs on the AsyncTask's worker thread: posts this app's package name as the form field
	 * packagename and expects JSON with a data array of objects holding AppName, PkgName and
	 * AppIcon.
	 */
	private void getExitGridviewLinkData() {

		if (!gridview_allapplink.equals("")) {
			DefaultHttpClient httpclient_getgridviewdata = new DefaultHttpClient();
			// Relaxes StrictMode for the calling thread so the network access here is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httppost_allgridviewlinkdata = new HttpPost(gridview_allapplink);
			try {
				// Add data
				ArrayList<NameValuePair> nameValuePairs_get = new ArrayList<NameValuePair>(
						3);
				nameValuePairs_get.add(new BasicNameValuePair("packagename",activityContext.getPackageName()));

				UrlEncodedFormEntity urlEncodedFormEntity_allgridviewlinkdata = new UrlEncodedFormEntity(	nameValuePairs_get);
				httppost_allgridviewlinkdata.setEntity(urlEncodedFormEntity_allgridviewlinkdata);

				// JSON Data Here...
				try {
					HttpResponse response_usergriddata = httpclient_getgridviewdata.execute(httppost_allgridviewlinkdata);
					HttpEntity entity_usergriddata = response_usergriddata.getEntity();
					serverstring = EntityUtils.toString(entity_usergriddata);
				} catch (Exception e) {
					e.toString();
				}

				JSONObject json_allgridviewlinkdata = new JSONObject(
						serverstring);
				JSONArray jsonArray_allgridviewlinkdata = json_allgridviewlinkdata	.getJSONArray("data");
				// Entries whose PkgName equals this app's trimmed package name are skipped, so the
				// app never lists itself.
				for (int j = 0; j < jsonArray_allgridviewlinkdata.length(); j++) {
					JSONObject jsonObject = jsonArray_allgridviewlinkdata.getJSONObject(j);
					String appname = jsonObject.getString("AppName");
					String pkgname = jsonObject.getString("PkgName");
					String appicon = jsonObject.getString("AppIcon");

					appPkg_name= getApplicationContext().getPackageName().trim();

					if(!pkgname.equals(appPkg_name))
					{
						MakerItem.AllLinkData all_data = new MakerItem.AllLinkData();
						all_data.setAppName(appname);
						all_data.setPkgName(pkgname);
						all_data.setAppIcon(appicon);
						gridview_firstarrary_data_exit.add(all_data); // add server data at run time into arraylist  
						// The shared list is handed to MakerItem after each add, so entries parsed
						// before a malformed one are already stored when a JSONException ends the
						// loop.
						MakerItem.AllLinkData.setAllLinkData(gridview_firstarrary_data_exit); // again add value in static arraylist to store server link data
					}

				}
			} catch (JSONException e) {
				// Parsing errors end the loop quietly; entries added before the failure remain in
				// the list.
				e.toString();
			} catch (IOException e) {
				e.toString();
			}
		}
	}

	/**
	 * Called from the handler on the main thread; binds a fresh adapter over the given list to the
	 * exit grid.
	 */
	private void watchGridviewViewLink(ArrayList<MakerItem.AllLinkData> data) {
		if (0 <= data.size()) {
			gridview_exit = findViewById(R.id.gridview_exit);
			GridViewAdapter imageAdapter = new GridViewAdapter(this,
					R.layout.videoeditormixerzone_front_item, data);
			gridview_exit.setAdapter(imageAdapter);
		}
	}

	/**
	 * True only when there is an active network that is connected and available; no active network
	 * yields false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}

	public void dialog_message(String msg)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(msg);

		alertDialog.setCancelable(false);

		// OK also reveals the exit panel with a slide animation if it is still hidden.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (exit_lay.getVisibility() == View.GONE) {

					exit_lay.setVisibility(View.VISIBLE);
					exit_lay.setAnimation(AnimationUtils.loadAnimation(Activity_Exit.this, R.anim.anim_bottom_slide));
				}
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves this screen because super is not called; it only reveals the exit
		// panel if hidden.
		if (exit_lay.getVisibility() == View.GONE) {

			exit_lay.setVisibility(View.VISIBLE);
			exit_lay.setAnimation(AnimationUtils.loadAnimation(Activity_Exit.this, R.anim.anim_bottom_slide));
		}
	}

	/**
	 * Adapter for the app grid; rows are recycled through a tag-stored holder, icons load with
	 * Glide behind a placeholder, and tapping a card asks before opening that app's store page.
	 */
	private class GridViewAdapter extends ArrayAdapter<MakerItem.AllLinkData> {

		Context context;
		int ResourceId_layout;
		ArrayList<MakerItem.AllLinkData> exit_data= new ArrayList<MakerItem.AllLinkData>();

		public GridViewAdapter(Context ctx, int layoutResourceId,ArrayList<MakerItem.AllLinkData> images) {
			super(ctx, layoutResourceId, images);
			this.ResourceId_layout = layoutResourceId;
			this.context = ctx;
			this.exit_data = images;

		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if(row== null){
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(ResourceId_layout, parent, false);

				GridView_RecordHolder = new GridView_RecordHolder();
				GridView_RecordHolder.bottom_icon=row.findViewById(R.id.bottom_icon);
				GridView_RecordHolder.bottom_name=row.findViewById(R.id.bottom_name);
				GridView_RecordHolder.card_view = row.findViewById(R.id.card_view);

				row.setTag(GridView_RecordHolder);

			}
			else
			{
				GridView_RecordHolder = (GridView_RecordHolder)row.getTag();
			}
			MakerItem.AllLinkData picture = exit_data.get(position);
			Glide.with(Activity_Exit.this).load(picture.getAppIcon())
			.centerCrop().placeholder(R.drawable.icon128).crossFade()
			.into(GridView_RecordHolder.bottom_icon);
			GridView_RecordHolder.bottom_name.setText(picture.getAppName());
			GridView_RecordHolder.bottom_name.setSelected(true);

			// A new listener is set on each bind, so a recycled row opens the app now at position,
			// not the one it first showed.
			GridView_RecordHolder.card_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(Activity_Exit.this, R.style.CustomDialogTheme)
					.setTitle(exit_data.get(position).getAppName())
					.setMessage("Do you want to open "+exit_data.get(position).getAppName()+" in Google Play Store?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try{
								// Tries the store app's market URI first and falls back to the web
								// listing when no activity handles it.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+exit_data.get(position).getPkgName())));
							} catch (android.content.ActivityNotFoundException anfe) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+exit_data.get(position).getPkgName())));
								dialog.dismiss();
							}
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
				}
			});
			return row;
		}

	}
	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	static class GridView_RecordHolder{
		ImageView bottom_icon;
		TextView bottom_name;
		CardView card_view;
	}

	/**
	 * Fetches and shuffles the app list off the main thread, then reports through
	 * handle_link_exit; onPreExecute and onPostExecute add nothing.
	 */
	private class AllGridViewLinkDataFetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try{

				getExitGridviewLinkData();

				// With no entries the shuffle is skipped and the final list keeps its earlier
				// contents, so message 1 still arrives and the handler finds nothing to show.
				if(gridview_firstarrary_data_exit.size() > 0)
				{
					Random random= new Random();
					gridview_finalarrary_data_exit= new ArrayList<MakerItem.AllLinkData>(gridview_firstarrary_data_exit.size());
					randomArrary= new ArrayList<Integer>(gridview_firstarrary_data_exit.size());

					// Shuffles by drawing random indices and keeping only unused ones; i advances
					// only on a new index, so the loop ends once every index is taken. Example
					// with three entries: draws 2, 2, 0, 1 keep 2, 0, 1, giving the order third,
					// first, second.
					for(int i= 0;i< gridview_firstarrary_data_exit.size();)
					{
						int j= random.nextInt(gridview_firstarrary_data_exit.size());
						if(!randomArrary.contains(j))
						{

							if(!randomArrary.contains(j))
							{
								randomArrary.add(j);
								MakerItem.AllLinkData temp= gridview_firstarrary_data_exit.get(j); 
								gridview_finalarrary_data_exit.add(temp);
								i++;
							}
						}
					}
				}

				// Sent from the worker thread; the handler performs the grid update on the main
				// thread.
				handle_link_exit.sendMessage(handle_link_exit.obtainMessage(1));
			} catch (Exception e) {
				// Any exception, including one from the fetch, sends 99, which the handler
				// ignores.
				handle_link_exit.sendMessage(handle_link_exit.obtainMessage(99));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

}
