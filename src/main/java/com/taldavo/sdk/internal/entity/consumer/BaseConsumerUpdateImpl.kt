package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.consumer.BaseConsumerUpdate
import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.consumer.ConsumerInfo
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class BaseConsumerUpdateImpl : AbsSDKEntity, BaseConsumerUpdate {

    @SerializedName("firstName")
    @Expose
    final override var firstName: String? = null
    @SerializedName("lastName")
    @Expose
    final override var lastName: String? = null
    @SerializedName("dob")
    @Expose
    private var dobText: String? = null
    /**
     * Sent as dobText, which is the SDKLocalDate's toString(). Setting null clears it.
     */
    @Transient
    override var dob: SDKLocalDate? = null
        set(value) {
            field = value
            dobText = value?.toString()
        }
    @SerializedName("gender")
    @Expose
    override var gender: String? = null
    abstract override var middleInitial: String?
    abstract override var middleName: String?
    @SerializedName("genderIdentityKey")
    @Expose
    override var genderIdentityKey: String? = null
    @SerializedName("sourceId")
    @Expose
    private var sourceId: String? = null
    @SerializedName("sdkUserId")
    @Expose
    private var sdkUserId: String? = null
    val consumer: ConsumerImpl?
    @SerializedName("brandings")
    @Expose
    var brandings: MutableList<String>? = null
        set(value) {
            field = value?.let { ArrayList(it) }
        }
    val lockedFields: Set<String>?

    protected constructor() : super() {
        this.consumer = null
        this.lockedFields = null
    }

    /**
     * Only the first name, last name and brandings are copied from the consumer. Subclasses fill
     * the rest.
     */
    protected constructor(consumer: Consumer?, lockedFields: Set<String>?) : super() {
        // Held as its implementation, so that the update survives a Parcel with its consumer.
        this.consumer = consumer as ConsumerImpl?
        if (null != consumer) {
            this.firstName = consumer.firstName
            this.lastName = consumer.lastName
            this.brandings = consumer.brandings?.toMutableList()
        }
        this.lockedFields = lockedFields
    }

    /**
     * Creates the list on first use. Duplicates are not filtered.
     */
    fun addBranding(branding: String) {
        brandings = brandings ?: ArrayList<String>()
        brandings?.add(branding)
    }

    fun addBrandings(brandings: List<String>) {
        this.brandings = this.brandings ?: ArrayList<String>()
        this.brandings?.addAll(brandings)
    }

    /**
     * Only "HP" consumers have locks. A null consumer, a name with no path in fieldPaths(), or
     * null lockedFields all count as editable. The set holds the configuration's editable fields
     * (ConsumerService passes SystemConfiguration.editableFields), so a listed path is editable.
     */
    override fun isEditable(fieldName: String): Boolean {
        val info: ConsumerInfo? = consumer
        return if ("HP" != info?.consumerType) {
            // fields are locked only for HP consumers
            true
        } else {
            val field = getFieldPath(fieldName)
            // Fields that appear in the editable set are editable
            if (field != null) {
                lockedFields?.contains(field) ?: true
            } else {
                true
            }
        }
    }

    protected fun getFieldPath(fieldName: String): String? {
        return fieldPaths()[fieldName]
    }

    /**
     * Null or empty gives null, otherwise the first UTF-16 char, so "Anne" gives "A".
     */
    protected fun firstLetter(s: String?): String? = if (s.isNullOrEmpty()) null else s.substring(0, 1)

    protected abstract fun fieldPaths(): Map<String, String>

    fun setSdkUserId(sdkUserId: String) {
        this.sdkUserId = sdkUserId
    }

    fun setSourceId(sourceId: String) {
        this.sourceId = sourceId
    }

}
