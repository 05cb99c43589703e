/*
 * Has a single method; implementations return the envelope's content, which may be null.
 */
package com.taldavo.sdk.internal.entity.wrapper

/**
 * A server answer that carries its result inside an envelope. RestCallback hands its callback the
 * result of unwrap() instead of the envelope.
 */
interface ResponseWrapper {
    fun unwrap(): Any?
}
