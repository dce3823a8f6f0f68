/*
 * Shows one image point per child; setCount rebuilds the points and selects the first, and
 * setSelection gives the point at the chosen index radio1 and every other point radio.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dortanex.tsou.activity.R;

/**
 * A row of points, one for each page; the selected one is drawn differently.
 */
public class PointIndicator extends LinearLayout {
	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(3, 0, 3, 0);
			addView(point);
		}
		setSelection(0);
	}

	public void setSelection(int selection) {
		// An index outside 0 to count-1, such as -1, matches no point, so all points show radio.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == selection ? R.drawable.radio1 : R.drawable.radio);
		}
	}
}
