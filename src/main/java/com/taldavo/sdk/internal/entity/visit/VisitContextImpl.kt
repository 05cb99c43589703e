/*
 * Holds the state of a visit before it starts. Server data arrives through the Gson-annotated
 * fields, and the client's choices are set through the plain properties and setters.
 * toVisitRequest copies a selected subset into a VisitRequest to submit. copyFromVisit seeds a new
 * context from an earlier VisitImpl. Triage questions are built lazily from triageQuestionList on
 * the first getTriageQuestions call, and answers are read back from that same list. Guest emails
 * can be set only after setMultipleVideoParticipants(true).
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.consumer.ConsumerMarker
import com.taldavo.sdk.entity.practice.PracticeInfo
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion
import com.taldavo.sdk.entity.visit.Topic
import com.taldavo.sdk.entity.visit.VisitContext
import com.taldavo.sdk.exception.FeatureNotEnabledException
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.Id
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerDetailsOverrideImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl
import com.taldavo.sdk.internal.entity.practice.PracticeInfoImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The default implementation of the `VisitContext` interface.
 */
internal open class VisitContextImpl : AbsSDKEntity(), VisitContext {

    /**
     * {@inheritDoc}
     */
    override var visitSourceId: String = ""
    @SerializedName("callback")
    @Expose
    var callbackNumber: String? = null
    /**
     * Java callers see the getter as isQuickConnect, and the JSON key keeps the same name.
     */
    @get:JvmName("isQuickConnect")
    @SerializedName("isQuickConnect")
    @Expose
    var quickConnect: Boolean = false
    @get:JvmName("isWeightHeightRequired")
    @SerializedName("weightHeightRequired")
    @Expose
    var weightHeightRequired: Boolean = false
        private set
    @get:JvmName("isConsumerAddressRequired")
    @SerializedName("patientAddressRequired")
    @Expose
    var patientAddressRequired: Boolean = false
        private set
    @SerializedName("consumerFeedbackQuestion")
    @Expose
    private var consumerFeedbackQuestion: ConsumerFeedbackQuestionImpl? = null
    /**
     * Neither search time is read anywhere in this class; both are filled only by copyFromVisit or
     * by outside callers.
     */
    var firstAvailableSearchStartTime: Date? = null
    var firstAvailableSearchEndTime: Date? = null
    private var multipleVideoParticipants: Boolean = false
    override var proposedCouponCode: String? = null
    @get:JvmName("isShareHealthSummary")
    var shareHealthSummary: Boolean = false
    var otherTopic: String? = null
    @get:JvmName("isFirstAvailableVisit")
    var firstAvailableVisit: Boolean = false
    var requiresConfirmation: Boolean = false
    /**
     * Java callers set this property through setPreviousVisitId, while Kotlin and the getter keep
     * the name requestId; toVisitRequest forwards it unchanged.
     */
    @set:JvmName("setPreviousVisitId")
    var requestId: Id? = null
    var sameConsumer: Boolean = false
    var visitTag: String? = null
        private set
    @SerializedName("member")
    @Expose
    var member: ConsumerInfoImpl? = null
        private set
    @SerializedName("providerId")
    @Expose
    var providerId: String? = null
    var providerName: String? = null
    @SerializedName("onDemandSpecialtyId")
    @Expose
    private var onDemandSpecialtyId: String? = null
    @SerializedName("engagementId")
    @Expose
    var engagementId: String? = null
        private set
    @get:JvmName("isRequireAddress")
    @SerializedName("requireAddress")
    @Expose
    var requireAddress: Boolean = false
        private set
    @get:JvmName("isCanPrescribe")
    @SerializedName("canPrescribe")
    @Expose
    var canPrescribe: Boolean = false
        private set
    @get:JvmName("shouldShowTriageQuestions")
    @SerializedName("showTriageQuestions")
    @Expose
    var showTriageQuestions: Boolean = false
        private set
    @SerializedName("showConditionsQuestion")
    @Expose
    var showConditionsQuestion: Boolean = false
        private set
    @SerializedName("showAllergiesQuestion")
    @Expose
    var showAllergiesQuestion: Boolean = false
        private set
    @SerializedName("showMedicationsQuestion")
    @Expose
    var showMedicationsQuestion: Boolean = false
        private set
    @SerializedName("showVitalsQuestion")
    @Expose
    var showVitalsQuestion: Boolean = false
        private set
    @get:JvmName("isHasHealthHistory")
    @SerializedName("hasHealthHistory")
    @Expose
    var hasHealthHistory: Boolean = false
        private set
    @SerializedName("requireResidencyCheck")
    @Expose
    var requireResidencyCheck: Boolean = false
        private set
    @SerializedName("practice")
    @Expose
    private var practice: PracticeInfoImpl? = null
    @SerializedName("intakeId")
    @Expose
    var intakeId: Id? = null
        private set
    /**
     * Set once at construction to the current epoch time in milliseconds.
     */
    val createdTime = Date().time
    /**
     * Java callers reach this property as getConsumer/setConsumer rather than by its Kotlin name.
     */
    @get:JvmName("getConsumer")
    @set:JvmName("setConsumer")
    var visitConsumer: VisitConsumer? = null
    @SerializedName("modality")
    @Expose
    private var modality: VisitModalityImpl? = null
    @SerializedName("topics")
    @Expose
    var topics: MutableList<TopicImpl> = ArrayList()
        private set
    @SerializedName("disclaimers")
    @Expose
    private var disclaimers: List<LegalTextImpl> = emptyList()
    @SerializedName("triageQuestionList")
    @Expose
    private var triageQuestionList: List<String>? = emptyList()
    /**
     * Stays null until getTriageQuestions first runs, and getTriageAnswers treats null as having
     * no answers.
     */
    private var triageQuestions: MutableList<TriageQuestionImpl>? = null
    @SerializedName("availableModalities")
    @Expose
    val availableModalities: MutableSet<VisitModalityImpl> = LinkedHashSet()
    var guestInvitationEmailSet: HashSet<String> = HashSet()
    private var consumerDetailsOverride: ConsumerDetailsOverrideImpl = ConsumerDetailsOverrideImpl()

    /**
     * Builds a new list on every read, keeping topics in their original order; for example, topics
     * [A selected, B not, C selected] give [A, C].
     */
    private val selectedTopics: List<Topic>
        get() {
            val selectedTopics = ArrayList<Topic>()
            for (topic in this.topics) {
                if (topic.isSelected) {
                    selectedTopics.add(topic)
                }
            }
            return selectedTopics
        }

    /**
     * False both for null and for an empty id.
     */
    val hasFirstAvailableConfiguration: Boolean
        get() = !onDemandSpecialtyId.isNullOrEmpty()

    val hasProvider: Boolean
        get() = !providerId.isNullOrEmpty()

    fun getPracticeImpl(): PracticeInfoImpl? {
        return practice
    }

    fun getModality(): VisitModality? = modality

    val hasEngagementId: Boolean
        get() = !engagementId.isNullOrEmpty()

    /**
     * {@inheritDoc}
     */
    override fun hasAppointment(): Boolean {
        // An appointment is inferred only from a non-empty engagementId, with no other field
        // consulted.
        return this.hasEngagementId
    }

    /**
     * {@inheritDoc}
     */
    override fun getLegalTexts(): List<LegalTextImpl> {
        return disclaimers
    }

    /**
     * Lazy build: on the first call the list is created, and each string in triageQuestionList
     * becomes a TriageQuestionImpl with that text. Later calls return the same list, edits
     * included, without rebuilding it from triageQuestionList.
     */
    fun getTriageQuestions(): MutableList<TriageQuestionImpl> {
        if (triageQuestions == null) {
            triageQuestions = ArrayList()
            triageQuestionList?.forEach {
                // triageQuestionItems returns the list assigned just above, so each question lands
                // in triageQuestions.
                triageQuestionItems?.add(TriageQuestionImpl().apply { question = it })
            }
        }
        return triageQuestions as MutableList<TriageQuestionImpl>
    }

    fun getGuestInvitationEmails(): Set<String> {
        return guestInvitationEmailSet
    }

    val triageQuestionItems: MutableList<TriageQuestionImpl>?
        get() = triageQuestions

    /**
     * Collects only answers that are non-null; for example, three questions with answers "yes",
     * null and "no" give ["yes", "no"].
     */
    fun getTriageAnswers(): List<String> {
        val triageAnswers = ArrayList<String>()
        if (triageQuestions != null) {
            for (triageQuestion in triageQuestions!!) {
                triageQuestion.answer?.run { triageAnswers.add(this) }
            }
        }
        return triageAnswers
    }

    /**
     * {@inheritDoc}
     */
    override fun showTriageQuestions(): Boolean {
        return showTriageQuestions
    }

    /**
     * {@inheritDoc}
     */
    override fun setModality(modality: VisitModality?) {
        // The value must be a VisitModalityImpl for the cast to succeed.
        this.modality = modality as VisitModalityImpl
    }

    /**
     * Java callers see this setter as setQuickTransfer.
     */
    @JvmName("setQuickTransfer")
    fun setIsQuickConnect(isQuickConnect: Boolean) {
        quickConnect = isQuickConnect
    }

    fun setMultipleVideoParticipants(multipleVideoParticipants: Boolean) {
        this.multipleVideoParticipants = multipleVideoParticipants
    }

    /**
     * {@inheritDoc}
     */
    @Throws(FeatureNotEnabledException::class)
    override fun setGuestInvitationEmails(guestInvitationEmails: Set<String>) {
        // The whole set is replaced, not merged, and only when multiple video participants were
        // enabled earlier through setMultipleVideoParticipants(true).
        if (multipleVideoParticipants) {
            guestInvitationEmailSet.clear()
            guestInvitationEmailSet.addAll(guestInvitationEmails)
        } else {
            throw FeatureNotEnabledException("multiple video participants feature not enabled")
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun setConsumerDetailsOverride(consumerOverrideDetails: ConsumerMarker) {
        // This setter and setConsumerOverrideDetails store into the same field; any ConsumerMarker
        // that is not a ConsumerDetailsOverrideImpl throws ClassCastException.
        consumerDetailsOverride = consumerOverrideDetails as ConsumerDetailsOverrideImpl
    }

    /**
     * {@inheritDoc}
     */
    override fun setConsumerOverrideDetails(consumerOverrideDetails: ConsumerMarker) {
        consumerDetailsOverride = consumerOverrideDetails as ConsumerDetailsOverrideImpl
    }

    fun getPractice(): PracticeInfo? {
        return getPracticeImpl()
    }

    fun getConsumerFeedbackQuestion(): ConsumerFeedbackQuestion? {
        return consumerFeedbackQuestion
    }

    /**
     * Sends only the selected topics and the non-null triage answers. The intake is sent as its
     * encryptedId, which is null when intakeId is null.
     */
    fun toVisitRequest() = VisitRequest().apply {
        shareHealthSummary = this@VisitContextImpl.shareHealthSummary
        otherTopic = this@VisitContextImpl.otherTopic
        topics = selectedTopics
        callbackNumber = this@VisitContextImpl.callbackNumber
        triageIntakeAnswerList = this@VisitContextImpl.getTriageAnswers()
        member = this@VisitContextImpl.member
        providerId = this@VisitContextImpl.providerId
        engagementId = this@VisitContextImpl.engagementId
        triageIntakeId = this@VisitContextImpl.intakeId?.encryptedId
        legalTexts = this@VisitContextImpl.getLegalTexts()
        requestId = this@VisitContextImpl.requestId
        onDemandSpecialtyId = this@VisitContextImpl.onDemandSpecialtyId
        consumerDetailsOverride = this@VisitContextImpl.consumerDetailsOverride
        visitSourceId = this@VisitContextImpl.visitSourceId
        quickConnect = this@VisitContextImpl.quickConnect
        // modality is set only when a modality with a type exists; otherwise the request keeps
        // its own default.
        this@VisitContextImpl.getModality()?.modalityType?.let { modality = it }
        sameConsumer = this@VisitContextImpl.sameConsumer
    }

    /**
     * Java callers see this method as setPreviousVisit. The guest email set is replaced directly
     * here, with no multiple-participant check.
     */
    @JvmName("setPreviousVisit")
    fun copyFromVisit(oldVisit: VisitImpl) {
        firstAvailableVisit = oldVisit.isFirstAvailableVisit()
        requireResidencyCheck = oldVisit.isPaymentNotRequired
        visitConsumer = oldVisit.getVisitConsumer()
        // Copied into a new HashSet, whatever Set type the old visit holds.
        guestInvitationEmailSet = HashSet(oldVisit.guestInvitationEmails)
        // Topics are cleared and refilled in place, so any existing reference to this list sees
        // the old visit's topics.
        topics.clear()
        topics.addAll(oldVisit.getTopics())
        otherTopic = oldVisit.getOtherTopic()
        callbackNumber = oldVisit.getCallbackNumber()
        shareHealthSummary = oldVisit.isShareHealthSummary
        // getTriageQuestions builds the list first when it has not been built yet, so the old
        // visit's questions are always copied.
        getTriageQuestions().clear()
        getTriageQuestions().addAll(oldVisit.getTriageQuestions())
        onDemandSpecialtyId = oldVisit.topicDescription
        firstAvailableSearchStartTime = oldVisit.getFirstAvailableSearchStartTime()
        firstAvailableSearchEndTime = oldVisit.getFirstAvailableSearchEndTime()
        visitTag = oldVisit.suggestedTransferTypeValue
        modality = oldVisit.modalityImpl
        consumerFeedbackQuestion = oldVisit.consumerFeedbackQuestionImpl
        // After this step availableModalities holds only the copied modality, or nothing when the
        // old visit had none.
        availableModalities.clear()
        modality?.run { availableModalities.add(this) }

    }

    /**
     * get the on demand specialty id
     * @return the on demand specialty id
     */
    fun getOnDemandSpecialtyId(): String? {
        return onDemandSpecialtyId
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitContextImpl::class.java)
    }
}
