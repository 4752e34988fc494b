/*
 * Stand-in for the device's fingerprint prompt (the system sheet behind android.hardware.biometrics.BiometricPrompt),
 * for runs and tests on this machine: a Robolectric shadow that shows, where the device shows its sheet, a dialog
 * with the prompt's title, a "Touch the sensor" button that the run clicks as a finger on the sensor (the prompt then
 * succeeds and hands back its CryptoObject, whose key store cipher the app goes on to use) and the prompt's negative
 * button, which answers as the device's does. Robolectric's own ShadowBiometricPrompt answers without the
 * CryptoObject. install() gives the device a fingerprint sensor with an enrolled finger (Robolectric's
 * ShadowBiometricManager) and an empty key store (AndroidKeyStoreStandIn). Registered by the tests and the start
 * (@Config(shadows = BiometricPromptStandIn.class) and install()), never by the app.
 */
package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;

@Implements(value = BiometricPrompt.class, minSdk = 28, isInAndroidSdk = false)
public class BiometricPromptStandIn {

    /** The text of the button that stands for a finger on the sensor. */
    public static final String TOUCH = "Touch the sensor";

    @RealObject
    private BiometricPrompt prompt;

    /** A fingerprint sensor with an enrolled finger, and an empty key store. */
    public static void install() {
        Context context = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        AndroidKeyStoreStandIn.install();
    }

    @Implementation
    protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        authenticate(null, cancel, executor, callback);
    }

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        Context context = ReflectionHelpers.getField(prompt, "mContext");
        Object negative = ReflectionHelpers.getField(prompt, "mNegativeButtonInfo");
        // The sheet offers no unrecognised finger, so onAuthenticationFailed, which a device calls
        // for one, never comes from here.
        AlertDialog sheet = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(prompt.getTitle())
                .setMessage(prompt.getDescription())
                .setPositiveButton(TOUCH, (d, which) -> executor.execute(() -> callback.onAuthenticationSucceeded(
                        new BiometricPrompt.AuthenticationResult(crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))))
                .setNegativeButton(prompt.getNegativeButtonText(), (d, which) -> {
                    Executor buttonExecutor = ReflectionHelpers.getField(negative, "executor");
                    DialogInterface.OnClickListener listener = ReflectionHelpers.getField(negative, "listener");
                    buttonExecutor.execute(() -> listener.onClick(null, DialogInterface.BUTTON_NEGATIVE));
                })
                .setOnCancelListener(d -> executor.execute(() -> callback.onAuthenticationError(
                        BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Authentication canceled by user")))
                .create();
        // A null signal is accepted here; the device's BiometricPrompt throws
        // IllegalArgumentException for a null cancellation signal, executor or callback, and for a
        // null CryptoObject in this overload.
        if (cancel != null) cancel.setOnCancelListener(sheet::dismiss);
        sheet.show();
    }
}
