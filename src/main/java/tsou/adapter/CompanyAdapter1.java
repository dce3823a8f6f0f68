/*
 * Company grid identical to CompanyAdapter except both title views are hidden when each row's
 * holder is built, so only logos show.
 */
package tsou.adapter;

import android.content.Context;
import android.view.View;

public class CompanyAdapter1 extends CompanyAdapter {

	public CompanyAdapter1(Context context, String id, String type) {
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
