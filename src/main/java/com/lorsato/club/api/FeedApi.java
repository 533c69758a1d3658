/* Service URLs and the JSON reply envelope parser of the club web service. */
package com.lorsato.club.api;

import com.lorsato.club.model.FeedResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedApi {

	/** The server root; the system property club.server overrides it (tests, local stub server). */
	public static String server() {
		return System.getProperty("club.server", "http://203.0.113.10");
	}

	public static String getUrl(String name) {
		return server() + "/katclubws/" + name;
	}

	/** Parses {success, message, data}; returns null when the text is not a JSON object. */
	public static FeedResponse parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			return new FeedResponse(o.optBoolean("success"), o.isNull("message") ? null : o.optString("message"), convert(o.opt("data")));
		} catch (Exception e) {
			return null;
		}
	}

	/** Arrays become ArrayLists, objects with "kind" model instances, other objects HashMaps. */
	static Object convert(Object value) throws Exception {
		if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++)
				list.add(convert(a.get(i)));
			return list;
		}
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			if (o.has("kind"))
				return toModel(o);
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, convert(o.get(key)));
			}
			return map;
		}
		return value == JSONObject.NULL ? null : value;
	}

	static Object toModel(JSONObject o) throws Exception {
		Class<?> type = Class.forName("com.lorsato.club.model." + o.getString("kind"));
		Object model = type.newInstance();
		for (Field f : type.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || !o.has(f.getName()))
				continue;
			Object v = convert(o.get(f.getName()));
			Class<?> t = f.getType();
			f.setAccessible(true);
			if (t == int.class)
				f.setInt(model, v == null ? 0 : ((Number) v).intValue());
			else if (t == double.class)
				f.setDouble(model, v == null ? 0 : ((Number) v).doubleValue());
			else if (t == boolean.class)
				f.setBoolean(model, Boolean.TRUE.equals(v));
			else if (t == String.class)
				f.set(model, v == null ? null : String.valueOf(v));
			else
				f.set(model, v);
		}
		return model;
	}
}
