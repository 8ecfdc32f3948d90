// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry serves.
package com.baidu.location;

/**
 * One reported position: coordinates and the address parts the app shows.
 */
public class BDLocation {
	private final String city;
	private final String district;
	private final String street;
	private final String streetNumber;
	private final double latitude;
	private final double longitude;

	BDLocation(String city, String district, String street, String streetNumber,
			double latitude, double longitude) {
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
