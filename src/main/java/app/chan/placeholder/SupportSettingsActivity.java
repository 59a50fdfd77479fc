package app.chan.placeholder;

import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

//-----------------------------------------------------------------
//SETTINGS
//-----------------------------------------------------------------
public class SupportSettingsActivity extends SherlockPreferenceActivity
{
	/**
	 * super.onCreate always runs; the rest of the setup runs only below API 11.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//only set up here for API < 11
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			addPreferencesFromResource(R.xml.preferences);
			
			// Get the ActionBar here to configure the way it behaves.
			final ActionBar ab = getSupportActionBar();
			ab.setTitle("Settings");
			ab.setSubtitle("Manage your settings");
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	// We need to do some extra work when an item in the action bar is selected.
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The action bar home (up) button behaves exactly like the back button.
		switch (item.getItemId())
		{
			// On the home button press...
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
