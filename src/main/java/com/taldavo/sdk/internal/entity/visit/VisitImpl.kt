/*
 * Holds the state of one visit. Most fields are filled by Gson from the JSON keys named in their
 * @SerializedName annotations. Unannotated fields, such as the first-available flag and search
 * window, topics, triage questions, transfer objects and the visit consumer, are set only in code
 * through setters and three copy methods. updateFromSpeedPass takes consumer, topic and provider
 * from a SpeedPassImpl, updateFromVisitContext copies the values held in a VisitContextImpl, and
 * updateFromVisit carries the same group, plus visit cost, over from an earlier VisitImpl. Getters
 * serve the Visit interface and Java callers, and CREATOR lets Android rebuild an instance from a
 * Parcel.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion
import com.taldavo.sdk.entity.visit.Visit
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Date

/**
 * Open: getConsumerFeedbackQuestion and getModality read through the open properties
 * consumerFeedbackQuestionImpl and modalityImpl, so a subclass that overrides those changes what
 * both getters return.
 */
internal open class VisitImpl : AbsIdEntity(), Visit {
    /**
     * Has no Gson annotations and only setFirstAvailableVisit assigns it; it decides both
     * isFirstAvailableVisit and the ASK_ME or DIRECT name from getVisitTypeName.
     */
    private var firstAvailableVisit = false

    @SerializedName("ivrRetryCount")
    @Expose
    private var ivrRetryCount = 0

    @SerializedName("memberInitiatedIVRStatus")
    @Expose
    private var memberInitiatedIVRStatus: String? = null

    @SerializedName("initiatorEngagementOverridePhone")
    @Expose
    private var initiatorEngagementOverridePhone: String? = null

    @SerializedName("formattedInitiatorEngagementOverridePhone")
    @Expose
    private var formattedInitiatorEngagementOverridePhone: String? = null

    @SerializedName("multiwayVideoEnabled")
    @Expose
    private var multiwayVideoEnabled = false

    @SerializedName("videoInvitesSent")
    @Expose
    private var videoInvitesSent = 0

    /**
     * Neither transfer object has Gson annotations here, so both stay null until
     * setSuggestedTransfer or setDeclineAndTransfer is called.
     */
    private var suggestedTransfer: VisitTransferImpl? = null

    private var declineAndTransfer: VisitTransferImpl? = null

    @SerializedName("chatReport")
    @Expose
    private var chatReport: ChatReportImpl? = null

    /**
     * Read from the JSON key "callback"; updateFromVisitContext and updateFromVisit overwrite the
     * parsed value with their source's value, null included.
     */
    @SerializedName("callback")
    @Expose
    private var callbackNumber: String? = null

    @SerializedName("suggestedProviderForAskMeTransfer")
    @Expose
    private var suggestedProviderForAskMeTransfer = false

    @SerializedName("possibleFirstAvailableTransferAcceptedByMember")
    @Expose
    private var possibleFirstAvailableTransferAcceptedByMember = false

    @SerializedName("suggestedTransferType")
    @Expose
    private var suggestedTransferType: String? = null

    @SerializedName("modality")
    @Expose
    private var modality: VisitModalityImpl? = null
    /**
     * Set only in code: updateFromVisitContext takes contextFlag from the context's
     * requiresConfirmation and paymentNotRequired from its requireResidencyCheck, and
     * paymentNotRequired feeds requiresPaymentMethod.
     */
    private var contextFlag = false
    private var paymentNotRequired = false
    private var shareHealthSummary = false
    private var otherTopic: String? = null
    /**
     * Public and open; updateFromSpeedPass fills it from the speed pass's topicDescription,
     * updateFromVisitContext from the context's on-demand specialty id, and updateFromVisit from
     * the older visit.
     */
    open var topicDescription: String? = null
    /**
     * updateFromSpeedPass wraps the speed pass consumer in a new VisitConsumer, while the other
     * two copy methods share the source's instance by reference.
     */
    private var visitConsumer: VisitConsumer? = null

    @SerializedName("sourceId")
    @Expose
    private var sourceId: String? = null

    @SerializedName("consumerFeedbackQuestion")
    @Expose
    private var consumerFeedbackQuestion: ConsumerFeedbackQuestionImpl? = null

    @SerializedName("providerConnectionType")
    @Expose
    private var providerConnectionType: String? = null

    @Expose
    @SerializedName("paidExtensionOffered")
    private var paidExtensionOffered = false

    /**
     * The first-available search window has no JSON key here; only its setters and the two copy
     * methods assign it, and either end may stay null.
     */
    private var firstAvailableSearchEndTime: Date? = null

    @SerializedName("shortExtensionEntity")
    @Expose
    private var shortExtensionEntity: VisitExtension? = null

    private var firstAvailableSearchStartTime: Date? = null

    @SerializedName("longExtensionEntity")
    @Expose
    private var longExtensionEntity: VisitExtension? = null

    /**
     * The video callback flags are independent booleans read straight from JSON. Each defaults to
     * false when its key is absent, because Gson builds this class through its no-argument
     * constructor, so these initializers run.
     */
    @SerializedName("isVideoCallbackActive")
    @Expose
    private var isVideoCallbackActive: Boolean = false

    @SerializedName("noExtensionEntity")
    @Expose
    private var noExtensionEntity: VisitExtension? = null

    @SerializedName("isVideoCallbackReturnInitiated")
    @Expose
    private var isVideoCallbackReturnInitiated: Boolean = false

    @SerializedName("assignedProvider")
    @Expose
    private var assignedProvider: ProviderImpl? = null

    @SerializedName("isVideoCallbackReturnCanceled")
    @Expose
    private var isVideoCallbackReturnCanceled: Boolean = false

    @SerializedName("providerProxy")
    @Expose
    private var providerProxy: ProviderImpl? = null

    /**
     * getVisitIntegrations returns this map itself, keyed as in the JSON object, or null when the
     * key is missing.
     */
    @SerializedName("integrations")
    @Expose
    private var integrations: Map<String, VisitIntegrationImpl>? = null

    /**
     * getConsumer returns this member, not memberProxy.
     */
    @SerializedName("member")
    @Expose
    private var member: ConsumerImpl? = null

    @SerializedName("memberProxy")
    @Expose
    private var memberProxy: ConsumerImpl? = null

    @SerializedName("providerConnected")
    @Expose
    private var providerConnected = false

    @SerializedName("finished")
    @Expose
    private var finished = false

    @SerializedName("endReason")
    @Expose
    private var endReason: String? = null

    @SerializedName("disposition")
    @Expose
    private var disposition: String? = null

    @SerializedName("providerSuggestEnd")
    @Expose
    private var providerSuggestEnd: Boolean = false

    /**
     * timeRemaining and timeRemainingMilliseconds are two separate JSON values; neither is
     * computed from the other, so a caller has to pick the one whose unit it needs.
     */
    @SerializedName("timeRemaining")
    @Expose
    private var timeRemaining: Long = 0

    @SerializedName("timeRemainingMilliseconds")
    @Expose
    private var timeRemainingMilliseconds: Long = 0

    @SerializedName("hidePatientTimer")
    @Expose
    private var hidePatientTimer = false

    @SerializedName("visitCost")
    @Expose
    private var visitCost: VisitCostImpl? = null

    /**
     * Nullable, so an absent key stays null and is not reported as zero patients ahead.
     */
    @SerializedName("patientsAheadOfYou")
    @Expose
    private var patientsAheadOfYou: Int? = null

    @SerializedName("tytoLiveStreamingEnabled")
    @Expose
    private var tytoLiveStreamingEnabled = false

    @SerializedName("isProviderForManualTransferEligibleForQuickTransfer")
    @Expose
    private var isProviderForManualTransferEligibleForQuickTransfer = false

    @SerializedName("isSuggestedProviderEligibleForQuickTransfer")
    @Expose
    private var isSuggestedProviderEligibleForQuickTransfer = false

    /**
     * hasVisitTransfer tests only this field; getProviderForManualTransfer is its Java-facing
     * getter.
     */
    @SerializedName("providerForManualTransfer")
    @Expose
    private var providerForManualTransfer: ProviderImpl? = null

    @SerializedName("suggestedProviderForTransfer")
    @Expose
    private var suggestedProviderForTransfer: ProviderImpl? = null

    @SerializedName("hasMemberInitiatedIVR")
    @Expose
    private var hasMemberInitiatedIVR: Boolean = false

    /**
     * Starts empty and is replaced, not merged, by updateFromVisitContext and updateFromVisit.
     */
    @SerializedName("invitedGuestEmails")
    @Expose
    private var invitedGuestEmails: Set<String> = emptySet()

    /**
     * Unannotated, so topics and triageQuestions stay at these empty lists until a setter or copy
     * method stores the caller's list object itself.
     */
    private var topics: List<TopicImpl> = ArrayList()

    private var triageQuestions = listOf<TriageQuestionImpl>()

    val isPaidExtensionOffered
        get() = paidExtensionOffered

    val isPossibleFirstAvailableTransferAccepted
        get() = possibleFirstAvailableTransferAcceptedByMember

    override fun getHasConsumerInitiatedIVR() = hasMemberInitiatedIVR

    override fun getConsumerInitiatedIVRStatus(): String? {
        return memberInitiatedIVRStatus
    }

    override fun getIVRRetryCount(): Int {
        return ivrRetryCount
    }

    open fun getInitiatorOverridePhoneNumber(): String? {
        return initiatorEngagementOverridePhone
    }

    open fun getFormattedOverridePhoneNumber(): String? {
        return formattedInitiatorEngagementOverridePhone
    }

    val isFinished: Boolean
        get() = finished

    val isPatientTimerHidden: Boolean
        get() = hidePatientTimer

    override fun isVideoCallbackReturnCanceled(): Boolean {
        return isVideoCallbackReturnCanceled
    }

    val isProviderEligibleForManualQuickTransfer: Boolean
        get() = isProviderForManualTransferEligibleForQuickTransfer

    /**
     * Only a manual-transfer provider counts; a visit holding just a suggested transfer or a
     * decline-and-transfer returns false.
     */
    open fun hasVisitTransfer(): Boolean {
        return providerForManualTransfer != null
    }

    /**
     * Return the source id, if given
     */
    override fun getSourceId(): String? {
        return sourceId
    }

    val isMultiwayVideoEnabled: Boolean
        get() = multiwayVideoEnabled

    override fun getVisitCost(): VisitCostImpl? {
        return visitCost
    }

    override fun getAssignedProvider(): ProviderImpl? {
        return assignedProvider
    }

    open fun setAssignedProvider(assignedProvider: ProviderImpl?) {
        this.assignedProvider = assignedProvider
    }

    val isContextFlag
        get() = contextFlag

    override fun getVisitIntegrations(): Map<String, VisitIntegrationImpl>? {
        return integrations
    }

    open fun getTytoLiveStreamingEnabled(): Boolean {
        return tytoLiveStreamingEnabled
    }

    /**
     * Return the [ConsumerFeedbackQuestion] or null if none exists.
     */
    override fun getConsumerFeedbackQuestion(): ConsumerFeedbackQuestion? = consumerFeedbackQuestionImpl

    /**
     * getConsumerFeedbackQuestion and updateFromVisit both read through this open property rather
     * than the field.
     */
    open val consumerFeedbackQuestionImpl: ConsumerFeedbackQuestionImpl?
        get() = consumerFeedbackQuestion

    open fun setConsumerFeedbackQuestion(consumerFeedbackQuestion: ConsumerFeedbackQuestionImpl?) {
        this.consumerFeedbackQuestion = consumerFeedbackQuestion
    }

    fun getTriageQuestions(): List<TriageQuestionImpl> {
        return triageQuestions
    }

    fun getOtherTopic(): String? {
        return otherTopic
    }

    fun setOtherTopic(otherTopic: String?) {
        this.otherTopic = otherTopic
    }

    /**
     * Returns modalityImpl rather than the field, so a subclass override of modalityImpl also
     * changes this result.
     */
    open fun getModality(): VisitModality? {
        return modalityImpl
    }

    open val modalityImpl
        get() = modality

    fun getCallbackNumber(): String? {
        return callbackNumber
    }

    fun setCallbackNumber(number: String?) {
        callbackNumber = number
    }

    fun setTriageQuestions(triageQuestions: List<TriageQuestionImpl>) {
        this.triageQuestions = triageQuestions
    }

    fun getTopics(): List<TopicImpl> {
        return topics
    }

    fun setTopics(topics: List<TopicImpl>) {
        this.topics = topics
    }

    val guestInvitationEmails
        get() = invitedGuestEmails

    val longExtension: VisitExtension?
        get() = longExtensionEntity

    override fun isVideoCallbackReturnInitiated(): Boolean {
        return isVideoCallbackReturnInitiated
    }

    val providerConnectionTypeValue: String?
        get() = providerConnectionType

    fun getVisitConsumer(): VisitConsumer? = visitConsumer

    fun setVisitConsumer(visitConsumer: VisitConsumer?) {
        this.visitConsumer = visitConsumer
    }

    val isProviderConnected: Boolean
        get() = providerConnected

    override fun getConsumer(): ConsumerImpl? {
        return member
    }

    @get:JvmName("getProviderForManualTransfer")
    val providerForManualTransferValue: ProviderImpl?
        get() = providerForManualTransfer

    /**
     * The Kotlin name drops the is prefix because the private field already uses that name; Java
     * still calls isSuggestedProviderEligibleForQuickTransfer.
     */
    @get:JvmName("isSuggestedProviderEligibleForQuickTransfer")
    val suggestedProviderEligibleForQuickTransfer: Boolean
        get() = isSuggestedProviderEligibleForQuickTransfer

    val isSuggestedProviderForAskMeTransfer
        get() = suggestedProviderForAskMeTransfer

    /**
     * "ASK_ME" for first-available visits, "DIRECT" otherwise.
     */
    @get:JvmName("getVisitTypeName")
    val requestedFormattedDate: String
        get() = if (isFirstAvailableVisit()) "ASK_ME" else "DIRECT"

    override fun getSuggestedTransfer(): VisitTransferImpl? {
        return suggestedTransfer
    }

    fun getSuggestedProvider(): ProviderImpl? {
        return suggestedProviderForTransfer
    }

    @get:JvmName("getSuggestedTransferType")
    val suggestedTransferTypeValue: String?
        get() = suggestedTransferType

    open fun getPatientsAheadOfYou(): Int? {
        return patientsAheadOfYou
    }

    /**
     * A payment method is needed unless the flag is unset and the visit cost is known to be free.
     */
    override fun requiresPaymentMethod(): Boolean {
        // Example: flag false and a cost whose isFree is true gives false; flag false with no cost
        // at all (null) gives true; and flag true gives true whatever the cost.
        return paymentNotRequired || getVisitCost()?.isFree != true
    }

    val timeRemainingValue: Long
        get() = timeRemaining

    val timeRemainingMillisecondsValue: Long
        get() = timeRemainingMilliseconds

    open fun setEndReason(endReason: String?) {
        this.endReason = endReason
    }

    open fun getEndReason(): String? {
        return endReason
    }

    /**
     * Return the disposition or null if unknown.
     */
    override fun getDisposition() = disposition

    open fun setVisitCost(visitCost: VisitCostImpl?) {
        this.visitCost = visitCost
    }

    open fun setSuggestedTransfer(suggestedTransfer: VisitTransferImpl?) {
        this.suggestedTransfer = suggestedTransfer
    }

    open fun setHasMemberInitiatedIVR(hasConsumerInitiatedIVR: Boolean) {
        this.hasMemberInitiatedIVR = hasConsumerInitiatedIVR
    }

    fun setContextFlag(contextFlag: Boolean) {
        this.contextFlag = contextFlag
    }

    override fun getDeclineAndTransfer(): VisitTransferImpl? {
        return declineAndTransfer
    }

    open fun setDeclineAndTransfer(declineAndTransfer: VisitTransferImpl?) {
        this.declineAndTransfer = declineAndTransfer
    }

    fun setSuggestedTransferType(suggestedTransferType: String?) {
        this.suggestedTransferType = suggestedTransferType
    }

    val isShareHealthSummary
        get() = shareHealthSummary

    override fun isVideoCallbackActive(): Boolean {
        return isVideoCallbackActive
    }

    /**
     * Java callers see getChatReport, which returns the concrete ChatReportImpl.
     */
    @get:JvmName("getChatReport")
    val chatReportImpl: ChatReportImpl?
        get() = chatReport

    val isPaymentNotRequired
        get() = paymentNotRequired

    open fun setFirstAvailableVisit(firstAvailableVisit: Boolean) {
        this.firstAvailableVisit = firstAvailableVisit
    }

    fun setShareHealthSummary(shareHealthSummary: Boolean) {
        this.shareHealthSummary = shareHealthSummary
    }

    override fun isFirstAvailableVisit() = firstAvailableVisit

    /**
     * Reads the conference field declared further down; a getter is evaluated at call time, so
     * that order does not matter.
     */
    open val conferenceImpl: Conference?
        get() = conference

    fun getFirstAvailableSearchStartTime(): Date? {
        return firstAvailableSearchStartTime
    }

    fun getFirstAvailableSearchEndTime(): Date? {
        return firstAvailableSearchEndTime
    }

    @SerializedName("conference")
    @Expose
    private var conference: Conference? = null

    /**
     * Declared val with a null initializer, so Kotlin code never assigns it; any value comes from
     * Gson setting the field reflectively while parsing.
     */
    @SerializedName("videoPlatform")
    @Expose
    val videoPlatform: VideoPlatformImpl? = null

    fun setFirstAvailableSearchEndTime(firstAvailableSearchEndTime: Date?) {
        this.firstAvailableSearchEndTime = firstAvailableSearchEndTime
    }

    fun setFirstAvailableSearchStartTime(firstAvailableSearchStartTime: Date?) {
        this.firstAvailableSearchStartTime = firstAvailableSearchStartTime
    }

    /**
     * Copies consumer, topic description and provider from a speed pass. The consumer cast is a
     * hard cast and throws if the consumer is null or not a ConsumerImpl, while the provider cast
     * is safe, so another type becomes null. First-available follows the raw selectedProvider: a
     * null provider gives assignedProvider null and a first-available visit, while a
     * non-ProviderImpl provider gives assignedProvider null but not first-available.
     */
    fun updateFromSpeedPass(speedPass: SpeedPassImpl) {
        setVisitConsumer(VisitConsumer(speedPass.consumer as ConsumerImpl))
        topicDescription = speedPass.topicDescription
        setAssignedProvider(speedPass.selectedProvider as? ProviderImpl)
        setFirstAvailableVisit(speedPass.selectedProvider == null)
    }

    /**
     * Replaces the client-held fields with a VisitContextImpl's values, nulls included, and stores
     * collections and visitConsumer by reference. Visit cost, the assigned provider, both transfer
     * objects and the other JSON-parsed fields are left as they were.
     */
    fun updateFromVisitContext(visitContext: VisitContextImpl) {
        setFirstAvailableVisit(visitContext.firstAvailableVisit)
        contextFlag = visitContext.requiresConfirmation
        paymentNotRequired = visitContext.requireResidencyCheck
        visitConsumer = visitContext.visitConsumer
        invitedGuestEmails = visitContext.guestInvitationEmailSet
        topics = visitContext.topics
        otherTopic = visitContext.otherTopic
        callbackNumber = visitContext.callbackNumber
        shareHealthSummary = visitContext.shareHealthSummary
        triageQuestions = visitContext.getTriageQuestions()
        topicDescription = visitContext.getOnDemandSpecialtyId()
        firstAvailableSearchStartTime = visitContext.firstAvailableSearchStartTime
        firstAvailableSearchEndTime = visitContext.firstAvailableSearchEndTime
        // The nullable cast lets a null question through but throws if the context returns another
        // ConsumerFeedbackQuestion implementation.
        setConsumerFeedbackQuestion((visitContext.getConsumerFeedbackQuestion() as ConsumerFeedbackQuestionImpl?))
    }

    /**
     * Copies the same field group as updateFromVisitContext from another VisitImpl, plus its visit
     * cost and feedback question, so values parsed or set on the old instance carry over to this
     * one. References are shared, not copied, so both visits then hold the same lists, set and
     * VisitConsumer. The assigned provider and the transfer objects are not carried over.
     */
    fun updateFromVisit(oldVisit: VisitImpl) {
        setFirstAvailableVisit(oldVisit.isFirstAvailableVisit())
        contextFlag = oldVisit.contextFlag
        paymentNotRequired = oldVisit.paymentNotRequired
        visitConsumer = oldVisit.visitConsumer
        invitedGuestEmails = oldVisit.invitedGuestEmails
        topics = oldVisit.topics
        otherTopic = oldVisit.otherTopic
        callbackNumber = oldVisit.callbackNumber
        shareHealthSummary = oldVisit.shareHealthSummary
        triageQuestions = oldVisit.triageQuestions
        topicDescription = oldVisit.topicDescription
        firstAvailableSearchStartTime = oldVisit.firstAvailableSearchStartTime
        firstAvailableSearchEndTime = oldVisit.firstAvailableSearchEndTime
        setVisitCost(oldVisit.getVisitCost())
        // Reads the old visit's consumerFeedbackQuestionImpl, so a subclass override on the old
        // visit decides the copied value.
        setConsumerFeedbackQuestion(oldVisit.consumerFeedbackQuestionImpl)
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitImpl::class.java)
    }
}
