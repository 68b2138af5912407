package com.evrovo.ffr;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class MyWallpaperService extends AndroidLiveWallpaperService {

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		// The default configuration keeps the accelerometer on for BgMove.
		initialize(new MyWallpaperListener());
	}
}
