/*
 * Tests how channels lead from the main menu into sub-menus and list screens, which adapter each
 * channel's type and style picks, how lists page and report empty or failed loads, which details
 * screen a tap opens, and how the needs list reloads after a post. The static helpers build a
 * Channel, start its list screen with the channel in the "body" extra, and unwrap the list's
 * adapter. MemberScreensTest and SearchMapTest reuse adapter for their lists too.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tsou.activity.MainActivity;
import tsou.activity.common.ChannelListActivity;
import tsou.activity.common.NeedsActivity;
import tsou.activity.fragment.MenuListActivity;
import tsou.adapter.BlogAdapter;
import tsou.adapter.CompanyAdapter;
import tsou.adapter.CompanyAdapter1;
import tsou.adapter.CompanyAdapter1000;
import tsou.adapter.ImageAdapter;
import tsou.adapter.ImageAdapter1;
import tsou.adapter.ImageAdapter2;
import tsou.adapter.NeedsAdapter;
import tsou.adapter.NewsAdapter;
import tsou.adapter.ProductAdapter;
import tsou.adapter.ShowAdapter;
import tsou.adapter.XListViewAdapter;
import tsou.bean.Channel;
import tsou.bean.NewsBean;
import tsou.details.CompanyDetailsActivity;
import tsou.details.DetailsActivity;

import dortanex.tsou.activity.R;

public class ChannelTest extends ServerTest {

	/**
	 * Builds a bare channel for a list screen; the title is the id after a fixed prefix, so every
	 * channel built here gets a distinct title.
	 */
	static Channel channel(String id, String type, int style) {
		Channel c = new Channel();
		c.id = id;
		c.title = "频道" + id;
		c.type = type;
		c.style = style;
		return c;
	}

	/**
	 * Passes the channel as the serializable "body" extra, the same key the sub-menu uses in the
	 * intent it starts for channel 8011 below.
	 */
	static ChannelListActivity list(Channel c) {
		return start(ChannelListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ChannelListActivity.class).putExtra("body", c));
	}

	/**
	 * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, and
	 * XListView always adds its footer, so the real XListViewAdapter is reached through
	 * getWrappedAdapter; the cast fails on a list with no header or footer.
	 */
	static XListViewAdapter<?> adapter(Activity a) {
		return (XListViewAdapter<?>) ((android.widget.HeaderViewListAdapter) ((ListView) a
				.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Waits for both the list and its adapter, since neither is there until the menu has loaded.
	 */
	static ListView menu(Activity a) throws Exception {
		waitFor(() -> a.findViewById(android.R.id.list) != null
				&& ((ListView) a.findViewById(android.R.id.list)).getAdapter() != null);
		return (ListView) a.findViewById(android.R.id.list);
	}

	/** waits until the first shown row of a channel menu holds its channel's picture */
	static void waitForPicture(ListView list) throws Exception {
		waitFor(() -> list.getChildCount() > 0
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.image_item)).getDrawable() != null);
	}

	/**
	 * The top menu has 6 channels; the first opens MenuListActivity titled 新闻 with 5 sub-channels,
	 * and the first of those opens the list screen for channel 8011.
	 */
	@Test
	public void channelMenuOpensSubChannelsThenTheLeafList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rg)).check(R.id.rb1);
		ListView top = menu(main);
		assertEquals(6, top.getAdapter().getCount());
		waitForPicture(top);
		// performItemClick with a null view calls the item-click listener for position 0 directly,
		// so no row has to be laid out first.
		top.performItemClick(null, 0, 0);
		Intent intent = started();
		assertEquals(MenuListActivity.class.getName(), intent.getComponent().getClassName());
		MenuListActivity sub = start(MenuListActivity.class, intent);
		assertEquals("新闻", text(sub, R.id.header_title));
		ListView subList = menu(sub);
		assertEquals(5, subList.getAdapter().getCount());
		waitForPicture(subList);
		subList.performItemClick(null, 0, 0);
		intent = started();
		assertEquals(ChannelListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("8011", ((Channel) intent.getSerializableExtra("body")).id);
	}

	/**
	 * The first launch, with the server up, lets the app fetch the channel data; after the server
	 * stops, a new MainActivity must still list the same 6 top channels, which it can only get
	 * from a kept copy.
	 */
	@Test
	public void channelListShownFromCacheWhenTheServerIsDown() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ((android.widget.GridView) main.findViewById(R.id.gridView)).getAdapter() != null);
		server.stop();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) again.findViewById(R.id.rg)).check(R.id.rb1);
		assertEquals(6, menu(again).getAdapter().getCount());
	}

	@Test
	public void typeAndStylePickTheAdapter() throws Exception {
		// Each row holds the channel id, type, style and the adapter class that type and style
		// must pick; news alone has four styles, each with its own adapter.
		Object[][] cases = { { "8011", "news", 0, NewsAdapter.class }, { "8012", "news", 1, ImageAdapter.class },
				{ "8013", "news", 2, ImageAdapter1.class }, { "8014", "news", 3, ImageAdapter2.class },
				{ "8021", "company", 0, CompanyAdapter.class }, { "8022", "company", 1, CompanyAdapter1.class },
				{ "8023", "company", 2, CompanyAdapter1000.class }, { "8003", "product", 0, ProductAdapter.class },
				{ "8004", "show", 0, ShowAdapter.class }, { "8005", "blog", 0, BlogAdapter.class },
				{ "8061", "needs", 1, NeedsAdapter.class } };
		for (Object[] c : cases) {
			ChannelListActivity a = list(channel((String) c[0], (String) c[1], (Integer) c[2]));
			XListViewAdapter<?> adapter = adapter(a);
			assertEquals(c[3], adapter.getClass());
			// Waiting for rows shows the chosen adapter also received that channel's data.
			waitFor(() -> adapter.getCount() > 0);
		}
	}

	/**
	 * Channel 8011 fills 12 rows with the normal footer hint; asking for page two brings 3 more,
	 * 15 in all, and the finished hint that XListView.finishLoadMore sets. Channel 8015 gets the
	 * not_data toast, and with the server stopped 8012 gets get_data_fail.
	 */
	@Test
	public void listPagesTwelveAtATimeAndSaysWhenEmptyOrFailed() throws Exception {
		ChannelListActivity a = list(channel("8011", "news", 0));
		XListViewAdapter<?> adapter = adapter(a);
		waitFor(() -> adapter.getCount() == 12);
		assertEquals(a.getString(R.string.xlistview_footer_hint_normal), text(a, R.id.xlistview_footer_hint_textview));
		// The footer click runs XListView.loadMore, which asks for a page only while paging is
		// enabled, no load is running and the list is not finished.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> adapter.getCount() == 15);
		assertEquals(a.getString(R.string.xlistview_footer_hint_finished), text(a, R.id.xlistview_footer_hint_textview));
		list(channel("8015", "news", 0));
		assertEquals(a.getString(R.string.not_data), toast());
		server.stop();
		list(channel("8012", "news", 1));
		assertEquals(a.getString(R.string.get_data_fail), toast());
	}

	@Test
	public void tapsOpenTheDetailsOfTheirType() throws Exception {
		ChannelListActivity news = list(channel("8011", "news", 0));
		waitFor(() -> adapter(news).getCount() > 0);
		ListView list = (ListView) news.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(1);
		Intent intent = started();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1002", ((NewsBean) intent.getSerializableExtra("data")).id);
		String[][] logoTaps = { { "8013", "news", "2", DetailsActivity.class.getName() },
				{ "8021", "company", "0", CompanyDetailsActivity.class.getName() },
				{ "8003", "product", "0", DetailsActivity.class.getName() } };
		for (String[] c : logoTaps) {
			ChannelListActivity a = list(channel(c[0], c[1], Integer.parseInt(c[2])));
			ListAdapter adapter = adapter(a);
			waitFor(() -> adapter.getCount() > 0);
			// getView is called directly to build row 0 with its click listeners, without waiting
			// for the list's layout.
			adapter.getView(0, null, (ListView) a.findViewById(android.R.id.list)).findViewById(R.id.icon1).performClick();
			intent = started();
			assertEquals(c[3], intent.getComponent().getClassName());
			assertEquals(c[1], intent.getStringExtra("type"));
		}
	}

	/**
	 * The header's extra button starts NeedsActivity for a result with channel id 8061 and typeid
	 * 1. After the post finishes with RESULT_OK, passing that result back makes the list reload
	 * and show the new post first, 3 rows instead of 2.
	 */
	@Test
	public void needsListOpensThePostScreenAndReloadsAfterAPost() throws Exception {
		logIn();
		ChannelListActivity a = list(channel("8061", "needs", 1));
		XListViewAdapter<?> adapter = adapter(a);
		waitFor(() -> adapter.getCount() == 2);
		a.findViewById(R.id.header_btn_extra).performClick();
		Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(NeedsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("8061", post.getStringExtra("id"));
		assertEquals("1", post.getStringExtra("typeid"));
		NeedsActivity needs = start(NeedsActivity.class, post);
		((android.widget.EditText) needs.findViewById(R.id.phone)).setText("13800000000");
		((android.widget.EditText) needs.findViewById(R.id.bbs_report_titleET)).setText("求购 钢材");
		((android.widget.EditText) needs.findViewById(R.id.bbs_report_cotentET)).setText("大量");
		((android.widget.EditText) needs.findViewById(R.id.address)).setText("上海");
		needs.on_click_send(null);
		waitFor(needs::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(needs).getResultCode());
		// receiveResult delivers RESULT_OK to the list screen's onActivityResult, which is what
		// starts the reload.
		shadowOf(a).receiveResult(post, Activity.RESULT_OK, null);
		waitFor(() -> adapter.getCount() == 3);
		assertTrue(((tsou.bean.NeedsBean) adapter.get(0)).getTitle().equals("求购 钢材"));
	}
}
