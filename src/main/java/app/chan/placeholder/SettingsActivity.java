package app.chan.placeholder;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

//-----------------------------------------------------------------
//SETTINGS (API 11 and above; SupportSettingsActivity serves below 11)
//-----------------------------------------------------------------
public class SettingsActivity extends SherlockPreferenceActivity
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
	
	// The action bar home (up) button behaves exactly like the back button.
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
