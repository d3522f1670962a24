/*
 * Scales a bitmap to a fixed size and saves it as a quality-90 JPEG, creating the folder tree
 * first.
 */
package com.dratelor.rhythmnjoy.imageutil;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil
{
	/**
	 * Writes the bitmap scaled to width x height as a JPEG to folder/fileName, making the folder with its
	 * parents first; false when it can't be written.
	 */
	public static boolean Resize(Bitmap bitmap, String folder, String fileName, int width, int height) throws IOException
	{
		File dir = new File(folder);
		// Returns false without writing when the path is not a directory and mkdirs fails; an
		// existing folder skips mkdirs.
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			return false;
		}

		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try
		{
			return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		finally
		{
			out.close();
		}
	}
}
