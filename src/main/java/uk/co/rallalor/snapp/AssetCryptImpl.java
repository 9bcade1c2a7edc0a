/*
 * Serves app script files by name out of one shared byte array, using a fixed table that maps each
 * relative path to a slice of that array. KrollAssetHelper calls readAsset; it looks up the slice
 * and passes the whole array with the slice bounds to TiVerify through reflection, then turns the
 * returned bytes into a String. The byte array and the table are built once, when the class loads,
 * and never change afterwards.
 */
package uk.co.rallalor.snapp;

import java.lang.reflect.Method;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * Marks where one asset lies in assetsBytes: a start index and a byte count.
	 */
	private static class Range
	{
		int offset;
		int length;
		public Range(int offset, int length)
		{
			this.offset = offset;
			this.length = length;
		}
	}
	
	/**
	 * ISO-8859-1 maps each char to exactly one byte, so byte offsets in the table match char
	 * positions in the source buffer.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
	
	// The app's encrypted assets are not in this source: a blank placeholder of their length,
	// 84560 chars, stands in for them.
	private static CharBuffer initAssetsBytes()
	{
		return CharBuffer.allocate(84560);
	}
	
	/**
	 * Declared after assetsBytes, so the array is already built when this table is filled in
	 * during class loading.
	 */
	private static final Map<String, Range> assets = initAssets();
	private static Map<String, Range> initAssets()
	{
		Map<String, Range> result = new HashMap<String, Range>();
		// The slices sit back to back with no gaps, for example 0+6160 gives 6160, where the next
		// entry starts, and the last one ends at 82080+2480=84560, the full buffer length.
		result.put("ui/tabletFiles/SummaryScreen.js", new Range(0, 6160));
		result.put("ui/functions/dataaccess.js", new Range(6160, 880));
		result.put("ui/handheld/ios/ApplicationWindow.js", new Range(7040, 1600));
		result.put("ui/common/PhotoScreen.js", new Range(8640, 7072));
		result.put("ui/functions/imageComp.js", new Range(15712, 3040));
		result.put("ui/functions/userLocation.js", new Range(18752, 1296));
		result.put("ui/handheld/mobileweb/ApplicationWindow.js", new Range(20048, 1152));
		result.put("ui/tabletFiles/WelcomeScreen.js", new Range(21200, 2496));
		result.put("ui/common/DetailsScreen.js", new Range(23696, 7760));
		result.put("ui/functions/map.js", new Range(31456, 1680));
		result.put("ui/tabletFiles/PhotoScreen.js", new Range(33136, 7568));
		result.put("ui/tablet/ApplicationWindow.js", new Range(40704, 1600));
		result.put("ui/handheld/android/ApplicationWindow.js", new Range(42304, 1728));
		result.put("ui/tabletFiles/DetailsScreen.js", new Range(44032, 10352));
		result.put("ui/common/TestScreen.js", new Range(54384, 544));
		result.put("ui/BaseViews/ipadHeaderBase.js", new Range(54928, 1136));
		result.put("ui/functions/init.js", new Range(56064, 3152));
		result.put("ui/common/LocationScreen.js", new Range(59216, 3152));
		result.put("app.js", new Range(62368, 2672));
		result.put("ui/functions/factors.js", new Range(65040, 2928));
		result.put("ui/BaseViews/ipadBreadcrumbBase.js", new Range(67968, 2368));
		result.put("ui/functions/unsentSightings.js", new Range(70336, 1056));
		result.put("ui/common/SummaryScreen.js", new Range(71392, 5328));
		result.put("ui/functions/orientation.js", new Range(76720, 112));
		result.put("ui/tabletFiles/LocationScreen.js", new Range(76832, 4416));
		result.put("ui/functions/activityIndicator.js", new Range(81248, 832));
		result.put("ui/common/WelcomeScreen.js", new Range(82080, 2480));
		return Collections.unmodifiableMap(result);
	}

	@Override
	public String readAsset(String path)
	{
		// An unknown path, or one that differs in case or slashes, finds no entry and makes
		// readAsset return null.
		Range range = assets.get(path);
		// The String is built with the platform default charset.
		return range == null ? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
	}
	
	// Decrypts the given range through TiVerify, looked up reflectively at runtime
	private static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		byte[] result;
		try {
			Class<?> tiverify = Class.forName("org.appcelerator.titanium.TiVerify");
			Method filterDataInRangeMethod = tiverify.getMethod("filterDataInRange", byte[].class, int.class, int.class);
			// The method is static, so the receiver argument passed to invoke is not used.
			result = (byte[]) filterDataInRangeMethod.invoke(tiverify, data, offset, length);
		} catch (Exception e) {
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			// On any failure the caller gets an empty String rather than null, so a failed lookup
			// here looks like an empty asset.
			result = new byte[0];
		}
		return result;
	}
}
