/*
 * Runs one sign-in flow on a single text view. onCreate builds a parameter map from the launching
 * intent's server and key extras, then creates and initializes the SDK. Only when initialization
 * reports no error does logIn authenticate with the user and password extras. Every outcome,
 * whether an error message or the consumer's name, replaces the text through show. The view
 * therefore holds "Connecting..." until the first callback arrives, which is what shown lets a
 * caller poll for.
 */
package com.taldavo.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.exception.AWSDKInitializationException;
import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.internal.AWSDKImpl;

import java.util.HashMap;
import java.util.Map;

import app.callback.ResultCallback;
import app.res.dimen.SdkFactory;
import app.res.dimen.TelehealthSdk;

/**
 * An app's screen: starts the SDK against the server named in its intent, logs the user in and
 * shows the consumer's name.
 */
public class ExampleActivity extends Activity {

    /**
     * Intent extra keys: onCreate reads the server and key, and logIn reads the user and password.
     */
    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_API_KEY = "apiKey";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_PASSWORD = "password";

    private TelehealthSdk sdk;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameView = new TextView(this);
        nameView.setText("Connecting...");
        setContentView(nameView);

        // Keys 0 and 1 carry the server and the API key to initialize; a missing extra is stored
        // as a null value under its key.
        final Map<Integer, Object> params = new HashMap<>();
        params.put(0, getIntent().getStringExtra(EXTRA_SERVER));
        params.put(1, getIntent().getStringExtra(EXTRA_API_KEY));
        try {
            // createSdk and initialize can throw before any callback runs; either exception ends
            // in the catch below with the same "Could not start" text as an asynchronous failure.
            sdk = SdkFactory.createSdk(this);
            sdk.initialize(params, new ResultCallback<Void, SDKError>() {
                @Override
                public void onResponse(Void result, SDKError error) {
                    if (error != null) {
                        show("Could not start: " + error.getSDKErrorReason());
                    } else {
                        // Login starts only from this success callback, so authentication always
                        // runs against an SDK that finished initializing.
                        logIn();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    show("Could not start: " + t);
                }
            });
        } catch (AWSDKInstantiationException | AWSDKInitializationException e) {
            show("Could not start: " + e);
        }
    }

    private void logIn() {
        // authenticate and newAuthenticationRequest are reached through the concrete type, so sdk
        // must be an AWSDKImpl or this cast throws ClassCastException.
        final AWSDKImpl awsdk = (AWSDKImpl) sdk;
        awsdk.authenticate(awsdk.newAuthenticationRequest(getIntent().getStringExtra(EXTRA_USER),
                getIntent().getStringExtra(EXTRA_PASSWORD)), new ResultCallback<Authentication, SDKError>() {
            @Override
            public void onResponse(Authentication authentication, SDKError error) {
                if (error != null) {
                    show("Could not log in: " + error.getSDKErrorReason());
                } else {
                    // On success the consumer's full name replaces the status text, which ends the
                    // wait loop in ExampleRun.
                    show(authentication.getConsumerInfo().getFullName());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                show("Could not log in: " + t);
            }
        });
    }

    private void show(String text) {
        nameView.setText(text);
    }

    /** What the screen shows now. */
    public CharSequence shown() {
        return nameView.getText();
    }
}
