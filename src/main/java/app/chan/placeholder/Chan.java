/*
 * Main screen: a pager with one tab per enabled site, driven by flags that loadSettings copies
 * from the default shared preferences into static fields of ChanGlobals. onCreate builds the
 * version string, attaches the pager adapter and creates the DeviceStorage that both the
 * disclaimer marker file and the back-press cleanup rely on. It then shows the version disclaimer
 * when no marker exists, and finally loads the settings. onResume and onActivityResult reload the
 * settings and restart the activity when any flag changed, so tab count and titles are rebuilt. On
 * the 4chan tab, picking a board resets the page state in ChanGlobals and starts ThreadActivity.
 */
package app.chan.placeholder;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.chan.placeholder.fourchan.OfficialAPI;
import app.chan.placeholder.fourchan.OldAPI;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Chan extends SherlockFragmentActivity {

	/**
	 * Shown as the action bar subtitle and prefixed to the full version string.
	 */
	public String CURRENT_VERSION_SET = "Development Build";
	/**
	 * Also names the disclaimer marker file, so changing this value makes the disclaimer appear
	 * again on the next launch.
	 */
	public String CURRENT_VERSION_VAL = "0.2.1";

	/**
	 * Set true when the marker file already exists or the user ticks the box and continues; set
	 * false just before the process is killed.
	 */
	boolean DISCLAIMER_ACCEPTED = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chan);

		// Worked example: versionName "0.2.1" and versionCode 3 give "Development Build 0.2.1 -
		// [0.2.1 ~ 3]"; if the package lookup fails the result ends in "[ERR]" instead.
		String CURRENT_VERSION = CURRENT_VERSION_SET + " " + CURRENT_VERSION_VAL + " - ";

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			CURRENT_VERSION += "[";
			CURRENT_VERSION += pInfo.versionName;
			CURRENT_VERSION += " ~ ";
			CURRENT_VERSION += pInfo.versionCode;
			CURRENT_VERSION += "]";
		} catch (PackageManager.NameNotFoundException e) {
			CURRENT_VERSION += "[ERR]";
		}

		// Published statically so other screens can read the full string without this activity.
		ChanGlobals.VERSION_STRING = CURRENT_VERSION;

		// Create the adapter that will return a fragment for each of the
		// enabled chans.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setTitle("Android-chan");

		ab.setSubtitle(CURRENT_VERSION_SET + " " + CURRENT_VERSION_VAL);

		// Local Data Storage Section
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		// Must run before the marker file below is built, because that path comes from
		// getStorage().
		ChanGlobals.deviceStorage = new DeviceStorage(Environment.getExternalStorageDirectory(), cw.getDir("media", MODE_PRIVATE));

		// Is this the first time the user has used this version of the
		// application?
		// If so, display a message
		boolean SHOW_DISCLAIMER = false;

		// With SHOW_DISCLAIMER fixed at false, the marker's existence alone decides, e.g.
		// ".started-0.2.1" in the storage folder skips the dialog.
		final File file = new File(ChanGlobals.deviceStorage.getStorage(), ".started-" + CURRENT_VERSION_VAL);
		if (file.exists() && !SHOW_DISCLAIMER) {

			DISCLAIMER_ACCEPTED = true;
		} else {
			// User is new, lets display a message. =)
			Toast.makeText(getApplicationContext(), "Welcome to Android-chan!", Toast.LENGTH_LONG).show();
			final Dialog startUp = new Dialog(this);
			startUp.setTitle("Version Message");
			startUp.setContentView(R.layout.startup_message);

			TextView messageText = (TextView) startUp.findViewById(R.id.messageContent);
			messageText.setText(getString(R.string.STARTUP_MESSAGE_CONTENT));
			messageText.setMovementMethod(new ScrollingMovementMethod());

			// The checkbox state is only read when the continue button is pressed.
			final CheckBox agreeCheckBox = (CheckBox) startUp.findViewById(R.id.agreeCheckBox);
			Button okayButton = (Button) startUp.findViewById(R.id.continueBtn);

			// buttons on click listener
			okayButton.setOnClickListener(new View.OnClickListener() {
				// Ticked: the marker is created so later launches skip the dialog; creation errors
				// are swallowed, so on failure the dialog simply returns next launch. Not ticked:
				// the process is killed, so the app cannot be used without agreeing.
				public void onClick(View v) {
					if (agreeCheckBox.isChecked()) {
						DISCLAIMER_ACCEPTED = true;
						try {
							file.createNewFile();
						} catch (FileNotFoundException e) {
						} catch (IOException e) {
						}
						startUp.dismiss();
					} else {
						DISCLAIMER_ACCEPTED = false;
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			});
			startUp.show();

		}

		// Runs after the pager is attached; the adapter reads these flags whenever it counts or
		// titles pages.
		loadSettings();

	}

	/**
	 * Defaults enable only 4chan. Any API value other than "official", including the "old"
	 * default, selects the old API.
	 */
	private void loadSettings() {
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		ChanGlobals.displayNSFW = mySharedPreferences.getBoolean("nsfw_preference", false);
		ChanGlobals.enableFourChan = mySharedPreferences.getBoolean("fourchan_preference", true);
		ChanGlobals.enableFourTwentyChan = mySharedPreferences.getBoolean("fourtwentychan_preference", false);
		ChanGlobals.enableSevenChan = mySharedPreferences.getBoolean("sevenchan_preference", false);
		ChanGlobals.enableTwoChan = mySharedPreferences.getBoolean("twochan_preference", false);
		ChanGlobals.enableFChan = mySharedPreferences.getBoolean("fchan_preference", false);

		String api_preference = mySharedPreferences.getString("fourchan_api_preference", "old");

		if (api_preference.equals("official"))
			ChanGlobals.officialFourChanAPI = true;
		else
			ChanGlobals.officialFourChanAPI = false;
	}

	/**
	 * Snapshots all seven flags, reloads them from preferences, and returns true if at least one
	 * differs; as a side effect the globals then hold the new values.
	 */
	private boolean checkSettingChange() {
		boolean old_displayNSFW = ChanGlobals.displayNSFW;
		boolean old_enableFourChan = ChanGlobals.enableFourChan;
		boolean old_enableFourTwentyChan = ChanGlobals.enableFourTwentyChan;
		boolean old_enableSevenChan = ChanGlobals.enableSevenChan;
		boolean old_enableTwoChan = ChanGlobals.enableTwoChan;
		boolean old_enableFChan = ChanGlobals.enableFChan;
		boolean old_officialFourChanAPI = ChanGlobals.officialFourChanAPI;

		loadSettings();

		return old_displayNSFW != ChanGlobals.displayNSFW || old_enableFourChan != ChanGlobals.enableFourChan || old_enableFourTwentyChan != ChanGlobals.enableFourTwentyChan
				|| old_enableSevenChan != ChanGlobals.enableSevenChan || old_enableTwoChan != ChanGlobals.enableTwoChan || old_enableFChan != ChanGlobals.enableFChan
				|| old_officialFourChanAPI != ChanGlobals.officialFourChanAPI;

	}

	/**
	 * Reached when a settings screen started with startActivityForResult returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Posting the restart lets this callback finish first; finish() plus startActivity with
		// the same intent recreates the pager from the new flags, and the zero transitions and
		// NO_ANIMATION flag hide the swap.
		if (checkSettingChange()) {
			// Restart the activity to apply the new settings
			new Handler().post(new Runnable() {
				public void run() {
					Intent intent = getIntent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					overridePendingTransition(0, 0);
					finish();
					overridePendingTransition(0, 0);
					startActivity(intent);
				}
			});

		}
	}

	/**
	 * Also catches setting changes that did not arrive through onActivityResult.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (checkSettingChange()) {
			// Restart the activity to apply the new settings
			new Handler().post(new Runnable() {
				public void run() {
					Intent intent = getIntent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					overridePendingTransition(0, 0);
					finish();
					overridePendingTransition(0, 0);
					startActivity(intent);
				}
			});

		}
	}

	/**
	 * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a
	 * fragment corresponding to one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new MainFragment();
			Bundle args = new Bundle();
			args.putString(MainFragment.ARG_SECTION_TYPE, getPageTitle(i).toString());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// Must count exactly the flags that getPageTitle lists, or a position could index past
			// its title list. With every site disabled this returns zero pages.
			int numItems = 0;

			if (ChanGlobals.enableFourChan)
				numItems += 1;

			if (ChanGlobals.enableFourTwentyChan)
				numItems += 1;

			if (ChanGlobals.enableSevenChan)
				numItems += 1;

			if (ChanGlobals.enableTwoChan)
				numItems += 1;

			if (ChanGlobals.enableFChan)
				numItems += 1;

			return numItems;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow a fixed order, skipping disabled sites; e.g. with only 7chan and fchan
			// enabled, position 0 is "7chan" and position 1 is "fchan".
			ArrayList<String> pageTitle = new ArrayList<String>();

			if (ChanGlobals.enableFourChan)
				pageTitle.add("4chan");

			if (ChanGlobals.enableFourTwentyChan)
				pageTitle.add("420chan");

			if (ChanGlobals.enableSevenChan)
				pageTitle.add("7chan");

			if (ChanGlobals.enableTwoChan)
				pageTitle.add("2chan");

			if (ChanGlobals.enableFChan)
				pageTitle.add("fchan");

			return pageTitle.get(position);
		}
	}

	/**
	 * A fragment representing one chan section of the app: the board list
	 * for 4chan, or a coming soon page for the others.
	 */
	public static class MainFragment extends Fragment {
		public MainFragment() {

		}

		public static final String ARG_SECTION_TYPE = "section_type";

		/**
		 * Inflates a fresh thread layout and rebuilds both API objects around its container,
		 * replacing whatever the globals held before.
		 */
		public void InflateThreadUI() {
			ChanGlobals.ThreadView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_thread, null);
			ChanGlobals.ThreadLayout = (LinearLayout) ChanGlobals.ThreadView.findViewById(R.id.Threads_LinearLayout);
			ChanGlobals.OfficalFourChan = new OfficialAPI(ChanGlobals.ThreadLayout, getActivity());
			ChanGlobals.OldFourChan = new OldAPI(ChanGlobals.ThreadLayout, getActivity());
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// This plain View is always replaced: by a ListView here, or by the inflated
			// coming-soon layout for the other sites.
			View rootView = new View(getActivity());
			Bundle args = getArguments();

			rootView = new ListView(getActivity());
			String[] values = null;
			final MainFragment fragment = this;
			// An unmatched title leaves the empty ListView as the page.
			if (args.getString(ARG_SECTION_TYPE).equals("4chan")) {
				InflateThreadUI();

				// Both API branches are written out separately; exactly one runs, according to the
				// current flag.
				if (ChanGlobals.officialFourChanAPI)
					values = ChanGlobals.OfficalFourChan.getBoards();

				if (!ChanGlobals.officialFourChanAPI)
					values = ChanGlobals.OldFourChan.getBoards();

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, values);
				((ListView) rootView).setAdapter(adapter);
				((ListView) rootView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
						// Re-inflating here gives the chosen API a new thread container before it
						// handles the tapped position.
						fragment.InflateThreadUI();

						if (ChanGlobals.officialFourChanAPI)
							ChanGlobals.OfficalFourChan.selectionHandle(getActivity(), position);

						if (!ChanGlobals.officialFourChanAPI)
							ChanGlobals.OldFourChan.selectionHandle(getActivity(), position);
						ChanGlobals.CURRENT_CHANSITE = "4chan";

						// The board name is taken by the same position from a fresh getBoards()
						// call, so this relies on that call returning the list in the same order
						// as the one shown.
						if (ChanGlobals.officialFourChanAPI)
							ChanGlobals.CURRENT_BOARD = ChanGlobals.OfficalFourChan.getBoards()[position];
						if (!ChanGlobals.officialFourChanAPI)
							ChanGlobals.CURRENT_BOARD = ChanGlobals.OldFourChan.getBoards()[position];

						// Opening a board always starts at page 0, and the history list is
						// restarted as [0].
						ChanGlobals.CURRENT_PAGE = 0;
						// For the previous page history
						ChanGlobals.PREVIOUS_PAGES = new ArrayList<Integer>();
						ChanGlobals.PREVIOUS_PAGES.add(Integer.valueOf(ChanGlobals.CURRENT_PAGE));

						Intent myIntent = new Intent(getActivity(), ThreadActivity.class);
						startActivity(myIntent);
					}
				});
			} else if (args.getString(ARG_SECTION_TYPE).equals("420chan")) {
				// Generate the layout which will indicate our coming soon page
				// for this chan
				rootView = inflater.inflate(R.layout.comingsoon_chan, null);
				((ImageView) rootView.findViewById(R.id.imageView1)).setImageResource(R.drawable.applogo);
				((TextView) rootView.findViewById(R.id.textView1)).setText("420chan is coming soon!");
			} else if (args.getString(ARG_SECTION_TYPE).equals("7chan")) {
				// Generate the layout which will indicate our coming soon page
				// for this chan
				rootView = inflater.inflate(R.layout.comingsoon_chan, null);
				((ImageView) rootView.findViewById(R.id.imageView1)).setImageResource(R.drawable.sevenchanlogo);
				((TextView) rootView.findViewById(R.id.textView1)).setText("7chan is coming soon!");
			} else if (args.getString(ARG_SECTION_TYPE).equals("2chan")) {
				// Generate the layout which will indicate our coming soon page
				// for this chan
				rootView = inflater.inflate(R.layout.comingsoon_chan, null);
				((ImageView) rootView.findViewById(R.id.imageView1)).setImageResource(R.drawable.applogo);
				((TextView) rootView.findViewById(R.id.textView1)).setText("2chan\u306f\u79c1\u306e\u65e5\u672c\u306e\u53cb\u4eba\u3001\u3059\u3050\u306b\u6765\u3066\u3044\u308b\uff01");

			} else if (args.getString(ARG_SECTION_TYPE).equals("fchan")) {
				// Generate the layout which will indicate our coming soon page
				// for this chan
				rootView = inflater.inflate(R.layout.comingsoon_chan, null);
				((ImageView) rootView.findViewById(R.id.imageView1)).setImageResource(R.drawable.fchan);
				((TextView) rootView.findViewById(R.id.textView1)).setText("fchan is coming soon!");
			}

			return rootView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_chan, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = false;
		// Settings uses SettingsActivity on Honeycomb (API 11) and later and
		// SupportSettingsActivity before that; both are started for a result so onActivityResult
		// re-checks settings. The request code 0 is not inspected.
		switch (item.getItemId()) {
		case R.id.Settings:

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				Intent intent = new Intent();
				intent.setClass(Chan.this, SettingsActivity.class);
				startActivityForResult(intent, 0);
			} else {

				Intent intent = new Intent();
				intent.setClass(Chan.this, SupportSettingsActivity.class);
				startActivityForResult(intent, 0);

			}
			returnVal = true;
			break;

		default:
			returnVal = super.onOptionsItemSelected(item);

		}
		return returnVal;
	}

	/**
	 * If back is pressed, we need to at least ask if the user wants to clear
	 * cache. (if any)
	 */
	@Override
	public void onBackPressed() {
		// The prompt only appears when this is the app's sole remaining activity; otherwise back
		// behaves normally.
		if (isLastActivity()) {
			new AlertDialog.Builder(this)
					.setTitle("Before you go..")
					.setMessage(
							"While viewing images and whatnot, Android-chan stores temporary data for quick access. Would you like to remove this data?")
					.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Deletes only the direct entries of the temp folder, ignoring each
							// delete's result; subfolders that are not empty stay.
							for (File file : ChanGlobals.deviceStorage.getTempStorage().listFiles())
								file.delete();
							
							// The "No" button also finishes; the neutral "Cancel" button just
							// closes the dialog and keeps the activity.
							finish();
						}

					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}

					}).setNeutralButton("Cancel", null).show();
		} else
			super.onBackPressed();
	}

	/**
	 * Scans up to 1024 running tasks and stops at the first whose base activity belongs to this
	 * package; the result is true only when that task holds exactly one activity.
	 */
	private boolean isLastActivity() {

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1024);
		String ourAppPackageName = getPackageName();

		boolean is_last_activity = false;

		// Only the first task of this app is checked
		for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
			if (ourAppPackageName.equals(taskInfo.baseActivity.getPackageName())) {
				if (taskInfo.numActivities == 1) {
					is_last_activity = true;

				}
				break;
			}
		}

		return is_last_activity;
	}

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

}
