/*
 * Packs companies two to a list row, each shown as a logo with a shortened title, so the row count
 * is half the item count rounded up. Taps go through per-logo listeners that pass the company to
 * Skip.toDetails, so the list's own item click does nothing. A row without a second company hides
 * that slot.
 */
package tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.Skip;
import tsou.bean.CompanyBean;

import dortanex.tsou.activity.R;

public class CompanyAdapter extends AbstractAdapter<CompanyBean> {


	public CompanyAdapter(Context context, String id, String type) {
		super(context, id, type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		
		// Row r shows items 2r and 2r+1; for example row 3 shows items 6 and 7.
		final int pos_1 = position * 2;
		final int pos_2 = pos_1 + 1;
		final CompanyBean pBean1 = get(pos_1);
		Bitmap bitmap = getBitmapByUrl(pBean1.logo);
		viewHolder.mLogo1.setImageBitmap(bitmap);
		//标题过长需要截取
		if (pBean1.title.length() > 9)
		{
			// Titles longer than 9 characters keep their first 4 and last 3: a 12-character title
			// ABCDEFGHIJKL becomes ABCD···JKL.
			String left = pBean1.title.substring(0 ,4);
			String right = pBean1.title.substring(pBean1.title.length() - 3,
					pBean1.title.length());
			viewHolder.mTitle1.setText(left + "···" + right);
		} else
		{
			viewHolder.mTitle1.setText(pBean1.title);
		}
		
		// The listener is set again on every bind, so a recycled row opens the company it now
		// shows.
		viewHolder.mLogo1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The type is fixed as company here, not taken from the adapter's type field.
				Skip.toDetails(mContext, pBean1, "company");
			}
		});
		
		//判断是否有第二个
		if (pos_2 < mList.size()) {
			viewHolder.secondContainer.setVisibility(View.VISIBLE);
			
			final CompanyBean pBean2 = get(pos_2);
			bitmap = getBitmapByUrl(pBean2.logo);
			viewHolder.mLogo2.setImageBitmap(bitmap);
			if (pBean2.title.length() > 9)
			{
				String left = pBean2.title.substring(0 ,4);
				String right = pBean2.title.substring(pBean2.title.length() - 3,
						pBean2.title.length());
				viewHolder.mTitle2.setText(left + "···" + right);
			} else
			{
				viewHolder.mTitle2.setText(pBean2.title);
			}
			
			viewHolder.mLogo2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Skip.toDetails(mContext, pBean2, "company");
				}
			});	
		} else {
			// With an odd count the last row has no partner; INVISIBLE keeps the slot's space, and
			// the reset matters because a recycled row may have shown it.
			viewHolder.secondContainer.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	@Override
	protected int getResource() {
		return R.layout.two_image_item;
	}

	class ViewHolder {
		View secondContainer;
		ImageView mLogo1;
		TextView mTitle1;
		ImageView mLogo2;
		TextView mTitle2;
	}
	
	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.secondContainer = convertView.findViewById(R.id.fl2);
		viewHolder.mLogo1 = (ImageView) convertView.findViewById(R.id.icon1);
		viewHolder.mTitle1 = (TextView) convertView.findViewById(R.id.title1);
		viewHolder.mLogo2 = (ImageView) convertView.findViewById(R.id.icon2);
		viewHolder.mTitle2 = (TextView) convertView.findViewById(R.id.title2);
		
		return viewHolder;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * 计算出行数
	 */
	@Override
	public int getCount()
	{
		// Half the list size rounded up, or 0 for a null list: 5 companies give 3 rows, 4 give 2.
		int count = 0;
		if (mList != null)
		{
			if (mList.size() % 2 == 0)
			{
				count = mList.size() / 2;
			}else
			{
				count = mList.size() / 2 + 1;
			}
		}
		
		return count;
	}
}
