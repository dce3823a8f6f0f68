/*
 * Shows news items two per row, each as a logo with its title; taps on a logo pass that item to
 * Skip.toDetails under the adapter's type, while whole-row clicks do nothing. The row count is
 * half the item count rounded up, and the second slot is hidden when a row has no partner.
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
import tsou.bean.NewsBean;

import dortanex.tsou.activity.R;

public class ImageAdapter1 extends AbstractAdapter<NewsBean> {

	public ImageAdapter1(Context context, String id, String type) {
		super(context, id, type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = bindView(convertView, parent);
		ViewHolder viewHolder = (ViewHolder) v.getTag();

		// Row r covers items 2r and 2r+1, so row 2 shows items 4 and 5.
		final int pos_1 = position * 2;
		final int pos_2 = pos_1 + 1;
		final NewsBean pBean1 = get(pos_1);
		Bitmap bitmap = getBitmapByUrl(pBean1.logo);
		viewHolder.mLogo1.setImageBitmap(bitmap);
		viewHolder.mTitle1.setText(pBean1.title);
		viewHolder.mLogo1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Unlike CompanyAdapter, details open under the type this adapter was built with.
				Skip.toDetails(mContext, pBean1, type);
			}
		});

		// 判断是否有第二个
		if (pos_2 < mList.size()) {
			viewHolder.secondContainer.setVisibility(View.VISIBLE);

			final NewsBean pBean2 = get(pos_2);
			bitmap = getBitmapByUrl(pBean2.logo);
			viewHolder.mLogo2.setImageBitmap(bitmap);
			viewHolder.mTitle2.setText(pBean2.title);

			viewHolder.mLogo2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Skip.toDetails(mContext, pBean2, type);
				}
			});
		} else {
			// Reset on every bind since a recycled row may have shown a second item; INVISIBLE
			// keeps the empty slot's space.
			viewHolder.secondContainer.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	@Override
	protected int getResource() {
		return R.layout.two_image_item;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public int getCount() {
		// For 7 items this gives 7/2+1 = 4 rows, the last holding only item 6.
		int count = 0;
		if (mList != null) {
			if (mList.size() % 2 == 0) {
				count = mList.size() / 2;
			} else {
				count = mList.size() / 2 + 1;
			}
		}

		return count;
	}

	class ViewHolder {
		View secondContainer;
		ImageView mLogo1;
		TextView mTitle1;
		ImageView mLogo2;
		TextView mTitle2;
	}
}
