package com.taldavo.sdk.entity.securemessage.detail

/**
 * Adds nothing to AddressableMessageDraft and only marks new drafts by type.
 */
interface NewMessageDraft : AddressableMessageDraft
