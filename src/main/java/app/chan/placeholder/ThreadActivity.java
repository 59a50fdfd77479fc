/*
 * Hosts the board and thread screen: it styles the action bar per site, offers list navigation
 * over board pages, and sends page loads, reloads and back presses to the official-API or the
 * older loader, as ChanGlobals.officialFourChanAPI selects. State is shared through ChanGlobals.
 * THREAD_LOADED decides whether a board page or one thread is shown, and PREVIOUS_PAGES is a stack
 * of left pages used by the back button. A background thread polls THREAD_LOADED every second and
 * switches the action bar between list navigation and a thread title, until onDestroy interrupts
 * it.
 */
package app.chan.placeholder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class ThreadActivity extends SherlockActivity
{
	/**
	 * The first navigation callback is ignored and clears this flag, so only later selections load
	 * a page.
	 */
	boolean STARTUP = true;
	/** Keeps the action bar in step with ChanGlobals.THREAD_LOADED until onDestroy ends it. */
	Thread threadCheck;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ChanGlobals.ThreadView);
        
        //CUSTOMIZE THE LOOK OF ACTION BAR
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(ChanGlobals.CURRENT_CHANSITE);
        actionBar.setSubtitle(ChanGlobals.CURRENT_BOARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // A site name with no match keeps the default icon.
        if (ChanGlobals.CURRENT_CHANSITE.equals("4chan")) {actionBar.setIcon(R.drawable.fourchanlogo);}
		else if (ChanGlobals.CURRENT_CHANSITE.equals("420chan")) {actionBar.setIcon(R.drawable.fourtwentychan);}
		else if (ChanGlobals.CURRENT_CHANSITE.equals("7chan")) {actionBar.setIcon(R.drawable.sevenchanlogo);}
		else if (ChanGlobals.CURRENT_CHANSITE.equals("fchan")) {actionBar.setIcon(R.drawable.fchan);}
        
        //provide navigational menu to switch between pages
        ArrayAdapter<CharSequence> adapter = new CustomArrayAdapter<CharSequence>(this, getResources().getStringArray(R.array.fourchan_page_arrays));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks
        (
        	adapter, 
        	new ActionBar.OnNavigationListener()
        	{
        		@Override
        		public boolean onNavigationItemSelected(int itemPosition, long itemId)
				{
        			//at the beginning, do not allow a page change on startup
        			if(STARTUP){STARTUP = false;}
        			else if(ChanGlobals.THREAD_LOADED == false)
        			{	
	        			// The page being left is pushed only when a different page is chosen, so
	        			// reselecting the current page adds nothing to the back stack.
	        			if(itemPosition != ChanGlobals.CURRENT_PAGE)
	        			{ChanGlobals.PREVIOUS_PAGES.add(ChanGlobals.CURRENT_PAGE);}
	        	        // Exactly one of the two loaders runs. Page changes are ignored while a
	        	        // thread is open.
	        	        if (ChanGlobals.officialFourChanAPI) { ChanGlobals.OfficalFourChan.loadBoard(ChanGlobals.CURRENT_BOARD, itemPosition); }
	        	        if (!ChanGlobals.officialFourChanAPI) { ChanGlobals.OldFourChan.loadBoard(ChanGlobals.CURRENT_BOARD, itemPosition); }
        			}
        			return true;
				}
        	}
        );
        
        //SPINNING CIRCLE
        ProgressBar progressWheel = (ProgressBar) findViewById(R.id.progressBar);
		// The wheel starts hidden. The same view and this activity are published in ChanGlobals
		// for other classes to use.
		progressWheel.setVisibility(View.GONE);
		ChanGlobals.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ChanGlobals.threadActivityContext = this;
		
		
		//checker thread (to disable page changes when reading a thread!
		threadCheck = new Thread(
			new Runnable() 
			{
			    public void run() 
			    {
			      // notWorking is cleared when onDestroy interrupts this thread.
			      boolean notWorking = true;
			      
			      // Each pass posts one action-bar update to the UI thread in either state, so the
			      // bar follows THREAD_LOADED within about a second.
			      while (notWorking)
			      {
			    	  if(ChanGlobals.THREAD_LOADED) 
			    	  {
			    		  runOnUiThread
				    	  (	
								new Runnable() 
								{
									public void run() 
									{ 
										ActionBar actionBar = getSupportActionBar();
										actionBar.setTitle(ChanGlobals.CURRENT_CHANSITE);
										actionBar.setSubtitle(ChanGlobals.CURRENT_BOARD+" - Thread "+ChanGlobals.CURRENT_THREAD_ID);
										actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);	    	    				  }
								}
						  );			    		  
			    	  }
			    	  else
			    	  {
			    		  runOnUiThread
				    	  (	
								new Runnable() 
								{
									public void run() 
									{ 
										ActionBar actionBar = getSupportActionBar();
										actionBar.setTitle(ChanGlobals.CURRENT_CHANSITE);
										actionBar.setSubtitle(ChanGlobals.CURRENT_BOARD);
										actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);	    	    				  
									}
								}
						  );
			    	  }
			    	  
			    	  // An interrupt, whether it arrives during the sleep or just before it, makes
			    	  // sleep throw, which ends the loop.
			    	  try {Thread.sleep(1000);}catch (InterruptedException e) {notWorking = false;}  //every second, make some judgements
			      }
			    }
			}
		);
		
		threadCheck.start();
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the poller so it no longer posts action-bar updates to this activity.
		threadCheck.interrupt();
		super.onDestroy();
	}
	
	
	//Called on back button press, used to move back to top of stack in when viewing posts
	@Override
	public void onBackPressed() 
	{
		// In board mode with more than one stored page, the last page is popped, selected in the
		// list and loaded. For example, going from page 0 to 3 to 5 stores [0,3], and back pops 3.
		// With one or no stored pages the system back runs; in thread mode the board page is
		// reloaded instead.
		if(ChanGlobals.PREVIOUS_PAGES.size() > 1 && ChanGlobals.THREAD_LOADED == false)
		{
			//retrieve next element and remove from list
			int page = ChanGlobals.PREVIOUS_PAGES.get(ChanGlobals.PREVIOUS_PAGES.size()-1);
			ChanGlobals.PREVIOUS_PAGES.remove(ChanGlobals.PREVIOUS_PAGES.size()-1);
			
			//change current page
			ChanGlobals.CURRENT_PAGE = page;
			
			//get the action bar
			ActionBar mActionBar = getSupportActionBar();
	
			// update action bar selection
			mActionBar.setSelectedNavigationItem(page);
			
			
			//goto the last accessed page
	        if (ChanGlobals.officialFourChanAPI) { ChanGlobals.OfficalFourChan.loadBoard(ChanGlobals.CURRENT_BOARD, page); }
	        if (!ChanGlobals.officialFourChanAPI) { ChanGlobals.OldFourChan.loadBoard(ChanGlobals.CURRENT_BOARD, page); }
			
			
			
		}
		else
		{
			//if not on main thread page, then reload main thread page
			if(ChanGlobals.THREAD_LOADED)
			{
				// Reloads the board at CURRENT_PAGE. THREAD_LOADED is not reset in this method.
				if (ChanGlobals.officialFourChanAPI) 
				{ 
					ChanGlobals.OfficalFourChan.loadBoard(ChanGlobals.CURRENT_BOARD, ChanGlobals.CURRENT_PAGE); 
				}
		        
		        if (!ChanGlobals.officialFourChanAPI) 
		        { 
		        	ChanGlobals.OldFourChan.loadBoard(ChanGlobals.CURRENT_BOARD, ChanGlobals.CURRENT_PAGE); 
		        }
			}
			else //generic back button press
			{
				super.onBackPressed();
			}
			
		}
		
		
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	  super.onConfigurationChanged(newConfig);
	  // Reapplies the layout; the rest of onCreate's setup is not repeated here.
	  setContentView(ChanGlobals.ThreadView);
	}
	
	
	
	/**
	 * Reloads whatever is on screen: the current board page in board mode, or the thread named by
	 * CURRENT_THREAD_ID in thread mode.
	 */
	public void Refresh()
	{
		if(ChanGlobals.THREAD_LOADED == false)
		{
			if (ChanGlobals.officialFourChanAPI) { ChanGlobals.OfficalFourChan.loadBoard(ChanGlobals.CURRENT_BOARD, ChanGlobals.CURRENT_PAGE); }
	        if (!ChanGlobals.officialFourChanAPI) { ChanGlobals.OldFourChan.loadBoard(ChanGlobals.CURRENT_BOARD, ChanGlobals.CURRENT_PAGE); }
		}
		else
		{
			if (ChanGlobals.officialFourChanAPI) { ChanGlobals.OfficalFourChan.loadThread(ChanGlobals.CURRENT_BOARD, ChanGlobals.CURRENT_THREAD_ID); }
	        if (!ChanGlobals.officialFourChanAPI) { ChanGlobals.OldFourChan.loadThread(ChanGlobals.CURRENT_BOARD, ChanGlobals.CURRENT_THREAD_ID); }
		}
		
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
        getSupportMenuInflater().inflate(R.menu.activity_thread, menu);
        return super.onCreateOptionsMenu(menu);
    }
 
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
        // Home acts like the back button and refresh reloads the current view; both are consumed
        // by returning true.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_refresh:
            	Refresh();
            	break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
	
    /**
     * Spinner adapter whose dropdown rows reuse the closed-state simple_spinner_item view from
     * getView. It restyles text1 as white 18 sp text.
     */
    static class CustomArrayAdapter<T> extends ArrayAdapter<T> 
    {
        public CustomArrayAdapter(Context ctx, T[] objects) 
        {  
        	super(ctx, android.R.layout.simple_spinner_item, objects);
    	}

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) 
        {  
            View view = super.getView(position, convertView, parent);
        	
    		//CHANGE STYLE OF TEXT IN ALL STYLES
            TextView text = (TextView)view.findViewById(android.R.id.text1);
            text.setTextColor(Color.WHITE); 
            text.setTextSize(18.0f);
            return view;  
        }
    }
}
