/*
 * Process-wide static state shared by every screen: the version string, the current site, board,
 * page and page history, the storage folders, the site and API flags that Chan loads from
 * preferences, and the thread views and API objects that MainFragment rebuilds. Being static,
 * these values outlive activity restarts but return to these initializers when the process starts
 * again.
 */
package app.chan.placeholder;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.chan.placeholder.fourchan.OfficialAPI;
import app.chan.placeholder.fourchan.OldAPI;

import java.util.ArrayList;

public class ChanGlobals extends Application{
	public static String VERSION_STRING;
	public static String CURRENT_CHANSITE = "";
	public static String CURRENT_BOARD = "";
	public static int CURRENT_PAGE = 0;
	public static ArrayList<Integer> PREVIOUS_PAGES;
	public static boolean THREAD_LOADED = false;
	public static String CURRENT_THREAD_ID = null;
	public static DeviceStorage deviceStorage;
	
	/**
	 * Starts true, but loadSettings overwrites it, and the preference default "old" makes it
	 * false.
	 */
	public static boolean officialFourChanAPI = true;
    public static boolean displayNSFW = false;
    public static boolean enableFourChan = true;
    public static boolean enableFourTwentyChan = false;
    public static boolean enableSevenChan = false;
    public static boolean enableTwoChan = false;
    public static boolean enableFChan = false;
 
	
    //View Related
	public static ProgressBar progressBar;
	/**
	 * Replaced, together with ThreadLayout and both API objects, on every InflateThreadUI call.
	 */
	public static View ThreadView;
	public static LinearLayout ThreadLayout;
	
	
	
	//Support related
    public static Context threadActivityContext;
    
    //API Related
    public static OfficialAPI OfficalFourChan;
    public static OldAPI OldFourChan;
    
}
