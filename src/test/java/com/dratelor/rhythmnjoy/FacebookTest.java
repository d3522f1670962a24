/*
 * Exercises the activity's Facebook calls under Robolectric and checks what they send to Unity, to
 * GameServer and to the dialogs they open. login() plays the Facebook login activity answering the
 * authorize request with user 42 and token tok, so the later steps in a test (bind, brag, invite,
 * logout) run against that session.
 */
package com.dratelor.rhythmnjoy;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dratelor.rhythmnjoy.server.GameServer;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FacebookTest extends UnityTestBase
{
	/**
	 * type goes to iCanAuthFacebook unchanged; the tests use "login" and "bind". result() feeds in
	 * the login answer and then runs the main looper, so work posted there has run before login
	 * returns.
	 */
	private void login(String type)
	{
		activity.iCanAuthFacebook(type);
		result(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, RESULT_OK,
				new Intent().setData(Uri.parse("fb://login?user_id=42&access_token=tok")));
	}

	@Test
	public void facebookLogin()
	{
		login("login");
		assertEquals(1, sent("OnSuccessICanAuth").size());
		assertEquals("42", activity.GetICanUserAuthen().getAccount());
	}

	@Test
	public void facebookLoginCancelled()
	{
		activity.iCanAuthFacebook("login");
		result(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, RESULT_CANCELED, null);
		assertTrue(sent("OnSuccessICanAuth").isEmpty());
	}

	@Test
	public void facebookBind() throws Exception
	{
		GameServer server = GameServer.start(0);
		try
		{
			// Port 0 lets the system pick a free port, which getPort reads back; SERVER_URL then
			// sends the activity's server calls to this GameServer.
			ServerUtilities.SERVER_URL = "http://127.0.0.1:" + server.getPort();
			// -1 means no answer yet; the loop waits up to 500 rounds of 10 ms, about 5 s, for the
			// bind answer to replace it.
			activity.mIcanErrorCode = -1;
			login("bind");
			for (int i = 0; i < 500 && activity.GetICANErrorCode() == -1; i++)
			{
				idle();
				Thread.sleep(10);
			}
			assertEquals(0, activity.GetICANErrorCode());
			assertNotNull(server.bindings.get("42"));
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void facebookBrag()
	{
		login("login");
		activity.BragPosting("title", "caption", "description", "http://pic");
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		Bundle params = dialog.getParams();
		assertEquals("feed", dialog.getAction());
		assertEquals(Arrays.asList("title", "caption", "description", "http://pic"), Arrays.asList(params.getString("name"),
				params.getString("caption"), params.getString("description"), params.getString("picture")));
		assertTrue(activity.isWebDialogShowing());
	}

	@Test
	public void facebookInvite() throws Exception
	{
		// The already-invited list is "a/b", ids separated by a slash, and it is set before the
		// dialog is built.
		activity.getInvitedUserList("a/b");
		JSONArray friends = new JSONArray();
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < 20; i++)
		{
			ids.add("f" + i);
			friends.put(new JSONObject().put("id", "f" + i));
		}
		// Serves 20 invitable friends, f0 to f19; the test expects the dialog to suggest 15
		// distinct ids, all among them.
		Request.putGraphPathData("me/invitable_friends", friends);
		login("login");
		activity.InviteFriendsList("invite");
		idle();
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertEquals("apprequests", dialog.getAction());
		List<String> suggested = Arrays.asList(dialog.getParams().getString("suggestions").split(","));
		assertEquals(15, new HashSet<>(suggested).size());
		assertTrue(ids.containsAll(suggested));
		Bundle values = new Bundle();
		values.putString("request", "r1");
		values.putString("to[0]", "a");
		values.putString("to[1]", "c");
		// With a and b already invited, completing a request to a and c is expected to report only
		// c, sent as "c/".
		dialog.complete(values);
		assertEquals(Arrays.asList("c/"), sent("RefreshFBUserList"));
	}

	@Test
	public void facebookLogout()
	{
		login("login");
		// Logging out is expected to close the active session and leave no web dialog showing.
		activity.RequestCloseSession();
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(activity.isWebDialogShowing());
	}
}
