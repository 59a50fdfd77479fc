/*
 * Handles the dialog's View button. It shows a wait toast, then starts downloading the
 * high-resolution image into temp storage under "tmp" plus a random int. It then starts an
 * ImageCheckRunnable thread that opens the file once the download completes.
 */
package app.chan.placeholder;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

class ViewClickListener implements View.OnClickListener
{
	private final String highres_url;
	private final Context context;
	private final Dialog imageDialog;
	
	
	ViewClickListener(String highres_url, Context context, Dialog dialog)
	{
		this.highres_url = highres_url;
		this.context = context;
		this.imageDialog = dialog;
	}
	public void onClick(View v) 
	{
		// Both branches show the same text; the toast is long below API 11 and short from API 11
		// on.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){Toast.makeText(v.getContext(), "This may take a moment...", Toast.LENGTH_SHORT).show();}
		else{Toast.makeText(v.getContext(), "This may take a moment...", Toast.LENGTH_LONG).show();}
		
		//store image in temp storage
		String file = ChanGlobals.deviceStorage.getTempStorage().getAbsolutePath();
		file = file + File.separator;
		file = file + "tmp"+Integer.toString( (new Random()).nextInt(Integer.MAX_VALUE));
		
		//load in HIGH resolution image
		final ImageDownloader imageDownloader = new ImageDownloader();
		imageDownloader.download(highres_url, file);
		
		//check when image is loaded, and then open with an intent
		Thread imageCheck = new Thread(new ImageCheckRunnable(this, imageDownloader, file, context, imageDialog));
		imageCheck.start();
	}
}
