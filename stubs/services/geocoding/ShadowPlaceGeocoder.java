/*
 * Stand-in for the geocoding service behind android.location.Geocoder: a Robolectric shadow that
 * answers from the place list in places.txt beside it. Forward lookups match places whose name
 * contains the query's text before its first comma (ignoring case) inside the given box; reverse
 * lookups give the nearest place.
 */
package geocoding;

import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

	static List<Address> places() throws IOException {
		List<Address> places = new ArrayList<Address>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				ShadowPlaceGeocoder.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("#") || line.trim().isEmpty()) continue;
				String[] f = line.split("\\|");
				Address address = new Address(Locale.CANADA);
				address.setFeatureName(f[0]);
				address.setAdminArea(f[1]);
				address.setCountryName(f[2]);
				address.setLatitude(Double.parseDouble(f[3]));
				address.setLongitude(Double.parseDouble(f[4]));
				places.add(address);
			}
		} finally {
			in.close();
		}
		return places;
	}

	/**
	 * Neither argument is checked here: a null locationName fails with a NullPointerException from
	 * indexOf, and a box outside the valid ranges just matches nothing, where Geocoder throws
	 * IllegalArgumentException for a null name and for latitudes outside -90 to 90 or longitudes
	 * outside -180 to 180.
	 */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
			double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException {
		int comma = locationName.indexOf(',');
		String text = (comma < 0 ? locationName : locationName.substring(0, comma)).trim().toLowerCase(Locale.ROOT);
		List<Address> found = new ArrayList<Address>();
		for (Address place : places()) {
			if (found.size() >= maxResults) break;
			if (place.getFeatureName().toLowerCase(Locale.ROOT).contains(text)
					&& place.getLatitude() >= lowerLeftLatitude && place.getLatitude() <= upperRightLatitude
					&& place.getLongitude() >= lowerLeftLongitude && place.getLongitude() <= upperRightLongitude) {
				found.add(place);
			}
		}
		return found;
	}

	/**
	 * Latitude and longitude are not range-checked in this shadow, while Geocoder throws
	 * IllegalArgumentException for a latitude outside -90 to 90 or a longitude outside -180 to
	 * 180.
	 */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		Address nearest = null;
		double best = Double.MAX_VALUE;
		for (Address place : places()) {
			double dLat = place.getLatitude() - latitude, dLng = place.getLongitude() - longitude;
			double d = dLat * dLat + dLng * dLng;
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		List<Address> found = new ArrayList<Address>();
		if (nearest != null && maxResults > 0) found.add(nearest);
		return found;
	}
}
