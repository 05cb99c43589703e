package com.taldavo.sdk.entity.consumer

import com.taldavo.sdk.entity.NamedSDKEntity
import java.util.Date

/**
 * A document in the consumer's record: its name, description, source and upload date.
 */
interface DocumentRecord : NamedSDKEntity {
    fun getDescription(): String?

    fun getSourceId(): String?

    fun getUploadDate(): Date?
}
