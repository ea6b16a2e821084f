// Stand-in for the Android port's com.lowagie.Config, which no registry serves. iText 2.1.7 on the
// JVM reads its fonts from its own jar, so the context is only kept.
package com.lowagie;

import android.content.Context;

public class Config {

	private static Context libraryContext;

	public static void setLibraryContext(Context context) {
		libraryContext = context;
	}
}
