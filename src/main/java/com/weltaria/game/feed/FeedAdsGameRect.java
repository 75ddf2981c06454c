package com.weltaria.game.feed;

/**
 * Where the game places an ad: the position's name and its rectangle in pixels.
 */
public class FeedAdsGameRect {
    public String name;
    public int left;
    public int top;
    public int width;
    public int height;
}
