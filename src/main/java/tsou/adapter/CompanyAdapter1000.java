/*
 * Lists companies one per row in the image-title layout with logo, title and des; paging and
 * clicks come from AbstractAdapter.
 */
package tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.CompanyBean;

import dortanex.tsou.activity.R;

public class CompanyAdapter1000 extends AbstractAdapter<CompanyBean> {

	public CompanyAdapter1000(Context context, String id, String type) {
		super(context, id, type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);

		ImageTitleViewHolder viewHolder = (ImageTitleViewHolder) v.getTag();

		// The bitmap from getBitmapByUrl is set as is, so a null result clears the image a
		// recycled row still showed.
		viewHolder.logo.setImageBitmap(getBitmapByUrl(get(position).logo));
		viewHolder.first.setText(get(position).title);
		viewHolder.second.setText(get(position).des);

		return v;
	}

	@Override
	protected int getResource() {
		return R.layout.image_title_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		// The holder fields map to the layout ids first, second and logo.
		ImageTitleViewHolder result = new ImageTitleViewHolder();
		result.first = (TextView) convertView.findViewById(R.id.first);
		result.second = (TextView) convertView.findViewById(R.id.second);
		result.logo = (ImageView) convertView.findViewById(R.id.logo);

		return result;
	}
}
