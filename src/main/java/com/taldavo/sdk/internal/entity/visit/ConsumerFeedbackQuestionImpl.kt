/*
 * One feedback question shown to a consumer: Gson fills the question text, response options and
 * show flag, and the chosen answer is stored separately through setQuestionAnswer. getHashable
 * hands the hashable base the question text and response options.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class ConsumerFeedbackQuestionImpl : AbsHashableEntity(), ConsumerFeedbackQuestion {

    /**
     * The answer and show flag are left out, so two questions differing only in those give equal
     * arrays.
     */
    override fun getHashable(): Array<*> = arrayOf(getQuestionText(), getResponseOptions())

    var questionAnswer: String? = null
        private set
    @Expose
    @SerializedName("show")
    val isShow: Boolean = false
    @Expose
    @SerializedName("questionText")
    private var questionText: String? = null
    @Expose
    @SerializedName("responseOptions")
    private val responseOptions: MutableList<String> = mutableListOf()

    companion object {

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<ConsumerFeedbackQuestionImpl> = AbsParcelableEntity.ParcelableCreator(ConsumerFeedbackQuestionImpl::class.java)
    }

    fun getQuestionText(): String? = questionText

    /**
     * Returns the internal mutable list typed as read-only.
     */
    fun getResponseOptions(): List<String> = responseOptions

    override fun setQuestionAnswer(answer: String?) { questionAnswer = answer }
}
