package tsou.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tsou.util.NetManager;
import tsou.util.SystemManager;

/**
 * Loads the picture at a url, from the file cache when allowed, and reports (url, bitmap); null
 * when it can't be had.
 */
public class GetIconTask extends Task<String, Pair<String, Bitmap>> {
	/** read the picture from the cache before the network, and keep what is loaded there */
	boolean useCache;
	/** load from the network even when cached, and keep the new picture in the cache */
	boolean update;

	public GetIconTask(Callback<Pair<String, Bitmap>> callback) {
		this(callback, true, false);
	}

	public GetIconTask(Callback<Pair<String, Bitmap>> callback, boolean useCache) {
		this(callback, useCache, false);
	}

	public GetIconTask(Callback<Pair<String, Bitmap>> callback, boolean useCache, boolean update) {
		super(callback);
		this.useCache = useCache;
		this.update = update;
	}

	@Override
	protected Pair<String, Bitmap> doInBackground(String... params) {
		String url = params[0];
		// The cache file is "icon" plus the url's hashCode, so two urls with the same hash share
		// one file.
		String name = "icon" + url.hashCode();
		Bitmap bitmap = null;
		// update skips the cache read, so the network copy replaces whatever is cached.
		if (useCache && !update && new File(SystemManager.getInstance().getPath(name)).exists()) {
			bitmap = BitmapFactory.decodeFile(SystemManager.getInstance().getPath(name));
		}
		if (bitmap == null) {
			byte[] bytes = NetManager.getInstance().getBytes(url, null);
			if (bytes != null) {
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				// Bytes are written only when they decode into a picture, and only when useCache
				// or update is set.
				FileOutputStream fos = bitmap == null || !(useCache || update) ? null : SystemManager.getInstance().getFileOutputStream(name);
				if (fos != null) {
					try {
						fos.write(bytes);
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap == null ? null : Pair.create(url, bitmap);
	}
}
