/*
 * Carries edits to a dependent, either filled from an existing Consumer or left empty for
 * unparceling. fieldPaths() returns a fixed map from update field names to the server's field
 * paths. middleName is the only field this class adds on top of BaseConsumerUpdateImpl.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.consumer.DependentUpdate
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Implementation for [DependentUpdate]: changes to a dependent's details. The dependent is the
 * consumer it was made for; its locked fields are the ones the consumer may not change.
 */
open class DependentUpdateImpl : BaseConsumerUpdateImpl, DependentUpdate {

    /**
     * The whole middle name is sent under the JSON key middleInitial, so the server receives the
     * full name, not one letter.
     */
    @SerializedName("middleInitial")
    @Expose
    override var middleName: String? = null

    /**
     * Reads back the first letter of middleName; writes store the whole value as middleName.
     */
    override var middleInitial: String?
        get() = firstLetter(middleName)
        set(value) {
            // Example: setting middleInitial to "Ann" stores "Ann" in middleName, and reading
            // middleInitial back gives "A".
            middleName = value
        }

    constructor() : super()

    /**
     * The base constructor receives the consumer and locked fields first. A null consumer leaves
     * middleName null.
     */
    constructor(consumer: Consumer?, lockedFields: Set<String>?) : super(consumer, lockedFields) {
        middleName = consumer?.middleName
    }

    /**
     * Example: "gender" maps to genderIdentity, outside details, while "biologicalSex" maps to
     * details.gender.
     */
    override fun fieldPaths(): Map<String, String> = fieldPathMap

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(DependentUpdateImpl::class.java)

        // field name to dependent details path, used to look up locked fields
        private val fieldPathMap: Map<String, String> = hashMapOf(
                "firstName" to "details.firstName", "middleInitial" to "details.middleInitial",
                "middleName" to "details.middleName", "lastName" to "details.lastName",
                "dob" to "details.birthDate", "gender" to "genderIdentity", "biologicalSex" to "details.gender"
        )
    }
}
