package com.jh.config;

/**
 * One platform in an ad position: its id and its ids at that platform, as "appid/appkey,placementid/unitid".
 */
public class DAUAdPlatDistribConfig {
    public int platId;
    public String adIdVals;
}
