/*
 * Runs account calls against a GameServer started fresh for each test and checks which success or
 * failure callbacks the activity sends back.
 */
package com.dratelor.rhythmnjoy;

import static org.junit.Assert.*;

import com.dratelor.rhythmnjoy.server.GameServer;
import com.unity3d.player.UnityPlayer;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AccountTest extends UnityTestBase
{
	private GameServer server;

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the server pick a free port; SERVER_URL is pointed at it so
		// iCanUserAuth.send reaches it.
		server = GameServer.start(0);
		ServerUtilities.SERVER_URL = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	@Test
	public void loginKeepsAccount() throws Exception
	{
		activity.iCanAuth("kim", "pw");
		assertEquals(1, await("OnSuccessICanAuth").size());
		assertEquals("kim", activity.GetICanUserAuthen().getAccount());
	}

	@Test
	public void loginWithoutIdOrPasswordFails() throws Exception
	{
		activity.iCanAuth("", "pw");
		activity.iCanAuth("kim", "");
		assertEquals(2, await("OnFailedICanAuth").size());
		assertEquals(4, activity.GetICANErrorCode());
		assertTrue(sent("OnSuccessICanAuth").isEmpty());
	}

	@Test
	public void registrationKeepsAccountOnServer() throws Exception
	{
		activity.iCanRegistraion("kim", "pw");
		assertEquals(1, await("OnSuccessICanReg").size());
		assertEquals("pw", server.accounts.get("kim"));
	}

	@Test
	public void registrationFailsWithServerCodeOr999() throws Exception
	{
		server.accounts.put("kim", "old");
		activity.iCanRegistraion("kim", "pw");
		// An existing account makes the server answer 7 and keep the old password; once the server
		// is stopped the connection fails and send's catch-all gives 999.
		assertEquals("[7]", await("OnFailedICanReg").toString());
		assertEquals("old", server.accounts.get("kim"));
		server.stop();
		// Clearing the recorded messages keeps the first failure out of the second await.
		UnityPlayer.messages.clear();
		activity.iCanRegistraion("lee", "pw");
		assertEquals("[999]", await("OnFailedICanReg").toString());
	}

	@Test
	public void supportAndPaymentLinksAreSigned() throws Exception
	{
		for (String url : new String[] { activity.UserSupportURL("kim"), NinebudUnityPlayerActivity.TPPaymentURL("kim") })
		{
			// The signed part runs from the first parameter up to &verify; its time must be within
			// 5 s of now, and its MD5 hex must be the verify value that ends the URL.
			String query = url.substring(url.indexOf("account=kim&game_id=5"), url.indexOf("&verify="));
			long time = Long.parseLong(query.replaceAll(".*&time=", ""));
			assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 5);
			byte[] md5 = MessageDigest.getInstance("MD5").digest(query.getBytes("UTF-8"));
			assertTrue(url.endsWith(query + "&verify=" + String.format("%032x", new BigInteger(1, md5))));
		}
	}
}
