/*
 * Runs a two-step profile picture flow: RequestCamera starts a camera app that writes to a fixed
 * file on external storage, and handleActivityResult resizes that capture and then starts a crop
 * app that writes to a second fixed file. handleActivityResult only works if the hosting activity
 * passes its activity results to it. When the crop succeeds, the capture file is deleted and the
 * crop file's path is sent to Unity as "cameraTakePicture". Most failures send "cameraCancle"
 * instead. SetActivity must be called before any request, because every launch and toast goes
 * through mActivity. The two Uri fields are shared state, and most steps rebuild them from the
 * fixed names.
 */
package com.dratelor.rhythmnjoy.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dratelor.rhythmnjoy.NinebudUnityPlayerActivity;
import com.dratelor.rhythmnjoy.imageutil.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Camera
{

	/**
	 * Request codes that handleActivityResult switches on; for any other code it returns false.
	 */
	public static final int CMD_REQUEST_CAMERA = 4001;
	public static final int CMD_REQUEST_CROP = 4002;
	/**
	 * File names are resolved against the external storage root, so every run of the flow reuses
	 * the same two files.
	 */
	public static final String mCaptureFilePath = "tmp_RnjoyProfile.jpg";
	public static final String mCropFilePath = "tmp_RnjoyProfileCrop.jpg";

	/**
	 * Stays null until SetActivity runs, and every launch and toast uses it.
	 */
	private Activity mActivity = null;
	public Uri mImageCaptureUri = null;
	public Uri mImageCropUri = null;

	private String TAG = "CameraTAG";

	public void SetActivity(Activity activity) {
		mActivity = activity;
	}


	public void RequestCamera() {
		mImageCaptureUri = null;
		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mCaptureFilePath));


		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// EXTRA_OUTPUT makes the camera write the image to the fixed file, so the result handling
		// reads that file and ignores the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

		try {
			mActivity.startActivityForResult(intent, CMD_REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			// With no camera app present, Unity is told the flow was cancelled.
			Log.d(TAG, "RequestCamera() : " + mImageCaptureUri.getPath());
			NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
		}
	}

	/**
	 * Called only after a capture has been resized. The crop app reads the capture file and writes
	 * its output to the crop file.
	 */
	private void RequestCrop() {
		mImageCropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mCropFilePath));

		Log.d(TAG, "RequestCrop()-mImageCropUri : " + mImageCropUri.getPath());

		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mCaptureFilePath));
		Log.d(TAG, "RequestCrop()-mImageCaptureUri : " + mImageCaptureUri.getPath());

		Intent cropIntent = new Intent("com.android.camera.action.CROP");

		cropIntent.setDataAndType(mImageCaptureUri, "image/*");
		cropIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		cropIntent.putExtra("scale", true);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);

		try {
			mActivity.startActivityForResult(cropIntent, CMD_REQUEST_CROP);
		} catch (ActivityNotFoundException a) {
			Log.d(TAG, "Crop app is No");

			// On this path the user sees a toast and Unity is told the flow was cancelled.
			Toast.makeText(mActivity,
					"\ufffd\ufffd\ufffd\ufffd \ufffd\u06b8\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u02b4\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u0534\u03f4\ufffd.",
					Toast.LENGTH_SHORT).show();

			NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
		}
	}

	/**
	 * Returns true for both known request codes whatever the outcome, so the result means only
	 * that the code was recognised, not that the step succeeded.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isOK = true;

		switch (requestCode) {
			case CMD_REQUEST_CAMERA:
			{
				// The field is rebuilt from the fixed name because the cancel paths set it to
				// null.
				mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mCaptureFilePath));
				Log.d(TAG, "handleActivityResult() : " + mImageCaptureUri.getPath());

				if (resultCode == Activity.RESULT_CANCELED)
				{
					mImageCaptureUri = null;
					mImageCropUri = null;

					NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
				}
				// -1 RESULT_OK
				else if (resultCode == Activity.RESULT_OK)
				{

					try
					{
						String wholefilename = mImageCaptureUri.getPath();
						// For example, "/storage/emulated/0/tmp_RnjoyProfile.jpg" gives the index
						// just past the last "/", so the filename is "tmp_RnjoyProfile.jpg". With
						// no separator, -1 + 1 gives 0 and the whole string is kept.
						int index = wholefilename.lastIndexOf(File.separator) + 1;
						String filename = wholefilename.substring(index, wholefilename.length());

						Bitmap bm = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), mImageCaptureUri);

						String tempfilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data"
								+ File.separator + NinebudUnityPlayerActivity.packageName + File.separator + "files" + File.separator + "iStarMData" + File.separator
								+ "Picture";


						if(bm != null)
						{
							int divideSize = 640;
							// The width is fixed at 640 and the height keeps the aspect ratio:
							// 4000×3000 gives 640*3000/4000 = 480. Multiplying before dividing
							// keeps the integer ratio from truncating to 0.
							int divideHeight = divideSize * bm.getHeight() / bm.getWidth();
							if(ImageUtil.Resize(bm, tempfilepath, filename, divideSize, divideHeight))
							{
								RequestCrop();
							}
							else
							{
								Log.d(TAG, "Resize error");
								NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
							}
						}
						else
						{
							Log.d(TAG, "Bitmap is null");
							NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
						}
					}
					catch (FileNotFoundException e)
					{
						Log.d(TAG, "FileNotFoundException");
						NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
					}
					catch (IOException IoE)
					{
						Log.d(TAG, "IOException");
						NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
					}
					catch (OutOfMemoryError e)
					{
						Log.e(TAG, e.toString());
						NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
					}
				}
				else
				{
					Log.d(TAG, "Camera failed");
					NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
				}

				return isOK;
			}// CMD_REQUEST_CAMERA

			case CMD_REQUEST_CROP:
			{
				// A cancelled crop deletes the capture and reopens the camera so the user can
				// retake the picture; Unity gets no message on this path. mImageCaptureUri was set
				// by RequestCrop.
				if (resultCode == Activity.RESULT_CANCELED)
				{
					Log.d(TAG, "Crop Cancle ok");
					File checkFile = new File(mImageCaptureUri.getPath());

					if (checkFile.exists()) {
						Log.d(TAG, "file Out");

						checkFile.delete();
						mImageCaptureUri = null;
					}
					RequestCamera();
				}
				// -1 RESULT_OK
				else if (resultCode == Activity.RESULT_OK)
				{
					String absolutePath = "";

					Log.d(TAG, "Crop OK");

					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mCaptureFilePath));
					Log.d(TAG, "handleActivityResult() : " + mImageCaptureUri.getPath());

					mImageCropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mCropFilePath));

					// Once the crop succeeds the capture is no longer needed; only the crop file
					// is kept.
					File tempfile = new File(mImageCaptureUri.getPath());
					Log.d("tempfile Path : ", mImageCaptureUri.getPath());
					if (tempfile.exists()) {
						tempfile.delete();
						Log.d("tempfile : ", "delete Succsses");
					}

					if (mImageCropUri != null) {
						Log.d(TAG, "mImageCropUri Value Ok");
						File f = new File(mImageCropUri.getPath());
						// If the crop file is missing, absolutePath stays "" and Unity still
						// receives "cameraTakePicture", so an empty argument means no picture was
						// found.
						if (f.exists()) {
							absolutePath = mImageCropUri.getPath();
						}

						Log.d(TAG, "Out Take Picute Path : " + absolutePath);
						NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraTakePicture", absolutePath);
					}
					else
					{
						Toast.makeText(mActivity,
								"\ufffd\u0339\ufffd\ufffd\ufffd \ufffd\u03b5\u5fe1 \ufffd\ufffd\ufffd\ufffd \ufffd\u03ff\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd.",
								Toast.LENGTH_SHORT).show();
						NinebudUnityPlayerActivity.UnitySendMessage(NinebudUnityPlayerActivity.gameObjectName, "cameraCancle", "");
					}

				}

				return isOK;
			}//CMD_REQUEST_CROP
			// Any other request code leaves isOK false, which is returned below.
			default:
				isOK = false;
		}

		return isOK;
	}
}
