/*
 * Shows advertisements as a banner in a gallery that seems endless, with a point indicator and a
 * title kept in step with the selected item. Call flush after inflation has bound the child views:
 * it installs a new adapter, jumps to a middle position and registers this view for selection and
 * click events. The inner adapter maps each gallery position onto the list by modulo, loads logos
 * asynchronously through GetIconTask and caches them by URL. Calling close recycles the cached
 * bitmaps, and any bitmap that arrives afterwards is recycled instead of stored.
 */
package tsou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tsou.activity.Skip;
import tsou.bean.Advertisement;
import tsou.task.Callback;
import tsou.task.GetIconTask;

import dortanex.tsou.activity.R;

public class AdvertisementView extends LinearLayout
		implements Closeable, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private BannerGalleryPage mBannerGallery;
	private TextView mAdvTitle;

	private ArrayList<Advertisement> mList;
	private AdvPageAdapter adapter;
	private PointIndicator mPointIndicator;

	public AdvertisementView(Context context, AttributeSet atr) {
		super(context, atr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBannerGallery = (BannerGalleryPage) findViewById(R.id.gallery);
		mPointIndicator = (PointIndicator) findViewById(R.id.pointIndicator);
		mAdvTitle = (TextView) findViewById(R.id.advertisement_title);
	}

	/**
	 * The list must not be empty, because every later modulo by its size would throw
	 * ArithmeticException on zero. With three ads the start position 1073741823 % 3 gives 0, so
	 * the first ad's title and point are shown.
	 */
	public void flush(ArrayList<Advertisement> list, ViewPager pager) {
		mList = list;
		adapter = new AdvPageAdapter(getContext(), mList);
		mBannerGallery.setAdapter(adapter);
		mPointIndicator.setCount(mList.size());
		// start in the middle of the endless adapter so it can scroll both ways
		int pos = Integer.MAX_VALUE / 2;
		mBannerGallery.setSelection(pos);
		pos %= mList.size();
		mAdvTitle.setText(mList.get(pos).title);
		mPointIndicator.setSelection(pos);
		mBannerGallery.setPager(pager);
		mBannerGallery.setOnItemSelectedListener(this);
		mBannerGallery.setOnItemClickListener(this);
	}

	@Override
	public void close() {
		adapter.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Modulo turns the gallery position back into a list index, so position 7 with three ads
		// opens ad 1.
		Advertisement adv = mList.get(position % mList.size());
		Skip.toLink(getContext(), adv.title, "Adv", adv.id);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		position %= mList.size();
		mPointIndicator.setSelection(position);
		mAdvTitle.setText(mList.get(position).getTitle());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	class AdvPageAdapter extends BaseAdapter implements Closeable, Callback<Pair<String, Bitmap>> {

		HashMap<String, Bitmap> mBitmap = new HashMap<String, Bitmap>();
		Context mContext;
		ArrayList<Advertisement> mList;
		private boolean isClose = false;

		public AdvPageAdapter(Context context, ArrayList<Advertisement> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			// The very large count lets the gallery scroll almost without end, and getView maps
			// each position back by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, dip2px(300)));
			}
			position %= mList.size();
			String url = mList.get(position).getLogo();
			Bitmap bmp = TextUtils.isEmpty(url)? null : mBitmap.get(url);
			if (bmp != null) {
				image.setImageBitmap(bmp);
			} else {
				image.setImageResource(R.drawable.bg_body);
				// A miss shows a placeholder and starts a task, and onFinish then caches the
				// bitmap and calls notifyDataSetChanged so the next getView finds it.
				new GetIconTask(this, false).execute(url);
			}
			return image;
		}

		private int dip2px(int dip) {
			float d = mContext.getResources().getDisplayMetrics().densityDpi;
			// Scales against high density (240 dpi), so on a 480 dpi screen 300 dip becomes 600
			// px, and the added 0.5 rounds the result.
			return (int) (d * 1F / DisplayMetrics.DENSITY_HIGH * dip + 0.5F);
		}

		@Override
		public void close() {
			isClose = true;
			for (Map.Entry<String, Bitmap> e : mBitmap.entrySet()) {
				Bitmap bmp = e.getValue();
				if (bmp != null) {
					bmp.recycle();
				}
			}
			mBitmap.clear();
		}

		@Override
		public void onFinish(Pair<String, Bitmap> obj) {
			if (obj != null) {
				// Once closed, a bitmap that arrives late is recycled so that it is not kept in a
				// cleared cache.
				if (isClose) {
					obj.second.recycle();
				} else {
					mBitmap.put(obj.first, obj.second);
					notifyDataSetChanged();
				}
			}
		}

	}
}
