/*
 * An account's name parts as parsed from the server. fullName joins the parts that are present
 * with single spaces.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.Account
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AccountImpl : AbsIdEntity(), Account {

    @Expose
    @SerializedName("firstName")
    override val firstName: String = ""

    @Expose
    @SerializedName("middleInitial")
    override val middleInitial: String = ""

    @Expose
    @SerializedName("middleName")
    override val middleName: String = ""

    @Expose
    @SerializedName("lastName")
    override val lastName: String = ""

    /**
     * "{firstName} {middleName} {lastName}", the middle initial standing in for an empty middle
     * name, and empty parts left out.
     */
    override val fullName: String
        get() {
            // isNullOrEmpty also covers a null that parsing may leave in these non-null fields.
            val middle = if (middleName.isNullOrEmpty()) middleInitial else middleName
            // Example: first "X", middle name "", initial "Y", last "Z" gives "X Y Z". All parts
            // empty gives "".
            return listOf<String?>(firstName, middle, lastName).filterNot { it.isNullOrEmpty() }.joinToString(" ")
        }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(AccountImpl::class.java)
    }
}
