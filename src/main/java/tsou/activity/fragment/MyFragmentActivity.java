/*
 * Puts the fragment from getFragment into the content view, and only on a fresh start.
 */
package tsou.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A screen that shows the one fragment its subclass gives.
 */
public abstract class MyFragmentActivity extends FragmentActivity {

	abstract Fragment getFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the earlier fragment, so adding one
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, getFragment()).commit();
		}
	}
}
