package app.chan.placeholder;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChanTest {
	@Test
	public void startShowsTitleAndVersion() {
		Chan chan = Robolectric.buildActivity(Chan.class).setup().get();
		assertEquals("Android-chan", chan.getSupportActionBar().getTitle());
		assertEquals("Development Build 0.2.1", chan.getSupportActionBar().getSubtitle());
		assertTrue(ChanGlobals.VERSION_STRING, ChanGlobals.VERSION_STRING.endsWith("[0.2.1 ~ 1]"));
		assertTrue(ChanGlobals.deviceStorage.getTempStorage().isDirectory());
	}
}
