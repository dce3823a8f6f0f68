/*
 * Lists blog entries in the text-only two-line row, title above regtime, with paging and clicks
 * from AbstractAdapter.
 */
package tsou.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.bean.BlogBean;

import dortanex.tsou.activity.R;

public class BlogAdapter extends AbstractAdapter<BlogBean> {

	public BlogAdapter(Context context, String id, String type) {
		super(context, id, type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		
		// The tag is the Pair of TextViews that createViewHolder stored when bindView inflated the
		// row, so first is the title view and second the regtime view.
		Pair<TextView, TextView> holder = (Pair<TextView, TextView>)v.getTag();
		holder.first.setText(get(position).getTitle());
		holder.second.setText(get(position).getRegtime());
		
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
