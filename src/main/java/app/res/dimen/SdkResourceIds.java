/*
 * Declares four fixed int constants with resource-style names; nothing in this file reads, checks
 * or combines them.
 */
package app.res.dimen;

/**
 * Resource ids used by the SDK.
 */
public final class SdkResourceIds {
    public static final int awsdk_invite_guests_list_email_order = 0x7f030002;
    public static final int awsdk_pinned_certificates = 0x7f030003;
    public static final int awsdk_pinned_hosts = 0x7f030004;
    public static final int awsdk_use_software_codec_device_os_pair = 0x7f030005;
}
