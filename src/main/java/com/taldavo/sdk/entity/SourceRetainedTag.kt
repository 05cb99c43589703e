package com.taldavo.sdk.entity

/**
 * Annotation that is retained only in source files, not at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SourceRetainedTag
