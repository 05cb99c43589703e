/*
 * A parcelable feedback question that callers answer with a possibly null string.
 */
package com.taldavo.sdk.entity.visit

import android.os.Parcelable

interface ConsumerFeedbackQuestion : Parcelable {
    fun setQuestionAnswer(answer: String?)
}
