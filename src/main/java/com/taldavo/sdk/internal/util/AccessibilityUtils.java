/*
 * Two static helpers for the visit screens: one tells whether a screen reader is running, the
 * other turns a visit report's raw date into a Date. The class cannot be instantiated.
 */
package com.taldavo.sdk.internal.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.VisitReport;

import java.util.Date;

/**
 * Accessibility and report helpers of the visit screens and services.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /**
     * @return true while a screen reader (touch exploration) is on
     */
    public static boolean isScreenReaderEnabled(@NonNull Context context) {
        final AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing service counts as no screen reader. Touch exploration is also required, so
        // other accessibility services alone return false.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * @return the date of the visit the report is about
     */
    @NonNull
    public static Date getReportDate(@NonNull VisitReport visitReport) {
        // Date(long) treats the raw value as milliseconds since the epoch.
        return new Date(visitReport.getRawDate());
    }
}
