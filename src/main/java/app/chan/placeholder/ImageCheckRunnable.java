/*
 * Polls once a second, on its own thread, until the given downloader reports the high-resolution
 * file finished. It then asks the system to show that local file in an image viewer and closes the
 * thumbnail dialog. ViewClickListener starts the download and this runnable together.
 */
package app.chan.placeholder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

//----------------------------------------------------------------------------------------------
//CHECKS IF IMAGE IS FULLY LOADED
//----------------------------------------------------------------------------------------------
class ImageCheckRunnable implements Runnable 
{
	final ViewClickListener outer;
	private final ImageDownloader imageDownloader;
	private final String fileLoc;
	private final Context context;
	private final Dialog imageDialog;
	
	
	ImageCheckRunnable(ViewClickListener outer, ImageDownloader downloader, String fileLoc, Context context, Dialog dialog)
	{	
		this.outer = outer;
		this.imageDownloader = downloader;
		this.fileLoc = fileLoc;
		this.context = context;
		this.imageDialog = dialog;
	}
	public void run() 
	{
		// An interrupt during the sleep is only printed, and the loop keeps polling.
		while (imageDownloader.isDownloaded == false){try {Thread.sleep(1000);}catch (InterruptedException e){e.printStackTrace();}}
		
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://"+fileLoc), "image/*");   
		context.startActivity(intent);
		imageDialog.dismiss();
	}
}
