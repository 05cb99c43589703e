/*
 * View state for the connecting panel. A Builder collects the values, build copies them into final
 * fields, and the getters derive what is shown, so visibility and enablement are computed on each
 * call rather than stored. A string resource of 0 means absent, which hides the subtitle and the
 * tertiary button. The three settable display flags start true, so a freshly built model shows its
 * tertiary button and its animation until a setter turns them off.
 */
package com.taldavo.sdk.internal.visit.model;

import androidx.annotation.AnimRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * What the video console's connecting panel shows: its texts, icon and animation, and which of its buttons are shown
 * and enabled (primary: refresh the video, secondary: call me back, tertiary: the button text, cancel or end visit).
 * Built by ConnectingScreenState; the cancel, end-visit and animation flags change in place.
 */
public class ConnectingScreenModel {

    /**
     * Set only through the Builder's constructor, so every model must decide its visibility when
     * the Builder is created.
     */
    private final boolean visible;
    @StringRes
    private final int title;
    @StringRes
    private final int subtitle;
    @DrawableRes
    private final int icon;
    @AnimRes
    private final int animation;
    private final String textArgument;
    /**
     * Drives two getters at once: the status note and the primary button are both visible exactly
     * when this is true.
     */
    private final boolean errorState;
    private final boolean actionsEnabled;
    @StringRes
    private final int buttonText;
    private final boolean cancelable;
    private final boolean ivrEnabled;
    private final boolean ivrCallEnabled;
    /**
     * Only one of cancelVisible and endVisitVisible is ever consulted, and cancelable chooses
     * which. The other one has no effect on this model.
     */
    private boolean cancelVisible = true;
    private boolean endVisitVisible = true;
    private boolean animated = true;

    private ConnectingScreenModel(Builder builder) {
        visible = builder.visible;
        title = builder.title;
        subtitle = builder.subtitle;
        icon = builder.icon;
        animation = builder.animation;
        textArgument = builder.textArgument;
        errorState = builder.errorState;
        actionsEnabled = builder.actionsEnabled;
        buttonText = builder.buttonText;
        cancelable = builder.cancelable;
        ivrEnabled = builder.ivrEnabled;
        ivrCallEnabled = builder.ivrCallEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    /** The argument of the title's format, or null. */
    public String getTextArgument() {
        return textArgument;
    }

    @StringRes
    public int getSubtitle() {
        return subtitle;
    }

    public boolean isSubtitleVisible() {
        // A subtitle of 0, which is also the Builder's default when subtitle is never called,
        // hides it. Any non-zero resource id shows it.
        return subtitle != 0;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    /** The icon's animation, run while the model is animated; 0 for none. */
    @AnimRes
    public int getAnimation() {
        // The stored animation is kept while animated is false. For example, a non-zero id returns
        // 0 after setAnimated(false), and the same id again after setAnimated(true).
        return animated ? animation : 0;
    }

    /** The connection-problem note shows in the error states. */
    public boolean isStatusVisible() {
        return errorState;
    }

    /** Refresh video: offered in the error states, usable when actions are enabled. */
    public boolean isPrimaryVisible() {
        // Visibility and enablement come from different inputs. In an error state with
        // actionsEnabled false, the button shows but is disabled.
        return errorState;
    }

    public boolean isPrimaryEnabled() {
        return actionsEnabled;
    }

    /** Call me back (IVR). */
    public boolean isSecondaryVisible() {
        // Visibility and enablement of this button are separate Builder flags, and nothing here
        // ties ivrCallEnabled to ivrEnabled.
        return ivrEnabled;
    }

    public boolean isSecondaryEnabled() {
        return ivrCallEnabled;
    }

    /** The button text: a cancel button (cancelable) or an end-visit button, each hidden by its own flag. */
    @StringRes
    public int getButtonText() {
        return buttonText;
    }

    public boolean isTertiaryVisible() {
        // Needs both a button text and the flag that cancelable selects. With text set and
        // cancelable true, setCancelVisible(false) hides the button and setEndVisitVisible does
        // nothing; with cancelable false the roles swap. A text of 0 always hides it.
        return buttonText != 0 && (cancelable ? cancelVisible : endVisitVisible);
    }

    public boolean isTertiaryEnabled() {
        // Ignores both visibility flags, so a hidden tertiary button still reports enabled
        // whenever it has a text.
        return buttonText != 0;
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void setEndVisitVisible(boolean endVisitVisible) {
        this.endVisitVisible = endVisitVisible;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Every field except visible defaults to 0, false or null, so an unset resource reads as
     * absent and an unset flag as off.
     */
    public static class Builder {
        private final boolean visible;
        private int title;
        private int subtitle;
        private int icon;
        private int animation;
        private String textArgument;
        private boolean errorState;
        private boolean actionsEnabled;
        private int buttonText;
        private boolean cancelable;
        private boolean ivrEnabled;
        private boolean ivrCallEnabled;

        public Builder(boolean visible) {
            this.visible = visible;
        }

        public Builder title(@StringRes int title) {
            this.title = title;
            return this;
        }

        public Builder subtitle(@StringRes int subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public Builder animation(@AnimRes int animation) {
            this.animation = animation;
            return this;
        }

        public Builder textArgument(String textArgument) {
            this.textArgument = textArgument;
            return this;
        }

        public Builder errorState(boolean errorState) {
            this.errorState = errorState;
            return this;
        }

        public Builder actionsEnabled(boolean actionsEnabled) {
            this.actionsEnabled = actionsEnabled;
            return this;
        }

        public Builder buttonText(@StringRes int buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder ivrEnabled(boolean ivrEnabled) {
            this.ivrEnabled = ivrEnabled;
            return this;
        }

        public Builder ivrCallEnabled(boolean ivrCallEnabled) {
            this.ivrCallEnabled = ivrCallEnabled;
            return this;
        }

        /**
         * Each call makes a new model whose display flags start true again, so a setter change on
         * one built model never carries over to another.
         */
        public ConnectingScreenModel build() {
            return new ConnectingScreenModel(this);
        }
    }
}
