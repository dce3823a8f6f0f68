/*
 * Lists news items one per row in the image-title layout, showing logo, title and des; it binds
 * the same fields as CompanyAdapter1000 but for NewsBean.
 */
package tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.NewsBean;

import dortanex.tsou.activity.R;

public class ImageAdapter extends AbstractAdapter<NewsBean> {

	public ImageAdapter(Context context, String id, String type) {
		super(context, id, type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		
		ImageTitleViewHolder viewHolder = (ImageTitleViewHolder) v.getTag();
		// A null bitmap from getBitmapByUrl clears the image, so a recycled row does not keep
		// another item's logo.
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
		// The holder fields must match the ids first, second and logo in image_title_item.
		ImageTitleViewHolder result = new ImageTitleViewHolder();
		result.first = (TextView) convertView.findViewById(R.id.first);
		result.second = (TextView) convertView.findViewById(R.id.second);
		result.logo = (ImageView) convertView.findViewById(R.id.logo);
		
		return result;
	}
}
