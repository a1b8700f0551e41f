/* Stand-in for the phone's geocoding service: a Robolectric shadow of Geocoder over a table of places. */
package fieldnote;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {
	/** admin area, country, latitude, longitude: Oslo, Baerum, Lillestrom */
	static final Object[][] PLACES = {
		{"Oslo", "Norway", 59.9139, 10.7522},
		{"Akershus", "Norway", 59.8940, 10.5464},
		{"Akershus", "Norway", 59.9560, 11.0500},
	};

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<>();
		for (Object[] place : PLACES) {
			Address address = new Address(Locale.ENGLISH);
			address.setAdminArea((String) place[0]);
			address.setCountryName((String) place[1]);
			address.setLatitude((Double) place[2]);
			address.setLongitude((Double) place[3]);
			if (km(address, latitude, longitude) < 30) found.add(address);
		}
		found.sort(Comparator.comparingDouble(a -> km(a, latitude, longitude)));
		return found;
	}

	static double km(Address a, double latitude, double longitude) {
		return 111.2 * Math.hypot(a.getLatitude() - latitude, (a.getLongitude() - longitude) * Math.cos(Math.toRadians(latitude)));
	}
}
