/*
 * An ImageView that sizes itself from the screen width rather than from its layout.
 */
package tsou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

public class ScreenRatioItem extends ImageView {
	public ScreenRatioItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	float ratio = 0.75F;
	Context context;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = View.MeasureSpec.getSize(dm.widthPixels);
		// Both dimensions come from the display width and ignore the incoming specs, so a 1080 px
		// wide screen gives a 270×270 view.
		setMeasuredDimension(width / 4, width * 1 / 4);
	}

	public void setBitmap(Bitmap bitmap) {
		// Stores the bitmap's width divided by its height in ratio, then displays the bitmap.
		ratio = bitmap.getWidth() / bitmap.getHeight();
		setImageBitmap(bitmap);
	}
}
