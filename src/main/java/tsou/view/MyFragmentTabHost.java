/*
 * A FragmentTabHost whose tab strip is hidden, which records which tags have been added.
 */
package tsou.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

public class MyFragmentTabHost extends FragmentTabHost {

	/**
	 * One slot per tag first letter from 'a' to 'm'. A tag starting with "c" sets index 2.
	 */
	boolean[] isHasTag = new boolean[13];

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(android.R.id.tabs).setVisibility(View.GONE);
	}

	@Override
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// Tags must start with a lowercase letter from 'a' to 'm', or the index falls outside the
		// array.
		isHasTag[tabSpec.getTag().charAt(0) - 'a'] = true;
		super.addTab(tabSpec, clss, args);
	}

	/**
	 * Takes the zero-based letter index, so hasTag(0) asks about a tag starting with 'a'.
	 */
	public boolean hasTag(int tag) {
		return isHasTag[tag];
	}
}
