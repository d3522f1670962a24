/*
 * Exercises the activity's device helpers: gallery path, detection of a listed package,
 * free-storage thresholds, store links, the web view and push popup activities, launching other
 * apps and the invite file path. Each check reads either the next started intent or the values
 * sent back to the game.
 */
package com.dratelor.rhythmnjoy;

import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends UnityTestBase
{
	private void install(String pkg)
	{
		var p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(p);
	}

	private static void free(int n)
	{
		// Registers 30000 total blocks with n free and n available at external storage.
		ShadowStatFs.registerStats(getExternalStorageDirectory(), 30000, n, n);
	}

	private Intent started()
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String page(android.app.Activity a)
	{
		return shadowOf((WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void gallaryPathIsDcim()
	{
		assertEquals(getExternalStoragePublicDirectory(DIRECTORY_DCIM).getPath(), NinebudUnityPlayerActivity.GallaryPath());
	}

	@Test
	public void cheatToolsDetected()
	{
		NinebudUnityPlayerActivity.CheckIllegalityPackage();
		install("com.cih.gamecih2");
		NinebudUnityPlayerActivity.CheckIllegalityPackage();
		assertEquals(List.of("0", "1"), sent("findIllgalityPackgae"));
	}

	@Test
	public void storageThresholds()
	{
		// 4 kB blocks
		free(20480);
		// 20480 blocks of 4096 bytes is 80 MiB, reported as enough; one block less is not.
		activity.IsEnoughExternalStoragePlay();
		free(20479);
		activity.IsEnoughExternalStoragePlay();
		free(1280);
		activity.IsWriteExternalStorageMP3();
		// 1280 blocks is 5242880 bytes, so a request of exactly that size fits and one byte more
		// does not.
		assertTrue(activity.IsEnoughExteranlStorage(5242880));
		assertFalse(activity.IsEnoughExteranlStorage(5242881));
		free(1279);
		activity.IsWriteExternalStorageMP3();
		// Each check sends 1, then 0 once free space drops below its threshold.
		assertEquals(List.of("1", "0"), sent("enoughExternalStoargePlay"));
		assertEquals(List.of("1", "0"), sent("writeExternalStoargeMP3"));
	}

	@Test
	public void tStoreOpened()
	{
		install("com.skt.skaf.A000Z00040");
		activity.TStoreMaketLink();
		var i = started();
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", i.getComponent().getClassName());
		assertEquals("COLLAB_ACTION", i.getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tStoreMissingToastsThenCloses()
	{
		activity.TStoreMaketLink();
		// When the store is missing, a toast shows first and the activity finishes only after two
		// seconds of main-looper time.
		assertEquals(activity.getString(R.string.not_install_tstore), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playLinkOpensMarket()
	{
		activity.GoogleMaketLink();
		var i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), i.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webViewShownUntilDestroyed()
	{
		// The flag is static, so it is reset first to keep earlier tests from leaking in.
		NinebudUnityPlayerActivity.mShowWebView = false;
		activity.ShowWebView("http://a.kr/");
		var i = started();
		assertEquals(NinebudWebViewActivity.class.getName(), i.getComponent().getClassName());
		activity.IsShowWebView();
		// Builds the web view activity from the captured intent, so its url extra is the page that
		// loads.
		var web = Robolectric.buildActivity(NinebudWebViewActivity.class, i).setup();
		assertEquals("http://a.kr/", page(web.get()));
		web.destroy();
		activity.IsShowWebView();
		// IsShowWebView sends 1 while the web view activity lives and 0 after its onDestroy clears
		// the flag.
		assertEquals(List.of("1", "0"), sent("GetVisibieWebView"));
	}

	@Test
	public void webViewMarketAndGamehostViewed()
	{
		// Store links and game-host links open in an outside viewer through ACTION_VIEW instead of
		// NinebudWebViewActivity.
		for (var url : List.of("market://details?id=x", "http://gamehost.kr/"))
		{
			activity.ShowWebView(url);
			var i = started();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(url, i.getDataString());
		}
	}

	@Test
	public void launchPackageStartsApp() throws Exception
	{
		var main = new ComponentName("com.other", "com.other.Main");
		var f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		var pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, f);
		activity.LaunchPackage("com.other");
		assertEquals(main, started().getComponent());
		activity.LaunchPackage("com.missing");
		// A package without a launcher activity starts nothing.
		assertNull(started());
	}

	@Test
	public void inviteFilePath()
	{
		activity.GetInviteInstallUser();
		// The invite file lives under the app's external files folder, in iStarMData.
		assertEquals(getExternalStorageDirectory() + "/Android/data/"
				+ app.getPackageName() + "/files/iStarMData/NxInviteInstallUsers.dat",
				sent("GetInviteInstallUserFileName").get(0));
	}

	@Test
	public void pushPopupShowsPageAndBackCloses()
	{
		activity.ShowNotifyCation("http://p.kr/");
		var i = started();
		assertEquals(PopUpNotification.class.getName(), i.getComponent().getClassName());
		var pop = Robolectric.buildActivity(PopUpNotification.class, i).setup().get();
		assertEquals("http://p.kr/", page(pop));
		// Default BACK handling finishes the popup.
		pop.onBackPressed();
		assertTrue(pop.isFinishing());
	}
}
