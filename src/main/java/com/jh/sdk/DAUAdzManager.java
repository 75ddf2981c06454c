package com.jh.sdk;

import com.jh.config.DAUAdzBaseConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's ad position configs by position name.
 */
public class DAUAdzManager {
    private static final DAUAdzManager instance = new DAUAdzManager();

    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<>();

    public static DAUAdzManager getInstance() {
        return instance;
    }
}
