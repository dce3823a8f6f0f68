package tsou.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendIconActivityTest {

	@Test
	public void resizeScalesOnlyTheSidesPastTheLimit() {
		Bitmap wide = SendIconActivity.resizeBitmap(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888), 300, 300);
		assertEquals(300, wide.getWidth());
		assertEquals(200, wide.getHeight());
		Bitmap small = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		assertSame(small, SendIconActivity.resizeBitmap(small, 300, 300));
		assertNull(SendIconActivity.resizeBitmap(null, 300, 300));
	}
}
