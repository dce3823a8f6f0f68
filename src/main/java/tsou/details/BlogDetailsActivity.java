/*
 * Shows the details of a blog entry: initData hides the share button and takes id and title from
 * data, and flush loads the logo and then refreshes through the base class, skipping everything
 * when data is null.
 */
package tsou.details;

import android.view.View;

import tsou.bean.BlogBean;

import dortanex.tsou.activity.R;

public class BlogDetailsActivity extends DetailsActivity<BlogBean> {
	@Override
	protected void initData() {
		findViewById(R.id.btnShare).setVisibility(View.INVISIBLE);
		if (data != null) {
			id = data.getBid();
			title = data.title;
		}
	}

	@Override
	protected void flush() {
		if (data != null) {
			loadBitmap(data.logo);
			super.flush();
		}
	}
}
