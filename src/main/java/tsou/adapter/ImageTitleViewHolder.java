/*
 * Row views for image_title_item, filled by ImageAdapter and CompanyAdapter1000.
 */
package tsou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 第一个viewholder，其中包含ImageView，两个TextView
 */
public class ImageTitleViewHolder {
	public TextView first;
	public TextView second;
	public ImageView logo;
}
