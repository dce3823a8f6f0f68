/*
 * Base adapter that pages a subclass's data into an XListView. setView attaches the list and
 * clears old items. Each load-more calls getData with the list's next page index, and the subclass
 * reports the result through onFinish, which appends the items and sets the list's refresh and
 * load-more state. Item images are downloaded by GetIconTask, cached in mBitmap by URL, and
 * trigger a redraw as each one arrives. After close the cached bitmaps are recycled, and images
 * that arrive later are recycled instead of cached.
 */
package tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tsou.activity.Manager;
import tsou.task.Callback;
import tsou.task.GetIconTask;
import tsou.task.MyCloseable;
import tsou.widget.listview.XListView;

import dortanex.tsou.activity.R;

public abstract class XListViewAdapter<T> extends MySimpleAdapter implements Callback<ArrayList<T>>,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	protected MyCloseable closeable;
	private boolean isClose = false;
	protected ArrayList<T> mList = new ArrayList<T>();
	/** 缓存位图 位图不可复用 */
	HashMap<String, Bitmap> mBitmap;
	XListView mListView;
	/** 获取数据Task可能会有多个地方访问 */
	boolean gettingData = false;
	/**
	 * Each downloaded icon, a URL and bitmap pair, is passed to doFinish.
	 */
	Callback<Pair<String, Bitmap>> iconCallback = new Callback<Pair<String, Bitmap>>() {
		@Override
		public void onFinish(Pair<String, Bitmap> obj) {
			doFinish(obj);
		}
	};

	public XListViewAdapter(Context context) {
		super(context);
	}

	/**
	 * 加载数据的task
	 * 
	 * @param page
	 */
	protected abstract void getData(int page);

	/**
	 * Must be called before loading or refreshing, since those methods use mListView.
	 */
	public void setView(XListView listView) {
		this.mListView = listView;
		mListView.setOnItemClickListener(this);
		initView();
	}

	protected void initView() {
		mListView.setAdapter(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mList.clear();
		mListView.startLoad();
	}

	public T get(int position) {
		return mList.get(position);
	}

	public int getCount() {
		return mList.size();
	}

	@Override
	public void onRefresh() {
		mList.clear();
		mListView.startLoad();
	}

	public void onFinish(ArrayList<T> list) {
		// A null list means the fetch failed; the items already shown are kept, and
		// stopLoadMore(false) is passed.
		if (list == null) {
			mListView.stopRefresh();
			mListView.stopLoadMore(false);
			Toast.makeText(mContext, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
		} else if (list.size() < 12) {
			// fewer items than a full page: nothing more to load
			if (list.isEmpty()) {
				Toast.makeText(mContext, R.string.not_data, Toast.LENGTH_SHORT).show();
			}
			mListView.stopRefresh();
			mListView.finishLoadMore();
		} else {
			mListView.stopRefresh();
			mListView.stopLoadMore(true);
		}
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
		// Cleared on every result, failures included, so the next load-more can run.
		gettingData = false;
	}

	@Override
	public void onLoadMore() {
		if (!gettingData) {
			if (Manager.getInstance().isConnect()) {
				gettingData = true;
				getData(mListView.getNextPageIndex());
			} else {
				Toast.makeText(mContext, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
				// When offline, gettingData stays false, so a later load-more can still start a
				// request.
				mListView.stopLoadMore(false);
			}
		}
	}

	@Override
	public void close() {
		if (mBitmap != null) {
			// isClose is set only when a cache exists; with no cache, doFinish will cache images
			// that arrive later.
			isClose = true;
			for (Map.Entry<String, Bitmap> entry : mBitmap.entrySet()) {
				Bitmap bitmap = entry.getValue();
				if (bitmap != null)
					bitmap.recycle();
			}
			// Emptied after recycling, so no recycled bitmap is returned from the cache again.
			mBitmap.clear();
		}
		if (closeable != null) {
			closeable.close();
		}
	}

	/**
	 * 获取bitmap
	 * 
	 * @param url
	 */
	protected Bitmap getBitmapByUrl(String url) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url))
			return bitmap;
		if (mBitmap == null) {
			mBitmap = new HashMap<String, Bitmap>();
		}
		bitmap = mBitmap.get(url);
		// On a cache miss this returns null at once and starts a download; doFinish later fills
		// the cache and redraws, so the next getView finds the image.
		if (bitmap == null) {
			new GetIconTask(iconCallback).execute(url);
		}
		return bitmap;
	}

	/**
	 * 获取bitmap，不限制条数 TODO 可能有大量图片同时下载的情况。
	 * 
	 * @param url
	 */
	protected Bitmap getBitmapByUrlNotLimit(String url) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url))
			return bitmap;
		if (mBitmap == null) {
			mBitmap = new HashMap<String, Bitmap>();
		}
		bitmap = mBitmap.get(url);
		if (bitmap == null) {
			new GetIconTask(iconCallback, false, false).execute(url);
		}
		return bitmap;
	}

	/**
	 * 获取bitmap
	 * 
	 * @param url
	 */
	protected Bitmap getBitmapByUrlForUpdate(String url) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url))
			return bitmap;
		if (mBitmap == null) {
			mBitmap = new HashMap<String, Bitmap>();
		}
		bitmap = mBitmap.get(url);
		if (bitmap == null) {
			new GetIconTask(iconCallback, false, true).execute(url);
		}
		return bitmap;
	}

	protected void doFinish(Pair<String, Bitmap> obj) {
		if (obj != null) {
			// An image that arrives after close is recycled at once so that it is not kept.
			if (isClose) {
				obj.second.recycle();
			} else {
				// mBitmap is never null here, because a download starts only after the map has
				// been created.
				mBitmap.put(obj.first, obj.second);
				notifyDataSetChanged();
			}
		}
	}
}
