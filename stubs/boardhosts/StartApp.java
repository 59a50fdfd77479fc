package boardhosts;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.chan.placeholder.Chan;
import app.chan.placeholder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: starts the stand-in board hosts, then the app's launcher activity in its
 * host (Robolectric), and prints what its first screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		BoardHosts.running();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("app.chan.placeholder");
		Chan chan = (Chan) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Chan.class), launch).setup().get();

		System.out.println("== " + chan.getSupportActionBar().getTitle() + " | " + chan.getSupportActionBar().getSubtitle());
		Dialog message = ShadowDialog.getLatestDialog();
		if (message != null && message.isShowing())
			System.out.println("[dialog] " + ((TextView) message.findViewById(R.id.messageContent)).getText());
		ViewPager pager = (ViewPager) chan.findViewById(R.id.pager);
		PagerAdapter tabs = pager.getAdapter();
		for (int i = 0; i < tabs.getCount(); i++)
			System.out.println("[tab] " + tabs.getPageTitle(i));
		View first = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		if (first instanceof ListView)
		{
			ListAdapter boards = ((ListView) first).getAdapter();
			for (int i = 0; i < boards.getCount(); i++)
				System.out.println("  " + boards.getItem(i));
		}
	}
}
