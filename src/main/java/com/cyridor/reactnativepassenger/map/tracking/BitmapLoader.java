package com.cyridor.reactnativepassenger.map.tracking;

import android.graphics.Bitmap;

public interface BitmapLoader
{
	/**
	 * Returns the bitmap for the given URL.
	 */
	public Bitmap getBitmap(String url);
}
