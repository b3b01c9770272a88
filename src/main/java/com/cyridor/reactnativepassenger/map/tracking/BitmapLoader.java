package com.cyridor.reactnativepassenger.map.tracking;

import android.graphics.Bitmap;

public interface BitmapLoader
{
	/**
	 * Returns the bitmap for the vehicle with the given id.
	 */
	public Bitmap getBitmap(String id);
}
