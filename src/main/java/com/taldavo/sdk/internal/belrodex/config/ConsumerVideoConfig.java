/*
 * Carries the member's own visit into a console: the SDK state from VideoConfig plus the
 * VisitImpl, written to a parcel and read back from it in that same order. isConsumer is always
 * true, and getVisitId comes from the visit's entity id.
 */
package com.taldavo.sdk.internal.belrodex.config;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

/**
 * The config of the member's own visit console (video or chat).
 */
public class ConsumerVideoConfig extends VideoConfig {

    private final VisitImpl visit;

    public ConsumerVideoConfig(@NonNull AWSDKImpl sdk, @NonNull VisitImpl visit) {
        super(sdk);
        this.visit = visit;
    }

    private ConsumerVideoConfig(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the visit after the SDK bundle, and a
        // parcel is read back in the order it was written.
        visit = in.readParcelable(VisitImpl.class.getClassLoader());
    }

    public VisitImpl getVisit() {
        return visit;
    }

    @Override
    public String getVisitId() {
        // Null when the visit has no entity id yet; otherwise its URL-friendly form.
        return visit.getEntityId() != null ? visit.getEntityId().getUrlFriendlyId() : null;
    }

    @Override
    public boolean isConsumer() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(visit, flags);
    }

    public static final Creator<ConsumerVideoConfig> CREATOR = new Creator<ConsumerVideoConfig>() {
        @Override
        public ConsumerVideoConfig createFromParcel(Parcel in) {
            return new ConsumerVideoConfig(in);
        }

        @Override
        public ConsumerVideoConfig[] newArray(int size) {
            return new ConsumerVideoConfig[size];
        }
    };
}
