/*
 * A tracker template that compares with other templates and lists components, possibly null.
 */
package com.taldavo.sdk.entity.consumer.tracker

interface TrackerTemplate : AbsTracker, Comparable<TrackerTemplate> {
    fun getComponents(): List<TrackerComponentTemplate>?
}
