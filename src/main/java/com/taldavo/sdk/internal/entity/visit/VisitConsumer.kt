/*
 * Adapts a ConsumerImpl to AbsIdEntity by forwarding every link, href, id and entity-id read to
 * the wrapped consumer. It keeps no ids of its own, so it always shows the consumer's current
 * values.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl

/**
 * The consumer a visit is for, as the visit requests see it: its ids and links are the consumer's.
 */
internal class VisitConsumer(private val consumer: ConsumerImpl) : AbsIdEntity() {

    override fun getLink(name: String?) = consumer.getLink(name)

    override fun getHref(): String? = consumer.href

    override fun getId() = consumer.id

    override fun getEntityId() = consumer.entityId

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitConsumer::class.java)
    }
}
