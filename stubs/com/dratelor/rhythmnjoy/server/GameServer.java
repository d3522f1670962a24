/*
 * Stand-in for the game's server that accounts and push registration talk to (JDK only, 127.0.0.1).
 * GET /register (account, password), /bind (facebook_id, uuid), /push/register (reg_id), each also with game_id and
 * time, then verify = lower-case hex MD5 of the URL-decoded query before "&verify=". The body is the ICAN status code:
 * 0 success, 1 missing parameter, 2 verify code error, 7 account exists. Accounts, bindings and push ids stay in memory.
 * Start: java stubs/com/dratelor/rhythmnjoy/server/GameServer.java PORT   (tests: GameServer.start(0), getPort(), stop())
 */
package com.dratelor.rhythmnjoy.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

public class GameServer
{
	public final Map<String, String> accounts = new ConcurrentHashMap<>();
	public final Map<String, String> bindings = new ConcurrentHashMap<>();
	public final Set<String> pushIds = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	private GameServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		handle("/register", p -> accounts.putIfAbsent(p.get("account"), p.get("password")) == null ? 0 : 7, "account", "password");
		handle("/bind", p -> { bindings.put(p.get("facebook_id"), p.get("uuid")); return 0; }, "facebook_id", "uuid");
		handle("/push/register", p -> { pushIds.add(p.get("reg_id")); return 0; }, "reg_id");
		server.start();
	}

	public static GameServer start(int port) throws IOException
	{
		return new GameServer(port);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(String path, ToIntFunction<Map<String, String>> action, String... names)
	{
		server.createContext(path, x ->
		{
			byte[] body = String.valueOf(status(x.getRequestURI().getRawQuery(), action, names)).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			try (OutputStream o = x.getResponseBody())
			{
				o.write(body);
			}
		});
	}

	private static int status(String raw, ToIntFunction<Map<String, String>> action, String... names)
	{
		Map<String, String> p = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int e = pair.indexOf('=');
			if (e > 0)
				p.put(pair.substring(0, e), decode(pair.substring(e + 1)));
		}
		for (String n : names)
			if (!p.containsKey(n))
				return 1;
		int v = raw == null ? -1 : raw.lastIndexOf("&verify=");
		if (v < 0 || !p.containsKey("game_id") || !p.containsKey("time"))
			return 1;
		if (!md5(decode(raw.substring(0, v))).equals(p.get("verify")))
			return 2;
		return action.applyAsInt(p);
	}

	private static String decode(String s)
	{
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String md5(String s)
	{
		try
		{
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("Game server on 127.0.0.1:" + start(Integer.parseInt(args[0])).getPort());
	}
}
