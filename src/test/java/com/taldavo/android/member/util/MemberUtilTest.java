/*
 * Covers ImageUtils and LogUtil under Robolectric, and reads back what they log through ShadowLog.
 * The logged helper turns every entry for one tag into a line of numeric priority, a space and the
 * message. Assertions can then match a string such as the Log.WARN value followed by " timeout".
 */
package com.taldavo.android.member.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberUtilTest {

  /**
   * ShadowLog reports types as Android's numeric priorities, so a Log.DEBUG entry's line begins
   * with 3.
   */
  private static String logged(String tag) {
    StringBuilder text = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      text.append(item.type).append(' ').append(item.msg).append('\n');
    }
    return text.toString();
  }

  /** L5: with no image path, the default image is shown as the placeholder. */
  @Test
  public void l5_loadImageShowsDefault() {
    ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
    ImageUtils.loadImageIntoImageView(null, imageView, android.R.drawable.ic_menu_camera);
    assertNotNull(imageView.getDrawable());
  }

  /** L5: a preview is decoded from a content uri, and both streams it opens are closed. */
  @Test
  public void l5_previewBitmapClosesItsStreams() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    List<Boolean> closed = new ArrayList<>();
    Uri uri = Uri.parse("content://images/preview");
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    // Each time the uri is opened, a new stream gets its own slot in closed. The slot holds false
    // until that stream's close sets it true.
    shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
      int index = closed.size();
      closed.add(false);
      return new ByteArrayInputStream(png.toByteArray()) {
        @Override
        public void close() {
          closed.set(index, true);
        }
      };
    });
    assertNotNull(ImageUtils.loadPreviewBitmapFromFile(uri, resolver, 10, 10, 0));
    // Exactly two opens are expected, and both streams must be closed. A third open, or a stream
    // left open, changes the list and fails the test.
    assertEquals(Arrays.asList(true, true), closed);
  }

  /** L6: app information goes to logcat with the host app's resources. */
  @Test
  public void l6_logAppInformation() {
    Context context = RuntimeEnvironment.getApplication();
    LogUtil.logAppInformation("App", context);
    String text = logged("App");
    // The first line logged must be the debug NOTE line, so the order of LogUtil's output matters
    // here.
    assertTrue(text, text.startsWith(Log.DEBUG + " NOTE:"));
    assertTrue(text, text.contains("isInternalBuild: false"));
    // The expected base URL comes from Utils itself, so this check follows the configured value
    // rather than a fixed string.
    assertTrue(text, text.contains("OC_BASE_URL: " + Utils.getOnlineCareBaseUrl(context)));
  }

  /** Off Robolectric, a log line is also a Crashlytics breadcrumb "letter/tag:message". */
  @Test
  public void breadcrumbOutsideRobolectric() {
    // Robolectric normally reports its own device name, so replacing Build.DEVICE makes the code
    // under test treat the run as off Robolectric.
    ReflectionHelpers.setStaticField(Build.class, "DEVICE", "phone");
    LogUtil.w("Net", "timeout");
    assertTrue(logged("FirebaseCrashlytics").contains("W/Net:timeout"));
    assertTrue(logged("Net").contains(Log.WARN + " timeout"));
  }
}
