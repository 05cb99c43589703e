/*
 * Wraps a height range in an immutable nested DeviceProfile that the constructor builds once and
 * the getter always returns.
 */
package app.camera;

/**
 * The camera limits of the device: {@link SizeUtils} only takes picture sizes whose height lies
 * within the device profile's min/max height.
 */
public class CameraProfile {

  private final DeviceProfile deviceProfile;

  /**
   * Limits are stored as given; nothing here checks that minHeight is at most maxHeight or that
   * either is positive.
   */
  public CameraProfile(final int minHeight, final int maxHeight) {
    this.deviceProfile = new DeviceProfile(minHeight, maxHeight);
  }

  public DeviceProfile getDeviceProfile() {
    return deviceProfile;
  }

  /**
   * Height limits, in pixels, of the pictures the device handles.
   */
  public static class DeviceProfile {
    private final int minHeight;
    private final int maxHeight;

    /**
     * Package-private, so only code in app.camera can build one.
     */
    DeviceProfile(final int minHeight, final int maxHeight) {
      this.minHeight = minHeight;
      this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
      return maxHeight;
    }

    public int getMinHeight() {
      return minHeight;
    }
  }
}
