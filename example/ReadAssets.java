import org.appcelerator.kroll.util.KrollAssetHelper;

// Does the host's part: holds the asset reader as the runtime does and reads each path given.
public class ReadAssets
{
	public static void main(String[] args)
	{
		KrollAssetHelper.AssetCrypt crypt = new uk.co.rallalor.snapp.AssetCryptImpl();
		for (String path : args) {
			String text = crypt.readAsset(path);
			System.out.println(path + " " + (text == null ? "null" : String.valueOf(text.length())));
		}
	}
}
