package com.ixvavel.IxvavelMobileApp.api;

import com.ixvavel.IxvavelMobileApp.WCApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Gives the app's one universal-image-loader ImageLoader, initialised on first use with the
 * library's default configuration for the application context.
 */
public class WCImageLoader {

	public static WCImageLoader getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static final class SingletonHolder {
		static final WCImageLoader INSTANCE = new WCImageLoader();
	}

	private WCImageLoader() {
	}

	public synchronized ImageLoader getImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(WCApplication.getInstance()));
		}
		return imageLoader;
	}
}
