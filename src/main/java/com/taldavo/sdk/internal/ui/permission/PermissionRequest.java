/*
 * Tracks one permission as LiveData: observers get a new Bundle each time markGranted, markDenied
 * or showRationale posts, and status keeps the last code posted. The asked flag is separate state
 * that the caller sets after requesting and reads back through wasDenied. Posting goes through
 * setValue, so these methods must run on the main thread.
 */
package com.taldavo.sdk.internal.ui.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;

/**
 * The state of one runtime permission the console needs. Each change of state is posted as a Bundle:
 * "permission_status" (100 granted, 101 denied, 102 rationale shown) and "permission_alert_string" (the string the
 * console shows: the rationale for 102, the permission's name for 101, 0 for 100).
 */
public class PermissionRequest extends LiveData<Bundle> {

    private final String permission;
    @StringRes
    private final int rationaleResourceId;
    @StringRes
    private final int deniedResourceId;
    private int status;
    private boolean asked;

    private PermissionRequest(String permission, @StringRes int rationaleResourceId, @StringRes int deniedResourceId) {
        this.permission = permission;
        this.rationaleResourceId = rationaleResourceId;
        this.deniedResourceId = deniedResourceId;
    }

    public static PermissionRequest create(@NonNull String permission, @StringRes int rationaleResourceId,
                                           @StringRes int deniedResourceId) {
        return new PermissionRequest(permission, rationaleResourceId, deniedResourceId);
    }

    public String getPermission() {
        return permission;
    }

    /** 100 granted, 101 denied, 102 rationale shown; 0 before any of these. */
    public int getStatus() {
        return status;
    }

    public void setAsked(boolean asked) {
        this.asked = asked;
    }

    /** The permission was requested and, being checked again, is still not granted. */
    public boolean wasDenied() {
        return asked;
    }

    /** Posts 100 when the permission was not yet known to be granted. */
    public void markGranted() {
        // Checking an already granted permission again posts nothing. After a denial (101) or a
        // rationale (102), granting posts 100 once.
        if (status != 100) {
            post(100, 0);
        }
    }

    public void markDenied() {
        post(101, deniedResourceId);
    }

    public void showRationale() {
        post(102, rationaleResourceId);
    }

    /**
     * A new Bundle is built for every post, so an observer holding an earlier value never sees it
     * change. Example: markDenied stores 101 and posts the denied string resource.
     */
    private void post(int newStatus, @StringRes int alertString) {
        status = newStatus;
        final Bundle data = new Bundle();
        data.putInt("permission_status", newStatus);
        data.putInt("permission_alert_string", alertString);
        setValue(data);
    }
}
