/*
 * Checks thumbnails, the image viewer dialog, and viewing and saving full images against the
 * images that BoardHosts draws. Each test makes a new Driver, whose settle runs the paused
 * AsyncTasks, including ImageDownloader's, and then idles the main looper. The helper methods read
 * a view's bitmap, a row's thumbnail view and the first post on page 0 of /a/. They also fetch the
 * bytes the host serves for a post and find the file named by the save toast.
 */
package app.chan.placeholder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Thumbnails, the image viewer, and viewing and saving full images. */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {
	Driver driver;

	@Before
	public void setUp() throws Exception {
		driver = new Driver();
	}

	static Bitmap shown(ImageView image) {
		// This throws if the view holds no bitmap drawable, so a missing thumbnail fails the test.
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	static ImageView image(int row) {
		return (ImageView) Driver.row(row).findViewById(R.id.imageThumb0);
	}

	/** The first post on page 0 of /a/, which has an image. */
	JSONObject firstPost() {
		// The first get picks the first thread on the page and the second picks that thread's OP.
		return driver.hosts.page("/a/", 0).get(0).get(0);
	}

	byte[] served(JSONObject post) throws Exception {
		// The full image is fetched at the same URL form and through the same proxy setting as the
		// app, so the file can be compared byte for byte.
		try (InputStream in = new URL("http://images.4chan.org/a/src/" + post.get("tim") + post.get("ext")).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The file named by the latest "Saving image to ..." toast, once the download has run. */
	File saved() {
		// The toast gives the target path, which must lie directly inside the storage folder.
		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, toast.startsWith("Saving image to " + ChanGlobals.deviceStorage.getStorage() + File.separator));
		// The file exists only after settle runs the download the save started.
		driver.settle();
		return new File(toast.substring("Saving image to ".length()));
	}

	@Test
	public void rowsShowTheirThumbnails() {
		for (String api : ThreadActivityTest.APIS) {
			driver.openBoard(api, 0);
			JSONObject op = firstPost();
			Bitmap thumbnail = shown(image(0));
			// The host draws each thumbnail at the post's tn_w by tn_h, so the view's bitmap must
			// have that size.
			assertEquals(((Long) op.get("tn_w")).intValue(), thumbnail.getWidth());
			assertEquals(((Long) op.get("tn_h")).intValue(), thumbnail.getHeight());
		}
	}

	@Test
	public void tappingAnImageShowsTheThumbnailOrSaysThereIsNone() {
		driver.openBoard("official", 0);
		image(0).performClick();
		driver.settle();
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		assertEquals(((Long) firstPost().get("tn_w")).intValue(), shown((ImageView) viewer.findViewById(R.id.imageView1)).getWidth());

		Driver.row(0).performClick();
		driver.settle();
		List<JSONObject> thread = driver.hosts.thread("/a/", (Long) firstPost().get("no"));
		// The thread's second post has no tim, so its row has no image to show.
		assertNull(thread.get(1).get("tim"));
		image(1).performClick();
		assertEquals("This post contains no image!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewSavesTheFullImageToTempAndOpensIt() throws Exception {
		ThreadActivity page = driver.openBoard("official", 0);
		image(0).performClick();
		driver.settle();
		Dialog viewer = ShadowDialog.getLatestDialog();
		viewer.findViewById(R.id.Viewbutton).performClick();
		driver.settle();
		Intent view = null;
		// ImageCheckRunnable looks once a second whether the download is whole.
		for (int i = 0; i < 50 && view == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			view = shadowOf(page).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		File file = new File(view.getData().getPath());
		assertEquals(ChanGlobals.deviceStorage.getTempStorage(), file.getParentFile());
		assertArrayEquals(served(firstPost()), Files.readAllBytes(file.toPath()));
		assertFalse(viewer.isShowing());
	}

	@Test
	public void saveWritesTheFullImageUnderANewName() throws Exception {
		for (String api : ThreadActivityTest.APIS) {
			driver.openBoard(api, 0);
			image(0).performClick();
			driver.settle();
			Dialog viewer = ShadowDialog.getLatestDialog();
			viewer.findViewById(R.id.Savebutton).performClick();
			File file = saved();
			// The saved name is one or more digits followed by the post's own extension, for
			// example 123.jpg.
			assertTrue(file.getName(), file.getName().matches("\\d+" + firstPost().get("ext")));
			assertArrayEquals(served(firstPost()), Files.readAllBytes(file.toPath()));
			assertFalse(viewer.isShowing());
		}
	}

	@Test
	public void longPressOffersSaveImage() throws Exception {
		driver.openBoard("old", 0);
		// performLongClick returns true only when a listener handled the press.
		assertTrue(image(1).performLongClick());
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("Save Image", menu.getMenu().getItem(0).getTitle());
		// The listener is called directly because the popup is never really shown under
		// Robolectric.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		assertArrayEquals(served(driver.hosts.page("/a/", 0).get(1).get(0)), Files.readAllBytes(saved().toPath()));
	}

	@Test
	public void aFailedImageFetchWritesNothing() {
		driver.openBoard("official", 0);
		File file = new File(ChanGlobals.deviceStorage.getTempStorage(), "tmp1");
		ImageDownloader downloader = new ImageDownloader();
		// Both fetches must fail for the assertions below to hold.
		downloader.download("http://images.4chan.org/a/src/1.jpg", file.getPath());
		downloader.download("http://thumbs.4chan.org/a/thumb/1s.jpg", image(0));
		// The bitmap is taken before settle, so assertSame shows that the failed decode left the
		// same object in the view.
		Bitmap thumbnail = shown(image(0));
		driver.settle();
		// The flag stays false and the file is absent because the failed copy deletes what it
		// opened.
		assertFalse(downloader.isDownloaded);
		assertFalse(file.exists());
		assertSame(thumbnail, shown(image(0)));
	}
}
