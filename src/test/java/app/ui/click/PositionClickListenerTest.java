/*
 * Checks that PositionClickListener passes its fixed position and the clicked view to its callback
 * when the view is clicked.
 */
package app.ui.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PositionClickListenerTest {

  /** L4: a click reports the listener's position and the clicked view. */
  @Test
  public void l4_clickReportsPosition() {
    // An array lets the lambda record results, because the locals a lambda captures must be
    // effectively final.
    final Object[] got = new Object[2];
    View view = new View(RuntimeEnvironment.getApplication());
    view.setOnClickListener(new PositionClickListener((position, itemView) -> {
      got[0] = position;
      got[1] = itemView;
    }, 3));
    view.performClick();
    assertEquals(3, got[0]);
    assertSame(view, got[1]);
  }
}
