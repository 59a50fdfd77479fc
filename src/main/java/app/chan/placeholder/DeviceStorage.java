/*
 * Chooses the app's folders: when external storage reports mounted, an "Android-chan" folder under
 * the external directory given, otherwise one under the internal directory given, each with a
 * "tmp" child. Both are created on construction and their mkdirs results are ignored. Chan keeps
 * marker files in the main folder and clears the tmp folder on exit.
 */
package app.chan.placeholder;

import android.os.Environment;

import java.io.File;

public class DeviceStorage {
	
	private boolean sdPresent;
	private File storage;
	private File tmpStorage;
	
	public DeviceStorage(File externalStorage, File internalStorage){
		
	    //Checks for external storage
		sdPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	    
	    
	    //Sets storage folders
	    if(sdPresent){
	    	storage = new File(externalStorage.getAbsolutePath()+"/Android-chan");
	    	storage.mkdirs();

	    	tmpStorage= new File(externalStorage.getAbsolutePath()+"/Android-chan/tmp");
	    	tmpStorage.mkdirs();
	    } else {
	    	
	    	storage = new File(internalStorage.getAbsolutePath()+"/Android-chan");
	    	storage.mkdirs();

	    	tmpStorage= new File(internalStorage.getAbsolutePath()+"/Android-chan/tmp");
	    	tmpStorage.mkdirs();
	    	
	    }
	}

	public File getStorage() {
		return storage;
	}

	public File getTempStorage() {
		return tmpStorage;
	}

	public boolean isExternalMounted() {
		return sdPresent;
	}
	
}
