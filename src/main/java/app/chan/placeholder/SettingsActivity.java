package app.chan.placeholder;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;

//-----------------------------------------------------------------
//SETTINGS (API 11 and above; SupportSettingsActivity serves below 11)
//-----------------------------------------------------------------
/**
 * Does the setup that SupportSettingsActivity leaves out on API 11 and above; the up button is
 * handled there.
 */
public class SettingsActivity extends SupportSettingsActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		// Get the ActionBar here to configure the way it behaves.
		final ActionBar ab = getSupportActionBar();
		ab.setTitle("Settings");
		ab.setSubtitle("Manage your settings");
		ab.setDisplayHomeAsUpEnabled(true);
	}
}
