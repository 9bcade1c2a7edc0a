// Stand-in for the Titanium SDK's TiVerify. The host decrypts here; this stand-in decodes nothing
// and returns the range's bytes unchanged.
package org.appcelerator.titanium;

import java.util.Arrays;

public class TiVerify
{
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
