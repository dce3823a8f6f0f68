/*
 * Sets up a list screen for subclasses: onCreate inflates the shared list layout and writes the
 * subclass's header title into the header, then hands the list view to the adapter the subclass
 * returns, so getAdapter must not return null.
 */
package tsou.activity.common;

import android.os.Bundle;
import android.widget.TextView;

import tsou.activity.BaseActivity;
import tsou.adapter.XListViewAdapter;
import tsou.widget.listview.XListView;

import dortanex.tsou.activity.R;

public abstract class MyListActivity extends BaseActivity {

	protected abstract String getHeaderTitle();

	protected abstract XListViewAdapter<?> getAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(getHeaderTitle());
		XListViewAdapter<?> xListViewAdapter = getAdapter();
		XListView xlv = (XListView) findViewById(android.R.id.list);
		xListViewAdapter.setView(xlv);
	}
}
