package com.jaltano.ui.account;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's fingerprint sensor behind the platform's BiometricPrompt: it holds the prompt the app
 * shows until the user touches it, and then hands back the crypto object the app gave, as a device
 * does (the shadow Robolectric ships hands back none, so a signature can't be made through it).
 */
@Implements(BiometricPrompt.class)
public class FingerprintSensor {
    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        FingerprintSensor.crypto = crypto;
        FingerprintSensor.executor = executor;
        FingerprintSensor.callback = callback;
    }

    @Implementation
    protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        authenticate(null, cancel, executor, callback);
    }

    @Resetter
    public static void reset() {
        crypto = null;
        executor = null;
        callback = null;
    }

    /** whether a prompt waits for a finger */
    static boolean prompting() {
        return callback != null;
    }

    /** the enrolled finger touches the sensor: the waiting prompt succeeds with its crypto object */
    static void touch() {
        if (callback == null) throw new AssertionError("no fingerprint prompt is shown");
        BiometricPrompt.AuthenticationCallback c = callback;
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto),
                ClassParameter.from(int.class, 2 /* AUTHENTICATION_RESULT_TYPE_BIOMETRIC */));
        callback = null;
        crypto = null;
        executor.execute(() -> c.onAuthenticationSucceeded(result));
    }
}
