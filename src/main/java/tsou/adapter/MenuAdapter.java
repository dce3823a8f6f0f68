package tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.bean.Channel;

import dortanex.tsou.activity.R;

/**
 * List of channels whose rows are only inflated, with no data bound.
 */
public class MenuAdapter extends MySimpleAdapter implements AdapterView.OnItemClickListener {
	
	ArrayList<Channel> mList;
	
	public MenuAdapter(Context context, ArrayList<Channel> mList) {
		super(context);
		this.mList = mList;
	}
	
	public void setListView(View listView) {
		ListView mListView = (ListView) listView;
		mListView.setAdapter(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public int getCount() {
		// mList must not be null.
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		
		return v;
	}

	@Override
	protected int getResource() {
		return R.layout.listxml;
	}
	
	@Override
	protected Object createViewHolder(View convertView) {
		// The holder is the ImageView itself; getView never fills it.
		return convertView.findViewById(R.id.image_item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the channel that was clicked, by position.
		Skip.toMenu(mContext, mList.get(position));
	}
}
