/*
 * Lists the items of the channel passed as "body", using the adapter that the channel's type and
 * style pick. The header's extra button opens NeedsActivity or ReportBlogActivity for a needs or
 * blog channel, and a RESULT_OK from that screen refreshes the list. The adapter kept by
 * getAdapter is closed when the screen is destroyed.
 */
package tsou.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

import dortanex.tsou.activity.R;

/**
 * The items of a channel ("body"), shown by the adapter that its type and style pick. Needs and
 * blog channels can be posted to, and reload after a post.
 */
public class ChannelListActivity extends MyListActivity implements View.OnClickListener {
	Channel body;
	XListViewAdapter<?> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// body is set before super.onCreate, so the getHeaderTitle and getAdapter overrides
		// already have it if they are called during that step.
		body = (Channel) getIntent().getSerializableExtra("body");
		super.onCreate(savedInstanceState);
		View back = findViewById(R.id.header_btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// Only needs and blog channels get the post button; for other types it keeps the
		// visibility the layout gives it.
		if ("needs".equals(body.type) || "blog".equals(body.type)) {
			Button extra = (Button) findViewById(R.id.header_btn_extra);
			extra.setVisibility(View.VISIBLE);
			extra.setText("发布");
			extra.setOnClickListener(this);
		}
	}

	@Override
	protected String getHeaderTitle() {
		return body.title;
	}

	@Override
	protected XListViewAdapter<?> getAdapter() {
		String type = body.type;
		int style = body.style;
		// For needs, style goes through as the needs type; for company, 1 and 2 pick other
		// layouts; for any unmatched type, 1 to 3 pick image layouts and anything else the news
		// list.
		if ("needs".equals(type)) {
			adapter = new NeedsAdapter(this, body.id, style);
		} else if ("company".equals(type)) {
			adapter = style == 1 ? new CompanyAdapter1(this, body.id, type) : style == 2 ? new CompanyAdapter1000(this,
					body.id, type) : new CompanyAdapter(this, body.id, type);
		} else if ("product".equals(type)) {
			adapter = new ProductAdapter(this, body.id, type);
		} else if ("show".equals(type)) {
			adapter = new ShowAdapter(this, body.id, type);
		} else if ("blog".equals(type)) {
			adapter = new BlogAdapter(this, body.id, type);
		} else {
			// Unknown types, news included, end up here: for example, style 2 gives ImageAdapter1
			// and style 0 gives NewsAdapter.
			adapter = style == 1 ? new ImageAdapter(this, body.id, type) : style == 2 ? new ImageAdapter1(this, body.id,
					type) : style == 3 ? new ImageAdapter2(this, body.id, type) : new NewsAdapter(this, body.id, type);
		}
		return adapter;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_btn_extra) {
			// The button is shown only for needs or blog, so a channel that is not needs is a blog
			// here.
			Intent intent = new Intent(this, "needs".equals(body.type) ? NeedsActivity.class : ReportBlogActivity.class);
			intent.putExtra("id", body.id);
			// style is sent as text under "typeid"; for example, style 3 becomes "3".
			intent.putExtra("typeid", String.valueOf(body.style));
			intent.putExtra("title", body.title);
			// Request code 0 is the only one used, and onActivityResult does not check it.
			startActivityForResult(intent, 0);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// adapter is the one getAdapter stored, so getAdapter must have run before a result
			// arrives.
			adapter.onRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		// adapter is the one getAdapter stored; it is closed before the screen goes away.
		adapter.close();
		super.onDestroy();
	}
}
