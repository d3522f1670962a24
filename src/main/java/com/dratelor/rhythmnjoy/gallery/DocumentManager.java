package com.dratelor.rhythmnjoy.gallery;

import android.net.Uri;

import java.util.List;

/**
 * Document URIs (content://authority/document/ID, also under tree/TREE/) and their IDs, without the Context
 * that DocumentsContract's own check needs.
 */
public class DocumentManager
{
	public static boolean isDocumentID(Uri uri)
	{
		List<String> paths = uri.getPathSegments();
		if (!"content".equals(uri.getScheme()))
		{
			return false;
		}
		if (paths.size() == 2 && "document".equals(paths.get(0)))
		{
			return true;
		}
		return paths.size() == 4 && "tree".equals(paths.get(0)) && "document".equals(paths.get(2));
	}

	public static String getDocumentId(Uri uri)
	{
		List<String> paths = uri.getPathSegments();
		return paths.get(paths.size() - 1);
	}
}
