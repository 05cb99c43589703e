/*
 * Re-exports the view ids of the device-setup screens from the SDK's generated R class, one
 * constant per id. Its simple name clashes with app.res.dimen.ViewIds, so a file that uses both
 * must fully qualify one of them.
 */
package app.res.ids;

import com.taldavo.sdk.R;

/**
 * View ids of the device-setup screens. Each field is the R value of the resource it names.
 */
public final class ViewIds {
    /**
     * The appBar ids and the tyto_ ids each share a prefix, but their values are unrelated ints
     * assigned by R, so no order among them can be relied on.
     */
    public static final int appBarCloseButton = R.id.appBarCloseButton;
    public static final int appBarToolbar = R.id.appBarToolbar;
    public static final int changeWifiNetworkTV = R.id.changeWifiNetworkTV;
    public static final int continue_button = R.id.continue_button;
    public static final int password_edit_text = R.id.password_edit_text;
    public static final int ssid_edit_text = R.id.ssid_edit_text;
    /**
     * tyto_init_continue_button, tyto_qr_continue_button and continue_button are three distinct
     * ids. A lookup with one of them never finds a view declared with another.
     */
    public static final int tyto_init_continue_button = R.id.tyto_init_continue_button;
    public static final int tyto_paired_description = R.id.tyto_paired_description;
    public static final int tyto_paired_headline = R.id.tyto_paired_headline;
    public static final int tyto_paired_logo = R.id.tyto_paired_logo;
    public static final int tyto_qr_code_image = R.id.tyto_qr_code_image;
    public static final int tyto_qr_continue_button = R.id.tyto_qr_continue_button;
    public static final int tyto_reveal_password = R.id.tyto_reveal_password;
    public static final int tyto_status_main_button = R.id.tyto_status_main_button;
    public static final int tyto_status_main_headline = R.id.tyto_status_main_headline;
    public static final int tyto_status_main_image = R.id.tyto_status_main_image;
    public static final int tyto_status_secondary_headline = R.id.tyto_status_secondary_headline;
    public static final int tyto_unpaired_description = R.id.tyto_unpaired_description;
    public static final int tyto_unpaired_headline = R.id.tyto_unpaired_headline;
    public static final int tyto_unpaired_logo = R.id.tyto_unpaired_logo;
}
