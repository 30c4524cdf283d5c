/*
 * Wraps one FirebaseRemoteConfig instance, created on the first getInstance call with the string
 * defaults "3" for status_ad and "60" for check_time. Those defaults hold until fetched values are
 * activated. Tests change them by calling setDefaults again on the instance returned here.
 */
package com.lantavia.animewallpapernew.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the remote config with its in-app defaults: status_ad (swipes between interstitial checks)
 * and check_time (seconds between two interstitials).
 */
public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private final FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("status_ad", "3");
        defaults.put("check_time", "60");
        remoteConfig.setDefaults(defaults);
    }

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
