/*
 * Checks three details screens built from intents: a company shows title, address, web page and
 * logo and dials its phone, a blog hides the share button, and an item given only type, id and
 * title loads the page for its type and shares a link ending in that page's URL. url reads the web
 * view's last loaded URL through its Robolectric shadow.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tsou.bean.BlogBean;
import tsou.bean.CompanyBean;
import tsou.details.BlogDetailsActivity;
import tsou.details.CompanyDetailsActivity;
import tsou.details.DetailsActivity;

import dortanex.tsou.activity.R;

public class DetailsTest extends ServerTest {

	static String url(DetailsActivity<?> a) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void companyShowsLogoAddressAndPhone() throws Exception {
		CompanyBean company = new CompanyBean();
		company.id = "2001";
		company.title = "东方公司";
		company.logo = "http://appserver.example/MobiSoft/img/c1.png";
		company.address = "南京路1号";
		company.maplat = "31.23";
		company.maplng = "121.47";
		company.tel = "021-1234";
		CompanyDetailsActivity a = start(CompanyDetailsActivity.class, new Intent().putExtra("data", company)
				.putExtra("type", "company"));
		assertEquals("东方公司", text(a, R.id.header_title));
		assertEquals("南京路1号", text(a, R.id.address));
		// The page is the server's Company_Show action with the company id 2001, not its title or
		// logo.
		assertEquals("http://appserver.example/MobiSoft/Company_Show?id=2001", url(a));
		waitFor(() -> ((ImageView) a.findViewById(R.id.logo)).getDrawable() != null);
		// The phone row opens the dialer with a tel: URI made from tel; ACTION_DIAL only shows the
		// number and places no call.
		a.findViewById(R.id.layout_phone).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-1234", dial.getDataString());
	}

	@Test
	public void blogHidesShare() {
		BlogBean blog = new BlogBean();
		blog.bid = "5001";
		blog.title = "博客";
		BlogDetailsActivity a = start(BlogDetailsActivity.class, new Intent().putExtra("data", blog).putExtra("type", "blog"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnShare).getVisibility());
		// A blog's page comes from bid, 5001, through the Blog_Show action.
		assertEquals("http://appserver.example/MobiSoft/Blog_Show?id=5001", url(a));
	}

	@Test
	public void itemByIdShowsItsPageAndSharesItsLink() {
		DetailsActivity<?> a = start(DetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DetailsActivity.class).putExtra("type", "product").putExtra("id", "3001").putExtra("title", "手机"));
		assertEquals("手机", text(a, R.id.header_title));
		// An item opened by id alone has no address, so the address row is gone.
		assertEquals(View.GONE, a.findViewById(R.id.layout_address).getVisibility());
		a.findViewById(R.id.btnShare).performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser, so it is read back from the chooser's
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(share);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(url(a)));
		assertEquals("http://appserver.example/MobiSoft/Product_Show?id=3001", url(a));
	}
}
