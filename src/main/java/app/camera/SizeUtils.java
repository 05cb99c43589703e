package app.camera;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class for {@link Camera.Size} calculations
 */
public class SizeUtils {

  /**
   * With zero, the early exit in findOptimalPreviewSize never fires because a difference is never
   * below 0, so every size is checked.
   */
  private static final double DEFAULT_ASPECT_RATIO = 0;

  /**
   * Gets the optimal image preview size
   */
  public static Camera.Size optimalPreviewSize(final int orientation, final int viewWidth,
      final int viewHeight, final Camera.Parameters parameters) {
    return findOptimalPreviewSize(orientation, viewWidth, viewHeight, parameters,
        DEFAULT_ASPECT_RATIO);
  }

  /**
   * Gets the optimal image preview size
   */
  public static Camera.Size findOptimalPreviewSize(final int orientation, final int viewWidth,
      final int viewHeight, final Camera.Parameters parameters,
      final double targetAspectRatio) {
    // Width over height, inverted for 90 and 270. For example, a 1080x1920 view at 90 gives
    // 1920/1080 ≈ 1.78. A zero dimension gives an infinite or NaN ratio, no difference passes the
    // test below, and null is returned.
    double targetRatio = (double) viewWidth / viewHeight;
    if (orientation == 90 || orientation == 270) {
      targetRatio = (double) viewHeight / viewWidth;
    }
    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
    // Sorts the camera's list in place, largest area first. Because the test below is strict, the
    // larger size is kept on equal ratio differences.
    Collections.sort(previewSizes, Collections.reverseOrder(new AreaComparator()));
    Camera.Size optimalSize = null;
    double minDiff = Double.MAX_VALUE;

    for (final Camera.Size size : previewSizes) {
      final double ratio = (double) size.width / size.height;
      if (Math.abs(ratio - targetRatio) < minDiff) {
        optimalSize = size;
        minDiff = Math.abs(ratio - targetRatio);
      }
      // Keep the ratio as close to targetRatio as possible, but stop once the difference is
      // below targetAspectRatio.
      if (minDiff < targetAspectRatio) {
        break;
      }
    }
    return optimalSize;
  }

  public static Camera.Size optimalPictureSize(final CameraProfile cameraProfile,
      final Camera.Parameters parameters) {
    // try to find the largest picture size that the camera supports within the profile's limits
    return findPictureSize(cameraProfile, parameters, true);
  }

  /**
   * Searches for a picture size
   *
   * @param cameraProfile      the CameraProfile within the device
   * @param parameters         the Camera Parameters needed for size settings
   * @param adhereToMaxMinSize flag to indicate if the max/min sizes for CameraProfile should be
   *                           considered. If this value is set to true, the size needs to adhere
   *                           to the CameraProfile's max/min height values, falling back to any
   *                           size if none fits. If this value is set to false, then any valid
   *                           picture size will do
   * @return the largest picture size that matches the adhereToMaxMinSize parameter, if applicable
   */
  @SuppressWarnings("SameParameterValue")
  public static Camera.Size findPictureSize(final CameraProfile cameraProfile,
      final Camera.Parameters parameters, final boolean adhereToMaxMinSize) {
    Camera.Size desiredSize = null;
    // keep the largest size
    for (final Camera.Size size : parameters.getSupportedPictureSizes()) {
      if (adhereToMaxMinSize && (size.height > cameraProfile.getDeviceProfile().getMaxHeight()
          || size.height
          < cameraProfile.getDeviceProfile().getMinHeight())) {
        // don't adhere with the camera's supported height
        continue;
      }
      // On equal areas the size listed first is kept, since only a strictly larger area replaces
      // it.
      if (desiredSize == null || size.width * size.height > desiredSize.width * desiredSize.height) {
        // larger than the current pick
        desiredSize = size;
      }
    }
    // The retry passes false, so the recursion goes at most one level deep. Null comes back only
    // when the camera lists no picture sizes.
    if (desiredSize == null && adhereToMaxMinSize) {
      // don't fail just because no size fits the camera profile's height limits...
      return findPictureSize(cameraProfile, parameters, false);
    }
    return desiredSize;
  }

  private static class AreaComparator implements Comparator<Camera.Size> {

    @Override
    public int compare(final Camera.Size size1, final Camera.Size size2) {
      final int a1 = size1.width * size1.height;
      final int a2 = size2.width * size2.height;

      // Compares the areas instead of subtracting them, so the result cannot overflow.
      return a1 < a2 ? -1 : a1 > a2 ? 1 : 0;
    }
  }
}
