/*
 * Holds app-wide state in one instance: the signed-in user's name, password and id in the private
 * "user" preferences, the network state, and a lazily made map engine. init must run before any
 * other call, because every preference and context read goes through the fields it sets;
 * MyApplication calls it at start.
 */
package tsou.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.BMapManager;

/**
 * The signed-in user (kept in the preferences), the network state and the map engine.
 */
public class Manager {
	private static Manager instance = new Manager();
	private static BMapManager bMapManager;
	private Context context;
	private SharedPreferences preferences;

	public static Manager getInstance() {
		return instance;
	}

	void init(Context context) {
		// The application context is kept rather than the caller's, so a screen passed in is not
		// held by this singleton.
		this.context = context.getApplicationContext();
		preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public String getUserName() {
		return preferences.getString("userName", "");
	}

	public void setUserName(String userName) {
		// commit writes the value before returning; the getters answer "" for a key that was never
		// set.
		preferences.edit().putString("userName", userName).commit();
	}

	public String getPassWord() {
		return preferences.getString("passWord", "");
	}

	public void setPassWord(String passWord) {
		preferences.edit().putString("passWord", passWord).commit();
	}

	public String getUserId() {
		return preferences.getString("userId", "");
	}

	public void setUserId(String userId) {
		preferences.edit().putString("userId", userId).commit();
	}

	public boolean isConnect() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network the call gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public String getAppPackageName() {
		return context.getPackageName();
	}

	public static BMapManager getBMapManager() {
		// The engine is made on first use with the stored context, so init must have run; destory
		// releases it, and the next call makes a new one.
		if (bMapManager == null) {
			bMapManager = new BMapManager(instance.context);
		}
		return bMapManager;
	}

	public static void destory() {
		if (bMapManager != null) {
			bMapManager.destroy();
			bMapManager = null;
		}
	}
}
