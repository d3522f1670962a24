// Stand-in for Facebook's SDK (sign-in service): graph requests answered on the main looper from the
// session's user and from the data held per graph path (see putGraphPathData).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request
{
	private static final Map<String, JSONArray> graphData = new HashMap<>();
	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, String graphPath, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	// The graph's content at a path, e.g. "me/invitable_friends": objects with "id".
	public static void putGraphPathData(String graphPath, JSONArray data)
	{
		graphData.put(graphPath, data);
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback)
	{
		return new Request(session, graphPath, callback);
	}

	// The objects are answered as held, whatever fields are asked for.
	public void setParameters(Bundle parameters)
	{
	}

	/**
	 * Returns nothing, where the real SDK returns the RequestAsyncTask it starts.
	 */
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback)
	{
		post(() ->
		{
			GraphUser user = session.isOpened() ? new GraphUser(new JSONObject(Collections.singletonMap("id", session.userId))) : null;
			callback.onCompleted(user, new Response(user, user == null ? notOpen() : null));
		});
	}

	/**
	 * Returns nothing, where the real SDK returns a RequestAsyncTask.
	 */
	public static void executeBatchAsync(Request... requests)
	{
		post(() ->
		{
			for (Request request : requests)
			{
				request.callback.onCompleted(request.execute());
			}
		});
	}

	private Response execute()
	{
		if (!session.isOpened())
		{
			return new Response(null, notOpen());
		}
		// A path with no data put answers an empty data array, where the real SDK queries the
		// graph API.
		JSONArray data = graphData.getOrDefault(graphPath, new JSONArray());
		return new Response(new GraphObject(new JSONObject(Collections.singletonMap("data", data))), null);
	}

	private static FacebookRequestError notOpen()
	{
		return new FacebookRequestError("Session is not open");
	}

	private static void post(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
