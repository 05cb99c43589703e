package com.taldavo.sdk.entity.practice

import android.os.Parcelable
import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.provider.Provider
import java.util.Date

/**
 * A follow-up a practice assigned to a consumer, with who referred it.
 */
interface PracticeFollowUpItem : Parcelable {
    fun getNotes(): String
    fun createdDate(): Date?
    fun getConsumer(): Consumer?
    fun getReferringProvider(): Provider?
    fun getAssignedPractice(): Practice?
}
