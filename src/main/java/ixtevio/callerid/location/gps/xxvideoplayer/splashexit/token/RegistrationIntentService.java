package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.token;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Runs registration on the IntentService worker thread. It is also the TokenCallback, which
 * TokenRegistrar reaches by casting the context it was given.
 */
public class RegistrationIntentService extends IntentService implements TokenRegistrar.TokenCallback {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void sendPackageToken(String deviceToken) {
        TokenRegistrar registrar = new TokenRegistrar();
        registrar.register(this, deviceToken);
    }

    @Override
    public void onTokenResult(boolean isSuccess) {
        // Stops the service whatever the outcome. A failed result is not retried here.
        stopSelf();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            String packageName = getPackageName();
            // Register the package name with the server as the device token.
            sendPackageToken(packageName);
            Log.e("rrb", "onHandleIntent: "+packageName );
        } catch (Exception ex) {
            // Mark the token as not sent to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
