/*
 * Checks two asset reader classes through the runtime's AssetCrypt interface: known paths must
 * read text of fixed lengths, and an unknown path gives null. A second test loads each class
 * through a loader that hides TiVerify and expects a known path to read as an empty string.
 */
package uk.co.rallalor.snapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.net.URLClassLoader;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;

public class AssetCryptImplTest
{
	/**
	 * Each test runs the same checks against both classes.
	 */
	private static final String[] CLASSES = { "uk.co.rallalor.snapp.AssetCryptImpl", "uk.co.ellelor.snapp.AssetCryptImpl" };

	@Test
	public void knownPathsReadTheirRangesAndUnknownPathsGiveNull() throws Exception
	{
		for (String name : CLASSES) {
			KrollAssetHelper.AssetCrypt crypt = (KrollAssetHelper.AssetCrypt) Class.forName(name).newInstance();
			assertEquals(name, 2672, crypt.readAsset("app.js").length());
			assertEquals(name, 112, crypt.readAsset("ui/functions/orientation.js").length());
			assertNull(name, crypt.readAsset("nope.js"));
		}
	}

	@Test
	public void withoutTiVerifyAKnownPathReadsEmpty() throws Exception
	{
		URL classes = AssetCryptImpl.class.getProtectionDomain().getCodeSource().getLocation();
		for (String name : CLASSES) {
			// A null parent leaves only the compiled classes location to search, so the reader is
			// defined here and its TiVerify lookup reaches findClass.
			ClassLoader noTiVerify = new URLClassLoader(new URL[] { classes }, null)
			{
				@Override
				protected Class<?> findClass(String className) throws ClassNotFoundException
				{
					if (className.equals("org.appcelerator.titanium.TiVerify")) {
						throw new ClassNotFoundException(className);
					}
					return super.findClass(className);
				}
			};
			Object crypt = noTiVerify.loadClass(name).newInstance();
			// Reflection is used because this copy of the class is not assignable to the
			// AssetCrypt type the test sees.
			assertEquals(name, "", crypt.getClass().getMethod("readAsset", String.class).invoke(crypt, "app.js"));
		}
	}
}
