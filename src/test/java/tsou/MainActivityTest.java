/*
 * Tests the main screen: the home tab's ad banner, channel grid and point indicator, then the
 * member tab's login and register forms and the member centre menu. A fresh MainActivity and its
 * tab host are built before each test; member switches to the member tab, and loginError returns
 * the first field error or else the toast. Tab tag "c" holds the login page and "g" the member
 * centre, as the checks after each login and logout show.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.MainActivity;
import tsou.activity.Manager;
import tsou.activity.common.ChangePasswordActivity;
import tsou.activity.common.FeedbackActivity;
import tsou.activity.common.MyInfoActivity;
import tsou.activity.fragment.MyFavoriteActivity;
import tsou.details.DetailsActivity;
import tsou.util.SystemManager;
import tsou.view.MyFragmentTabHost;
import tsou.widget.BannerGalleryPage;

import dortanex.tsou.activity.R;

public class MainActivityTest extends ServerTest {
	MainActivity a;
	MyFragmentTabHost tabHost;

	@Before
	public void startMain() {
		// setup takes the activity through create, start and resume, so its views and tabs exist
		// before each test.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		tabHost = (MyFragmentTabHost) a.findViewById(android.R.id.tabhost);
	}

	@Test
	public void startsOnHomeWithAdsAndChannelIcons() throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		BannerGalleryPage gallery = (BannerGalleryPage) a.findViewById(R.id.gallery);
		waitFor(() -> grid.getAdapter() != null && gallery.getAdapter() != null);
		System.out.println("home: ad \"" + text(a, R.id.advertisement_title) + "\", " + grid.getAdapter().getCount()
				+ " channel icons");
		assertEquals("夏季大促销", text(a, R.id.advertisement_title));
		assertEquals(6, grid.getAdapter().getCount());
		a.findViewById(R.id.header_btn_extra).performClick();
		assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void bannerSelectionMovesTitleAndIndicatorAndTapOpensTheAd() throws Exception {
		BannerGalleryPage gallery = (BannerGalleryPage) a.findViewById(R.id.gallery);
		waitFor(() -> gallery.getAdapter() != null);
		String first = text(a, R.id.advertisement_title);
		// The checks below expect this position to show the second ad: point 1 gets radio1 and
		// point 0 radio.
		int next = Integer.MAX_VALUE / 2 + 1;
		gallery.setSelection(next);
		waitFor(() -> !text(a, R.id.advertisement_title).equals(first));
		ViewGroupPoints points = new ViewGroupPoints(a);
		assertEquals(R.drawable.radio, points.resource(0));
		assertEquals(R.drawable.radio1, points.resource(1));
		// Tapping the selected banner opens DetailsActivity of type "Adv", titled with the ad
		// title now shown.
		gallery.performItemClick(gallery.getSelectedView(), next, 0);
		Intent intent = started();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Adv", intent.getStringExtra("type"));
		assertEquals(text(a, R.id.advertisement_title), intent.getStringExtra("title"));
	}

	/** the resources that the indicator's points show */
	static class ViewGroupPoints {
		/**
		 * The indicator's view group, whose children are the ImageView points.
		 */
		final android.view.ViewGroup group;

		ViewGroupPoints(MainActivity a) {
			group = (android.view.ViewGroup) a.findViewById(R.id.pointIndicator);
		}

		/**
		 * The drawable's shadow tells which resource it was created from, which shows the choice
		 * PointIndicator.setSelection made; a child that is not an ImageView fails the cast.
		 */
		int resource(int i) {
			return shadowOf(((ImageView) group.getChildAt(i)).getDrawable()).getCreatedFromResId();
		}
	}

	/**
	 * The member tab shows either the login page, sub_login, or the member list when a user is
	 * already logged in; waiting for either one covers both.
	 */
	private void member() throws Exception {
		((RadioGroup) a.findViewById(R.id.rg)).check(R.id.rb2);
		waitFor(() -> a.findViewById(R.id.sub_login) != null || a.findViewById(android.R.id.list) != null);
	}

	private String loginError(String name, String password) throws Exception {
		// Toasts and errors from an earlier attempt are cleared first, so the result read below
		// belongs to this click.
		ShadowToast.reset();
		EditText user = (EditText) a.findViewById(R.id.user_name);
		EditText pass = (EditText) a.findViewById(R.id.pass_word);
		user.setError(null);
		pass.setError(null);
		user.setText(name);
		pass.setText(password);
		a.findViewById(R.id.userload_login).performClick();
		// A field error set by the click wins, the user name's before the password's; only without
		// one is the toast read.
		if (user.getError() != null || pass.getError() != null) {
			return String.valueOf(user.getError() != null ? user.getError() : pass.getError());
		}
		return toast();
	}

	/**
	 * Empty name, empty password, unknown user and wrong password each get their own message. With
	 * save-password checked and the right password, login moves to tab g, marks the user logged in
	 * and stores id 1 and the password.
	 */
	@Test
	public void loginChecksNameAndPasswordThenShowsMemberCentre() throws Exception {
		member();
		assertEquals("c", tabHost.getCurrentTabTag());
		assertEquals("用户名不能为空", loginError("", "x"));
		assertEquals("密码不能为空", loginError("test", ""));
		assertEquals("登录失败", loginError("nobody", "x"));
		assertEquals("密码错误", loginError("test", "wrong"));
		((android.widget.CheckBox) a.findViewById(R.id.auto_save_password)).setChecked(true);
		((EditText) a.findViewById(R.id.pass_word)).setText("123456");
		a.findViewById(R.id.userload_login).performClick();
		waitFor(() -> "g".equals(tabHost.getCurrentTabTag()));
		assertTrue(SystemManager.getInstance().isLogined());
		assertEquals("1", Manager.getInstance().getUserId());
		assertEquals("123456", Manager.getInstance().getPassWord());
	}

	/**
	 * The header's extra button shows the register form. Each missing or mismatched field sets its
	 * own error, a taken name gets a toast, and a new name hides the form and fills the login
	 * fields with the new name and password, which then log in.
	 */
	@Test
	public void registerChecksFieldsThenReturnsToLogin() throws Exception {
		member();
		a.findViewById(R.id.header_btn_extra).performClick();
		View register = a.findViewById(R.id.sub_register);
		assertEquals(View.VISIBLE, register.getVisibility());
		EditText name = (EditText) a.findViewById(R.id.register_userName_edit);
		EditText email = (EditText) a.findViewById(R.id.register_useremail_edit);
		EditText password = (EditText) a.findViewById(R.id.register_pw_edit);
		EditText again = (EditText) a.findViewById(R.id.register_pwAgain_edit);
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("用户名不能为空", name.getError().toString());
		name.setText("test");
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("邮箱不能为空", email.getError().toString());
		email.setText("me@example.com");
		// The & in a&c has to survive both registration and the final login, which reaches tab g
		// only if the server matches the stored password.
		password.setText("a&c");
		again.setText("abd");
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("密码不一致", again.getError().toString());
		again.setText("a&c");
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("该用户已存在！！", toast());
		name.setText("新用户");
		a.findViewById(R.id.register_btn).performClick();
		waitFor(() -> register.getVisibility() == View.GONE);
		assertEquals("新用户", text(a, R.id.user_name));
		assertEquals("a&c", text(a, R.id.pass_word));
		a.findViewById(R.id.userload_login).performClick();
		waitFor(() -> "g".equals(tabHost.getCurrentTabTag()));
	}

	/**
	 * With a user logged in, rows 0 to 3 of the member centre open their screens in this order,
	 * and row 4 logs out and returns to tab c with the login page.
	 */
	@Test
	public void memberCentreItemsOpenTheirScreensAndLogoutReturnsToLogin() throws Exception {
		logIn();
		member();
		assertEquals("g", tabHost.getCurrentTabTag());
		ListView list = (ListView) a.findViewById(android.R.id.list);
		Class<?>[] screens = { MyInfoActivity.class, tsou.activity.common.MyCommentActivity.class,
				MyFavoriteActivity.class, ChangePasswordActivity.class };
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
		list.performItemClick(null, 4, 4);
		waitFor(() -> "c".equals(tabHost.getCurrentTabTag()) && a.findViewById(R.id.sub_login) != null);
		assertFalse(SystemManager.getInstance().isLogined());
	}
}
