package app.chan.placeholder;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
