package com.weltaria.common;

/**
 * How the app runs: as the game itself, or as the SDK with its own native library.
 */
public enum AppType {
    GAME,
    SDK
}
