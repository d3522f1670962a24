// Stand-in for Facebook's SDK (sign-in service): the graph object of a user.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; the real GraphUser is an interface.
 */
public class GraphUser extends GraphObject
{
	public GraphUser(JSONObject properties)
	{
		super(properties);
	}

	public String getId()
	{
		return (String) getProperty("id");
	}
}
