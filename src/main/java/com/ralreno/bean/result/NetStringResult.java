/*
 * Base for responses that build their payload by hand from a JSON object, with a Gson instance
 * passed in for the nested parts.
 */
package com.ralreno.bean.result;

import com.google.gson.Gson;

import org.json.JSONObject;

public abstract class NetStringResult<T> extends NetResult<T> {
	
	public abstract void parseJson(JSONObject json, Gson gson) throws Throwable;
}
