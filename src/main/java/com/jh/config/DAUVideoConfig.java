/*
 * Rewarded-video position config; adds nothing to the base's platform list.
 */
package com.jh.config;

public class DAUVideoConfig extends DAUAdzBaseConfig {
}
