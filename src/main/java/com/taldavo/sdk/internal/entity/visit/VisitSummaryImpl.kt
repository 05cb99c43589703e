/*
 * Models the summary of one visit as fields mapped from JSON by Gson and exposed through the
 * VisitSummary getters, which mostly return the stored objects directly. Provider entries,
 * assigned provider, member, intake and feedback question are created in the init block, so those
 * getters never start out null. Cost, pharmacy, schedule and similar parts stay null until JSON
 * supplies them. Triage questions and answers arrive as two parallel string lists and are paired
 * into TriageQuestionImpl objects on first request, and that result is kept for the object's
 * lifetime.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitSummary
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.Id
import com.taldavo.sdk.internal.entity.AddressImpl
import com.taldavo.sdk.internal.entity.StateImpl
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl
import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl
import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl
import com.taldavo.sdk.internal.util.Logger
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class VisitSummaryImpl : AbsSDKEntity(), VisitSummary {

    @SerializedName("cost")
    @Expose
    private var cost: VisitCostImpl? = null

    @SerializedName("pharmacy")
    @Expose
    private var pharmacy: PharmacyImpl? = null

    @SerializedName("shippingAddress")
    @Expose
    private var shippingAddress: AddressImpl? = null

    /**
     * The getter is renamed for the JVM, so Java code calls getVisitEntityId() while Kotlin code
     * still reads engagementId.
     */
    @SerializedName("engagementId")
    @Expose
    @get:JvmName("getVisitEntityId")
    var engagementId: Id? = null
        private set

    @SerializedName("providerProxy")
    @Expose
    private var providerProxy: ProviderInfoImpl? = null

    @SerializedName("memberProxy")
    @Expose
    private var memberProxy: ConsumerInfoImpl? = null

    @SerializedName("memberLocation")
    @Expose
    private var memberLocation: StateImpl? = null

    @SerializedName("multiwayVideoEnabled")
    @Expose
    private var multiwayVideoEnabled: Boolean = false

    @SerializedName("schedule")
    @Expose
    private var schedule: VisitScheduleImpl? = null

    @SerializedName("endReason")
    @Expose
    private var endReason: String? = null

    @SerializedName("disposition")
    @Expose
    private var disposition: String? = null

    @SerializedName("modality")
    @Expose
    private var modality: VisitModalityImpl? = null

    /**
     * Unlike the vals below, this one is built at its declaration; both ways leave an object in
     * place when the JSON omits the key.
     */
    @SerializedName("formularyRestriction")
    @Expose
    private val formularyRestriction = StateFormularyRestrictionImpl()

    /**
     * Declared without a value and assigned in the init block at the end of the class; Kotlin
     * requires each such val to be set there exactly once.
     */
    @SerializedName("providerEntries")
    @Expose
    private val providerEntries: ProviderEntriesImpl

    @SerializedName("assignedProvider")
    @Expose
    private val assignedProvider: ProviderInfoImpl

    @SerializedName("member")
    @Expose
    private val member: ConsumerImpl

    @SerializedName("practiceName")
    @Expose
    private val practiceName: String = ""

    @Expose
    @SerializedName("consumerFeedbackQuestion")
    private val consumerFeedbackQuestion: ConsumerFeedbackQuestionImpl

    /**
     * Read by index alongside triageAnswers when the triage list is built, so the answer at
     * position i belongs to the question at position i.
     */
    @Expose
    @SerializedName("triageQuestions")
    private var triageQuestions: List<String> = ArrayList()

    @Expose
    @SerializedName("triageAnswers")
    private var triageAnswers: List<String> = ArrayList()

    @Expose
    @SerializedName("videoInviteEmails")
    private val videoInviteEmails: Set<String> = emptySet()

    @SerializedName("hipaaNoticeText")
    @Expose
    private val hipaaNoticeText: String = ""

    @SerializedName("additionalHipaaNoticeText")
    @Expose
    private val additionalHipaaNoticeText: String = ""

    @SerializedName("intake")
    @Expose
    private val intake: IntakeImpl

    // Pairs each triage question with the answer at the same position
    @Transient
    private val triageQuestionsLazy = lazy {
        // @Transient keeps this cache out of Gson and Java serialization. The body runs once, on
        // the first getTriageQuestions call, so later changes to the string lists are not seen.
        val temp = ArrayList<Any>()

        // If either list is empty the result is empty, even when the other has entries: 2
        // questions with 0 answers give an empty list.
        if (!triageQuestionStrings.isEmpty() && !triageAnswerStrings.isEmpty()) {

            // A size mismatch is only logged; the loop below still runs and pads or drops answers.
            if (triageQuestionStrings.size != triageAnswerStrings.size) {
                Logger.e(logTag, "Triage questions not equal to triage answers.")
            }

            // Questions drive the loop. With 3 questions and 2 answers, the third question gets
            // "". With 2 questions and 3 answers, the last answer is ignored.
            for ((idx, question) in triageQuestionStrings.withIndex()) {
                val triageQuestion = TriageQuestionImpl()
                triageQuestion.question = question

                if (idx < triageAnswerStrings.size) {
                    triageQuestion.answer = triageAnswerStrings[idx]
                } else {
                    triageQuestion.answer = ""
                }
                temp.add(triageQuestion)
            }
        }

        temp
    }

    /**
     * @return the consumer
     */
    override fun getConsumer(): ConsumerImpl {
        return member
    }

    /**
     * @return the consumerLocation
     */
    override fun getConsumerLocation(): StateImpl? {
        return memberLocation
    }

    /**
     * @return the consumerProxy
     */
    override fun getConsumerProxy(): ConsumerInfoImpl? {
        return memberProxy
    }

    /**
     * @return the visitCost
     */
    override fun getVisitCost(): VisitCostImpl? {
        return cost
    }

    /**
     * @return the inviteEmails
     */
    override fun getInviteEmails(): Set<String> {
        return videoInviteEmails
    }

    /**
     * @return the formularyRestriction
     */
    override fun getFormularyRestriction(): StateFormularyRestrictionImpl {
        return formularyRestriction
    }

    /**
     * @return the providerEntries
     */
    override fun getProviderEntries(): ProviderEntriesImpl {
        return providerEntries
    }

    /**
     * @return the intake
     */
    override fun getIntake(): IntakeImpl {
        return intake
    }

    /**
     * @return the assignedProvider
     */
    override fun getAssignedProviderInfo(): ProviderInfoImpl {
        return assignedProvider
    }

    /**
     * @return the consumerFeedbackQuestion
     */
    override fun getConsumerFeedbackQuestion(): ConsumerFeedbackQuestionImpl {
        return consumerFeedbackQuestion
    }

    /**
     * Returns the same cached list on every call. The element type is Any, although each entry
     * built here is a TriageQuestionImpl.
     */
    override fun getTriageQuestions(): List<Any> {
        return triageQuestionsLazy.value
    }

    /**
     * @return the schedule
     */
    override fun getSchedule(): VisitScheduleImpl? {
        return schedule
    }

    /**
     * @return the pharmacy
     */
    override fun getPharmacy(): PharmacyImpl? {
        return pharmacy
    }

    /**
     * @return the shippingAddress
     */
    override fun getShippingAddress(): AddressImpl? {
        return shippingAddress
    }

    /**
     * @return the providerProxy
     */
    override fun getProviderProxy(): ProviderInfoImpl? {
        return providerProxy
    }

    /**
     * @return the modality
     */
    override fun getModality(): VisitModalityImpl? {
        return modality
    }

    /**
     * @return the disposition
     */
    override fun getDisposition(): String? {
        return disposition
    }

    /**
     * @return the endReason
     */
    override fun getEndReason(): String? {
        return endReason
    }

    /**
     * @return the practiceName
     */
    override fun getPracticeName(): String {
        return practiceName
    }

    /**
     * @return the hipaaNoticeText
     */
    override fun getHipaaNoticeText(): String {
        return hipaaNoticeText
    }

    /**
     * @return the additionalHipaaNoticeText
     */
    override fun getAdditionalHipaaNoticeText(): String {
        return additionalHipaaNoticeText
    }

    /**
     * Protected so subclasses can read the raw lists. The lazy pairing goes through these getters
     * rather than the fields.
     */
    protected val triageQuestionStrings: List<String>
        get() = triageQuestions

    protected val triageAnswerStrings: List<String>
        get() = triageAnswers

    /**
     * Runs after every property initializer above and gives the five unassigned vals their default
     * objects. Removing an assignment here fails compilation.
     */
    init {
        providerEntries = ProviderEntriesImpl()
        assignedProvider = ProviderInfoImpl()
        member = ConsumerImpl()
        consumerFeedbackQuestion = ConsumerFeedbackQuestionImpl()
        intake = IntakeImpl()
    }

    companion object {

        /**
         * Holds the class name of the VisitSummary interface, not of this class, so log lines from
         * any subclass share one tag.
         */
        private val visitSummaryClassName = VisitSummary::class.java.name

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitSummaryImpl::class.java)

        /**
         * Tag passed to Logger.e when the triage lists differ in size.
         */
        protected val logTag: String
            get() = visitSummaryClassName
    }

}
