/* Feed payload, type 7: a place. */
package com.lorsato.club.model;

import java.io.Serializable;

public class MapData implements Serializable {
	String title;
	String address;
	/**
	 * Plain doubles that stay 0.0 when absent; MapRowRenderer prints both rounded to five
	 * decimals.
	 */
	double latitude;
	double longitude;

	public String getTitle() { return title; }
	public String getAddress() { return address; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
