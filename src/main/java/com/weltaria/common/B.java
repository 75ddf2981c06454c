package com.weltaria.common;

/**
 * The app's type. This app runs as the game, so the bridge's helpers hand on to the game's side.
 */
public class B {
    public static AppType p() {
        return AppType.GAME;
    }
}
