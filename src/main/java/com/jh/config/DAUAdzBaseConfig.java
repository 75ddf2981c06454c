package com.jh.config;

import java.util.List;

/**
 * An ad position and the platforms that serve it.
 */
public class DAUAdzBaseConfig {
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
}
