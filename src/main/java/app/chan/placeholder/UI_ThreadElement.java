/*
 * Builds one post row from the thread_ui_element layout: a thumbnail, an info line and the post
 * text, plus a thread id and two image URLs the caller sets afterwards. Tapping the row in board
 * mode sets THREAD_LOADED, records the id and loads that thread through the loader chosen by
 * officialFourChanAPI. Tapping the thumbnail opens ImageViewer when a low-resolution URL is set. A
 * long press offers Save Image, as a PopupMenu on API 11 and up or an AlertDialog list below that,
 * and saves the high-resolution image under a random unused name in device storage.
 */
package app.chan.placeholder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

public class UI_ThreadElement
{
	//create a single ui thread element block (basically a template)
	private RelativeLayout thread_ui;
	private ImageView image;
	/**
	 * Both URLs default to empty, which the click handlers read as no image.
	 */
	private String image_urlHIGH = "";
	private String image_urlLOW = "";
	private TextView info;
	private TextView text;
	
	private String thread_id;
	
	
	//Attach an Image + Text element to a LayoutElement
	public UI_ThreadElement(Context context)
	{
        //represents a single UI threadview element
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with a null parent, so the caller must add getView() to a layout
        // itself.
        thread_ui = (RelativeLayout) inflater.inflate(R.layout.thread_ui_element, null);
        
        //loads into thread_ui element when clicked!
        thread_ui.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					//IF THREAD IS NOT CURRENTLY LOADED, THEN LOAD A THREAD
					//IF THREAD IS CURRENTLY LOADED, IGNORE THIS
					if(ChanGlobals.THREAD_LOADED == false) 
					{
						// The flag is set before the load starts, so later row taps are ignored.
						// ThreadActivity's poller sees the flag and switches the action bar to
						// thread mode.
						ChanGlobals.THREAD_LOADED = true;
						
						// The id is read at click time, so setThreadID may be called after
						// construction; until then getThreadID() returns null.
						ChanGlobals.CURRENT_THREAD_ID = getThreadID();
						
						if (ChanGlobals.officialFourChanAPI) 
						{ 
							ChanGlobals.OfficalFourChan.loadThread(ChanGlobals.CURRENT_BOARD, getThreadID());
						}
				        
				        if (!ChanGlobals.officialFourChanAPI) 
				        { 
				        	ChanGlobals.OldFourChan.loadThread(ChanGlobals.CURRENT_BOARD, getThreadID());
				        }
					}
				}
			}
		);
        
        image = (ImageView) thread_ui.findViewById(R.id.imageThumb0);
        info = (TextView) thread_ui.findViewById(R.id.opTextInfo0);
        text = (TextView) thread_ui.findViewById(R.id.opText0);
        
        //PROPERLY FORMAT DEFAULT IMAGE TO CHANSITE
        if (ChanGlobals.CURRENT_CHANSITE.equals("4chan")){ image.setImageResource(R.drawable.fourchanlogo); }
        else if (ChanGlobals.CURRENT_CHANSITE.equals("420chan")) {image.setImageResource(R.drawable.fourtwentychan);}
        else if (ChanGlobals.CURRENT_CHANSITE.equals("7chan")) {image.setImageResource(R.drawable.sevenchanlogo);}
        else if (ChanGlobals.CURRENT_CHANSITE.equals("fchan")) {image.setImageResource(R.drawable.fchan);}
        
        
        //TEST IF THREAD IS LOADED, THEN REMOVE ICON!
        if(ChanGlobals.THREAD_LOADED) { image.setImageResource(android.R.color.transparent); }
        
        image.setOnClickListener
        (
        	new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Only the low-resolution URL decides here, so a post with just a
					// high-resolution URL still gets the no-image toast.
					if (getLowResImageURL().length() > 0)
					{
						ImageViewer.viewImage(ChanGlobals.threadActivityContext, getLowResImageURL(), getHighResImageURL());
					}
					else
					{
						Toast.makeText(v.getContext(), "This post contains no image!", Toast.LENGTH_SHORT).show();
					}				
				}
			}
        );
           
        /*
         * Image onlong click
         */
        image.setOnLongClickListener
		(
			new View.OnLongClickListener() 
			{
				@SuppressLint("NewApi")
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public boolean onLongClick(View v) 
				{
					//Open up image menu!
					Context context = v.getContext();
					
					//IF IMAGE URL IS EMPTY, DONT EXECUTE
					if(getHighResImageURL().length() > 0 || getLowResImageURL().length() > 0)
					{
						//Create a menu (API-11) or alertbox (1<=API<11)
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)  //if device API >= 11
						{
							// On API 11 and up, a popup is anchored to the thumbnail and filled
							// from menu_imagecontex.
							PopupMenu popup = new PopupMenu(v.getContext(), v);
							popup.getMenuInflater().inflate(R.menu.menu_imagecontex, popup.getMenu());
							popup.setOnMenuItemClickListener
							(
								new PopupMenu.OnMenuItemClickListener() 
								{
								    public boolean onMenuItemClick(MenuItem item)
								    {
								    	// Items are matched by title text, so the menu resource
								    	// must keep the title "Save Image" for saving to work.
								    	// Every item click is reported as handled.
								    	if (item.getTitle().equals("Save Image"))
								        {
								    		//SAVE IMAGE TO NEW LOCATION
								    		String file = ChanGlobals.deviceStorage.getStorage().getAbsolutePath();
											file = file + File.separator;
											// Names follow the same scheme as ImageViewer's save:
											// a random non-negative int plus the high-resolution
											// URL's extension from the last dot, drawn again while
											// that path exists.
											file = file + Integer.toString( (new Random()).nextInt(Integer.MAX_VALUE) ) + getHighResImageURL().substring(getHighResImageURL().lastIndexOf('.'));
											
											File tmp = new File(file);
											while (tmp.exists() == true)
											{
												file = ChanGlobals.deviceStorage.getStorage().getAbsolutePath();
												file = file + File.separator;
												file = file + Integer.toString( (new Random()).nextInt(Integer.MAX_VALUE) ) + getHighResImageURL().substring(getHighResImageURL().lastIndexOf('.'));
												
												tmp = new File(file);
											}
											
										    ImageDownloader imgDL = new ImageDownloader();
										    							      
										    imgDL.download(getHighResImageURL(), file);
										    
										    Toast.makeText(ChanGlobals.threadActivityContext, "Saving image to "+file, Toast.LENGTH_SHORT).show();
										    return true;
								        }
								    	
								        return true;
								    }
								}
							);
							
							popup.show();
						}
						else //options to handle the imageview.  This is android api <11, that loads alertbox
						{
							// Below API 11 the same single action is shown as an AlertDialog list
							// on the shared activity context.
							final CharSequence[] items = {"Save Image"};
						
							AlertDialog.Builder builder = new AlertDialog.Builder(ChanGlobals.threadActivityContext);
							builder.setTitle("Image Options");
							builder.setItems
							(
								items,
								new DialogInterface.OnClickListener() 
								{
								    public void onClick(DialogInterface dialog, int item)
								    {
								    	// The int passed in is an index into items, and only index
								    	// 0 exists.
								    	if (items[item].equals("Save Image"))
								        {
								    		//SAVE IMAGE TO NEW LOCATION
								    		String file = ChanGlobals.deviceStorage.getStorage().getAbsolutePath();
											file = file + File.separator;
											file = file + Integer.toString( (new Random()).nextInt(Integer.MAX_VALUE) ) + getHighResImageURL().substring(getHighResImageURL().lastIndexOf('.'));
											
											File tmp = new File(file);
											while (tmp.exists() == true)
											{
												file = ChanGlobals.deviceStorage.getStorage().getAbsolutePath();
												file = file + File.separator;
												file = file + Integer.toString( (new Random()).nextInt(Integer.MAX_VALUE) ) + getHighResImageURL().substring(getHighResImageURL().lastIndexOf('.'));
												
												tmp = new File(file);
											}
											
										    ImageDownloader imgDL = new ImageDownloader();
										    							      
										    imgDL.download(getHighResImageURL(), file);
										    
										    Toast.makeText(ChanGlobals.threadActivityContext, "Saving image to "+file, Toast.LENGTH_SHORT).show();
								    		return;
								        }
								    }
								}
							);
							
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
					
					// Returning true consumes the long press, so no plain click follows, even when
					// no menu is shown because both URLs are empty.
					return true;
				}
			}
		);
	}
	
	public RelativeLayout getView()
	{
		return thread_ui;
	}
	
	public ImageView getImage(){return image;}
	
	public void setHighResImageURL(String url){this.image_urlHIGH = url;}
	public String getHighResImageURL(){return this.image_urlHIGH;}
	
	public void setLowResImageURL(String url){this.image_urlLOW = url;}
	public String getLowResImageURL(){return this.image_urlLOW;}
	
	public TextView getInfo(){return info;}
	public TextView getText(){return text;}

	public String getThreadID(){return thread_id;}
	public void setThreadID(String id){thread_id = id;}
}
