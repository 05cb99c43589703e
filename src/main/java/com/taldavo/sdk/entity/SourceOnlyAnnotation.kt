package com.taldavo.sdk.entity

/**
 * Marks the annotated declaration; retained only in source files.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SourceOnlyAnnotation
