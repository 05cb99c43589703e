/*
 * Tracks the runtime permissions a visit needs and takes the user through them one at a time. The
 * constructor creates a PermissionRequest for each permission and keeps it in a map keyed by
 * permission name. checkPermissions marks the ones already granted; for the first one that is not,
 * it either shows its rationale, marks it denied, or asks the system for it. onRequestResult
 * records grants from the system's answer. Observers added through observeResults follow each
 * request's changes, and allPermissionsGranted reports whether every tracked request has the
 * granted status.
 */
package com.taldavo.sdk.internal.media;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.taldavo.sdk.internal.ui.permission.PermissionRequest;
import com.taldavo.sdk.internal.util.Logger;

import app.res.dimen.StringResourceIds;

import java.util.HashMap;
import java.util.Map;

public class PermissionChecker {

    private static final String TAG = PermissionChecker.class.getName();

    /**
     * A HashMap does not keep insertion order, so the order in which permissions are asked for is
     * not the order they were added.
     */
    private Map<String, PermissionRequest> permissionRequests;

    // Constructor Methods

    public PermissionChecker() {
        permissionRequests = new HashMap<>();
        // Camera and microphone are always tracked; phone state is added only on older releases.
        addPermission(Manifest.permission.CAMERA, StringResourceIds.awsdk_camera_permission_rationale_text, StringResourceIds.awsdk_camera_permission_denied_text);
        addPermission(Manifest.permission.RECORD_AUDIO, StringResourceIds.awsdk_audio_permission_rationale_text, StringResourceIds.awsdk_audio_permission_denied_text);
        // the READ_PHONE_STATE permission is only requested up to Android 5.1
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            addPermission(Manifest.permission.READ_PHONE_STATE, StringResourceIds.awsdk_phone_permission_rationale_text, StringResourceIds.awsdk_phone_permission_denied_text);
        }
    }

    // Private Methods
    private void addPermission(@NonNull String permissionName, @StringRes int rationaleResourceId, @StringRes int deniedResourceId) {
        final PermissionRequest request = PermissionRequest.create(permissionName, rationaleResourceId, deniedResourceId);
        // A second request for the same name replaces the first.
        permissionRequests.put(permissionName, request);
    }

    // Public Methods

    /**
     * Checks to see of all permissions are granted
     *
     * @return true if all permissions are granted
     */
    public boolean allPermissionsGranted() {
        // Stops at the first request that is not granted; only an all-granted map gives true.
        boolean allPermissionsGranted = true;
        for (PermissionRequest request : permissionRequests.values()) {
            // status 100 marks a granted permission
            allPermissionsGranted = request.getStatus() == 100;
            if (!allPermissionsGranted) {
                break;
            }
        }
        return allPermissionsGranted;
    }

    /**
     * Observe permission result changes
     *
     * @param owner    the owner of the LiveData the observer is to be attached to
     * @param observer the observer to attach to the LiveData
     */
    public void observeResults(LifecycleOwner owner, Observer<Bundle> observer) {
        for (PermissionRequest request : permissionRequests.values()) {
            if (request != null) {
                request.observe(owner, observer);
            }
        }
    }

    public void checkPermissions(Activity context) {
        Logger.v("PERMISSIONS", TAG, "checkPermissions");

        if (permissionRequests.isEmpty()) {
            return;
        }

        String nextPermission = null;
        // At most one permission is handled per call, because every path for a permission that is
        // not granted ends the loop.
        for (PermissionRequest request : permissionRequests.values()) {
            String permission = request.getPermission();
            Logger.v("PERMISSIONS", TAG, permission + ": checking permission");
            boolean askRequired;
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                // permission is granted
                Logger.v("PERMISSIONS", TAG, permission + ": granted");
                request.markGranted();
                continue;
            }
            Logger.v("PERMISSIONS", TAG, permission + ": NOT granted");
            // permission is not granted; status 102 means the rationale was shown
            if (request.getStatus() != 102) {
                // rationale is not shown
                Logger.v("PERMISSIONS", TAG, permission + ": rationale was not shown");

                // check to see if the app should ask for permission again
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                    // User has been asked at least once already
                    request.showRationale();
                    break;
                }
                Logger.v("PERMISSIONS", TAG, permission + ": Ask user");
                request.setAsked(true);
            }
            else {
                // rationale is shown
                Logger.v("PERMISSIONS", TAG, permission + ": rationale was shown");
                // After the rationale, a permission that was denied is marked denied and not asked
                // for again here.
                askRequired = request.wasDenied();
                if (askRequired) {
                    Logger.v("PERMISSIONS", TAG, permission + ": Yes. it was denied");
                    request.markDenied();
                    break;
                }
                request.setAsked(true);
            }
            nextPermission = permission;
            break;
        }

        if (!TextUtils.isEmpty(nextPermission)) {
            String[] arrPermissions = {nextPermission};
            Logger.v("PERMISSIONS", TAG, nextPermission + ": asking for permission");
            // The host must pass the system's answer for this request to onRequestResult.
            ActivityCompat.requestPermissions(context, arrPermissions, 10);
        }
    }

    public void onRequestResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Pairs results with permission names by index, skipping extra results and unknown names;
        // denials leave the stored status unchanged, and only grants are recorded.
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (i < permissions.length) {
                PermissionRequest request = permissionRequests.get(permissions[i]);
                if (request == null) {
                    continue;
                }

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    request.markGranted();
                }
            }
        }
    }
}
