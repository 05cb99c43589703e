/*
 * Walks PermissionChecker through one refused permission in a Robolectric activity, observing
 * results as Bundles that carry a status and an alert string id. Audio is granted up front, so the
 * camera is the permission asked for. Each checkPermissions call moves the camera from request to
 * rationale to denied, and then to granted once the permission is given.
 */
package com.taldavo.sdk.internal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.res.dimen.StringResourceIds;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    // One permission at a time: asked, then its rationale, then (still refused) denied; granted ones report 100.
    @Test
    public void refusedPermissionGoesFromRationaleToDenied() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<Bundle> results = new ArrayList<>();
        PermissionChecker checker = new PermissionChecker();
        // Results are collected in arrival order, and the later checks read the newest one at the
        // end of the list.
        checker.observeResults(activity, results::add);

        checker.checkPermissions(activity);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(10, shadow.getLastRequestedPermission().requestCode);
        assertFalse(checker.allPermissionsGranted());

        // The refusal is fed back by hand, as the activity would after the system dialog. The
        // camera's rationale flag is then set, so the next check takes the rationale path.
        checker.onRequestResult(new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        results.clear();
        checker.checkPermissions(activity);
        // After a refusal with the rationale flag set, the check reports status 102 together with
        // the camera rationale string.
        assertEquals(102, results.get(0).getInt("permission_status"));
        assertEquals(StringResourceIds.awsdk_camera_permission_rationale_text, results.get(0).getInt("permission_alert_string"));

        // Checking again while still refused reports 101 with the camera denied string. The last
        // Bundle is read so that earlier results don't matter.
        checker.checkPermissions(activity);
        Bundle denied = results.get(results.size() - 1);
        assertEquals(101, denied.getInt("permission_status"));
        assertEquals(StringResourceIds.awsdk_camera_permission_denied_text, denied.getInt("permission_alert_string"));

        // Once the camera is granted, the next check reports 100 and allPermissionsGranted becomes
        // true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        checker.checkPermissions(activity);
        assertEquals(100, results.get(results.size() - 1).getInt("permission_status"));
        assertTrue(checker.allPermissionsGranted());
    }
}
