/*
 * Converts between addresses and map points with Android's Geocoder, asking for at most one match
 * each way. getPointByAdress geocodes a name under the Japanese locale and returns null when
 * nothing matches. getAdressByPoint reverse-geocodes under the locale from getLocale and returns
 * an empty string when nothing matches. Both log what they receive and turn a geocoder IOException
 * into a new IOException that carries the original's text.
 */
package mapsecond.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import mapsecond.app.R;

//　住所情報を管理用
public class AddressInfo {
	
    /**
     * 住所から地点(LatLng)を取得する。
     * <P>
     * <dl><dt>住所に該当する地点が見つからない場合</dt>
     * <dd>nullを返却する</dd>
     * <dt>入力</dt><dd>str	住所</dd>
     * <dt>出力</dt><dd>point	地点(LatLng)</dd>
     * </dl>
     *
     * @param str 住所
     * @return 地点(LatLng)
     * @exception IOException 接続異常
     */
	public LatLng getPointByAdress( Context context, String str ) 
			throws IOException {

		Logger.log( Logger.debug, this.getClass().getName(), 
				"getPointByAdress str: " + str );
		
        List<Address> addressList;
        // Stays null unless the geocoder returns a match, which is how a caller tells an unknown
        // address apart from a found one.
        LatLng point = null;
        Address address;
        double latitude;
        double longitude;
        

        try {
        	// 住所から取得
            Geocoder geocoder = new Geocoder(context, Locale.JAPAN);
            // A maxResults of 1 caps the list at one entry, so the loop below sets point at most
            // once.
            addressList = geocoder.getFromLocationName( str, 1 );
            
    		if ( addressList != null && !addressList.isEmpty() ) {
    			Logger.log( Logger.debug, this.getClass().getName(), 
        				"getPointByAdress addressList: " + addressList + ""
        				+ " size: " + addressList.size() );
                for ( int i = 0; i < addressList.size(); i++ )  {
                	if ( !addressList.isEmpty() ) {
                		address 	= addressList.get( i );
        				latitude    = address.getLatitude(); 		// 緯度
        				longitude   = address.getLongitude(); 		// 経度
        				point 		= new LatLng( latitude, longitude );
    					Logger.log( Logger.debug, this.getClass().getName(), 
                				"getPointByAdress address.getLatitude: " + address.getLatitude() + ""
                				+ " address.getLongitude: " + address.getLongitude() );
                	}
			 	}
            } else {
                Logger.log( Logger.debug, this.getClass().getName(), 
                	"getPointByAdress Empty" );
            }

        } catch ( IOException e ) {
            Logger.log( Logger.error, this.getClass().getName(), 
            		"getPointByAdress e.toString(): " + e.toString() );
            // Logged as an error, then rethrown with only the original's text.
            throw new IOException( e.toString() );
        }
       
		return point;
	}
    /**
     * 地点(LatLng)から住所を取得する。
     * <P>
     * <dl><dt>地点に対応する住所が見つからない場合</dt>
     * <dd>空文字列を返却する</dd>
     * <dt>入力</dt><dd>latlng	地点(LatLng)</dd>
     * <dt>出力</dt><dd>strAddress	住所</dd>
     * </dl>
     *
     * @param latlng 地点（LatLng)
     * @return 住所
     * @exception IOException 接続異常
     */
	public String getAdressByPoint( Context context, LatLng latlng ) 
			throws IOException {
		
		Logger.log( Logger.debug, this.getClass().getName(), 
			"getAdressByPoint latlng.latitude: " + latlng.latitude + ""
			+ " latlng.longitude: " + latlng.longitude );
		
		List<Address> addressList;
        // Starts empty, so a point with no match returns an empty string rather than null.
        String strAddress = new String();
        
        
        try {
        	// 住所取得
            Geocoder g = new Geocoder( context, getLocale() );
            addressList = g.getFromLocation( latlng.latitude, latlng.longitude, 1 );
            Logger.log( Logger.debug, this.getClass().getName(), 
            	"getAdressByPoint addressList: " + addressList + ""
            	+ " size: " + ( addressList == null ? 0 : addressList.size() ) );

            if ( addressList != null && !addressList.isEmpty() ) {
            	// Only the first result is used, and its address lines are joined into one string.
            	Address address = addressList.get( 0 );
        		StringBuffer sb = new StringBuffer();
        		
        		if ( context.getString( R.string.my_country_name ).equals( address.getCountryName() ) ) {
        			// 日本語の場合
                    for ( int i = 1; address.getAddressLine( i ) != null; i++ ) {
                		Logger.log( Logger.debug, this.getClass().getName(), 
                			"getAdressByPoint address.getCountryName(): " + address.getCountryName() + ""
                			+ " address.getAddressLine(" + i + "): " + address.getAddressLine( i ) );
                            sb.append( address.getAddressLine( i ) );
        			}
        		} else {
        			// 海外の場合
                    for ( int i = 0; address.getAddressLine( i ) != null; i++ ) {
                		Logger.log( Logger.debug, this.getClass().getName(), 
                			"getAdressByPoint address.getCountryName(): " + address.getCountryName() + ""
                			+ " address.getAddressLine(" + i + "): " + address.getAddressLine( i ) );
                            sb.append( address.getAddressLine( i ) + " " );
        			}
        		}
        		strAddress = sb.toString();
            }
        } catch ( IOException e ) {
            Logger.log( Logger.error, this.getClass().getName(), 
            	"getAdressByPoint e.toString(): " + e.toString() );
            throw new IOException( e.toString() );
        }
        
        Logger.log( Logger.debug, this.getClass().getName(), 
        	"getAdressByPoint strAddress: " + strAddress );
        
        return strAddress;
    }
    /**
     * ロケール を取得する。
     */
    private Locale getLocale() {
    	Locale locale;
    	
    	locale = Locale.getDefault();
        Logger.log( Logger.debug, this.getClass().getName(), 
            	"getLocale locale: " + locale + ""
            	+ " Locale.JAPAN: " + Locale.JAPAN + ""
            	+ " Locale.US: " + Locale.US );
        
    	// Locale.equals compares language and country, so only ja_JP keeps the Japanese locale.
    	// For example, en_US, en_GB and a bare ja all fall through to Locale.US for reverse
    	// geocoding.
    	if ( !locale.equals( Locale.JAPAN ) ) {
    		// 日本でない場合
    		locale = Locale.US;
    	}

        
    	return locale;
    }
}
