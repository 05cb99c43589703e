package com.taldavo.sdk.entity.health

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * Named health entry; Java callers read the flag through isCurrent().
 */
interface ConsumerHealthItem : NamedSDKEntity {

    /** Indicates if this is a current item.*/
    val isCurrent: Boolean

}
