package com.google.ads;

/**
 * Stand-in for the ad SDK (com.google.ads), which no registry serves: an ad that reports to an
 * AdListener.
 */
public interface Ad
{
}
