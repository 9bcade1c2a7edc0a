// Stand-in for the Titanium SDK's Log: only the error call, printed to standard error.
package org.appcelerator.kroll.common;

public class Log
{
	public static void e(String tag, String msg, Throwable t)
	{
		System.err.println(tag + ": " + msg);
		t.printStackTrace();
	}
}
