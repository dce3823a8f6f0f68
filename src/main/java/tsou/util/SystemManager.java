/*
 * Serves as a shared singleton for app state and a small string cache on external storage. The
 * state is the channel list, advertisements, a login flag and the apk name, held only in memory.
 * Cached strings live as files under getRoot, named "channel", "adv" or "company", optionally
 * followed by an id. saveFile writes a file and toString reads it back. getAdvertisements(String)
 * and getCompany parse the stored text as JSON lists. doClearCache prunes old files in the
 * background once the cache grows too large.
 */
package tsou.util;

import android.os.Environment;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import tsou.activity.Manager;
import tsou.bean.Advertisement;
import tsou.bean.Channel;
import tsou.bean.CompanyBean;
import tsou.task.BaseTask;

public class SystemManager {

	/**
	 * Created eagerly when the class loads, so getInstance returns the same object to every
	 * caller.
	 */
	private static SystemManager instance = new SystemManager();

	public static SystemManager getInstance() {
		return instance;
	}

	/**
	 * Starts empty rather than null, so the list can be iterated before setChannelBeans is called.
	 */
	ArrayList<Channel> channelBeans = new ArrayList<Channel>(0);

	public void setChannelBeans(ArrayList<Channel> channelBeans) {
		this.channelBeans = channelBeans;
	}

	public ArrayList<Channel> getChannelBeans() {
		return channelBeans;
	}

	/**
	 * 100 × 1024 × 1024 = 104,857,600 bytes.
	 */
	public static final long MAX_LENGTH = 100 * 1024 * 1024;
	/**
	 * 1000 × 60 × 60 × 24 × 10 = 864,000,000 ms, which fits in int before being widened to long.
	 */
	public static final long TENDAY = 1000 * 60 * 60 * 24 * 10;

	/**
	 * Any exception, including a null root from getRoot, is swallowed and the thread just ends.
	 */
	public void doClearCache() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					File root = SystemManager.getInstance().getRoot();
					File[] files = root.listFiles();
					if (files != null) {
						long fileSize = 0;
						// total size of the cache
						for (int i = files.length; --i >= 0;) {
							fileSize += files[i].length();
						}
						// While the top-level files total less than MAX_LENGTH, nothing is
						// deleted, however old.
						if (fileSize < MAX_LENGTH) {
							return;
						}
						// remove files older than ten days
						long now = System.currentTimeMillis();
						for (int i = files.length; --i >= 0;) {
							// Age counts from the last modification: a file written 11 days ago is
							// deleted, while one written 9 days ago stays.
							if (now - files[i].lastModified() > TENDAY) {
								try {
									files[i].delete();
								} catch (Exception e) {
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Joins the lines with no separator, because nextLine drops line terminators. Returns null if
	 * the file is absent or cannot be opened.
	 */
	String toString(String fileName) {
		String result = null;
		File f = new File(getRoot(), fileName);
		if (f.exists()) {
			Scanner scan = null;
			try {
				scan = new Scanner(f);
				StringBuilder sb = new StringBuilder();
				while (scan.hasNextLine()) {
					sb.append(scan.nextLine());
				}
				result = sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (scan != null) {
					scan.close();
				}
			}
		}
		return result;
	}
	
	public final static String channelString = "channel";
	public final static String advString = "adv";
	public final static String companyString = "company";
	
	
	public String getChannelString() {
		return toString(channelString);
	}

	/**
	 * Ids are appended to the name directly, so id "5" reads the file "channel5".
	 */
	public String getChannelString(String id) {
		return toString(channelString + id);
	}

	/**
	 * Overwrites the file with the string's bytes in the platform default charset. If no stream
	 * opens, nothing happens; write errors are ignored, but the stream is still closed.
	 */
	public void saveFile(String fileName, String string) {
		FileOutputStream fos = getFileOutputStream(fileName);
		if (fos != null) {
			try {
				fos.write(string.getBytes());
			} catch (Exception e) {
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void saveChannelString(String string) {
		saveFile(channelString, string);
	}

	public void saveChannelString(String id, String string) {
		saveFile(channelString + id, string);
	}

	/**
	 * Returns null instead of throwing, so callers must null-check it, as saveFile does.
	 */
	public FileOutputStream getFileOutputStream(String name) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(getRoot(), name));
		} catch (FileNotFoundException e) {
		}
		return fos;
	}

	public String getPath(String name) {
		return new File(getRoot(), name).getAbsolutePath();
	}

	public FileInputStream getFileInputStream(String name) {
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(new File(getRoot(), name));
		} catch (FileNotFoundException e) {
		}
		return fi;
	}

	/**
	 * Builds <external storage>/Android/<package name> and creates it on first use. Returns null
	 * if it cannot be created or anything throws.
	 */
	public File getRoot() {
		try {
			File result = new File(new File(Environment.getExternalStorageDirectory(), "Android"), Manager.getInstance().getAppPackageName());
			if (!result.exists()) {
				result.mkdirs();
			}
			if (result.exists()) {
				return result;
			}
		} catch (Throwable e) {
		}
		return null;
	}

	private boolean isLogined = false;
	private String apkName;
	ArrayList<Advertisement> Advertisements;

	public boolean isLogined() {
		return isLogined;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}
	
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getApkName() {
		return apkName;
	}

	public ArrayList<Advertisement> getAdvertisements() {
		return Advertisements;
	}

	public void setAdvertisements(ArrayList<Advertisement> result) {
		Advertisements = result;
	}

	public String getAdvString() {
		return toString(advString);
	}

	public void saveAdvString(String result) {
		saveFile(advString, result);
	}
	
	/**
	 * A missing or empty file yields null. The anonymous TypeToken subclass carries the element
	 * type for parsing.
	 */
	public ArrayList<Advertisement> getAdvertisements(String string) {
		String result = toString(advString + string);
		return !StringHelper.isEmpty(result) ? (ArrayList<Advertisement>) BaseTask.stringToGson(result, new TypeToken<ArrayList<Advertisement>>() {}.getType()) : null;
	}
	
	/**
	 * Only the first entry of the stored list is returned. Returns null for a missing, empty or
	 * zero-element list.
	 */
	public CompanyBean getCompany() {
		String result = toString(companyString);
		if(!StringHelper.isEmpty(result)){
			ArrayList<CompanyBean> companyBeans = (ArrayList<CompanyBean>) BaseTask.stringToGson(result, new TypeToken<ArrayList<CompanyBean>>() {}.getType());
			if(companyBeans!=null && !companyBeans.isEmpty()){
				return companyBeans.get(0);
			}
		}
		return null ;
	}
}
