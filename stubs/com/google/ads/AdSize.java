package com.google.ads;

/**
 * Stand-in for the ad SDK (see Ad): an ad's width and height in dp.
 */
public class AdSize
{
	public static final AdSize	BANNER				= new AdSize(320, 50);
	public static final AdSize	IAB_BANNER			= new AdSize(468, 60);
	public static final AdSize	IAB_LEADERBOARD		= new AdSize(728, 90);
	public static final AdSize	IAB_MRECT			= new AdSize(300, 250);
	public static final AdSize	IAB_WIDE_SKYSCRAPER	= new AdSize(160, 600);

	private final int			width;
	private final int			height;

	public AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/** The largest (by area) of the options that fits inside this size, or null when none fits. */
	public AdSize findBestSize(AdSize... options)
	{
		AdSize best = null;
		for (AdSize option : options)
		{
			if (option.width <= width && option.height <= height
					&& (best == null || option.width * option.height > best.width * best.height))
			{
				best = option;
			}
		}
		return best;
	}

	@Override
	public String toString()
	{
		return width + "x" + height;
	}
}
