/*
 * Tests member screens against the test server: profile editing with a new head picture, the
 * comment and favourite lists, the feedback form, and posting a blog with a photo. pickFromGallery
 * walks the picture path these screens share: a dialog item starts a gallery pick, whose result
 * starts a crop, whose result carries a 300 by 300 bitmap. type fills a text field by id.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tsou.activity.common.FeedbackActivity;
import tsou.activity.common.MyInfoActivity;
import tsou.activity.common.ReportBlogActivity;
import tsou.activity.fragment.MyCommentActivity;
import tsou.activity.fragment.MyFavoriteActivity;
import tsou.bean.BlogBean;
import tsou.task.BaseTask;
import tsou.util.ConfigManager;
import tsou.util.NetManager;

import dortanex.tsou.activity.R;

public class MemberScreensTest extends ServerTest {

	/** picks a picture from the gallery through the choice dialog that is showing, and crops it */
	static void pickFromGallery(Activity a, int choice) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		// The gallery result gives a file URI; the screen answers it by starting the crop, checked
		// next.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo.png")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The profile stays read-only until the header button enables editing. A cancelled camera
	 * result starts nothing more, while the gallery path sets a new head picture. Saving disables
	 * editing, reloads the profile with the head from the server and leaves the logo there; a
	 * later save with the server stopped shows update_error.
	 */
	@Test
	public void myInfoLoadsEditsSavesAndReloadsWithANewHeadPicture() throws Exception {
		logIn();
		MyInfoActivity a = start(MyInfoActivity.class, null);
		waitFor(() -> text(a, R.id.userName_e).equals("张三"));
		assertTrue(!a.findViewById(R.id.userName_e).isEnabled());
		a.findViewById(R.id.header_btn_extra).performClick();
		assertTrue(a.findViewById(R.id.userName_e).isEnabled());
		a.findViewById(R.id.image_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// After the cancelled camera result no crop or other screen was started.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		a.findViewById(R.id.image_head).performClick();
		pickFromGallery(a, 1);
		ImageView head = (ImageView) a.findViewById(R.id.image_head);
		Bitmap picked = ((BitmapDrawable) head.getDrawable()).getBitmap();
		// The name holds a space and an &, and the check after the reload shows both come back
		// unchanged from the server.
		type(a, R.id.userName_e, "李 四&王");
		a.findViewById(R.id.reg_woman).performClick();
		a.findViewById(R.id.header_btn_extra).performClick();
		waitFor(() -> !a.findViewById(R.id.userName_e).isEnabled());
		// Comparing bitmap references shows the head drawable was replaced after saving rather
		// than left as the picked one.
		waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap() != picked);
		assertEquals("李 四&王", text(a, R.id.userName_e));
		assertTrue(((android.widget.RadioButton) a.findViewById(R.id.reg_woman)).isChecked());
		assertTrue(NetManager.getInstance().getData(BaseTask.SERVER + "User_Logo?id=1").length() > 0);
		a.findViewById(R.id.header_btn_extra).performClick();
		server.stop();
		a.findViewById(R.id.header_btn_extra).performClick();
		assertEquals(a.getString(R.string.update_error), toast());
	}

	@Test
	public void commentAndFavouriteListsOpenTheItemDetails() throws Exception {
		logIn();
		// Two MyCommentActivity classes from different packages are tested along with the
		// favourites; each list must fill with 4 rows, and a tap opens DetailsActivity with an id,
		// a title and a type whose ConfigManager index is below 4.
		Class<?>[] screens = { tsou.activity.common.MyCommentActivity.class, MyCommentActivity.class,
				MyFavoriteActivity.class };
		for (Class<?> screen : screens) {
			Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			ListView list = (ListView) a.findViewById(android.R.id.list);
			waitFor(() -> ChannelTest.adapter(a).getCount() == 4);
			shadowOf(list).performItemClick(0);
			Intent details = started();
			assertEquals(tsou.details.DetailsActivity.class.getName(), details.getComponent().getClassName());
			assertNotNull(details.getStringExtra("id"));
			assertNotNull(details.getStringExtra("title"));
			assertTrue(ConfigManager.getIndex(details.getStringExtra("type")) < 4);
		}
	}

	/**
	 * An empty phone is refused first; with phone and title but no content the content message
	 * shows; full input finishes the screen with the succeed toast.
	 */
	@Test
	public void feedbackChecksItsFieldsThenSends() throws Exception {
		FeedbackActivity a = start(FeedbackActivity.class, null);
		a.on_click_send(null);
		assertEquals("电话不能为空", toast());
		type(a, R.id.phone, "13800000000");
		type(a, R.id.bbs_report_titleET, "建议");
		a.on_click_send(null);
		assertEquals("内容不能为空", toast());
		type(a, R.id.bbs_report_cotentET, "希望 增加 夜间模式");
		a.on_click_send(null);
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.succeed), toast());
	}

	/**
	 * An empty title is refused. After a photo is picked and both fields are filled, sending
	 * finishes with RESULT_OK, and page 1 of blog channel 8005 then lists the new title first with
	 * a logo whose bytes can be fetched.
	 */
	@Test
	public void blogIsPostedWithItsPhotoAndListedFirst() throws Exception {
		logIn();
		ReportBlogActivity a = start(ReportBlogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ReportBlogActivity.class).putExtra("id", "8005").putExtra("title", "博客"));
		a.on_click_send(null);
		assertEquals("标题不能为空", toast());
		a.doPickPhotoAction(null);
		pickFromGallery(a, 1);
		assertNotNull(((ImageButton) a.findViewById(R.id.btnPicture)).getDrawable());
		type(a, R.id.bbs_report_titleET, "周末游记");
		type(a, R.id.bbs_report_cotentET, "去了 外滩");
		a.on_click_send(null);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// stringToGson turns the list JSON into beans of the class ConfigManager gives for the
		// blog type's index.
		ArrayList<BlogBean> blogs = BaseTask.stringToGson(NetManager.getInstance().getData(BaseTask.SERVER
				+ "Blog_List?id=8005&size=12&page=1"), ConfigManager.getTypes(ConfigManager.getIndex("blog")));
		assertEquals("周末游记", blogs.get(0).getTitle());
		assertNotNull(NetManager.getInstance().getBytes(blogs.get(0).getLogo(), null));
	}
}
