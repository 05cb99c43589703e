package com.taldavo.sdk.internal.entity.wrapper

/**
 * The envelope of an answer no named wrapper reads, typed by what it carries:
 * DataWrapper<List<PlatformTypeImpl>> reads {"data": [...]}.
 */
class DataWrapper<T> : AbsResponseWrapper<T>()
