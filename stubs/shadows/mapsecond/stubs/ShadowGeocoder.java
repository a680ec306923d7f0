/*
 * Stand-in for the platform's geocoding service, which a device asks through
 * android.location.Geocoder and which Robolectric does not have. This Robolectric shadow of
 * Geocoder looks places up in a small list of real places kept here; it is registered for every
 * Robolectric run in src/test/resources/robolectric.properties.
 */
package mapsecond.stubs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    /** A point lookup answers with the nearest place no farther than this, in metres. */
    private static final float NEAR = 3000;

    /** Japanese name, English name, latitude, longitude, postal code, Japanese and English address. */
    private static final String[][] PLACES = {
        {"東京駅", "Tokyo Station", "35.681236", "139.767125", "100-0005",
            "東京都千代田区丸の内1丁目", "Marunouchi 1-chome, Chiyoda City, Tokyo"},
        {"新宿駅", "Shinjuku Station", "35.690921", "139.700258", "160-0022",
            "東京都新宿区新宿3丁目", "Shinjuku 3-chome, Shinjuku City, Tokyo"},
        {"渋谷駅", "Shibuya Station", "35.658034", "139.701636", "150-0043",
            "東京都渋谷区道玄坂1丁目", "Dogenzaka 1-chome, Shibuya City, Tokyo"},
        {"東京スカイツリー", "Tokyo Skytree", "35.710063", "139.810700", "131-0045",
            "東京都墨田区押上1丁目", "Oshiage 1-chome, Sumida City, Tokyo"},
        {"浅草寺", "Senso-ji", "35.714765", "139.796655", "111-0032",
            "東京都台東区浅草2丁目", "Asakusa 2-chome, Taito City, Tokyo"},
        {"横浜駅", "Yokohama Station", "35.465798", "139.622314", "220-0011",
            "神奈川県横浜市西区高島2丁目", "Takashima 2-chome, Nishi Ward, Yokohama, Kanagawa"},
        {"名古屋駅", "Nagoya Station", "35.170915", "136.881537", "450-0002",
            "愛知県名古屋市中村区名駅1丁目", "Meieki 1-chome, Nakamura Ward, Nagoya, Aichi"},
        {"京都駅", "Kyoto Station", "34.985849", "135.758767", "600-8216",
            "京都府京都市下京区東塩小路町", "Higashishiokoji-cho, Shimogyo Ward, Kyoto"},
        {"清水寺", "Kiyomizu-dera", "34.994856", "135.785046", "605-0862",
            "京都府京都市東山区清水1丁目", "Kiyomizu 1-chome, Higashiyama Ward, Kyoto"},
        {"大阪駅", "Osaka Station", "34.702485", "135.495951", "530-0001",
            "大阪府大阪市北区梅田3丁目", "Umeda 3-chome, Kita Ward, Osaka"},
        {"大阪城", "Osaka Castle", "34.687315", "135.526201", "540-0002",
            "大阪府大阪市中央区大阪城", "Osakajo, Chuo Ward, Osaka"},
        {"札幌駅", "Sapporo Station", "43.068661", "141.350755", "060-0806",
            "北海道札幌市北区北6条西4丁目", "Kita 6-jo Nishi 4-chome, Kita Ward, Sapporo, Hokkaido"},
        {"博多駅", "Hakata Station", "33.589728", "130.420727", "812-0012",
            "福岡県福岡市博多区博多駅中央街", "Hakataekichuogai, Hakata Ward, Fukuoka"},
    };

    private Locale mLocale;

    @Implementation
    protected void __constructor__(Context context, Locale locale) {
        mLocale = locale;
    }

    /** The places whose Japanese or English name holds the text, at most maxResults of them. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        String text = locationName.trim().toLowerCase(Locale.ROOT);
        List<Address> addresses = new ArrayList<Address>();
        for (String[] place : PLACES) {
            if (addresses.size() < maxResults
                    && (place[0].contains(text) || place[1].toLowerCase(Locale.ROOT).contains(text))) {
                addresses.add(toAddress(place));
            }
        }
        return addresses;
    }

    /** The nearest place within NEAR of the point, or nothing. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> addresses = new ArrayList<Address>();
        String[] nearest = null;
        float nearestDistance = NEAR;
        float[] distance = new float[1];
        for (String[] place : PLACES) {
            Location.distanceBetween(latitude, longitude,
                    Double.parseDouble(place[2]), Double.parseDouble(place[3]), distance);
            if (distance[0] <= nearestDistance) {
                nearest = place;
                nearestDistance = distance[0];
            }
        }
        if (nearest != null && maxResults > 0) {
            addresses.add(toAddress(nearest));
        }
        return addresses;
    }

    /** Line 0 holds the country and postal code, line 1 the rest, in the Geocoder's language. */
    private Address toAddress(String[] place) {
        boolean japanese = Locale.JAPANESE.getLanguage().equals(mLocale.getLanguage());
        Address address = new Address(mLocale);
        address.setFeatureName(place[japanese ? 0 : 1]);
        address.setLatitude(Double.parseDouble(place[2]));
        address.setLongitude(Double.parseDouble(place[3]));
        address.setPostalCode(place[4]);
        address.setCountryCode("JP");
        address.setCountryName(japanese ? "日本" : "Japan");
        address.setAddressLine(0, japanese ? "日本、〒" + place[4] : "Japan, " + place[4]);
        address.setAddressLine(1, place[japanese ? 5 : 6]);
        return address;
    }
}
