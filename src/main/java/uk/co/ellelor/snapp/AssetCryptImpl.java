/*
 * Serves the app's script files out of one embedded block of bytes through the KrollAssetHelper
 * asset hook. readAsset looks up the path in a fixed table of offset and length pairs, passes that
 * slice of the shared byte array to TiVerify's filterDataInRange by reflection, and turns the
 * result into a String. The table and the byte array are both built once during class
 * initialization and are only read afterwards.
 */
package uk.co.ellelor.snapp;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Maps asset names to their byte ranges within the embedded asset data and
 * reads those assets back out as strings.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

	public String readAsset(String path) {
	    // An unknown path, such as one with a leading slash, returns null instead of throwing.
	    Range rng = assets.get(path);
	    if (rng == null) {
	        return null;
	    } else {
	        // If the filter step fails, this gets an empty array and yields an empty string, not
	        // null.
	        return new String(filterDataInRange(assetsBytes, rng.offset, rng.length));
	    }
	}
	private static final Map<String, Range> assets = initAssets();

	/**
	 * Ranges run end to end: app.js starts at 62368 and ends at 62368 + 2672 = 65040, where
	 * factors.js begins, and the last one ends at 84560.
	 */
	private static Map<String, Range> initAssets() {
		Map<String, Range> m = new HashMap<String, Range>();
		m.put("ui/tabletFiles/SummaryScreen.js", new Range(0, 6160));
		m.put("ui/functions/dataaccess.js", new Range(6160, 880));
		m.put("ui/handheld/ios/ApplicationWindow.js", new Range(7040, 1600));
		m.put("ui/common/PhotoScreen.js", new Range(8640, 7072));
		m.put("ui/functions/imageComp.js", new Range(15712, 3040));
		m.put("ui/functions/userLocation.js", new Range(18752, 1296));
		m.put("ui/handheld/mobileweb/ApplicationWindow.js", new Range(20048, 1152));
		m.put("ui/tabletFiles/WelcomeScreen.js", new Range(21200, 2496));
		m.put("ui/common/DetailsScreen.js", new Range(23696, 7760));
		m.put("ui/functions/map.js", new Range(31456, 1680));
		m.put("ui/tabletFiles/PhotoScreen.js", new Range(33136, 7568));
		m.put("ui/tablet/ApplicationWindow.js", new Range(40704, 1600));
		m.put("ui/handheld/android/ApplicationWindow.js", new Range(42304, 1728));
		m.put("ui/tabletFiles/DetailsScreen.js", new Range(44032, 10352));
		m.put("ui/common/TestScreen.js", new Range(54384, 544));
		m.put("ui/BaseViews/ipadHeaderBase.js", new Range(54928, 1136));
		m.put("ui/functions/init.js", new Range(56064, 3152));
		m.put("ui/common/LocationScreen.js", new Range(59216, 3152));
		m.put("app.js", new Range(62368, 2672));
		m.put("ui/functions/factors.js", new Range(65040, 2928));
		m.put("ui/BaseViews/ipadBreadcrumbBase.js", new Range(67968, 2368));
		m.put("ui/functions/unsentSightings.js", new Range(70336, 1056));
		m.put("ui/common/SummaryScreen.js", new Range(71392, 5328));
		m.put("ui/functions/orientation.js", new Range(76720, 112));
		m.put("ui/tabletFiles/LocationScreen.js", new Range(76832, 4416));
		m.put("ui/functions/activityIndicator.js", new Range(81248, 832));
		m.put("ui/common/WelcomeScreen.js", new Range(82080, 2480));
		return Collections.unmodifiableMap(m);
	}

	private static class Range {
	    int offset;
	    int length;
	    public Range(int offset, int length) {
	        this.offset = offset;
	        this.length = length;
	    }
	}
	/**
	 * ISO-8859-1 encodes each char as one byte, so the offsets in the table fall at the same
	 * positions in the bytes as in the chars.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();

	// The app's encrypted assets are not in this source: a blank placeholder of their length,
	// 84560 chars, stands in for them.
	private static CharBuffer initAssetsBytes() {
		return CharBuffer.allocate(84560);
	}

	private static byte[] filterDataInRange(byte[] data, int offset, int length) {
		try {
			Class<?> tiVerify = Class.forName("org.appcelerator.titanium.TiVerify");
			// The reflective lookup needs a method taking exactly (byte[], int, int).
			return (byte[]) tiVerify.getMethod("filterDataInRange", data.getClass(), int.class, int.class)
				.invoke(tiVerify, data, offset, length);
		} catch (Exception e) {
			// Any lookup or invocation failure is logged and reduced to an empty result.
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
		}
		return new byte[0];
	}
}
