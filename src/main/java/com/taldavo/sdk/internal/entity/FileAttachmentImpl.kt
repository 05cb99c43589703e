package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.NamedSDKEntity

import java.io.InputStream

open class FileAttachmentImpl : AbsHashableEntity(), NamedSDKEntity {
    /**
     * Gson skips transient fields, so the stream is never parceled. After unparceling it is
     * null until it is set again.
     */
    @Transient
    var inputStream: InputStream? = null

    var type: String = ""
    override var name: String = ""

    /**
     * Only type and name feed the hashable; the stream is excluded.
     */
    override fun getHashable(): Array<Any?> {
        return arrayOf(type, name)
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(FileAttachmentImpl::class.java)
    }
}
