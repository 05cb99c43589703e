/*
 * Re-exports twenty-two layout ids from the SDK's generated R class, so screen code imports this
 * class rather than R. The fields only carry ids; a layout is built when a caller passes one to
 * LayoutInflater.inflate or setContentView. Removing a layout from R stops this class from
 * compiling.
 */
package app.res.dimen;

import com.taldavo.sdk.R;

/**
 * Layouts of the visit screens. Each field is the R value of the resource it names.
 */
public final class SdkLayoutIds {
    public static final int awsdk_chat_visit_console = R.layout.awsdk_chat_visit_console;
    /**
     * Loading, toast and device-screen layouts sit beside the visit-console ones, so the class
     * groups ids by resource type rather than by screen.
     */
    public static final int awsdk_custom_loading_layout = R.layout.awsdk_custom_loading_layout;
    public static final int awsdk_custom_toast_layout = R.layout.awsdk_custom_toast_layout;
    public static final int awsdk_device_error_layout = R.layout.awsdk_device_error_layout;
    public static final int awsdk_device_network_layout = R.layout.awsdk_device_network_layout;
    public static final int awsdk_device_qr_code_layout = R.layout.awsdk_device_qr_code_layout;
    public static final int awsdk_device_status_layout = R.layout.awsdk_device_status_layout;
    public static final int awsdk_device_summary_layout = R.layout.awsdk_device_summary_layout;
    public static final int awsdk_dialog_invite_guest_list = R.layout.awsdk_dialog_invite_guest_list;
    public static final int awsdk_recycler_view_add_guests_row = R.layout.awsdk_recycler_view_add_guests_row;
    /**
     * Chat rows come as me/them pairs, each with a _previous variant, plus the header and system
     * rows.
     */
    public static final int awsdk_recycler_view_chat_item_header = R.layout.awsdk_recycler_view_chat_item_header;
    public static final int awsdk_recycler_view_chat_item_me = R.layout.awsdk_recycler_view_chat_item_me;
    public static final int awsdk_recycler_view_chat_item_me_previous = R.layout.awsdk_recycler_view_chat_item_me_previous;
    public static final int awsdk_recycler_view_chat_item_system = R.layout.awsdk_recycler_view_chat_item_system;
    public static final int awsdk_recycler_view_chat_item_them = R.layout.awsdk_recycler_view_chat_item_them;
    public static final int awsdk_recycler_view_chat_item_them_previous = R.layout.awsdk_recycler_view_chat_item_them_previous;
    public static final int awsdk_recycler_view_invited_guests_row = R.layout.awsdk_recycler_view_invited_guests_row;
    /**
     * Same R value as LayoutIds.awsdk_visit_console, so both fields always name one layout.
     */
    public static final int awsdk_visit_console = R.layout.awsdk_visit_console;
    /**
     * The connection-status, control-bar, drawer and spinner layouts share the awsdk_visit_console
     * prefix with the main console layout.
     */
    public static final int awsdk_visit_console_connection_status = R.layout.awsdk_visit_console_connection_status;
    public static final int awsdk_visit_console_control_bar = R.layout.awsdk_visit_console_control_bar;
    public static final int awsdk_visit_console_drawer = R.layout.awsdk_visit_console_drawer;
    public static final int awsdk_visit_console_spinner = R.layout.awsdk_visit_console_spinner;
}
