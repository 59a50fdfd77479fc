/*
 * Opens the settings screen from Chan's menu, changes two settings, and checks that Chan finishes
 * and starts again with them. It also checks that the settings screen for older API levels calls
 * super in onCreate.
 */
package app.chan.placeholder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	@Test
	@SuppressWarnings("deprecation")
	public void aChangedSettingRestartsChanWithIt() throws Exception {
		new Driver();
		Chan chan = Driver.start();
		// This is false before the change, so the check after the restart shows that the new value
		// was read.
		assertFalse(ChanGlobals.officialFourChanAPI);
		shadowOf(chan).clickMenuItem(R.id.Settings);
		ShadowActivity.IntentForResult started = shadowOf(chan).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		// Chan starts settings for a result with request code 0, and that code comes back in
		// receiveResult below.
		assertEquals(0, started.requestCode);

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
		assertEquals("Settings", settings.getSupportActionBar().getTitle());
		for (String key : new String[] {"nsfw_preference", "fourchan_preference", "fourtwentychan_preference", "twochan_preference", "fchan_preference"})
			assertNotNull(key, settings.findPreference(key));
		((CheckBoxPreference) settings.findPreference("sevenchan_preference")).setChecked(true);
		ListPreference api = (ListPreference) settings.findPreference("fourchan_api_preference");
		assertEquals(Arrays.asList("official", "old"), Arrays.asList(api.getEntryValues()));
		api.setValue("official");
		settings.finish();

		// The result is handed back as a cancel with no data, as the back button would give, so
		// Chan must react to the return itself and not to any data.
		shadowOf(chan).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chan.isFinishing());
		// The restarted Chan is built from the intent the finishing one started.
		Chan restarted = Robolectric.buildActivity(Chan.class, shadowOf(chan).getNextStartedActivity()).setup().get();
		// The first site stays on and the newly ticked one becomes the second tab.
		assertEquals("7chan", restarted.mSectionsPagerAdapter.getPageTitle(1));
		assertTrue(ChanGlobals.officialFourChanAPI);
	}

	/** The settings screen for API levels below 11 still opens on a newer device, where the framework checks that onCreate called super. */
	@Test
	public void theOlderSettingsScreenOpensOnANewerDevice() {
		Activity settings = Robolectric.buildActivity(SupportSettingsActivity.class).create().get();
		// mCalled is the framework's field recording that super.onCreate ran.
		assertTrue((Boolean) ReflectionHelpers.getField(settings, "mCalled"));
	}
}
