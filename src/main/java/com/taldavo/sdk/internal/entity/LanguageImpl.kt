/*
 * A language's key and display name, plus a comparator that orders by name.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.Language
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LanguageImpl : AbsSDKEntity(), Language {

    @Expose
    @SerializedName("key")
    val key: String = ""

    @Expose
    @SerializedName("name")
    override val name: String = ""

    /**
     * Orders languages by name, ignoring case.
     */
    class LanguageComparator : Comparator<LanguageImpl> {
        override fun compare(first: LanguageImpl, second: LanguageImpl): Int {
            // Example: "alpha" sorts before "Beta". Names that differ only in case compare as 0,
            // so a stable sort keeps their input order.
            return first.name.compareTo(second.name, ignoreCase = true)
        }
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(LanguageImpl::class.java)
    }
}
