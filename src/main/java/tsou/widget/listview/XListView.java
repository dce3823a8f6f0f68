package tsou.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import dortanex.tsou.activity.R;

/**
 * A list that loads its data page by page: the footer, or scrolling to the end, asks the listener
 * for the next page; with pull refresh on, pulling past the top asks it to reload.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private View footer;
	private View progress;
	private TextView hint;
	private boolean pullLoadEnable, pullRefreshEnable, loading, refreshing, finished;
	/** pages loaded so far */
	private int page;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		progress = footer.findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.findViewById(R.id.xlistview_footer_content).setOnClickListener(this);
		// The footer is added before any adapter is set, so the list wraps that adapter in a
		// HeaderViewListAdapter. The footer itself is not selectable.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Hiding the footer removes its tap target, but loadMore still checks the flag on its own.
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/** starts again from the first page */
	public void startLoad() {
		// Clears loading so that an unanswered request cannot block starting again from page 1.
		page = 0;
		finished = false;
		loading = false;
		loadMore();
	}

	/**
	 * Page indexes start at 1. After startLoad the first request asks for page 1, and each
	 * stopLoadMore(true) or finishLoadMore adds one.
	 */
	public int getNextPageIndex() {
		return page + 1;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	/** a page has come (true: there may be more) or has failed (false: the same page is asked again) */
	public void stopLoadMore(boolean hasMore) {
		// The count only advances on success, so a failed page is asked for again with the same
		// index.
		if (hasMore) {
			page++;
		}
		loading = false;
		showHint(R.string.xlistview_footer_hint_normal);
	}

	/** the last page has come */
	public void finishLoadMore() {
		page++;
		loading = false;
		finished = true;
		showHint(R.string.xlistview_footer_hint_finished);
	}

	private void loadMore() {
		// Only one request runs at a time. None is sent after the last page, while loading is off,
		// or when no listener is set.
		if (pullLoadEnable && !loading && !finished && listener != null) {
			loading = true;
			progress.setVisibility(VISIBLE);
			hint.setText(R.string.loading);
			listener.onLoadMore();
		}
	}

	private void showHint(int resId) {
		progress.setVisibility(GONE);
		hint.setText(resId);
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer counts in getCount, so this fires when scrolling stops with the footer row in
		// view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only a touch pull past the top (deltaY < 0) asks for a refresh, and not while a page is
		// loading. A second refresh waits until stopRefresh is called.
		if (pullRefreshEnable && deltaY < 0 && isTouchEvent && !refreshing && !loading && listener != null) {
			refreshing = true;
			listener.onRefresh();
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}
}
