/*
 * Builds the main screen's tab host and its row of bottom buttons, then maps each button press to
 * a tab. onCreate clears the cache, registers one tab per letter of FragmentHelper.TAGS and one
 * button per entry of names, and publishes the host in FragmentHelper.mainTabHost.
 * onCheckedChanged looks the checked id up in FragmentHelper.IDS and switches the tab, sending the
 * member button to "g" when SystemManager reports a login.
 */
package tsou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tsou.activity.fragment.FragmentHelper;
import tsou.util.SystemManager;
import tsou.view.MyFragmentTabHost;

import dortanex.tsou.activity.R;

/**
 * The start: a tab for home, channels, member, search and map, chosen by the buttons below.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	static final String[] names = { "首页", "频道", "会员", "搜索", "地图" };
	MyFragmentTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SystemManager.getInstance().doClearCache();
		tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);
		FragmentHelper.mainTabHost = tabHost;
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		// TAGS has six letters and names has five, so this loop adds six tabs but only five
		// buttons; the sixth tab, "g", has no button of its own and is reached by its tag.
		for (int i = 0; i < FragmentHelper.TAGS.length(); i++) {
			String tag = FragmentHelper.TAGS.substring(i, i + 1);
			tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag), FragmentHelper.FRAGMENTS[i], null);
			if (i < names.length) {
				RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.radio_btn_tab, rg, false);
				button.setId(FragmentHelper.IDS[i]);
				button.setText(names[i]);
				rg.addView(button);
			}
		}
		rg.setOnCheckedChangeListener(this);
		// Checking rb0 after the listener is set fires onCheckedChanged, so the home tab "a" is
		// shown at start.
		rg.check(R.id.rb0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the first five IDS are searched, so IDS[5] (also rb2) is never matched here; rb2
		// gives i = 2, so the tag is "c" (login), or "g" when logged in.
		for (int i = 0; i < names.length; i++) {
			if (FragmentHelper.IDS[i] == checkedId) {
				boolean member = checkedId == R.id.rb2 && SystemManager.getInstance().isLogined();
				FragmentHelper.toTag(tabHost, member ? "g" : FragmentHelper.TAGS.substring(i, i + 1));
			}
		}
	}
}
