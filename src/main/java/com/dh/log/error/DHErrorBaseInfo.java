/*
 * Supplies the device and app fields attached to error log records: getTags names the keys to
 * collect, and valueFromTag turns one key into a string, reading device, build, settings and
 * manifest metadata through DHDeviceUtils and Android APIs. Each lookup runs inside a try block,
 * and the result is an empty string rather than null or an exception. The latitude and longitude
 * fields start at 0.0 and change only when a location helper finds a cached fix; valueFromTag
 * reads them as they stand.
 */
package com.dh.log.error;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.dh.log.DHBaseInfo;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DHErrorBaseInfo extends DHBaseInfo{

	/**
	 * Coordinates in degrees, 0.0 until a location helper stores a fix, so dev_lat and dev_lon
	 * report "0.0" when none was found.
	 */
	double latitude = 0.0;
	double longitude = 0.0;

	@SuppressLint("NewApi")
	public DHErrorBaseInfo(Context context) {
		super(context);
	    	
	}

	@Override
	public List<String> getTags(){

		// Fifteen keys are listed; valueFromTag also answers keys outside this list, such as
		// record_id, record_time and dev_lat, which only yield values when asked for directly.
		List<String> netTags = new ArrayList<String>();
		netTags.add("dev_os");
		netTags.add("dev_osver");
		netTags.add("network_type");
		netTags.add("dev_brand");
		netTags.add("dev_model");
		netTags.add("dev_mac");
		netTags.add("android_id");
		netTags.add("source_name");
		netTags.add("sdk_name");
		netTags.add("product_id");
		netTags.add("pkg_name");
		netTags.add("from_ch");
		netTags.add("app_ver");
		netTags.add("dev_osver_orig");
		netTags.add("dh_eng");
		return netTags;
	}

	/**
	 * Maps one tag to its string value; an unknown tag matches no case and returns the initial
	 * empty string, e.g. valueFromTag("foo") gives "".
	 */
	@Override
	public String valueFromTag(String tag) {
		String tagValue = "";
		try {
			switch (tag) {
				case "dev_os":
					tagValue = "android";
					break;
				case "dh_eng":
					tagValue = DHDeviceUtils.getMateValue(context,"dh_eng");
					break;
				case "account_id":
					tagValue = "";
					break;
				case "app_ver":
					tagValue = DHDeviceUtils.getVersionCode(context);
					break;
				case "from_ch":
					tagValue = DHDeviceUtils.getMateValue(context,"dh_channelId");
					break;
				case "dev_brand":
					// If the brand or model lookup returns null, toLowerCase throws and the catch
					// below leaves tagValue at "".
					tagValue = DHDeviceUtils.GetBrand().toLowerCase();
					break;
				case "dev_model":
					tagValue = DHDeviceUtils.GetPhoneModelName().toLowerCase();
					break;
				case "dev_osver":
					tagValue = DHDeviceUtils.GetSystemVersionRelsase();
					break;
				case "source_name":
					tagValue = "dh_ods";
					break;
				case "channel_name":
					tagValue = DHDeviceUtils.getMateValue(context, "dh_channelName");
					break;
				case "dev_language":
					tagValue = DHDeviceUtils.getLanguage();
					break;
				case "network_type":
					tagValue = DHDeviceUtils.GetNetTypeName(context);
					break;
				case "sdk_name":
					tagValue = "ods_dh";
					break;
				case "android_id":
					tagValue = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					break;
				case "dev_osver_orig":
					tagValue = String.valueOf(Build.VERSION.SDK_INT);
					break;
				case "record_id":
					// A new random value of length 32 is made on each call, so repeated lookups of
					// this tag differ.
					tagValue = DHDeviceUtils.getStringRandom(32);
					break;
				case "account_name":
					tagValue = "";
					break;
				case "account_type":
					tagValue = "";
					break;
				case "dev_uuid":
					tagValue = "";
					break;
				case "pkg_name":
					tagValue = context.getPackageName();
					break;
				case "record_time":
					tagValue = DHDeviceUtils.getCurrentDate();
					break;
				case "dev_lat":
					tagValue = String.valueOf(latitude);
					break;
				case "dev_lon":
					tagValue = String.valueOf(longitude);
					break;
				case "dev_mac":
					tagValue = DHDeviceUtils.getMac(context);
					break;
				case "dev_res":
					tagValue = DHDeviceUtils.GetRatio(context);
					break;
				case "session_id":
					tagValue = DHDeviceUtils.getStringRandom(32);
					break;
				case "product_id":
					tagValue = DHDeviceUtils.getMateValue(context, "dh_appId");
					break;
				case "sdk_ver":
					tagValue = "";
					break;
			}
		}catch(Exception e){
			// A failing lookup is logged under the error-server type and the value falls back to
			// empty.
			DHLogger.d("track_catch",DHErrorHandler.GameType.ERROR_SERVER,"logHandlerBase error  " +e.toString());
			tagValue = "";
		}
		// Lookups such as the ANDROID_ID setting may return null; callers still receive a non-null
		// string.
		return tagValue == null ? "" : tagValue;
	}
	
	//获取经纬度
	public void getLngAndLatWithNetwork() {
		// Reads only the network provider's cached fix without requesting a new one; a missing fix
		// or any exception leaves the previous coordinates untouched.
		try{
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(location != null){  
				latitude = location.getLatitude(); //纬度
				longitude = location.getLongitude(); //经度
			}
		} catch (Exception e){
		}
	}
	
	/**
	 * Prefers the cached GPS fix; when GPS is enabled but has none it falls back to the network
	 * helper, and when GPS is disabled it reads the network provider directly. Exceptions are
	 * swallowed and leave the coordinates as they were.
	 */
	private void getLngAndLat() {
		try{
			LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			//通过GPS获取位置
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if(location != null){  
					latitude = location.getLatitude(); //纬度
					longitude = location.getLongitude(); //经度
				} else {  
					getLngAndLatWithNetwork();
				}
			} else {//通过Network获取位置
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if(location != null){  
					latitude = location.getLatitude(); //纬度
					longitude = location.getLongitude(); //经度
				}
			}
		} catch (Exception e){
		}
	}
			

	    
}
