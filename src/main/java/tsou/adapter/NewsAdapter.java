/*
 * Lists news items in the text-only two-line row, title above des, with paging and clicks from
 * AbstractAdapter.
 */
package tsou.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.bean.NewsBean;

import dortanex.tsou.activity.R;

public class NewsAdapter extends AbstractAdapter<NewsBean> {

	public NewsAdapter(Context context, String id, String type) {
		super(context, id, type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		
		// The tag is the Pair of TextViews stored by createViewHolder: first for the title, second
		// for des.
		Pair<TextView, TextView> holder = (Pair<TextView, TextView>)v.getTag();
		holder.first.setText(get(position).getTitle());
		holder.second.setText(get(position).getDes());
		
		return v;
	}

	@Override
	protected int getResource() {
		return R.layout.no_image_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		TextView first = (TextView) convertView.findViewById(R.id.first);
		TextView second = (TextView) convertView.findViewById(R.id.second);
		return Pair.create(first, second);
	}	
}
