/*
 * Frame layout offering only the constructor that layout inflation calls.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyCircle extends FrameLayout {

	public MyCircle(Context context, AttributeSet atr) {
		super(context, atr);
	}
}
