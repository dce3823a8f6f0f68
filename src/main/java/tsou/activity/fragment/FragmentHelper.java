package tsou.activity.fragment;

import tsou.view.MyFragmentTabHost;

import dortanex.tsou.activity.R;

/**
 * The tabs of the main screen: TAGS.charAt(i) shows FRAGMENTS[i] and belongs to the button
 * IDS[i]. The member button shows "c" (login) when logged out and "g" (member centre) when
 * logged in.
 */
public class FragmentHelper {
	/**
	 * TAGS, FRAGMENTS and IDS stay in step, one entry per tab. IDS repeats rb2, so "c" and "g"
	 * share the member button.
	 */
	public static final String TAGS = "abcdeg";
	public static final Class<?>[] FRAGMENTS = { HomeFragment.class, MenuListActivity.MenuListFragment.class,
			LoginFragment.class, SearchActivity.SearchFragment.class, MapActivity.MapFragment.class,
			MemberActivity.MemberCenterFragment.class };
	public static final int[] IDS = { R.id.rb0, R.id.rb1, R.id.rb2, R.id.search, R.id.rb4, R.id.rb2 };
	/** the main screen's tab host */
	public static MyFragmentTabHost mainTabHost;

	/** the button of a tag that the main tab host holds, else 0 */
	public static int getIdForTag(String tag) {
		int i = TAGS.indexOf(tag);
		// Example: "d" is at index 3 of TAGS and is tab 3, giving R.id.search.
		return i >= 0 && mainTabHost != null && mainTabHost.hasTag(tag.charAt(0) - 'a') ? IDS[i] : 0;
	}

	public static void toTag(MyFragmentTabHost tabHost, String tag) {
		tabHost.setCurrentTabByTag(tag);
	}
}
