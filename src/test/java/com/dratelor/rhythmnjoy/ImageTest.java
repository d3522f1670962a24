/*
 * Checks the activity's photo paths. Picking from the gallery (request 3001) copies the image into
 * the app's iStarMData/Picture folder and sends the copy's path to Unity. Camera capture (4001)
 * followed by a crop (4002) sends the crop file's path. Blank JPEGs written with ImageIO on
 * external storage play the files other apps would leave, and result() plays those apps' answers.
 * Decoder lets MediaStore.Images.Media.getBitmap read through the content resolver, and Media
 * answers calls made to the "media" provider.
 */
package com.dratelor.rhythmnjoy;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = ImageTest.Decoder.class)
public class ImageTest extends UnityTestBase
{
	/** Android's getBitmap; Robolectric's reads no file. */
	@Implements(MediaStore.Images.Media.class)
	public static class Decoder
	{
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception
		{
			// Decodes whatever stream the resolver opens for uri, such as the one
			// galleryPickSendsCopyPath registers for a content uri.
			return BitmapFactory.decodeStream(resolver.openInputStream(uri));
		}
	}

	/** Target 23: Android makes and scans EXTRA_OUTPUT. */
	public static class Media extends SearchRecentSuggestionsProvider
	{
		public boolean onCreate()
		{
			return true;
		}

		public Bundle call(String method, String path, Bundle in)
		{
			// Every call gets a Bundle holding EXTRA_STREAM, the file uri of path; method and in
			// are ignored.
			return new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))).getExtras();
		}
	}

	/**
	 * Writes a blank 1280 by 960 RGB JPEG of that name at the top of external storage, replacing
	 * any file already there. Tests call it at the moment another app would have saved the file.
	 */
	private static File jpeg(String name) throws Exception
	{
		File file = new File(Environment.getExternalStorageDirectory(), name);
		ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/**
	 * Each call takes the oldest activity started for a result that has not yet been taken, or
	 * null when none is left.
	 */
	private IntentForResult started()
	{
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private void camera()
	{
		// Registers Media for the "media" authority first, then starts the capture through mCamera
		// directly rather than through the activity's RequestCamera.
		Robolectric.setupContentProvider(Media.class, "media");
		activity.mCamera.RequestCamera();
	}

	@Test
	public void galleryPickSendsCopyPath() throws Exception
	{
		activity.RquestPhotoGallery();
		var pick = started();
		assertEquals(3001, pick.requestCode);
		assertTrue(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").filterEquals(pick.intent));
		result(3001, RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("pick.jpg"))));
		// The copy keeps the picked file's name, pick.jpg, under the app's external files folder.
		String copy = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.dratelor.rhythmnjoy/files/iStarMData/Picture/pick.jpg";
		assertEquals(List.of(copy), sent("photoGallerySelect"));
		assertTrue(new File(copy).exists());
		// A content uri has no file name, so the copy is expected to be named after its last
		// segment, 42; sent() returns the whole history, so both paths appear in order.
		Uri other = Uri.parse("content://com.example.files/pics/42");
		shadowOf(activity.getContentResolver()).registerInputStream(other, new FileInputStream(jpeg("a.jpg")));
		result(3001, RESULT_OK, new Intent().setData(other));
		assertEquals(List.of(copy, copy.replace("pick.jpg", "42")), sent("photoGallerySelect"));
	}

	@Test
	public void galleryCancelNoDataAndVideo()
	{
		// Cancel sends photoGallerySelectCancle once. OK with no data and OK with a video document
		// are each expected to send an empty path, two empty strings in all.
		result(3001, RESULT_CANCELED, null);
		assertEquals(1, sent("photoGallerySelectCancle").size());
		result(3001, RESULT_OK, null);
		ResolveInfo documents = new ResolveInfo();
		documents.providerInfo = new ProviderInfo();
		documents.providerInfo.authority = "com.android.providers.media.documents";
		// Makes the media documents provider resolvable, so the video:5 uri counts as a document
		// uri rather than a plain content uri.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
		result(3001, RESULT_OK, new Intent().setData(
				Uri.parse("content://com.android.providers.media.documents/document/video:5")));
		assertEquals(List.of("", ""), sent("photoGallerySelect"));
	}

	@Test
	public void cameraRefusedOnLowMemory()
	{
		// Under Robolectric's default memory info, the test expects RequestCamera to refuse with
		// the camera_ramcheck toast and start nothing.
		activity.RequestCamera();
		assertEquals(activity.getString(R.string.camera_ramcheck), ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void cameraCaptureAndCropSendPath() throws Exception
	{
		camera();
		var capture = started();
		assertEquals(4001, capture.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// Written after the capture starts and before it returns, it plays the photo the camera
		// app saves at EXTRA_OUTPUT; after the crop it is expected to be deleted.
		File shot = jpeg("tmp_RnjoyProfile.jpg");
		assertEquals(Uri.fromFile(shot), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		result(4001, RESULT_OK, null);
		assertEquals(4002, started().requestCode);
		File crop = jpeg("tmp_RnjoyProfileCrop.jpg");
		result(4002, RESULT_OK, null);
		assertEquals(List.of(crop.getPath()), sent("cameraTakePicture"));
		assertFalse(shot.exists());
	}

	@Test
	public void cameraCancelNoCaptureCropCancelNoCrop() throws Exception
	{
		camera();
		// First a cancelled capture with no shot file, then an OK capture followed by a cancelled
		// crop. A length of 0 holds for both an emptied file and a deleted one.
		result(4001, RESULT_CANCELED, null);
		File shot = jpeg("tmp_RnjoyProfile.jpg");
		result(4001, RESULT_OK, null);
		result(4002, RESULT_CANCELED, null);
		assertEquals(0, shot.length());
		assertEquals(4001, started().requestCode);
		shot.delete();
		// OK with the shot deleted brings cameraCancle to two. The OK crop that follows has no
		// crop file and is expected to send an empty path.
		result(4001, RESULT_OK, null);
		assertEquals(2, sent("cameraCancle").size());
		result(4002, RESULT_OK, null);
		assertEquals(List.of(""), sent("cameraTakePicture"));
	}
}
