/*
 * Shows the wallpaper settings from R.xml.settings; the file name is set first so that they are
 * saved under packagename's preferences.
 */
package com.evrovo.ffr;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MainActivity extends PreferenceActivity {

	// 壁纸的配置文件名
	public static String packagename = "com.evrovo.ffr";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(packagename);
		addPreferencesFromResource(R.xml.settings);
	}
}
