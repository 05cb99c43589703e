/*
 * Appointment entity as parsed by Gson: cost, check-in status, topics, practice, disposition,
 * specialty, providers, member and member proxy, schedule, modality, override phone numbers and
 * source id. Typed getters ending in Impl return the concrete classes for internal use, and the
 * interface overrides return the same objects under their public types. syncConsumerProxy must be
 * called after parsing for the member's id to reflect a proxy.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.consumer.ConsumerInfo
import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.entity.provider.ProviderType
import com.taldavo.sdk.entity.visit.Appointment
import com.taldavo.sdk.entity.visit.VisitSchedule
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class AppointmentImpl : AbsIdEntity(), Appointment {

    /**
     * Defaults to a new instance, so when the key is absent getCost returns an empty cost object
     * rather than null.
     */
    @Expose
    @SerializedName("cost")
    private val costImpl: VisitCostImpl = VisitCostImpl()
    /**
     * Non-null with an empty default, although getCheckInStatus declares a nullable return.
     */
    @Expose
    @SerializedName("checkInStatus")
    private val checkInStatus: String = ""
    @Expose
    @SerializedName("topics")
    private val topics: List<TopicImpl> = mutableListOf()
    @Expose
    @SerializedName("practiceName")
    private val practiceName: String = ""
    @Expose
    @SerializedName("disposition")
    private val disposition: String = ""
    /**
     * Public, unlike its siblings, and returned by getSpecialty typed as ProviderType.
     */
    @Expose
    @SerializedName("specialty")
    val specialtyImpl: ProviderTypeImpl = ProviderTypeImpl()
    @Expose
    @SerializedName("assignedProvider")
    private var assignedProvider: ProviderImpl? = null
    @Expose
    @SerializedName("providerProxy")
    private var providerProxy: ProviderImpl? = null
    /**
     * When present, its id replaces the member's entity id in syncConsumerProxy.
     */
    @Expose
    @SerializedName("memberProxy")
    private var memberProxy: ConsumerInfoImpl? = null
    @Expose
    @SerializedName("schedule")
    private var schedule: VisitScheduleImpl? = null
    @Expose
    @SerializedName("noteToPatient")
    private var noteToPatient: String? = null
    @Expose
    @SerializedName("modality")
    private var modality: VisitModalityImpl? = null
    @Expose
    @SerializedName("initiatorEngagementOverridePhone")
    private var initiatorOverridePhone: String? = null
    @Expose
    @SerializedName("formattedInitiatorEngagementOverridePhone")
    private var formattedInitiatorOverridePhoneNumber: String? = null
    @Expose
    @SerializedName("sourceId")
    private var sourceId: String? = null
    /**
     * Starts as an empty ConsumerImpl, so getConsumer has an object even when "member" is absent
     * from the JSON.
     */
    @Expose
    @SerializedName("member")
    private var member = ConsumerImpl()

    override fun getCost(): VisitCostImpl = costImpl

    override fun getConsumer(): ConsumerImpl = member

    fun getConsumerProxyImpl(): ConsumerInfoImpl? = memberProxy

    fun getScheduleImpl(): VisitScheduleImpl? = schedule

    fun getAssignedProviderImpl(): ProviderImpl? = assignedProvider

    fun getModalityImpl(): VisitModalityImpl? = modality

    override fun getSpecialty(): ProviderType = specialtyImpl

    /**
     * Mutates the member in place: with a proxy present, the member's entity id becomes the
     * proxy's id; with no proxy, the member keeps its parsed id.
     */
    fun syncConsumerProxy() {
        if (getConsumerProxyImpl() != null) {
            getConsumer().setEntityId(getConsumerProxyImpl()?.getId())
        }
    }

    companion object {

        @JvmField val CREATOR: AbsParcelableEntity.ParcelableCreator<AppointmentImpl> = AbsParcelableEntity.ParcelableCreator(AppointmentImpl::class.java)
    }

    override fun getAssignedProvider(): Provider? = getAssignedProviderImpl()

    override fun getCheckInStatus(): String? = checkInStatus

    override fun getConsumerProxy(): ConsumerInfo? = getConsumerProxyImpl()

    override fun getDisposition(): String? = disposition

    override fun getFormattedInitiatorOverridePhoneNumber(): String? = formattedInitiatorOverridePhoneNumber

    override fun getInitiatorOverridePhoneNumber(): String? = initiatorOverridePhone

    override fun getModality(): VisitModality? = getModalityImpl()

    override fun getNoteToPatient(): String? = noteToPatient

    override fun getPracticeName(): String? = practiceName

    override fun getSchedule(): VisitSchedule? = getScheduleImpl()

    override fun getSourceId(): String? = sourceId

    /**
     * Returns the internal list itself, typed as read-only.
     */
    override fun getTopics(): List<TopicImpl> {
        return topics
    }
}
