/*
 * Shows an image at full width, resizing its own height to keep the bitmap's aspect ratio.
 */
package tsou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FullItemView extends ImageView {

	public FullItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(final Bitmap bm) {
		// Posting defers the resize until after layout, when getMeasuredWidth is known. The cast
		// requires a LinearLayout parent.
		post(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
				// Height is width × bitmap height ÷ bitmap width: a 720 px wide view showing a
				// 300×200 bitmap becomes 480 px tall.
				params.height = (int) (((float) getMeasuredWidth() / 1.0f) / bm.getWidth() * bm.getHeight());
				setLayoutParams(params);
				setScaleType(ScaleType.CENTER_CROP);
				invalidate();
				FullItemView.super.setImageBitmap(bm);
			}
		});
	}

}
