/*
 * Carries a guest's video participant into a console, along with the SDK state from VideoConfig,
 * written to a parcel and read back from it in that order. A guest's config has no visit id, and
 * isConsumer is always false.
 */
package com.taldavo.sdk.internal.belrodex.config;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;

/**
 * The config of a guest's video console: the guest's video participant.
 */
public class GuestVideoConfig extends VideoConfig {

    private final VideoParticipantImpl videoParticipant;

    public GuestVideoConfig(@NonNull AWSDKImpl sdk, @NonNull VideoParticipantImpl videoParticipant) {
        super(sdk);
        this.videoParticipant = videoParticipant;
    }

    private GuestVideoConfig(Parcel in) {
        super(in);
        // Must follow super(in): the participant is written after the SDK bundle, and parcel reads
        // keep the write order.
        videoParticipant = in.readParcelable(VideoParticipantImpl.class.getClassLoader());
    }

    public VideoParticipantImpl getVideoParticipant() {
        return videoParticipant;
    }

    @Override
    public String getVisitId() {
        // Always null here, so whatever shows the visit id has nothing to show for a guest.
        return null;
    }

    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(videoParticipant, flags);
    }

    public static final Creator<GuestVideoConfig> CREATOR = new Creator<GuestVideoConfig>() {
        @Override
        public GuestVideoConfig createFromParcel(Parcel in) {
            return new GuestVideoConfig(in);
        }

        @Override
        public GuestVideoConfig[] newArray(int size) {
            return new GuestVideoConfig[size];
        }
    };
}
