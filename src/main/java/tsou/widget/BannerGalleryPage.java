package tsou.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The ad banner; while it is touched, the pager that holds it (if any) does not take the swipe.
 */
public class BannerGalleryPage extends Gallery {
	private ViewPager pager;

	public BannerGalleryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pager != null) {
			// Requested on every touch event, so the pager never takes a swipe that started on the
			// banner.
			pager.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}
}
