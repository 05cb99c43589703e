/*
 * Checks the picture and preview sizes SizeUtils chooses against camera parameters whose supported
 * size lists are set by hand, so the results do not depend on the emulated camera's own list.
 */
package app.camera;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeUtilsTest {

  private static Camera.Parameters parameters() {
    Camera.Parameters parameters = Camera.open().getParameters();
    // The picture list is not sorted, and both picture expectations pick its middle entry rather
    // than its first or last.
    parameters.set("picture-size-values", "640x480,1920x1080,1280x720");
    parameters.set("preview-size-values", "640x480,1280x720,1920x1080");
    return parameters;
  }

  /** L2: the largest picture within the profile's heights, else the largest of all. */
  @Test
  public void l2_optimalPictureSize() {
    // Heights 480 to 720 admit 640x480 and 1280x720, so the larger, 1280x720, is chosen. A range
    // of 100 to 200 admits none, so 1920x1080 is the fallback.
    Camera.Size size = SizeUtils.optimalPictureSize(new CameraProfile(480, 720), parameters());
    assertEquals(1280, size.width);
    size = SizeUtils.optimalPictureSize(new CameraProfile(100, 200), parameters());
    assertEquals(1920, size.width);
  }

  /** A portrait view at 90 degrees takes the closest landscape ratio, the largest on a tie. */
  @Test
  public void previewSizeMatchesRotatedRatio() {
    // The 1080x1920 view, rotated by 90, is compared as 1920x1080, a ratio near 1.78. Both
    // 1280x720 and 1920x1080 have that ratio, while 640x480 is about 1.33.
    Camera.Size size = SizeUtils.optimalPreviewSize(90, 1080, 1920, parameters());
    assertEquals(1920, size.width);
    assertEquals(1080, size.height);
  }
}
