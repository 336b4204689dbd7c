package com.google.ads.mediation;

import android.location.Location;

import com.google.ads.AdRequest;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the ad SDK (see com.google.ads.Ad): the targeting that mediation hands to a custom
 * event.
 */
public class MediationAdRequest
{
	private final Date					birthday;
	private final AdRequest.Gender		gender;
	private final Set<String>			keywords;
	private final Location				location;

	public MediationAdRequest(Date birthday, AdRequest.Gender gender, Set<String> keywords, Location location)
	{
		this.birthday = birthday;
		this.gender = gender;
		this.keywords = keywords;
		this.location = location;
	}

	public Date getBirthday()
	{
		return birthday;
	}

	public AdRequest.Gender getGender()
	{
		return gender;
	}

	public Set<String> getKeywords()
	{
		return keywords;
	}

	public Location getLocation()
	{
		return location;
	}
}
