package com.google.ads;

import android.location.Location;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the ad SDK (see Ad): the targeting of one ad request. Each setter keeps its value
 * and returns the request.
 */
public class AdRequest
{
	public enum ErrorCode
	{
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public enum Gender
	{
		UNKNOWN, MALE, FEMALE
	}

	private Date		birthday;
	private Gender		gender;
	private Set<String>	keywords;
	private Location	location;

	public AdRequest setBirthday(Date birthday)
	{
		this.birthday = birthday;
		return this;
	}

	public AdRequest setGender(Gender gender)
	{
		this.gender = gender;
		return this;
	}

	public AdRequest setKeywords(Set<String> keywords)
	{
		this.keywords = keywords;
		return this;
	}

	public AdRequest setLocation(Location location)
	{
		this.location = location;
		return this;
	}

	@Override
	public String toString()
	{
		return "AdRequest(" + birthday + ", " + gender + ", " + keywords + ", " + location + ")";
	}
}
