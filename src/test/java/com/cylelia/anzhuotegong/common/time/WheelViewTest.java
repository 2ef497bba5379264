/*
 * Drives a WheelView holding five items through direct index changes and through synthetic touch
 * drags, recording every callback in order in one list.
 */
package com.cylelia.anzhuotegong.common.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	private final List<String> heard = new ArrayList<String>();
	private WheelView wheel;

	@Before
	public void setWheelOnActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] items = { "一", "二", "三", "四", "五" };
		wheel = new WheelView(activity);
		wheel.setAdapter(new WheelAdapter() {
			public int getItemsCount() {
				return items.length;
			}
			public String getItem(int index) {
				return items[index];
			}
			public int getMaximumLength() {
				return 1;
			}
		});
		// Changes are recorded as old→new, so the list shows both the order and the values.
		wheel.addChangingListener((view, oldValue, newValue) -> heard.add(oldValue + "→" + newValue));
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView view) {
				heard.add("started");
			}
			public void onScrollingFinished(WheelView view) {
				heard.add("finished");
			}
		});
		activity.setContentView(wheel);
		// Running the main looper lets pending layout and drawing finish before any test works the
		// wheel.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setCurrentItemReportsOldAndNewAndIgnoresOutOfRange() {
		wheel.setCurrentItem(3);
		// Index 5 equals the item count and -1 is negative, so both are ignored; the second 3
		// matches the current item and is ignored as well.
		wheel.setCurrentItem(5);
		wheel.setCurrentItem(-1);
		wheel.setCurrentItem(3);
		assertEquals(Arrays.asList("0→3"), heard);
		assertEquals(3, wheel.getCurrentItem());
	}

	@Test
	public void upwardDragMovesOneStepPerItemHeight() {
		float y = 300, step = wheel.getItemHeight();
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Half a step truncates to zero steps but still fires the start callback.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y - step / 2, 0));
		// Measured from the down position, this move is 2.5 steps, giving two single steps, 0→1
		// and then 1→2.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, y - step * 2.5f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, y - step * 2.5f, 0));
		assertEquals(Arrays.asList("started", "0→1", "1→2", "finished"), heard);
		assertEquals(2, wheel.getCurrentItem());
	}
}
