package tsou.task;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import tsou.util.NetManager;

/**
 * Downloads the Google Maps installer to the file that MapFragment.GoogleNewApk opens; true when
 * it was written.
 */
public class DownGoogleMapTask extends Task<Void, Boolean> {
	public static final String APK = "20120425170147_56585.apk";

	public DownGoogleMapTask(Callback<Boolean> callback) {
		super(callback);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null post means a GET. A failed download gives false.
		byte[] bytes = NetManager.getInstance().getBytes(BaseTask.SERVER + APK, null);
		if (bytes == null) {
			return false;
		}
		try {
			// The file goes straight into the external storage root and overwrites any earlier
			// download.
			FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), APK));
			out.write(bytes);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
