/*
 * Adapter for a ListView of channels, each row a single logo; tapping a row passes that channel to
 * Skip.toMenu. Logos are cached by URL, and a finished download stores its bitmap and refreshes
 * the list so getView finds it.
 */
package tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import tsou.activity.Skip;
import tsou.bean.Channel;
import tsou.task.Callback;
import tsou.task.GetIconTask;

import dortanex.tsou.activity.R;

/**
 * List of channels whose rows show each channel's logo, loaded through GetIconTask.
 */
public class MenuAdapter extends MySimpleAdapter implements AdapterView.OnItemClickListener {
	
	ArrayList<Channel> mList;
	/**
	 * Bitmaps stay here for the adapter's lifetime; close is the empty one inherited from
	 * MySimpleAdapter.
	 */
	HashMap<String, Bitmap> mBitmap = new HashMap<String, Bitmap>();
	Callback<Pair<String, Bitmap>> iconCallback = new Callback<Pair<String,Bitmap>>() {
		@Override
		public void onFinish(Pair<String, Bitmap> obj) {
			// A null result is dropped, so that logo is requested again on the next bind.
			if (obj != null) {
				mBitmap.put(obj.first, obj.second);
				notifyDataSetChanged();
			}
		}
	};
	
	public MenuAdapter(Context context, ArrayList<Channel> mList) {
		super(context);
		this.mList = mList;
	}
	
	public void setListView(View listView) {
		// The view must be a ListView or the cast throws ClassCastException.
		ListView mListView = (ListView) listView;
		mListView.setAdapter(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		
		// A recycled row is cleared until its own logo is cached; the download refreshes the list.
		String logo = mList.get(position).logo;
		Bitmap bitmap = mBitmap.get(logo);
		// Empty or null logo URLs never start a download and leave the row blank.
		if (bitmap == null && !TextUtils.isEmpty(logo)) {
			new GetIconTask(iconCallback).execute(logo);
		}
		((ImageView) v.getTag()).setImageBitmap(bitmap);
		return v;
	}

	@Override
	protected int getResource() {
		return R.layout.listxml;
	}
	
	@Override
	protected Object createViewHolder(View convertView) {
		// The holder is the ImageView itself.
		return convertView.findViewById(R.id.image_item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Skip.toMenu(mContext, mList.get(position));
	}
}
