package tsou.activity;

import android.app.Application;

/**
 * Hands the application context to Manager before any screen starts.
 */
public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so Manager is ready for every screen.
		Manager.getInstance().init(this);
	}
}
