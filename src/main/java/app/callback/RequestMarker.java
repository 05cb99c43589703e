/*
 * Each operation takes a DeviceData and reports its outcome through a ResultCallback rather than a
 * return value, with a different result type per method: Boolean, Object or String.
 */
package app.callback;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.device.DeviceData;

/**
 * Device setup: the pairing QR code and the device's pairing status.
 */
public interface RequestMarker {

    /**
     * The target ImageView is passed in, and the callback's result is a Boolean, not the image.
     */
    void buildQRCodeObject(@NonNull DeviceData deviceData, @NonNull ImageView qrCodeImage, @NonNull ResultCallback<Boolean, SDKError> callback);

    void getDevicePairingStatus(@NonNull DeviceData deviceData, @NonNull ResultCallback<Object, SDKError> callback);

    /**
     * Unlike buildQRCodeObject, this takes no view and yields the code as a String.
     */
    void retrieveQRCode(@NonNull DeviceData deviceData, @NonNull ResultCallback<String, SDKError> callback);
}
