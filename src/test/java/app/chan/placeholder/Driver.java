package app.chan.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import boardhosts.BoardHosts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives the app as its user does, against the stand-in board hosts; a new one a test. */
class Driver {
	final PausedExecutorService executor = new PausedExecutorService();
	final BoardHosts hosts;
	/** The board screen that openBoard opened last. */
	ActivityController<ThreadActivity> board;

	Driver() throws Exception {
		hosts = BoardHosts.running();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// ChanGlobals' statics outlive a test.
		ChanGlobals.THREAD_LOADED = false;
		ChanGlobals.CURRENT_CHANSITE = "";
		ChanGlobals.CURRENT_BOARD = "";
		ChanGlobals.CURRENT_THREAD_ID = null;
	}

	static void setting(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else
			editor.putString(key, (String) value);
		editor.commit();
	}

	static Chan start() {
		return Robolectric.buildActivity(Chan.class).setup().get();
	}

	/** The page of the pager's tab at that position. */
	static View tab(Chan chan, int position) {
		ViewGroup pager = (ViewPager) chan.findViewById(R.id.pager);
		return ((ViewGroup) pager.getChildAt(position)).getChildAt(0);
	}

	/** Runs the loads and downloads started so far, and what they post to the UI thread. */
	void settle() {
		do {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.hasQueuedTasks());
	}

	/** Taps a board in the 4chan tab and shows its page 0, loaded through the given API. */
	ThreadActivity openBoard(String api, int position) {
		setting("fourchan_api_preference", api);
		Chan chan = start();
		((ListView) tab(chan, 0)).performItemClick(null, position, position);
		board = Robolectric.buildActivity(ThreadActivity.class, shadowOf(chan).getNextStartedActivity()).setup();
		ThreadActivity page = board.get();
		settle();
		return page;
	}

	static View row(int i) {
		return ChanGlobals.ThreadLayout.getChildAt(i);
	}

	static String info(int i) {
		return ((TextView) row(i).findViewById(R.id.opTextInfo0)).getText().toString();
	}

	static String text(int i) {
		return ((TextView) row(i).findViewById(R.id.opText0)).getText().toString();
	}
}
