package app.chan.placeholder.fourchan;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.chan.placeholder.ChanGlobals;
import app.chan.placeholder.ImageDownloader;
import app.chan.placeholder.UI_ThreadElement;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Loads board indexes and threads by scraping their HTML pages and adds one view per post to the
 * given layout. boards holds every board, NSFW or not; filtering happens only in getBoards.
 */
public class OldAPI {
	
	private LinearLayout threadLayout;
	private Context context;
	public ArrayList<Board> boards = new ArrayList<Board>();
	private final ImageDownloader imageDownloader = new ImageDownloader();
	
	/**
	 * Constructor for OldAPI
	 *  sets up all needed elements to start accessing and manipulating on the old API.
	 * @param passedLayout
	 * @param passedContext
	 */
	public OldAPI(LinearLayout passedLayout, Context passedContext){
		threadLayout = passedLayout;
		context = passedContext;
		// boards must be filled before getBoards or loadBoard(int) can be used, so this runs in
		// the constructor.
		buildBoards();
	}
	
	/**
	 * Converts our board list into Board items to make them easier to manipulate
	 */
	private void buildBoards(){
		for(String board : Board.getBoardList()){
			boolean nsfw = false;
			String ref,name;
			// A '*' anywhere in the entry marks the board NSFW.
			if(board.contains("*")){
				nsfw = true;
			}
			// Entries are expected as ref, space, dash, space, name, and the ref must not contain
			// a dash itself. The -1 drops the space before the first dash, so "/x/ - Name*" gives
			// ref "/x/" and name "Name " with the star turned into a space. An entry without a
			// dash throws here.
			ref = board.substring(0, board.indexOf("-")-1);
			name = board.substring(board.indexOf("- ")+2);
			if(nsfw){
				name = name.replace('*', ' ');
			}
			boards.add(new Board(ref,name,nsfw));
		}
	}
	
	/**
	 * Converts the board details stored in the Board Class to the string list
	 */
	public String[] getBoards(){
		// The list is rebuilt on every call and depends on ChanGlobals.displayNSFW. When NSFW
		// entries are hidden, positions here differ from positions in boards.
		ArrayList<String> boardStrs = new ArrayList<String>();
		for(Board b : boards){
			if(!ChanGlobals.displayNSFW){
				if(!b.NSFW()){
					boardStrs.add(b.getRef()+" - "+b.getName());
				}
			} else {
				boardStrs.add(b.getRef()+" - "+b.getName());
			}
		}
		String[] boardArray = new String[boardStrs.size()];
		boardArray = boardStrs.toArray(boardArray);
		return boardArray;
	}
	
	/**
	 * Loads the selected board.
	 * 	selectedID is the index within the board array
	 * 	this passes the user selection
	 * @param context
	 * @param selectedID
	 */
	public void selectionHandle(Context context, int selectedID){
		loadBoard(selectedID);
	}
	
	/**
	 * Calls the passing the detailed board reference to Async task.
	 */
	public void loadBoard(int buttonID){
		// buttonID indexes the filtered list from getBoards, not boards. It must come from a list
		// built under the same displayNSFW setting.
		String board = getBoards()[buttonID];
		Toast.makeText(context, "Loading "+board, Toast.LENGTH_SHORT).show();
		new OLDThreadLoader(threadLayout, context,board).execute();
		// The flag records the requested view. It is set as soon as the task starts, not when its
		// content arrives.
		ChanGlobals.THREAD_LOADED = false;
	}
	
	/**
	 * Loads a selected board at the selected page.
	 * 	Sends the board and page to the thread loader.
	 * @param board
	 * @param page
	 */
	public void loadBoard(String board, int page){
		// board must still hold the full "ref - name" form. The loader cuts it at " - " and throws
		// if that is absent.
		Toast.makeText(context, "Loading page " + page + " of " + board,Toast.LENGTH_SHORT).show();
		new OLDThreadLoader(threadLayout,context,board,page).execute();
		ChanGlobals.CURRENT_PAGE = page;
		ChanGlobals.THREAD_LOADED = false;
	}
	
	/**
	 * Opens a thread
	 * 	Passes in a thread ID for a particular thread on a specific board.
	 * @param board
	 * @param ID
	 */
	public void loadThread(String board, String ID){
		Toast.makeText(context, "Loading " + ID +" on " + board, Toast.LENGTH_SHORT).show();
		// ID comes first here because the (String, String) constructor is the thread form.
		// Swapping the arguments would cut the wrong string at " - ".
		new OLDThreadLoader(threadLayout, context, ID, board).execute();
		ChanGlobals.THREAD_LOADED = true;
	}
	
	/**
	 * The async task used to get all the relevant information off the site for each thread and reply located.
	 * 	This is set with three constructors based on the call and really should be extended with abstraction
	 */
	class OLDThreadLoader extends AsyncTask<Void,UI_ThreadElement,Void> {
		
		private LinearLayout layout;
		private Context context;
		private String board,threadID;
		/**
		 * progress_count counts published elements; the first one triggers the layout clear.
		 */
		private int page, progress_count=0;
		private boolean loading_thread, loadFail = false;
		
		
		/**
		 * called when the user is looking to load a board from the menu
		 * @param passedLayout
		 * @param passedContext
		 * @param board
		 */
		public OLDThreadLoader(LinearLayout passedLayout, Context passedContext, String board){
			layout = passedLayout;
			context = passedContext;
			this.board = board;
			// Keeps only the ref, e.g. "/x/ - Name" becomes "/x/", which is appended directly
			// after the host.
			this.board = this.board.substring(0, this.board.indexOf(" - "));
			page = 0;
			threadID = null;
			loading_thread = false;
		}
		
		/**
		 * Called when the user is looking to load a specific page on the board
		 * @param passedLayout
		 * @param passedContext
		 * @param board
		 * @param page
		 */
		public OLDThreadLoader(LinearLayout passedLayout, Context passedContext, String board, int page){
			layout = passedLayout;
			context = passedContext;
			this.board = board;
			this.board = this.board.substring(0, this.board.indexOf(" - "));
			this.page = page;
			threadID=null;
			loading_thread = false;
		}
		
		/**
		 * Called when the user is loading a thread on a particular board.
		 * @param passedLayout
		 * @param passedContext
		 * @param ID
		 * @param board
		 */
		public OLDThreadLoader(LinearLayout passedLayout, Context passedContext, String ID, String board){
			layout = passedLayout;
			context = passedContext;
			loading_thread = true;
			this.board = board;
			this.board = this.board.substring(0, this.board.indexOf(" - "));
			// page keeps its default of 0, which the thread URL does not use.
			threadID = ID;
		}

		/**
		 * Used to build the URL to parse out the Title, Post ID, Image Thumbnail and full resolution image Url
		 */
		@Override
		protected Void doInBackground(Void... params){
			String url = "";
			Document doc = null;
			try {
				String site = "http://boards.4chan.org";
				if(!loading_thread){
					if(page == 0){
						url = site + board;
					} else {
						url = site + board + Integer.toString(page);
					}
				} else {
					url = site + board + "res/";
					url += threadID;
				}
				doc = Jsoup.connect(url).get();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("DEBUG", e.getLocalizedMessage());
				// On a failed fetch nothing is parsed or published, and onPostExecute shows the
				// error.
				loadFail = true;
			}
			if(!loadFail){
				if(!loading_thread){
					try{
						String body=doc.outerHtml();
						// Parsing restarts at the first thread div, dropping the markup before it.
						// If no such div exists, substring(-1) throws and the catch below marks
						// the load failed.
						body = body.substring(body.indexOf("<div class=\"thread\""));
						doc = Jsoup.parse(body);
						Elements elist = doc.getElementsByClass("thread");
						for(Element e : elist){
							// A post whose markup lacks an expected part throws and is skipped;
							// the remaining posts are still published.
							try{
								// The id attribute carries a one-character prefix before the
								// number.
								String id = e.attr("id").substring(1);
								Elements names = e.getElementsByAttributeValue("class", "nameBlock"); 
								String name = names.get(0).getElementsByAttributeValue("class", "name").text();
								String hash = names.get(0).getElementsByAttributeValue("class", "posteruid").text();
								String title = names.get(0).getElementsByAttributeValue("class", "subject").text();
								Elements images =  e.getElementsByAttributeValue("class","fileThumb");
								// 12 is the length of <img src="//, so the URL starts after the
								// scheme-relative slashes and ends at the closing quote.
								String img_url = images.outerHtml().substring(images.outerHtml().indexOf("<img src=\"//")+12);
								img_url = img_url.substring(0,img_url.indexOf("\""));
								String img_highres = images.get(0).attr("href").substring(2);
								Elements op_message = e.getElementsByAttributeValue("class", "postMessage");
								String text = op_message.get(0).text();
								// Text of 100 or more characters is cut to 100 with "..."
								// appended, so text of exactly 100 also gets the ellipsis.
								if(text.length()>=100){
									text = text.substring(0,100)+"...";
								}
								String info = name+" "+hash+" "+title;
								UI_ThreadElement ui = new UI_ThreadElement(context);
								ui.setThreadID(id);
								ui.getInfo().setText(info);
								ui.getText().setText(text);
								// Both URLs must be non-empty to be used. Otherwise both are
								// cleared, and onProgressUpdate skips the thumbnail download.
								if(img_url.length()>0 && img_highres.length()>0){
									ui.setLowResImageURL("http://"+img_url);
									ui.setHighResImageURL("http://"+img_highres);
								} else {
									ui.setLowResImageURL("");
									ui.setHighResImageURL("");
								}
								publishProgress(ui);
							} catch (Throwable th){
							}
						}
						doc.empty();
						elist.clear();
					} catch(Exception e){
						loadFail = true;
					}
				} else {
					/**
					 * Attempting to pull out an OP then all of the other replies per tag.
					 */
					String body=doc.outerHtml();
					// A page without a thread block fails the load, as on the board page.
					if(body.indexOf("<div class=\"thread\"") < 0){
						loadFail = true;
						return null;
					}
					body = body.substring(body.indexOf("<div class=\"thread\""));
					doc = Jsoup.parse(body);
					Elements elist = doc.getElementsByClass("thread");
						for(Element e : elist){
							try{
								String id = e.attr("id").substring(1);
								Elements names = e.getElementsByAttributeValue("class", "nameBlock"); 
								String name = names.get(0).getElementsByAttributeValue("class", "name").text();
								String hash = names.get(0).getElementsByAttributeValue("class", "posteruid").text();
								String title = names.get(0).getElementsByAttributeValue("class", "subject").text();
								Elements images =  e.getElementsByAttributeValue("class","fileThumb");
								String img_url = "";
								String img_highres = "";
								// A post without an image keeps empty URLs and is still shown.
								// Clearing img_url alone is enough because both URLs must be
								// non-empty below.
								try{
									img_url = images.outerHtml().substring(images.outerHtml().indexOf("<img src=\"//")+12);
									img_url = img_url.substring(0,img_url.indexOf("\""));
									img_highres = images.get(0).attr("href").substring(2);
								}catch(Throwable th){
									img_url = "";
								}
								Elements op_message = e.getElementsByAttributeValue("class", "postMessage");
								String text = op_message.get(0).text();
								String info = name+" "+hash+" "+title;
								UI_ThreadElement ui = new UI_ThreadElement(context);
								ui.setThreadID(id);
								ui.getInfo().setText(info);
								ui.getText().setText(text);
								if(img_url.length()>0 && img_highres.length()>0){
									ui.setLowResImageURL("http://"+img_url);
									ui.setHighResImageURL("http://"+img_highres);
								} else {
									ui.setLowResImageURL("");
									ui.setHighResImageURL("");
								}
								publishProgress(ui);
							} catch(Throwable th){
							}
						}
						// Replies are read only from the first thread element.
						Elements ops = elist.get(0).getElementsByAttributeValue("class", "post reply");
						if(ops.size()>0){
							for(Element p : ops){
								try{
									String title = "";
									// Reply ids carry a two-character prefix.
									String id = p.attr("id").substring(2);
									title = p.getElementsByClass("subject").text();
									Elements names = p.getElementsByAttributeValue("class", "nameBlock"); 
									String name = names.get(0).getElementsByAttributeValue("class", "name").text();
									// Replies show the tripcode, where the thread entries above
									// show the poster uid.
									String hash = names.get(0).getElementsByAttributeValue("class", "postertrip").text();
									Elements images =  p.getElementsByAttributeValue("class","fileThumb");
									String img_url = "";
									String img_highres = "";
									try{
										img_url = images.outerHtml().substring(images.outerHtml().indexOf("<img src=\"//")+12);
										img_url = img_url.substring(0,img_url.indexOf("\""));
										img_highres = images.get(0).attr("href").substring(2);
									}catch(Throwable th){
										img_url = "";
									}
									Elements op_message = p.getElementsByAttributeValue("class", "postMessage");
									String text = op_message.get(0).text();
									String info = name + " " + hash + " " +title;
									UI_ThreadElement ui = new UI_ThreadElement(context);
									ui.setThreadID(id);
									ui.getInfo().setText(info);
									ui.getText().setText(text);
									if(img_url.length()>0 && img_highres.length()>0){
										ui.setLowResImageURL("http://"+img_url);
										ui.setHighResImageURL("http://"+img_highres);
									} else {
										ui.setLowResImageURL("");
										ui.setHighResImageURL("");
									}
									publishProgress(ui);
								} catch (Throwable th){
								}
							}
						}
					doc.empty();
					elist.clear();
					ops.clear();
				}
			}
			return null;
		}
		
		/**
		 * It grabs a thumbnail and places it within the layout after it is formatted
		 */
		@Override
		protected void onProgressUpdate(UI_ThreadElement... ui){
			if(!loadFail){
				// Old content stays until the first new element arrives, so a load that publishes
				// nothing leaves the previous views in place.
				if(progress_count == 0){
					layout.removeAllViews();
					ChanGlobals.progressBar.setVisibility(View.VISIBLE);
					ChanGlobals.progressBar.setProgress(0);
				}
				if(ui[0].getLowResImageURL().length()>0){
					imageDownloader.download(ui[0].getLowResImageURL(),ui[0]);
				}
				layout.addView(ui[0].getView());
				// Each element moves the bar on by one.
				ChanGlobals.progressBar.setProgress(ChanGlobals.progressBar.getProgress()+1);
				progress_count++;
			}else{
				Toast.makeText(context,"There was a problem loading, please try again!",Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Clears progress bar when it is done
		 */
		@Override
		protected void onPostExecute(Void result){
			if(loadFail){
				Toast.makeText(context,"There was a problem loading, please try again!",Toast.LENGTH_LONG).show();
			}else{
				// On success the bar is filled to its maximum before hiding; on failure it is left
				// as it was.
				ChanGlobals.progressBar.setProgress(ChanGlobals.progressBar.getMax());
				ChanGlobals.progressBar.setVisibility(View.GONE);
			}
		}
	
	}
}
