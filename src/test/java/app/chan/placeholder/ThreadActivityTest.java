/*
 * Drives the board screen through Driver for each of the two API choices, and compares its rows
 * with the posts held by BoardHosts. It covers the first page, choosing a page and going back,
 * opening and refreshing a thread, a page the host lacks, and the end of the screen's checker
 * thread. assertRows turns each post into the info line and text that the row should show.
 */
package app.chan.placeholder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Boards and threads, each job through both APIs. */
@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest {
	/**
	 * These are the entry values of the API setting, which Driver.openBoard writes before each
	 * start.
	 */
	static final String[] APIS = {"official", "old"};
	static final String BOARD = "/a/ - Anime & Manga";
	Driver driver;

	@Before
	public void setUp() throws Exception {
		driver = new Driver();
	}

	/** The rows show these posts: the info line each API gives, the comment as plain text, cut on a board page. */
	static void assertRows(String api, List<JSONObject> posts, boolean boardPage) {
		assertEquals(posts.size(), ChanGlobals.ThreadLayout.getChildCount());
		for (int i = 0; i < posts.size(); i++) {
			JSONObject post = posts.get(i);
			// The official API puts the post number in the middle, while the old one puts id on
			// board pages and on a thread's OP and trip elsewhere; a missing value leaves an empty
			// slot between the two spaces.
			Object middle = api.equals("official") ? post.get("no") : post.get(boardPage || i == 0 ? "id" : "trip");
			assertEquals(post.get("name") + " " + (middle == null ? "" : middle) + " " + (post.get("sub") == null ? "" : post.get("sub")), Driver.info(i));
			String text = Html.fromHtml((String) post.get("com")).toString();
			// On board pages a comment of 100 or more characters is cut to its first 100 followed
			// by "...", while one of 99 is shown whole.
			assertEquals(boardPage && text.length() >= 100 ? text.substring(0, 100) + "..." : text, Driver.text(i));
		}
	}

	void assertPage(String api, int page) {
		List<JSONObject> ops = new ArrayList<>();
		for (List<JSONObject> thread : driver.hosts.page("/a/", page))
			ops.add(thread.get(0));
		// Guards against an empty page passing with no rows to compare.
		assertFalse(ops.isEmpty());
		assertRows(api, ops, true);
	}

	@Test
	public void openingABoardShowsItsFirstPage() {
		for (String api : APIS) {
			ThreadActivity page = driver.openBoard(api, 0);
			assertPage(api, 0);
			assertTrue(Driver.text(0).endsWith("..."));
			assertEquals("4chan", page.getSupportActionBar().getTitle());
			assertEquals(BOARD, page.getSupportActionBar().getSubtitle());
			assertEquals(ActionBar.NAVIGATION_MODE_LIST, page.getSupportActionBar().getNavigationMode());
		}
	}

	@Test
	public void pickingAPageShowsItAndBackGoesToThePageBefore() {
		for (String api : APIS) {
			ThreadActivity page = driver.openBoard(api, 0);
			// Navigation item 2 is page 2 of the board.
			page.getSupportActionBar().setSelectedNavigationItem(2);
			driver.settle();
			assertPage(api, 2);
			// The first back returns to the page shown before, and only the second one finishes
			// the screen.
			page.onBackPressed();
			driver.settle();
			assertPage(api, 0);
			assertFalse(page.isFinishing());
			page.onBackPressed();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void tappingAThreadShowsAllItsPostsAndBackReturns() throws Exception {
		for (String api : APIS) {
			ThreadActivity page = driver.openBoard(api, 0);
			Driver.row(1).performClick();
			driver.settle();
			List<JSONObject> thread = driver.hosts.page("/a/", 0).get(1);
			// This thread has an OP and one reply, so the thread view shows both posts.
			assertEquals(2, thread.size());
			assertRows(api, thread, false);
			// The checker thread switches the action bar to the thread once a second.
			String subtitle = BOARD + " - Thread " + thread.get(0).get("no");
			// Polls for up to about five seconds, idling the main looper each time, until the
			// subtitle names the thread.
			for (int i = 0; i < 50 && !subtitle.equals(page.getSupportActionBar().getSubtitle()); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(subtitle, page.getSupportActionBar().getSubtitle());
			assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, page.getSupportActionBar().getNavigationMode());
			page.onBackPressed();
			driver.settle();
			assertPage(api, 0);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void refreshShowsANewReply() {
		for (String api : APIS) {
			ThreadActivity page = driver.openBoard(api, 0);
			Driver.row(3).performClick();
			driver.settle();
			long op = (Long) driver.hosts.page("/a/", 0).get(3).get(0).get("no");
			JSONObject reply = new JSONObject();
			reply.put("name", "Anonymous");
			reply.put("com", "A reply posted while reading, through the " + api + " API.");
			// The host gives the reply the current time and the next free post number, so the
			// refresh must show it as a new row.
			driver.hosts.reply("/a/", op, reply);
			shadowOf(page).clickMenuItem(R.id.menu_refresh);
			driver.settle();
			assertRows(api, driver.hosts.thread("/a/", op), false);
		}
	}

	@Test
	public void aPageTheHostLacksToastsAndKeepsTheRows() {
		// Page 3 has no threads on the host, so both the JSON and the HTML requests for it answer
		// 404.
		assertTrue(driver.hosts.page("/a/", 3).isEmpty());
		for (String api : APIS) {
			ThreadActivity page = driver.openBoard(api, 0);
			page.getSupportActionBar().setSelectedNavigationItem(3);
			driver.settle();
			assertEquals("There was a problem loading, please try again!", ShadowToast.getTextOfLatestToast());
			assertPage(api, 0);
		}
	}

	/** Threads now running a board screen's checker loop. */
	static long checkers() {
		// Counts live threads whose stack has a frame from a nested or anonymous class of
		// ThreadActivity.
		return Thread.getAllStackTraces().keySet().stream()
			.filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(ThreadActivity.class.getName() + "$")))
			.count();
	}

	@Test
	public void leavingABoardEndsItsCheckerThread() throws Exception {
		long before = checkers();
		driver.openBoard("official", 0).onBackPressed();
		// The full teardown should stop the checker; the loop waits up to five seconds for the
		// count to fall back to what it was before the board opened.
		driver.board.pause().stop().destroy();
		for (int i = 0; i < 50 && checkers() > before; i++)
			Thread.sleep(100);
		assertEquals(before, checkers());
	}
}
