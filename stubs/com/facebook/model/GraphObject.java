// Stand-in for Facebook's SDK (sign-in service): a graph object's properties.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; the real GraphObject is an interface.
 */
public class GraphObject
{
	private final JSONObject properties;

	public GraphObject(JSONObject properties)
	{
		this.properties = properties;
	}

	public Object getProperty(String name)
	{
		return properties.opt(name);
	}
}
