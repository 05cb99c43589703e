/*
 * Gives entities Parcelable support by round-tripping them through JSON: writeToParcel stores the
 * whole object as a single Gson string, and ParcelableCreator parses that string back into the
 * class it was built with.
 */
package com.taldavo.sdk.internal.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson

abstract class AbsParcelableEntity : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A default Gson instance does not check Expose, so every non-transient field is written.
        dest.writeString(Gson().toJson(this))
    }

    class ParcelableCreator<T : AbsParcelableEntity>(private val typeParameterClass : Class<T>) : Parcelable.Creator<Any> {
        override fun createFromParcel(parcel: Parcel): T {
            return Gson().fromJson(parcel.readString(), typeParameterClass)
        }

        override fun newArray(size: Int): Array<out Any?> {
            return arrayOfNulls(size)
        }

    }
}
