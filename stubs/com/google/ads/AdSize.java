/*
 * Stand-in for the ads library's banner sizes. Each size only gives the placeholder AdView its
 * width and height.
 */
package com.google.ads;

/**
 * Banner size in dp.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize IAB_BANNER = new AdSize(468, 60);
	public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

	/**
	 * The library gives these through getWidth() and getHeight(); this stub has package fields
	 * only.
	 */
	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
