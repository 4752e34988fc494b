// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (com.google.firebase:firebase-config),
// which no registry serves here: only the settings getter the app reads.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

  FirebaseRemoteConfigSettings getConfigSettings();
}
