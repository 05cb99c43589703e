/*
 * Binds the camera button's enabled state and its accessibility description from two data binding
 * attributes, both of which must be set.
 */
package com.taldavo.sdk.internal.belrodex.view;

import android.util.Log;
import android.view.View;

import androidx.databinding.BindingAdapter;

import app.res.dimen.StringResourceIds;

/**
 * Holds binding adapters for the camera button
 */
public class CameraBindings {

    private static final String TAG = CameraBindings.class.getName();

    @BindingAdapter(value = {"cameraType", "cameraEnabled"}, requireAll = true)
    public static void bindCameraType(View view, int cameraType, boolean cameraEnabled) {

        // Set first, so the isEnabled check below reflects cameraEnabled.
        view.setEnabled(cameraEnabled);

        final int description;

        switch (cameraType) {
            case 2:
                description = StringResourceIds.awsdk_visit_rear_camera_activated_wcag;
                break;
            case 3:
                description = StringResourceIds.awsdk_visit_other_camera_activated_wcag;
                break;
            case 1:
                description = StringResourceIds.awsdk_visit_front_camera_activated_wcag;
                break;
            default:
                description = 0;
                break;
        }

        // For example, type 2 enabled gets the rear camera text, type 2 disabled gets no
        // description, and type 0 gets none either.
        if (description == 0 || !view.isEnabled()) {
            view.setContentDescription(null);
        } else {
            view.setContentDescription(view.getContext()
                    .getString(description));
        }

        Log.i(TAG, "setCameraType contentDescription=" + view.getContentDescription());
    }
}
