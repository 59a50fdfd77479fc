/*
 * Fetches a URL off the UI thread, either into a file or decoded into an ImageView. Each download
 * overload starts a new AsyncTask, and the third reads its view from a UI_ThreadElement and passes
 * it to the second. FileLoader copies the stream into the file and sets the shared isDownloaded
 * flag only once the copy has ended; an IOException deletes the file instead. BitmapLoader decodes
 * in the background and sets the bitmap on the UI thread only when decoding gave one.
 */
package app.chan.placeholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

//-----------------------------------------------------------------
//IMAGEDOWNLOADER
//-----------------------------------------------------------------
/**
 * Fetches images off the UI thread, either into a file or decoded into an ImageView. A fetch that
 * fails shows and writes nothing.
 */
public class ImageDownloader
{
	/**
	 * Becomes true once download(url, file) has written the whole file. ImageCheckRunnable polls it
	 * from its own thread.
	 */
	public volatile boolean isDownloaded = false;
	
	public void download(String url, String file)
	{
		new FileLoader(url, file).execute();
	}
	
	public void download(String url, ImageView image)
	{
		new BitmapLoader(url, image).execute();
	}
	
	public void download(String url, UI_ThreadElement ui)
	{
		// The view is read from ui when download is called, not when the task finishes.
		download(url, ui.getImage());
	}
	
	class FileLoader extends AsyncTask<Void, Void, Void>
	{
		private final String url, file;
		
		FileLoader(String url, String file)
		{
			this.url = url;
			this.file = file;
		}
		
		protected Void doInBackground(Void... args)
		{
			try
			{
				InputStream in = new URL(url).openStream();
				try
				{
					OutputStream out = new FileOutputStream(file);
					try
					{
						byte[] buffer = new byte[8192];
						int read;
						// read returns -1 at end of stream and may fill less than the buffer, so
						// only the count read is written; for example, a 10000-byte image is
						// written as 8192 bytes and then 1808.
						while ((read = in.read(buffer)) != -1)
						{
							out.write(buffer, 0, read);
						}
					} finally
					{
						out.close();
					}
				} finally
				{
					in.close();
				}
				// This is reached only after both close calls return, so a poller never sees true
				// for a file still being written; an IOException from write or close skips this
				// line.
				isDownloaded = true;
			} catch (IOException e)
			{
				e.printStackTrace();
				// Leaves no partial file behind.
				new File(file).delete();
			}
			return null;
		}
	}
	
	class BitmapLoader extends AsyncTask<Void, Void, Bitmap>
	{
		private final String url;
		private final ImageView image;
		
		BitmapLoader(String url, ImageView image)
		{
			this.url = url;
			this.image = image;
		}
		
		protected Bitmap doInBackground(Void... args)
		{
			try
			{
				InputStream in = new URL(url).openStream();
				try
				{
					// decodeStream returns null for data it can't decode, and onPostExecute then
					// leaves the view as it was.
					return BitmapFactory.decodeStream(in);
				} finally
				{
					in.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		
		/**
		 * This runs on the UI thread, so it is the only place the view is touched.
		 */
		protected void onPostExecute(Bitmap bitmap)
		{
			if (bitmap != null)
			{
				image.setImageBitmap(bitmap);
			}
		}
	}
}
