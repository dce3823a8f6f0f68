/*
 * Shows channel logos in a GridView and keeps downloaded bitmaps in its own URL-keyed cache.
 * getView asks the cache, which starts a GetIconTask on a miss; the result comes back through
 * iconCallback to doFinish, which stores it and refreshes the grid so the row is bound again with
 * the bitmap. close recycles every cached bitmap and marks the adapter closed so later downloads
 * are recycled instead of cached.
 */
package tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tsou.activity.Skip;
import tsou.bean.Channel;
import tsou.task.Callback;
import tsou.task.GetIconTask;
import tsou.task.MyCloseable;

import dortanex.tsou.activity.R;

public class LoadItemPicture extends MySimpleAdapter implements AdapterView.OnItemClickListener {
	 
	/**
	 * Set by close; after that doFinish recycles arriving bitmaps.
	 */
	private boolean isClose = false;

	/**
	 * Created on the first lookup, keyed by image URL.
	 */
	HashMap<String, Bitmap> mBitmap;
	protected MyCloseable closeable;
	Callback<Pair<String, Bitmap>> iconCallback = new Callback<Pair<String,Bitmap>>() {
		@Override
		public void onFinish(Pair<String, Bitmap> obj) {
			doFinish(obj);
		}
	};
	
	private Context context;
	
	ArrayList<Channel> mList;
	
	public LoadItemPicture(Context context, ArrayList<Channel> mList) {
		super(context);
		this.mList = mList;
		this.context = context;
	}
	
	public void setListView(View listView) {
		GridView mListView = (GridView) listView;
		mListView.setAdapter(this);
		mListView.setOnItemClickListener(this);
		// A transparent selector removes the grid's pressed highlight.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the channel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		
		// Until the logo is cached this is null and a download is started; each bind before it
		// finishes starts another.
		Bitmap bitmap = getBitmapByUrlNotLimit(mList.get(position).logo);
		Drawable drawable = new BitmapDrawable(bitmap);
		viewHolder.imageItem.setImageDrawable(drawable);
		
		return v;
	}

	@Override
	protected int getResource() {
		return R.layout.listxml;
	}
	
	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder result = new ViewHolder();
		result.imageItem = (ImageView) convertView.findViewById(R.id.image_item);
		
		return result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Skip.toMenu(mContext, mList.get(position));
	}
	
	@Override
	public void close() {
		// isClose is set only when the cache exists; if no logo was ever requested nothing is
		// marked.
		if (mBitmap != null) 
		{
			isClose = true;
			for (Map.Entry<String, Bitmap> en: mBitmap.entrySet()) 
			{
				Bitmap bm = en.getValue();
				if (bm != null)
				{
					bm.recycle();
				}
			}
			mBitmap.clear();
		}
		if (closeable != null)
		{
			closeable.close();
		}
	}
	
	
	protected Bitmap getBitmapByUrl(String url) 
	{
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			
			if (mBitmap == null)
				mBitmap = new HashMap<String, Bitmap>();
			
			Bitmap bitmap = mBitmap.get(url);
			if (bitmap != null) {
				return bitmap;
			} else {
				// A miss returns null at once; the bitmap reaches the cache later through
				// doFinish.
				new GetIconTask(iconCallback).execute(url);
			}
			return null;
		}
	}
	
	protected Bitmap getBitmapByUrlNotLimit(String url) 
	{
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			
			if (mBitmap == null)
				mBitmap = new HashMap<String, Bitmap>();
			
			Bitmap bitmap = mBitmap.get(url);
			if (bitmap != null) {
				return bitmap;
			} else {
				new GetIconTask(iconCallback, false, false).execute(url);
			}
			return null;
		}
	}
	
	protected Bitmap getBitmapByUrlForUpdate(String url) 
	{
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			
			if (mBitmap == null)
				mBitmap = new HashMap<String, Bitmap>();
			
			Bitmap bitmap = mBitmap.get(url);
			if (bitmap != null) {
				return bitmap;
			} else {
				new GetIconTask(iconCallback, false, true).execute(url);
			}
			return null;
		}
	}
	
	protected void doFinish(Pair<String, Bitmap> obj) {
		if (obj == null) {
			return;
		}
		if (isClose == true) 
		{
			// close already cleared the cache, so the late bitmap is freed rather than stored.
			obj.second.recycle();
		} else 
		{
			mBitmap.put(obj.first, obj.second);
			// Refreshing the grid makes getView run again and find the bitmap in the cache.
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Only imageItem is filled by createViewHolder.
	 */
	class ViewHolder {
		ImageView imageItem;
		TextView itemText;
		View v;
	}

}
