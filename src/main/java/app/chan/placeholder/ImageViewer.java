/*
 * Builds and shows a thumbnail dialog for one post image. The low-resolution URL fills the image
 * view, and the View button hands the high-resolution URL to ViewClickListener. The Save button
 * downloads that same URL into device storage under a random unused name, then closes the dialog.
 */
package app.chan.placeholder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

//-----------------------------------------------------------------
//IMAGEVIEWER
//-----------------------------------------------------------------
public class ImageViewer
{
	public static void viewImage(Context context, String lowres_url, String highres_url)
	{
		//setup dialog element
		final Dialog imageDialog = new Dialog(context);
		imageDialog.setTitle("Thumbnail");
		imageDialog.setCancelable(true);
		imageDialog.setContentView(R.layout.image_viewer);
		ImageView image = (ImageView) imageDialog.findViewById(R.id.imageView1);
		
		//setup viewing button
		Button viewBtn = (Button) imageDialog.findViewById(R.id.Viewbutton);
		Button saveBtn = (Button) imageDialog.findViewById(R.id.Savebutton);
		viewBtn.setOnClickListener
		(
			new ViewClickListener(highres_url, context, imageDialog)
		);
		
		saveBtn.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					String file = ChanGlobals.deviceStorage.getStorage().getAbsolutePath();
					file = file + File.separator;
					// The file name is a random non-negative int plus the URL's extension, cut
					// from its last dot; for example ".../123.jpg" with a draw of 5731 gives
					// "5731.jpg".
					file = file + Integer.toString( (new Random()).nextInt(Integer.MAX_VALUE) ) + highres_url.substring(highres_url.lastIndexOf('.'));
					
					File tmp = new File(file);
					// Fresh random names are drawn until one does not exist yet, so an image saved
					// earlier is not overwritten.
					while (tmp.exists() == true)
					{
						file = ChanGlobals.deviceStorage.getStorage().getAbsolutePath();
						file = file + File.separator;
						file = file + Integer.toString( (new Random()).nextInt(Integer.MAX_VALUE) ) + highres_url.substring(highres_url.lastIndexOf('.'));
						
						tmp = new File(file);
					}
					
				    ImageDownloader imgDL = new ImageDownloader();
					imgDL.download(highres_url, file);
					
					Toast.makeText(v.getContext(), "Saving image to "+file, Toast.LENGTH_SHORT).show();
					imageDialog.dismiss();
				}
			}
		);
		
		
		//load in LOW resolution image
		ImageDownloader imgDL = new ImageDownloader();
	    // Only the low-resolution image is fetched when the dialog opens; the high-resolution one
	    // waits for a button press.
	    imgDL.download(lowres_url, image);

		imageDialog.show();
	}
}
