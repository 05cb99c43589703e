/*
 * A Gson-serialized base for exam readings with an id, a type and a timestamp. The timestamp
 * travels as raw text, and subclasses set the transient Date separately; this class does not parse
 * it from the text.
 */
package com.taldavo.sdk.internal.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
abstract class AbsExamDataImpl : AbsParcelableEntity(), Parcelable {

    @SerializedName("dateTime")
    @Expose
    private var dateTimeText: String = ""
    @SerializedName("id")
    @Expose
    var id: String = ""
        protected set
    @SerializedName("type")
    @Expose
    var type: String = ""
        protected set
    @Transient
    var dateTime: Date? = null
        protected set

    fun setDateTimeText(dateTime: String) {
        this.dateTimeText = dateTime
    }

}
