/*
 * Shows one item in a WebView and offers a way to share it. onCreate reads the intent extras, lets
 * initData prefer the passed item's id and title, sets the header title and then calls flush, so
 * subclass overrides of initData or flush run inside onCreate. getLink builds the page address
 * from the server address, the type's server name and the id. loadBitmap and loadAddressPhone are
 * not called here; they fill the logo, address and phone rows.
 */
package tsou.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.BaseActivity;
import tsou.bean.BaseBean;
import tsou.task.BaseTask;
import tsou.task.Callback;
import tsou.task.GetIconTask;
import tsou.util.ConfigManager;
import tsou.util.StringHelper;

import dortanex.tsou.activity.R;

/**
 * Shows one item: the item passed as "data", or the one named by "type", "id" and "title". Its
 * page comes from the server; btnShare shares its title and link.
 */
public class DetailsActivity<T extends BaseBean> extends BaseActivity implements View.OnClickListener {
	protected T data;
	protected String id;
	protected String title;
	protected String type;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		data = (T) getIntent().getSerializableExtra("data");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		findViewById(R.id.btnShare).setOnClickListener(this);
		View back = findViewById(R.id.header_btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// initData must run before the title is shown and before flush, since both read the id and
		// title it may replace.
		initData();
		((TextView) findViewById(R.id.header_title)).setText(title);
		flush();
	}

	/** takes id and title from the item, when one was passed */
	protected void initData() {
		// When "data" was passed, its id and title override any "id" and "title" extras.
		if (data != null) {
			id = data.id;
			title = data.title;
		}
	}

	/** loads the item's page */
	protected void flush() {
		((WebView) findViewById(R.id.webView)).loadUrl(getLink());
	}

	protected String getLink() {
		// The type picks the server name: for example, "company" gives index 1, so an id of 7
		// loads SERVER + "Company_Show?id=7"; an unknown or null type counts as News.
		return BaseTask.SERVER + ConfigManager.titles[ConfigManager.getIndex(type)] + "_Show?id=" + id;
	}

	protected void loadBitmap(String url) {
		if (!StringHelper.isEmpty(url)) {
			// Handing the task to setClose lets BaseActivity close it on destroy, which drops the
			// callback, so the logo is not touched after the screen is gone.
			setClose(new GetIconTask(new Callback<Pair<String, Bitmap>>() {
				@Override
				public void onFinish(Pair<String, Bitmap> obj) {
					// GetIconTask answers null when the picture can't be had, and the logo is then
					// left as it is.
					if (obj != null) {
						((ImageView) findViewById(R.id.logo)).setImageBitmap(obj.second);
					}
				}
			}).execute(url));
		}
	}

	/** shows the address, which opens the map at lat, lng, and the phone, which dials it */
	protected void loadAddressPhone(final String address, final String lat, final String lng, final String tel) {
		// For the address "A B" at 30, 120, the map uri is geo:30,120?q=A%20B; each row stays
		// hidden when its text is empty or blank.
		show(R.id.layout_address, R.id.address, address, "geo:" + lat + "," + lng + "?q=" + Uri.encode(address));
		show(R.id.layout_phone, R.id.phone, tel, "tel:" + tel);
	}

	private void show(int layoutId, int textId, String text, final String uri) {
		// Blank text leaves the row with the visibility its layout gives it and with no click
		// handler.
		if (!StringHelper.isEmpty(text)) {
			View layout = findViewById(layoutId);
			layout.setVisibility(View.VISIBLE);
			((TextView) findViewById(textId)).setText(text);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tel: uri opens the dialer without placing the call; any other uri, such as
					// the geo: one, opens a viewer.
					startActivity(new Intent(uri.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(uri)));
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnShare) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			// The shared text is the title, a space, and the same link that the WebView loaded.
			intent.putExtra(Intent.EXTRA_TEXT, title + " " + getLink());
			startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
		} else {
			// Any other click here comes from the back button.
			finish();
		}
	}
}
