/*
 * Fetches board index pages and single threads from the 4chan JSON API on a background task and
 * turns posts into UI_ThreadElement views in a shared LinearLayout. The constructor splits Board's
 * raw table into Board objects. getBoards filters them by ChanGlobals.displayNSFW into display
 * strings, and loadBoard or loadThread starts an OfficialThreadLoader with such a string. The
 * loader builds the URL and parses the JSON off the UI thread, then publishes one element per kept
 * post. onProgressUpdate clears the layout on the first element, starts the thumbnail download and
 * steps ChanGlobals.progressBar; onPostExecute completes the bar or reports failure.
 */
package app.chan.placeholder.fourchan;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.chan.placeholder.ChanGlobals;
import app.chan.placeholder.ImageDownloader;
import app.chan.placeholder.UI_ThreadElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class OfficialAPI
{
	/**
	 * Filled once by the constructor, in table order; getBoards and loadBoard(int) index into a
	 * filtered view of it.
	 */
	public ArrayList<Board> boards = new ArrayList<Board>();
	
	/**
	 * One downloader shared by every loader this instance starts.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();
	private LinearLayout threadLayout;
	private Context context;
	
	public OfficialAPI(LinearLayout threadLayout, Context context)
	{
		this.threadLayout = threadLayout;
		this.context = context;
		// Must run here, because getBoards and loadBoard(int) depend on boards already being
		// filled.
		buildBoards();
	}
	
	// Builds the board objects from the raw board list
	private void buildBoards()
	{
		// Example "/s/ - Sexy Beautiful Women *": indexOf("-") finds the separator hyphen, and the
		// character before it is the space, so ref is "/s/"; name is everything after the first "-
		// ", "Sexy Beautiful Women *".
		for(String b : Board.getBoardList())
		{
			boolean nsfw = false;
			
			// A star anywhere in the label marks the board NSFW.
			if(b.contains("*"))
			{
				nsfw = true;
			}
			
			String ref = b.substring(0, (b.indexOf("-") - 1));
			String name = b.substring((b.indexOf("- ") + 2));
			
			if(nsfw)
			{
				// The star becomes a space and nothing trims it, so NSFW titles keep a trailing
				// space, e.g. "Sexy Beautiful Women ".
				name = name.replace('*', ' ');
			}
			
			boards.add(new Board(ref, name, nsfw));
		}
	}
	
	/**
	 * Rebuilt on every call, so positions depend on the flag at call time. With the flag on, all
	 * boards come back in table order. With it off, the twelve starred entries (table positions 34
	 * to 45) drop out, so "/q/" moves from position 46 to 34.
	 */
	public String[] getBoards()
	{
		ArrayList<String> boardStrs = new ArrayList<String>();
		
		for(Board b : boards)
		{
			if(ChanGlobals.displayNSFW)
			{
				boardStrs.add(b.getRef() + " - " + b.getName());
			}
			else if(!b.NSFW())
			{
				boardStrs.add(b.getRef() + " - " + b.getName());
			}
		}
		
		String[] returnStr = new String[boardStrs.size()];
		// toArray fills the pre-sized array and returns it, keeping board order.
		returnStr = boardStrs.toArray(returnStr);
		
		return returnStr;
	}
	
	/**
	 * The context argument is not read; the loader gets the one stored by the constructor.
	 */
	public void selectionHandle(Context context, int id)
	{
		loadBoard(id);
	}
	
	/**
	 * id is a position in the current getBoards result and loads page 0. An id past its end throws
	 * ArrayIndexOutOfBoundsException. The full "path - title" string is passed on so the loader
	 * can cut the path out.
	 */
	public void loadBoard(int id)
	{
		String board = getBoards()[id];
		Toast.makeText(context, "Loading " + board, Toast.LENGTH_SHORT).show();
		new OfficialThreadLoader(threadLayout, context, board).execute();
		
		// Set as soon as execute returns, before the background work has finished, so it records
		// the kind of view requested rather than a completed load.
		ChanGlobals.THREAD_LOADED = false;
	}
	
	/**
	 * board must contain " - ", for example "/a/ - Anime & Manga".
	 */
	public void loadBoard(String board, int page)
	{
		// Unlike loadBoard(int), this variant records the requested page in
		// ChanGlobals.CURRENT_PAGE.
		Toast.makeText(context, "Loading page " + page + " of "  + board, Toast.LENGTH_SHORT).show();
		new OfficialThreadLoader(threadLayout, context, board, page).execute();
		ChanGlobals.CURRENT_PAGE = page;
		
		ChanGlobals.THREAD_LOADED = false;
	}
	
	public void loadThread(String board, String id)
	{
		Toast.makeText(context, "Loading " + id + " on " + board, Toast.LENGTH_SHORT).show();
		// The four-argument loader constructor takes (threadID, board), the reverse of this
		// method's (board, id); both are Strings, so swapping them still compiles. board must also
		// contain " - ".
		new OfficialThreadLoader(threadLayout, context, id, board).execute();
		
		ChanGlobals.THREAD_LOADED = true;
	}
	
	/**
	 * An AsyncTask runs doInBackground on a worker thread and onProgressUpdate and onPostExecute
	 * on the UI thread, and each instance can execute only once, which is why every load creates a
	 * new loader.
	 */
	class OfficialThreadLoader extends AsyncTask<Void, UI_ThreadElement, Void>
	{
		private LinearLayout layout;
		private Context context;
		private String board, threadID;
		/**
		 * Set on the worker thread and read by the UI callbacks; once true, parsing is skipped and
		 * only the failure toast appears.
		 */
		private boolean loading_thread, loadFail = false;
		/**
		 * progress_count counts elements shown so far; zero marks the first one, which triggers
		 * clearing the layout.
		 */
		private int progress_count = 0, page;
		
		public OfficialThreadLoader(LinearLayout layout, Context context, String board)
		{
			this.layout = layout;
			this.context = context;
			// Keeps only the path, e.g. "/a/ - Anime & Manga" becomes "/a/". A string without " -
			// " makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
			this.board = board.substring(0, board.indexOf(" - "));
			page = 0;
			threadID = null;
			
			loading_thread = false;
		}
		
		public OfficialThreadLoader(LinearLayout layout, Context context, String board, int page)
		{
			this.layout = layout;
			this.context = context;
			this.board = board.substring(0, board.indexOf(" - "));
			this.page = page;
			threadID = null;
			
			loading_thread = false;
		}
		
		/**
		 * Thread mode; page is never assigned and keeps its default of 0, and it is not used in
		 * this mode.
		 */
		public OfficialThreadLoader(LinearLayout layout, Context context, String threadID, String board)
		{
			this.layout = layout;
			this.context = context;
			
			loading_thread = true;
			
			this.board = board.substring(0, board.indexOf(" - "));
			
			this.threadID = threadID;
		}
		
		protected Void doInBackground(Void... args)
		{
			InputStream dataInput = null;
			Reader jsonData = null;
			
			try
			{
                String url = null;

				if(!loading_thread) // Load thread as an index
				{
					url = "http://api.4chan.org" + board;
					url += Integer.toString(page);
					url += ".json";
				}
				else //fully-fledged thread
				{
					url = "http://api.4chan.org" + board;
					url += "res/";
					url += threadID;
					url += ".json";
				}
			
				Log.e("4chan", "URL: " + url);
				// A failed connection or read throws IOException here, which sets loadFail so the
				// parsing block below is skipped entirely.
				dataInput = new URL(url).openStream();
				
	            // The API body is decoded as UTF-8 regardless of what the server declares.
	            jsonData = new InputStreamReader(dataInput, "UTF-8");
			} catch (IOException e)
			{
                e.printStackTrace();
                
                loadFail = true;
            }
			
			if(!loadFail)
			{
				try
				{  
					JSONParser parser = new JSONParser();
				    // The root must be a JSON object; a malformed body throws ParseException and
				    // sets loadFail.
				    JSONObject jsonObject = (JSONObject) parser.parse(jsonData);
				    
				    if(!loading_thread)
				    {
					    // An index page holds a "threads" array, each entry carrying its own
					    // "posts" array.
					    JSONArray threads = (JSONArray) jsonObject.get("threads");
					 
					    for(Object thread : threads.toArray())
					    {
					    	JSONObject threadPost = (JSONObject) thread;
					    	JSONArray postChildren = (JSONArray) threadPost.get("posts");
					    	
					    	ChanGlobals.progressBar.setMax(postChildren.size());
					    	
					    	for(Object postO : postChildren.toArray())
					    	{
					    		JSONObject post = (JSONObject) postO;
					    		
					    		// The "replies" key is the filter; posts without it publish
					    		// nothing, and no other post data is read for them.
					    		if(!loading_thread && post.containsKey("replies")) //Only write data to view with the first post
					    		{
					    			String name, tripCode, id, capCode, countryCode, countryName, email, subject, comment, originalFile, fileExt, fileMD5, fileStatus;
					    			name = tripCode = id = capCode = countryCode = countryName = email = subject = comment = originalFile = fileExt = fileMD5 = null;
					    			long postID, parentID, timeUnix, fileUnixTime, fileSize, mediaHeight, mediaWidth, previewHeight, previewWidth, spoiler, customSpoiler, numPosts, numImages;
					    			postID = parentID = timeUnix = fileUnixTime = fileSize = mediaHeight = mediaWidth = previewHeight = previewWidth = spoiler = customSpoiler = numPosts = numImages = -1;
					    			String sticky, closed;
					    			boolean fileDeleted = false;
					    			
					    			// These three keys have no fallback. A missing "no" or "time"
					    			// unboxes null and throws NullPointerException, which the
					    			// ParseException and IOException catches below do not handle.
					    			postID = (Long) post.get("no");
					    			
					    			parentID = (Long) post.get("resto");
					    			String dateTime = (String) post.get("now");
					    			timeUnix = (Long) post.get("time");
					    			
					    			// A missing key makes get return null, so toString throws and
					    			// the catch falls back to "0"; the same catch covers a value
					    			// that is not a Long.
					    			try
					    			{
						    			Long stickyValue = (Long) post.get("sticky");
						    			sticky = stickyValue.toString();
					    			} catch(Exception e)
					    			{
					    				sticky = "0";
					    			}
					    			
					    			try
					    			{
						    			Long closedValue = (Long) post.get("closed");
						    			closed = closedValue.toString();
					    			} catch(Exception e)
					    			{
					    				closed = "0";
					    			}
					    			
					    			// Casting null to String does not throw, so a missing name
					    			// stays null and the catch runs only for a non-string value;
					    			// the null checks further down handle the missing case.
					    			try
					    			{
						    			name = (String) post.get("name");
					    			} catch(Exception e)
					    			{
					    				name = "";
					    			}
					    			try
					    			{
						    			tripCode = (String) post.get("trip");
					    			} catch(Exception e)
					    			{
					    				tripCode = "";
					    			}
					    			
					    			try
					    			{
						    			id = (String) post.get("id");
					    			} catch(Exception e)
					    			{
					    				id = "";
					    			}
					    			try
					    			{
					    				capCode = (String) post.get("capcode");
					    			} catch(Exception e)
					    			{
					    				capCode = "N";
					    			}
					    			
					    			try
					    			{
						    			countryCode = (String) post.get("country");
					    			} catch(Exception e)
					    			{
					    				countryCode = "";
					    			}
					    			
					    			try
					    			{
						    			countryName = (String) post.get("country_name");
					    			} catch(Exception e)
					    			{
					    				countryName = "";
					    			}
					    			
					    			try
					    			{
						    			email = (String) post.get("email");
					    			} catch(Exception e)
					    			{
					    				email = "";
					    			}
					    			
					    			try
					    			{
						    			subject = (String) post.get("sub");
					    			} catch(Exception e)
					    			{
					    				subject = "";
					    			}
					    			
					    			try
					    			{
						    			comment = (String) post.get("com");
					    			} catch(Exception e)
					    			{
					    				comment = "";
					    			}
					    			
					    			// A missing "tim" unboxes null into a long and throws, giving
					    			// -1, which later means the post has no image.
					    			try
					    			{
						    			fileUnixTime = (Long) post.get("tim");
					    			} catch(Exception e)
					    			{
					    				fileUnixTime = -1;
					    			}
					    			
					    			try
					    			{
						    			originalFile = (String) post.get("filename");
					    			} catch(Exception e)
					    			{
					    				originalFile = "";
					    			}
					    			
					    			try
					    			{
						    			fileExt = (String) post.get("ext");
					    			} catch(Exception e)
					    			{
					    				fileExt = "";
					    			}
					    			
					    			try
					    			{
						    			fileSize = (Long) post.get("fsize");
					    			} catch(Exception e)
					    			{
					    				fileSize = -1;
					    			}
					    			
					    			try
					    			{
						    			fileMD5 = (String) post.get("md5");
					    			} catch(Exception e)
					    			{
					    				fileMD5 = "";
					    			}
					    			
					    			try
					    			{
						    			mediaWidth = (Long) post.get("w");
					    			} catch(Exception e)
					    			{
					    				mediaWidth = -1;
					    			}
					    			
					    			try
					    			{
						    			mediaHeight = (Long) post.get("h");
					    			} catch(Exception e)
					    			{
					    				mediaHeight = -1;
					    			}
					    			
					    			try
					    			{
						    			previewWidth = (Long) post.get("tn_w");
					    			} catch(Exception e)
					    			{
					    				previewWidth = -1;
					    			}
					    			
					    			try
					    			{
						    			previewHeight = (Long) post.get("tn_h");
					    			} catch(Exception e)
					    			{
					    				previewHeight = -1;
					    			}
					    			
					    			try
					    			{
					    				// A missing "filedeleted" throws on unboxing and leaves
					    				// fileDeleted false, so the image URLs are still built.
					    				if((Long) post.get("filedeleted") == 1)
					    				{
					    					fileDeleted = true;
					    				}
					    				else
					    				{
					    					fileDeleted = false;
					    				}
					    			} catch(Exception e)
					    			{
					    				fileStatus = "";
					    			}
					    			
					    			try
					    			{
						    			spoiler = (Long) post.get("spolier");
					    			} catch(Exception e)
					    			{
					    				spoiler = -1;
					    			}
					    			
					    			try
					    			{
						    			customSpoiler = (Long) post.get("custom_spolier");
					    			} catch(Exception e)
					    			{
					    				customSpoiler = -1;
					    			}
					    			
									try
				    				{
										numPosts = (Long) post.get("omitted_posts");
				    				} catch(Exception e)
				    				{
				    					numPosts = -1;
				    				}
									
									try
				    				{
										numImages = (Long) post.get("omitted_images");
				    				} catch(Exception e)
				    				{
				    					numImages = -1;
				    				}
					    			
					    			// Only these four strings are cleaned up, because they are the
					    			// ones concatenated or parsed below; without this, info would
					    			// read "null".
					    			if(name == null)
					    			{
					    				name = "";
					    			}
					    			
					    			if(subject == null)
					    			{
					    				subject = "";
					    			}
					    			
					    			if(comment == null)
					    			{
					    				comment = "";
					    			}
					    			
					    			if(fileExt == null)
					    			{
					    				fileExt = "";
					    			}
					    			
					    			// Html.fromHtml strips tags and decodes entities, so
					    			// "&gt;&gt;123<br>hi" becomes ">>123", a line break, then
					    			// "hi".
					    			comment = Html.fromHtml(comment).toString();
					    			
					    			// A 150-character comment becomes its first 100 characters
					    			// plus "...", 103 in all; exactly 100 characters also gets
					    			// "..." because the test is >=.
					    			if(comment.length() >= 100)
					    			{
					    				comment = comment.substring(0, 100) + "...";
					    			}
					    			
					    			// Example: name "Anonymous", post 123, no subject gives
					    			// "Anonymous 123 " with a trailing space.
					    			String info = name + " " + postID + " " + subject;
					    			
					    			//push to UI
					    			UI_ThreadElement ui = new UI_ThreadElement(context);
					    			ui.setThreadID(Long.toString(postID));
					    			
					    			ui.getInfo().setText(info);
					    			ui.getText().setText(comment);
					    			
					    			if(fileUnixTime != -1 && fileExt != null && !fileDeleted)
					    			{
					    				// The tag comes from ChanGlobals.CURRENT_BOARD, not this
					    				// loader's board field, so the two must name the same
					    				// board. CURRENT_BOARD must contain " -" or substring
					    				// throws.
					    				String currentBoardTag = ChanGlobals.CURRENT_BOARD.substring(0, ChanGlobals.CURRENT_BOARD.indexOf(" -"));
					    				
					    				ui.setLowResImageURL("http://thumbs.4chan.org" + currentBoardTag + "thumb/" + fileUnixTime + "s.jpg");
					    				ui.setHighResImageURL("http://images.4chan.org" + currentBoardTag + "src/" + fileUnixTime + fileExt);
					    			}
					    			else
					    			{
					    				// Empty URLs tell onProgressUpdate not to start a download
					    				// for this element.
					    				ui.setLowResImageURL("");
					    				ui.setHighResImageURL("");
					    			}
					    			
					    			// Hands the element to onProgressUpdate on the UI thread; the
					    			// view is only attached there.
					    			publishProgress(ui);
					    		}
					    	}
					    }
				    }
				    else // Loading thread
				    {
				    	// A thread response holds its "posts" array at the root. Every post is
				    	// published here, with no replies filter and no comment truncation.
				    	JSONArray postChildren = (JSONArray) jsonObject.get("posts");
				    	
				    	// One element is published per post, so the per-element steps in
				    	// onProgressUpdate bring the bar to this maximum.
				    	ChanGlobals.progressBar.setMax(postChildren.size());
				    	
				    	for(Object postO : postChildren.toArray())
				    	{
				    		String name, tripCode, id, capCode, countryCode, countryName, email, subject, comment, originalFile, fileExt, fileMD5, fileStatus;
			    			name = tripCode = id = capCode = countryCode = countryName = email = subject = comment = originalFile = fileExt = fileMD5 = null;
			    			long postID, parentID, timeUnix, fileUnixTime, fileSize, mediaHeight, mediaWidth, previewHeight, previewWidth, spoiler, customSpoiler, numPosts, numImages;
			    			postID = parentID = timeUnix = fileUnixTime = fileSize = mediaHeight = mediaWidth = previewHeight = previewWidth = spoiler = customSpoiler = numPosts = numImages = -1;
			    			String sticky, closed;
			    			boolean fileDeleted = false;
				    		
			    			JSONObject post = (JSONObject) postO;
			    			
			    			postID = (Long) post.get("no");
			    			
			    			parentID = (Long) post.get("resto");
			    			String dateTime = (String) post.get("now");
			    			timeUnix = (Long) post.get("time");
			    			
			    			try
			    			{
				    			Long stickyValue = (Long) post.get("sticky");
				    			sticky = stickyValue.toString();
			    			} catch(Exception e)
			    			{
			    				sticky = "0";
			    			}
			    			
			    			try
			    			{
				    			Long closedValue = (Long) post.get("closed");
				    			closed = closedValue.toString();
			    			} catch(Exception e)
			    			{
			    				closed = "0";
			    			}
			    			
			    			try
			    			{
				    			name = (String) post.get("name");
			    			} catch(Exception e)
			    			{
			    				name = "";
			    			}
			    			try
			    			{
				    			tripCode = (String) post.get("trip");
			    			} catch(Exception e)
			    			{
			    				tripCode = "";
			    			}
			    			
			    			try
			    			{
				    			id = (String) post.get("id");
			    			} catch(Exception e)
			    			{
			    				id = "";
			    			}
			    			try
			    			{
			    				capCode = (String) post.get("capcode");
			    			} catch(Exception e)
			    			{
			    				capCode = "N";
			    			}
			    			
			    			try
			    			{
				    			countryCode = (String) post.get("country");
			    			} catch(Exception e)
			    			{
			    				countryCode = "";
			    			}
			    			
			    			try
			    			{
				    			countryName = (String) post.get("country_name");
			    			} catch(Exception e)
			    			{
			    				countryName = "";
			    			}
			    			
			    			try
			    			{
				    			email = (String) post.get("email");
			    			} catch(Exception e)
			    			{
			    				email = "";
			    			}
			    			
			    			try
			    			{
				    			subject = (String) post.get("sub");
			    			} catch(Exception e)
			    			{
			    				subject = "";
			    			}
			    			
			    			try
			    			{
				    			comment = (String) post.get("com");
			    			} catch(Exception e)
			    			{
			    				comment = "";
			    			}
			    			
			    			try
			    			{
				    			fileUnixTime = (Long) post.get("tim");
			    			} catch(Exception e)
			    			{
			    				fileUnixTime = -1;
			    			}
			    			
			    			try
			    			{
				    			originalFile = (String) post.get("filename");
			    			} catch(Exception e)
			    			{
			    				originalFile = "";
			    			}
			    			
			    			try
			    			{
				    			fileExt = (String) post.get("ext");
			    			} catch(Exception e)
			    			{
			    				fileExt = "";
			    			}
			    			
			    			try
			    			{
				    			fileSize = (Long) post.get("fsize");
			    			} catch(Exception e)
			    			{
			    				fileSize = -1;
			    			}
			    			
			    			try
			    			{
				    			fileMD5 = (String) post.get("md5");
			    			} catch(Exception e)
			    			{
			    				fileMD5 = "";
			    			}
			    			
			    			try
			    			{
				    			mediaWidth = (Long) post.get("w");
			    			} catch(Exception e)
			    			{
			    				mediaWidth = -1;
			    			}
			    			
			    			try
			    			{
				    			mediaHeight = (Long) post.get("h");
			    			} catch(Exception e)
			    			{
			    				mediaHeight = -1;
			    			}
			    			
			    			try
			    			{
				    			previewWidth = (Long) post.get("tn_w");
			    			} catch(Exception e)
			    			{
			    				previewWidth = -1;
			    			}
			    			
			    			try
			    			{
				    			previewHeight = (Long) post.get("tn_h");
			    			} catch(Exception e)
			    			{
			    				previewHeight = -1;
			    			}
			    			
			    			try
			    			{
			    				if((Long) post.get("filedeleted") == 1)
			    				{
			    					fileDeleted = true;
			    				}
			    				else
			    				{
			    					fileDeleted = false;
			    				}
			    			} catch(Exception e)
			    			{
			    				fileStatus = "";
			    			}
			    			
			    			try
			    			{
				    			spoiler = (Long) post.get("spolier");
			    			} catch(Exception e)
			    			{
			    				spoiler = -1;
			    			}
			    			
			    			try
			    			{
				    			customSpoiler = (Long) post.get("custom_spolier");
			    			} catch(Exception e)
			    			{
			    				customSpoiler = -1;
			    			}
			    			
							try
		    				{
								numPosts = (Long) post.get("omitted_posts");
		    				} catch(Exception e)
		    				{
		    					numPosts = -1;
		    				}
							
							try
		    				{
								numImages = (Long) post.get("omitted_images");
		    				} catch(Exception e)
		    				{
		    					numImages = -1;
		    				}
			    			
			    			if(name == null)
			    			{
			    				name = "";
			    			}
			    			
			    			if(subject == null)
			    			{
			    				subject = "";
			    			}
			    			
			    			if(comment == null)
			    			{
			    				comment = "";
			    			}
			    			
			    			if(fileExt == null)
			    			{
			    				fileExt = "";
			    			}
			    			
			    			// The whole decoded comment is kept, since a thread view shows each
			    			// post in full.
			    			comment = Html.fromHtml(comment).toString();
			    			
			    			String info = name + " " + postID + " " + subject;
			    			
			    			//push to UI
			    			UI_ThreadElement ui = new UI_ThreadElement(context);
			    			ui.setThreadID(Long.toString(postID));
			    			
			    			ui.getInfo().setText(info);
			    			ui.getText().setText(comment);
			    			
			    			if(fileUnixTime != -1 && fileExt != null && !fileDeleted)
			    			{
			    				String currentBoardTag = ChanGlobals.CURRENT_BOARD.substring(0, ChanGlobals.CURRENT_BOARD.indexOf(" -"));
			    				
			    				ui.setLowResImageURL("http://thumbs.4chan.org" + currentBoardTag + "thumb/" + fileUnixTime + "s.jpg");
			    				ui.setHighResImageURL("http://images.4chan.org" + currentBoardTag + "src/" + fileUnixTime + fileExt);
			    			}
			    			else
			    			{
			    				ui.setLowResImageURL("");
			    				ui.setHighResImageURL("");
			    			}
			    			
			    			publishProgress(ui);
				    	}
				    }
				} catch (ParseException e){loadFail = true;}
				catch (IOException e){loadFail = true;}
				
				try
				{
					// Reached only when the stream opened; a close error is ignored because all
					// elements have already been published.
					dataInput.close();
				} catch (IOException e) {}
			}
			
			return null;
		}
		
		/**
		 * Old posts stay on screen until the first new element arrives and clears them. If nothing
		 * is published, for example a page with no kept posts, the previous content remains.
		 */
		protected void onProgressUpdate(UI_ThreadElement... ui)
		{
			if(!loadFail)
			{
				if(progress_count == 0)
				{
					layout.removeAllViews();
					ChanGlobals.progressBar.setVisibility(View.VISIBLE);
					ChanGlobals.progressBar.setProgress(0);
				}
				
				// Posts without an image carry empty URLs and skip the download.
				if(ui[0].getLowResImageURL().length() > 0)
				{
					imageDownloader.download(ui[0].getLowResImageURL(), ui[0]);
				}
				
				layout.addView(ui[0].getView());
				// Each element moves the bar on by one.
				ChanGlobals.progressBar.setProgress(ChanGlobals.progressBar.getProgress() + 1);
				
				progress_count++;
			}
			else
				Toast.makeText(context, "There was a problem loading, please try again!", Toast.LENGTH_LONG).show();
		}
		
		/**
		 * On failure only the toast appears and the bar is left untouched; on success the bar is
		 * filled to its maximum, then hidden.
		 */
		protected void onPostExecute(Void result)
		{
			if(loadFail)
			{
				Toast.makeText(context, "There was a problem loading, please try again!", Toast.LENGTH_LONG).show();
			}
			else
			{
				ChanGlobals.progressBar.setProgress(ChanGlobals.progressBar.getMax());
				ChanGlobals.progressBar.setVisibility(View.GONE);
			}
        }
	}
}
