/*
 * Stateless static helpers: day and minute differences, conversion between degrees and ints
 * holding millionths of a degree above 33 latitude and 125 longitude, flat distance in meters,
 * device and package queries, phone, money and pay-type formatting, and a restart flag in private
 * SharedPreferences. The int and double overloads of getLatitude and getLongitude are inverses,
 * and the long ComparePositionRange decodes that same encoding before measuring.
 */
package com.calsavan.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class Util {
	public static final double PI = 3.1415926538979324;
	// meters per degree
	public static final double EQUATOR = 111317.0997;
	
	/**
	 * Returns StartDate minus EndDate in whole days, truncated toward zero, so a start three days
	 * after the end gives 3 and the reverse gives -3.
	 */
	public static long getDiffByDay(long StartDate, long EndDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date BeginDate = null;
		Date FinishDate = null;
		try {
			BeginDate = format.parse(String.valueOf(StartDate));
			FinishDate = format.parse(String.valueOf(EndDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long dDate = BeginDate.getTime() - FinishDate.getTime();
		dDate = dDate / (24 * 60 * 60 * 1000);
		return dDate;
	}
	
	/**
	 * StartTime must be "yyyy-MM-dd HH:mm"; the result is whole minutes from then until now,
	 * negative for a time in the future.
	 */
	public static long onGetElapsedTime(String StartTime) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		ParsePosition pos = new ParsePosition(0);
		Date dt1 = formatter.parse(StartTime, pos);
		long dt_ms1 = dt1.getTime();		
		
		Date dt2 = cal.getTime();		
		long dt_ms2 = dt2.getTime();		

		return (dt_ms2 - dt_ms1) / (60 * 1000);
	}
	

	/**
	 * Decodes millionths of a degree above 33, so 500000 gives 33.5; getLongitude does the same
	 * with a base of 125.
	 */
	public static double getLatitude(int LatitudePos) {
		String Latitude = String.valueOf(LatitudePos / 1000000.0 + 33);
		return Double.parseDouble(Latitude);
	}

	public static double getLongitude(int LongitudePos) {
		String Longitude = String.valueOf(LongitudePos / 1000000.0 + 125);
		return Double.parseDouble(Longitude);
	}

	/**
	 * Flat approximation: the longitude gap is scaled by the cosine of the first point's latitude,
	 * both gaps are turned into meters with EQUATOR and the hypotenuse is truncated, so at
	 * latitude 0 a longitude gap of 0.001 gives 111. Longitude comes before latitude in both
	 * pairs.
	 */
	public static int ComparePositionRange(double Longitude, double Latitude, double Longitude2, double Latitude2) {
		double x = (Longitude2 - Longitude) * (EQUATOR * Math.cos(Latitude * PI / 180));
		double y = (Latitude2 - Latitude) * EQUATOR;

		return (int) Math.sqrt((x * x) + (y * y));
	}

	/**
	 * Takes the int encoding of getLatitude and getLongitude; narrowing the east-west scale to
	 * float can make results differ slightly from the double overload.
	 */
	public static int ComparePositionRange(long Longitude, long Latitude, long Longitude2, long Latitude2) {
		double Lat = Latitude / 1000000.0 + 33;
		double Lon = Longitude / 1000000.0 + 125;
		double Lon2 = Longitude2 / 1000000.0 + 125;
		double Lat2 = Latitude2 / 1000000.0 + 33;

		double x = (Lon2 - Lon) * (float) (EQUATOR * Math.cos(Lat * PI / 180));
		double y = (Lat2 - Lat) * EQUATOR;

		return (int) (float) (Math.sqrt((x * x) + (y * y)));
	}
	
	
	public static boolean isGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

	    return isGpsEnable;
    }	    

    public static void settingGps(Context context) {
        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Starting an activity from a context that is not an Activity requires this flag.
		gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(gpsIntent);
    }
    
	public static String getPhoneNumber(Context context) {
		String phoneNumber = "";
		TelephonyManager mTelephoneMgr;
		mTelephoneMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		// Returns early only when both permissions are denied; either one being granted lets the
		// lookup proceed.
		if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}

		phoneNumber = mTelephoneMgr.getLine1Number();

		if (phoneNumber == null)
			phoneNumber = "";
		else
			phoneNumber = phoneNumber.replace("+82", "0");

		// After "+82" becomes "0", only numbers longer than eight characters that start with "01"
		// are returned, so "+8210" plus eight digits yields an 11-character number starting "010".
		if (phoneNumber.length() > 8) {
			String phoneHeader = phoneNumber.substring(0, 2);
			if (phoneHeader.equalsIgnoreCase("01")) {
				return phoneNumber;
			} else {
				return "";
			}
		}
		return "";
	}

	public static String formatMoney(int money) {
		// Groups digits by the default locale, e.g. 1234567 becomes "1,234,567" where the comma is
		// the grouping sign.
		NumberFormat formatter = NumberFormat.getNumberInstance();		
		formatter.setMaximumFractionDigits(3);		
		return formatter.format(money);
	}
	
	/**
	 * Reads this app's own version code; a failed package lookup gives 0.
	 */
	public static int getVersionCode(Context context)
	{
		String pkgName = context.getApplicationInfo().packageName;
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
		}
		return versionCode;		
	}
	
	public static String getVersionName(Context context)
	{
		String pkgName = context.getApplicationInfo().packageName;
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		return versionName;		
	}
	
	public static int getODate() {
		Calendar calendar = Calendar.getInstance();
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Calendar.MONTH is zero-based, so month index 0 and day 5 of year Y give Y*10000 + 105.
		return (year * 10000) + ((month + 1) * 100) + day;
	}
	
	public static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	
	/**
	 * Strips dashes and spaces, then splits 9 to 12 digits into prefix, middle and last four, 7
	 * digits as 3+4 and 8 digits as 4+4; lengths of 4 or less and 13 or more give "".
	 */
	public static String getTelNum(String phoneNum) {
		String telNum = phoneNum.replace("-", "");
		telNum = telNum.replace(" ", "");		
		String ReceiveNum = "";
		
		int nTelNumCnt = telNum.length();
		
		if ((nTelNumCnt < 13) && (nTelNumCnt > 8)) {
			ReceiveNum = telNum.substring(0, 2);
			
			// A "02" prefix keeps two digits, so "021234567" ends as "02-123-4567".
			if (ReceiveNum.equalsIgnoreCase("02")) {
				ReceiveNum = telNum.substring(0, 2) + "-" + telNum.substring(2, nTelNumCnt);
			} else {
				// Otherwise the prefix is three digits ("050" takes four) and the middle is three
				// digits at length 10, else four: "0311234567" gives "031-123-4567" and
				// "01012345678" gives "010-1234-5678".
				ReceiveNum = telNum.substring(0, 3);
				
				if (ReceiveNum.equalsIgnoreCase("050")) {
					ReceiveNum = telNum.substring(0, 4) + "-" + telNum.substring(4, nTelNumCnt);
				} else {
					ReceiveNum = telNum.substring(0, 3) + "-";
					
					if (nTelNumCnt == 10)
						ReceiveNum += telNum.substring(3, 6) + telNum.substring(nTelNumCnt - 4, nTelNumCnt);
					else
						ReceiveNum += telNum.substring(3, 7) + telNum.substring(nTelNumCnt - 4, nTelNumCnt);
				}
			}
			// Each branch leaves the last four digits at the end of ReceiveNum, so cutting them
			// off and re-adding them after a dash inserts the final separator.
			return ReceiveNum.substring(0, ReceiveNum.length() - 4) + "-" + telNum.substring(nTelNumCnt - 4, nTelNumCnt);
		} else if ((nTelNumCnt <= 8) && (nTelNumCnt > 4)) {
			if (nTelNumCnt == 7)
				return telNum.substring(0, 3) + "-" + telNum.substring(nTelNumCnt - 4, nTelNumCnt);
			else
				return telNum.substring(0, 4) + "-" + telNum.substring(nTelNumCnt - 4, nTelNumCnt);
		}
		return "";
	}
	
    /**
     * Prints RiderNum1 and RiderNum3 as three digits each around a dash, so 12 and 345 give
     * "012-345".
     */
    public static String getRiderNumFormat(int RiderNum1, int RiderNum2, int RiderNum3)
    {
		return String.format("%d%d%d-%d%d%d", RiderNum1 / 100, (RiderNum1 % 100) / 10, RiderNum1%10,
        										RiderNum3/100, (RiderNum3 % 100) / 10, RiderNum3%10);
    }
    
    public static boolean getAppReStart(Context context)
    {
    	// Both restart accessors share this file and key; an unset flag reads false, and
    	// setAppReStart writes with a synchronous commit.
    	SharedPreferences pref = context.getSharedPreferences("NewBdManagerPrefs", Context.MODE_PRIVATE);
    	boolean bStat = pref.getBoolean("APPRESTART", false);
    	return bStat;    	
    }
    
    public static void setAppReStart(Context context, boolean boolData) {
    	SharedPreferences pref = context.getSharedPreferences("NewBdManagerPrefs", Context.MODE_PRIVATE);
    	SharedPreferences.Editor sharedPref = pref.edit();
    	sharedPref.putBoolean("APPRESTART", boolData);
    	sharedPref.commit();
    }

	public static String getChosung(String uni) {
		if (uni.length() == 0)
			return "";

		String table[] = {
				"\u3131", "\u3131", "\u3134", "\u3137",
				"\u3137", "\u3139", "\u3141", "\u3142",
				"\u3142", "\u3145", "\u3145", "\u3147",
				"\u3148", "\u3148", "\u314a", "\u314b",
				"\u314c", "\u314d", "\u314e"
		};

		// Each run of 588 code units from 44032 maps to one table entry, so the character 44032 +
		// 2*588 selects index 2.
		int chosung = (uni.charAt(0) - 44032) / 588;

		// characters outside the syllable range have no initial consonant
		if (chosung < 0 || chosung >= table.length)
			return "";

		return table[chosung];
	}

	public static boolean isMatch(String text, String regex) {
		// regex is used as an unescaped regular expression that must occur somewhere in text.
		// Note that . does not cross line breaks.
		String strKor = ".*" + regex + ".*";
		if (text.matches(strKor))
			return true;

		return false;
	}

	public static boolean isPayTypeCheck(String combinedPayType, int itemPayType)
	{
		// Any other length returns false; itemPayType must be 0 to 3 or the array access throws.
		if (combinedPayType.length() == 4 ) {
			char[] payType = new char[combinedPayType.length()];
			combinedPayType.getChars(0, combinedPayType.length(), payType, 0);

			if (payType[itemPayType] == '1')
				return true;
		}

		return false;
	}

	public static String getPayTypeStr(String PayType) {
		String vPayType = "";

		// Any string that is not exactly four characters falls back to the first label alone.
		if (PayType.length() == 0 || PayType.length() != 4 )
			return "[현금]";

		char[]	 cPayType = new char[PayType.length()];
		String[] sPayType = { "현금", "카드", "선불", "" };
		int cnt = sPayType.length;
		PayType.getChars(0, PayType.length(), cPayType, 0);

		// Each '1' adds its label, joined by " , ", so "1100" gives "[현금 , 카드]" and "0000" gives
		// "[]".
		for (int i = 0; i < cnt; i++) {
			if (cPayType[i] == '1') {
				if (vPayType.length() > 0)
					vPayType += " , ";
				vPayType += sPayType[i];
			}
		}

		return "[" + vPayType + "]";
	}

	public static String getPhoneModel(){
		return Build.MODEL;
	}

	public static boolean isLocationEnable(Context context) {
		LocationManager gpsLocM = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		int count = 0;
		if (gpsLocM.isProviderEnabled(LocationManager.NETWORK_PROVIDER))	count++;
		if (gpsLocM.isProviderEnabled(LocationManager.GPS_PROVIDER))		count++;

		// Unlike isGps, either the network or the GPS provider is enough.
		return (count == 0) ? false : true;
	}

	public static boolean CheckEmailFormat(String EMail)
	{
		Pattern pattern;
		boolean ch = false;
		// Local part of letters, digits, underscores, dashes or dots, then @, a domain of letters,
		// digits, dashes or dots, and a final dot followed by letters only: "a.b@c-d.org" matches,
		// "a@b" does not.
		String  expr = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";

		pattern = Pattern.compile(expr);

		ch = pattern.matcher(EMail).matches();

		return ch;
	}


	/**
	 * Inverse of getLatitude(int): 33.5 gives 500000, the cast truncates toward zero, and values
	 * below 33 go negative.
	 */
	public static int getLatitude(double Latitude) {
		double Lat = (Latitude - 33);
		Lat = Lat * 1000000;
		return (int)Lat;
	}

	public static int getLongitude(double Longitude) {
		double Lon = (Longitude - 125);
		return (int) (Lon * 1000000);
	}
}
