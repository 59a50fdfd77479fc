/*
 * Runs the main Chan screen under Robolectric through Driver's static helpers and checks what a
 * user sees. The tests cover the start-up subtitle and version string, the storage folders, the
 * first-run message and its tick box, the board list with the NSFW setting off and on, the
 * placeholder tabs for other sites, and the prompt about the temp folder when leaving. Settings
 * and files written in one step carry over to the next start within the same test.
 */
package app.chan.placeholder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ChanTest {
	@Before
	public void setUp() throws Exception {
		// Each test gets a new Driver, which resets ChanGlobals' statics and routes HTTP to
		// BoardHosts; the object itself is unused because these tests only call static helpers.
		new Driver();
	}

	@Test
	public void startShowsTitleVersionAndMakesStorage() {
		Chan chan = Driver.start();
		assertEquals("Development Build 0.2.1", chan.getSupportActionBar().getSubtitle());
		assertEquals("Development Build 0.2.1 - [0.2.1 ~ 1]", ChanGlobals.VERSION_STRING);
		assertTrue(ChanGlobals.deviceStorage.getTempStorage().isDirectory());
		assertEquals(ChanGlobals.deviceStorage.getStorage(), ChanGlobals.deviceStorage.getTempStorage().getParentFile());
	}

	@Test
	public void firstRunMessageNeedsTheTickAndComesOnce() {
		Driver.start();
		Dialog message = ShadowDialog.getLatestDialog();
		assertEquals(message.getContext().getString(R.string.STARTUP_MESSAGE_CONTENT), ((TextView) message.findViewById(R.id.messageContent)).getText().toString());
		// Continuing without the tick kills the process and leaves no marker file behind.
		message.findViewById(R.id.continueBtn).performClick();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		File marker = new File(ChanGlobals.deviceStorage.getStorage(), ".started-0.2.1");
		assertFalse(marker.exists());

		// The kill record is cleared so that the next check sees only what the second start does.
		ShadowProcess.clearKilledProcesses();
		Driver.start();
		// The latest dialog is taken again after the restart, so the tick is set on the second
		// start's message.
		message = ShadowDialog.getLatestDialog();
		((CheckBox) message.findViewById(R.id.agreeCheckBox)).setChecked(true);
		message.findViewById(R.id.continueBtn).performClick();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(marker.exists());
		assertFalse(message.isShowing());

		// After the reset, getLatestDialog returns null unless the third start shows a dialog, and
		// the marker written above means it shows none.
		ShadowDialog.reset();
		Driver.start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void boardListHidesNsfwBoardsUnlessTheSettingIsOn() {
		ListAdapter boards = ((ListView) Driver.tab(Driver.start(), 0)).getAdapter();
		assertEquals(41, boards.getCount());
		assertEquals("/a/ - Anime & Manga", boards.getItem(0));
		// With the setting off, no entry may end in two spaces; the entries added by the setting,
		// such as the one at index 53, end that way.
		for (int i = 0; i < boards.getCount(); i++)
			assertFalse(boards.getItem(i).toString(), boards.getItem(i).toString().endsWith("  "));

		Driver.setting("nsfw_preference", true);
		boards = ((ListView) Driver.tab(Driver.start(), 0)).getAdapter();
		assertEquals(58, boards.getCount());
		assertEquals("/b/ - Random  ", boards.getItem(53));
	}

	@Test
	public void otherChansGetAComingSoonTab() {
		// With the first site off and two others on, the pager holds only the two enabled sites,
		// in the order the assertions check.
		Driver.setting("fourchan_preference", false);
		Driver.setting("sevenchan_preference", true);
		Driver.setting("fchan_preference", true);
		Chan chan = Driver.start();
		assertEquals(2, chan.mSectionsPagerAdapter.getCount());
		assertEquals("7chan", chan.mSectionsPagerAdapter.getPageTitle(0));
		assertEquals("fchan", chan.mSectionsPagerAdapter.getPageTitle(1));
		assertEquals("7chan is coming soon!", ((TextView) Driver.tab(chan, 0).findViewById(R.id.textView1)).getText());
		assertEquals("fchan is coming soon!", ((TextView) Driver.tab(chan, 1).findViewById(R.id.textView1)).getText());
	}

	@Test
	public void leavingAsksToEmptyTheTempFolder() throws Exception {
		// This task list reports Chan as its task's only activity. It is set again after each
		// start because each start creates a new activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName("app.chan.placeholder", Chan.class.getName());
		task.numActivities = 1;
		Chan chan = Driver.start();
		shadowOf((ActivityManager) chan.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		File cached = new File(ChanGlobals.deviceStorage.getTempStorage(), "tmp1");
		// This file shows whether the answer to the prompt empties the temp folder.
		cached.createNewFile();

		chan.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Before you go..", shadowOf(ask).getTitle());
		// The negative answer finishes the activity and keeps the file.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs what the click posted to the main looper, so the finish has happened before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chan.isFinishing());
		assertTrue(cached.exists());

		chan = Driver.start();
		shadowOf((ActivityManager) chan.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		chan.onBackPressed();
		// The positive answer empties the temp folder, so listing it gives no names.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chan.isFinishing());
		assertEquals(0, ChanGlobals.deviceStorage.getTempStorage().list().length);
	}
}
