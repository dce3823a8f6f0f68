/*
 * Lays out products two per row from the two_image_item layout, so each row shows two products
 * side by side. getCount reports half the product count, rounded up. getView maps row n to
 * products 2n and 2n+1 and hides the right half when that second product does not exist. Tapping
 * either logo opens the details screen for that product through Skip.toDetails.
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
import tsou.bean.ProductBean;

import dortanex.tsou.activity.R;

public class ProductAdapter extends AbstractAdapter<ProductBean> {
	public ProductAdapter(Context context, String accid, String type) {
		super(context, accid, type);
	}

	/**
	 * Taps on the whole row do nothing; each logo has its own click listener, set in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public int getCount() {
		int count = 0;
		if (mList != null) {
			// Rows are the product count divided by two, rounded up: 6 products give 3 rows, and 5
			// products give 2 + 1 = 3 rows, the last holding one product.
			if (mList.size() % 2 == 0) {
				count = mList.size() / 2;
			} else {
				count = (mList.size() / 2) + 1;
			}
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(convertView, parent);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// each row shows two products side by side
		final int firstPosition = position * 2;
		int secondPosition = firstPosition + 1;
		
		final ProductBean firstBean = get(firstPosition);
		Bitmap bitmap = getBitmapByUrl(firstBean.logo); 
		holder.mLogo1.setImageBitmap(bitmap);
		holder.mTitle1.setText(firstBean.title);
		// The listener is replaced on every bind, so a recycled row opens the product it shows
		// now, not the one it showed before.
		holder.mLogo1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Skip.toDetails(mContext, firstBean, "product");
			}
		});
		
		// With 5 products, row 2 has secondPosition 5, which is not below 5, so the right half is
		// hidden.
		if (secondPosition < mList.size()) {
			// The visibility is set again here because a recycled row may have been made invisible
			// for an earlier odd last row.
			holder.secondContainer.setVisibility(View.VISIBLE);
			final ProductBean secondBean = get(secondPosition);
			bitmap = getBitmapByUrl(secondBean.logo);
			holder.mLogo2.setImageBitmap(bitmap);
			holder.mTitle2.setText(secondBean.title);
			holder.mLogo2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Skip.toDetails(mContext, secondBean, "product");
				}
			});
		} else {
			// INVISIBLE rather than GONE, so the empty half still takes up its space in the row.
			holder.secondContainer.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	protected int getResource() {
		return R.layout.two_image_item;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.secondContainer = convertView.findViewById(R.id.fl2);
		holder.mLogo1 = (ImageView) convertView.findViewById(R.id.icon1);
		holder.mTitle1 = (TextView) convertView.findViewById(R.id.title1);
		holder.mLogo2 = (ImageView) convertView.findViewById(R.id.icon2);
		holder.mTitle2 = (TextView) convertView.findViewById(R.id.title2);
		return holder;
	}

	class ViewHolder {
		View secondContainer;
		ImageView mLogo1;
		ImageView mLogo2;
		TextView mTitle1;
		TextView mTitle2;
	}
}
