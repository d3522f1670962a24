package com.dratelor.rhythmnjoy.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dratelor.rhythmnjoy.NinebudUnityPlayerActivity;
import com.dratelor.rhythmnjoy.imageutil.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Picks an image with ACTION_GET_CONTENT, resolves it to a file path, and writes a 640-wide copy
 * into the Picture directory. The copy's path goes to Unity as "photoGallerySelect". Cancel or
 * error results send "photoGallerySelectCancle" instead.
 */
public class Gallery
{

	public static final int CMD_REQUEST_PHOTOGALLERY = 3001;
	private Activity mActivity = null;
	private static String TAG = "Gallery";

	public Gallery(Activity activity){
		mActivity = activity;
	}

	public void RquestPhotoGallery() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, CMD_REQUEST_PHOTOGALLERY);
	}

	/**
	 * Returns false for request codes this class did not issue.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean isOK = true;
		switch (requestCode) {
			case CMD_REQUEST_PHOTOGALLERY: {

				if(resultCode == Activity.RESULT_CANCELED)
				{
					Log.d(TAG,  "Activity Result Cancle");
					NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "photoGallerySelectCancle", "cancle"); 
				}
				// -1 RESULT_OK
				else if ( resultCode == Activity.RESULT_OK)
				{
					Log.d(TAG,  "Activity Result OK");
					OnPhotoGallery(data);
				}
				else
				{
					Log.d(TAG,  "Error Activity Result");
					NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "photoGallerySelectCancle", "cancle"); 
				}

				return isOK;
			}//CMD_REQUEST_PHOTOGALLERY

			default:
				isOK = false;
		}
		return isOK;
	}

	/**
	 * Sends exactly one "photoGallerySelect" message. filePath is "" when data is null, the source
	 * is unsupported, or any step fails.
	 */
	private void OnPhotoGallery(Intent data)
	{
		String filePath = "";

		String fileName;
		String directoryPath;
		String wholeFilePath;

		if (data != null)
		{
			Uri currImageUri = data.getData();

			try
			{
				// getPath returns "" for unsupported sources. If the provider returns null,
				// length() throws NullPointerException, which is handled below as a missing path.
				wholeFilePath = getPath(currImageUri);
						
				if(wholeFilePath.length() != 0)
				{
					// Resize the selected image into the app's picture directory
					int index = wholeFilePath.lastIndexOf(File.separator);
					index++;
					// The resized copy reuses the source file name, so two sources with the same
					// name overwrite each other in the Picture directory.
					fileName = wholeFilePath.substring(index, wholeFilePath.length());


					// Decodes at full resolution; large images can raise the OutOfMemoryError
					// caught below.
					Bitmap bm = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), currImageUri);	

					directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data"
							+ File.separator + NinebudUnityPlayerActivity.packageName + File.separator + "files" + File.separator + "iStarMData" + File.separator + "Picture";
							
					File path = new File(directoryPath);
					if (!path.exists()) 
					{
						// mkdir creates only the last directory level, so the parents must already
						// exist for this to succeed.
						path.mkdir();
					}						

					if(bm != null)
					{
						int divideSize = 640;
						// Same scaling as the camera path: width 640, height by ratio with
						// truncation, e.g. 1280x960 gives 480.
						int divideHeight = divideSize * bm.getHeight() / bm.getWidth();
						if(ImageUtil.Resize(bm, directoryPath, fileName, divideSize, divideHeight))
						{
							wholeFilePath = path.getPath() + File.separator + fileName;
							
							// The bitmap is recycled only on this path.
							bm.recycle();
						}
						else
						{
							wholeFilePath = "";
							Log.d(TAG, "Resize error"); 
						}
					}
					else
					{
						wholeFilePath = "";
						Log.d(TAG, "Bitmap is null"); 
					}
				}				
				else
				{
					Log.w(TAG, "You're Selected Not Image File.");
				}
			} 
			catch (FileNotFoundException e)
			{
				wholeFilePath = "";
				Toast.makeText(mActivity.getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03a6\ufffd\ufffd\ufffd\ufffd\u06e1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\n(Can't Find File)", Toast.LENGTH_LONG).show();
				Log.d(TAG, "FileNotFoundException");
			}
			catch (NullPointerException e)
			{
				wholeFilePath = "";
				Toast.makeText(mActivity.getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03a6\ufffd\ufffd\ufffd\ufffd\u06e1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\n(Missing File Path)", Toast.LENGTH_LONG).show();
				Log.d(TAG, "Can't Found Image Path");
			}
			catch (OutOfMemoryError e)
			{
				wholeFilePath = "";
				Toast.makeText(mActivity.getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03a6\ufffd\ufffd\ufffd\ufffd\u06e1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\n(Out of Memory)", Toast.LENGTH_LONG).show();
				Log.e(TAG, e.toString());
			}
			catch (IOException e)
			{
				wholeFilePath = "";
				Log.d(TAG, "IOException");
			}
			
			// Every catch branch resets wholeFilePath, so a failure always reaches Unity as an
			// empty path.
			filePath = wholeFilePath;
		}
		else 
		{
			Log.d(TAG, "Intent Data is null");
		}
		
		NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "photoGallerySelect", filePath);
	}

	@SuppressLint("NewApi")
	public final String getPath(final Uri uri)
	{
		// Document URIs exist only from KitKat on. The SuppressLint relies on this check guarding
		// the DocumentsContract calls.
		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

		if (isKitKat && DocumentsContract.isDocumentUri(mActivity, uri))
		{
			// ExternalStorageProvider
			if (isExternalStorageDocument(uri))
			{
				final String docId = DocumentsContract.getDocumentId(uri);
				// External storage document IDs have the form "primary:DCIM/a.jpg", giving type
				// "primary" and the relative path "DCIM/a.jpg". IDs for other volumes fall through
				// to "".
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("primary".equalsIgnoreCase(type))
				{
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			// MediaProvider
			else if (isMediaDocument(uri))
			{
				final String docId = DocumentsContract.getDocumentId(uri);
				// Media document IDs have the form "image:42"; split[1] is the row _id used in the
				// query below.
				final String[] split = docId.split(":");
				final String type = split[0];

				Uri contentUri = null;

				if ("image".equals(type))
				{
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("video".equals(type))
				{
					return "";
				}
				else if ("audio".equals(type))
				{
					return "";
				}

				final String selection = "_id=?";
				final String[] selectionArgs = new String[]
				{
					split[1]
				};

				return getDataColumn(mActivity.getApplicationContext(), contentUri, selection, selectionArgs);
			}
		}
		else 
		{
			// MediaStore : image/drive etc
			if (isMediaStoreScheme(uri)) 
			{
				// For the media store's own URIs the last segment is the row id, e.g.
				// ".../images/media/42" gives "42".
				final String[] selectionArgs = new String[] {uri.getLastPathSegment()};
				
				if(isGooglePhotoUri(uri))
				{
					// These sources return the segment itself, not a filesystem path.
					// OnPhotoGallery decodes from the Uri and uses this value only for the file
					// name.
					return uri.getLastPathSegment();
				}
				else if(isPicasaUri(uri))
				{
					return uri.getLastPathSegment();
				}
				else if(!MediaStore.AUTHORITY.equals(uri.getAuthority()))
				{
					// Other providers' segments are no media store ids; like the two above, the
					// segment serves only as the file name.
					return uri.getLastPathSegment();
				}
				else
				{
					return getDataColumn(mActivity.getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  "_id=?",  selectionArgs);
				}
			}
			
			// File
			else if ("file".equalsIgnoreCase(uri.getScheme()))
			{
				return uri.getPath();
			}
		}

		// Other schemes and unmatched document sources end here. OnPhotoGallery treats "" as not
		// an image.
		return "";
	}
	
	
	/**
	 * Get the value of the data column for this Uri. This is useful for MediaStore Uris, and other file-based ContentProviders.
	 * 
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 * @param selection
	 *            (Optional) Filter used in the query.
	 * @param selectionArgs
	 *            (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) 
	{
		Cursor cursor = null;
		final String column = MediaStore.MediaColumns.DATA;
		final String[] projection = {column };

		try
		{
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			// A null cursor or a query with no rows yields "".
			if (cursor != null && cursor.moveToFirst())
			{
				int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} 
		finally 
		{
			// Runs even when the value is returned inside try, so the cursor is always closed.
			if (cursor != null)
				cursor.close();
		}
		return "";
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	public static boolean isMediaDocument(Uri uri) 
	{
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	 
	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is ExternalStorageProvider.
	 */
	public static boolean isExternalStorageDocument(Uri uri) 
	{
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is DownloadsProvider.
	 */
	public static boolean isDownloadsDocument(Uri uri) 
	{
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri scheme is content
	 */
	public static boolean isMediaStoreScheme(Uri uri) 
	{
		return "content".equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is com.sec.android.gallery3d
	 */
	public static boolean isPicasaUri(Uri uri) 
	{
		return "com.sec.android.gallery3d".equals(uri.getAuthority());
	}
	
	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is google photo
	 */
	public static boolean isGooglePhotoUri(Uri uri) 
	{
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
}
