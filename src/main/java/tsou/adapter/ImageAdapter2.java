/*
 * Two-per-row news grid like ImageAdapter1 with both titles hidden once per inflated row, leaving
 * only the logos visible.
 */
package tsou.adapter;

import android.content.Context;
import android.view.View;

public class ImageAdapter2 extends ImageAdapter1 {
	
	public ImageAdapter2(Context context, String id, String type) {
		super(context, id, type);
	}

	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder viewHolder = (ViewHolder) super.createViewHolder(convertView);
		
		viewHolder.mTitle1.setVisibility(View.GONE);
		viewHolder.mTitle2.setVisibility(View.GONE);
		
		return viewHolder;
	}
}
