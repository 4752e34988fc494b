/*
 * Wraps Firebase Remote Config: the constructor applies settings and the XML defaults, then starts
 * a fetch whose callback is tied to the activity. When the fetch succeeds, the values are
 * activated, the manager is marked ready and the listener is told. Until then getString returns an
 * empty string.
 */
package com.belnonia.siaci.services;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.BaseActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class RemoteConfigManager {

  private FirebaseRemoteConfig remoteConfig;
  private RemoteConfigListener listener;
  private Boolean ready = false;

  public RemoteConfigManager(BaseActivity activity) {

    remoteConfig = FirebaseRemoteConfig.getInstance();

    FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
    configSettings.setDeveloperModeEnabled(true);
    remoteConfig.setConfigSettings(configSettings.build());

    remoteConfig.setDefaults(R.xml.remote_config_defaults);
    // Cache lifetime in seconds passed to fetch, or 0 when developer mode is on.
    long cacheExpiration = 720;
    // If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the
    // server.
    if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
      cacheExpiration = 0;
    }
    // Passing the activity removes the callback when the activity stops.
    remoteConfig.fetch(cacheExpiration).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
      @Override public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
          remoteConfig.activateFetched();

          ready = true;
          // setListener must be called before the fetch completes, since the listener is called
          // here with no check.
          listener.onConfigReady();
        }
      }
    });
  }

  public void setListener(RemoteConfigListener listener) {
    this.listener = listener;
  }

  public String getString(String key) {
    // Keys read before ready get an empty string rather than the XML defaults.
    if (ready) {
      return remoteConfig.getString(key);
    }
    return "";
  }

  public interface RemoteConfigListener {
    void onConfigReady();
  }
}
