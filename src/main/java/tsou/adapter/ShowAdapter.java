/*
 * Binds each show item to a row with a logo, a title and a description, using the image_title_item
 * layout. The logo comes from getBitmapByUrl, and the title and description come from the bean's
 * title and des.
 */
package tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.ShowBean;

import dortanex.tsou.activity.R;

public class ShowAdapter extends AbstractAdapter<ShowBean> {

	public ShowAdapter(Context context, String accid, String type) {
		super(context, accid, type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(convertView, parent);
		ImageTitleViewHolder holder = (ImageTitleViewHolder) convertView.getTag();
		// The bitmap may be null, and setImageBitmap(null) clears any image left over from a
		// recycled row.
		Bitmap bitmap = getBitmapByUrl(get(position).logo);
		holder.logo.setImageBitmap(bitmap);
		holder.first.setText(get(position).title);
		holder.second.setText(get(position).des);
		return convertView;
	}

	@Override
	protected int getResource() {
		return R.layout.image_title_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		// The holder keeps the three child views so later binds of a recycled row skip
		// findViewById.
		ImageTitleViewHolder holder = new ImageTitleViewHolder();
		holder.first = (TextView) convertView.findViewById(R.id.first);
		holder.second = (TextView) convertView.findViewById(R.id.second);
		holder.logo = (ImageView) convertView.findViewById(R.id.logo);
		return holder;
	}
}
