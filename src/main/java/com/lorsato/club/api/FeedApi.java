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
			JSONObject object = new JSONObject(json);
			return new FeedResponse(object.optBoolean("success"), object.isNull("message") ? null : object.optString("message"), convert(object.opt("data")));
		} catch (Exception e) {
			return null;
		}
	}

	/** Arrays become ArrayLists, objects with "kind" model instances, other objects HashMaps. */
	static Object convert(Object value) throws Exception {
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++)
				list.add(convert(array.get(i)));
			return list;
		}
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			if (object.has("kind"))
				return toModel(object);
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, convert(object.get(key)));
			}
			return map;
		}
		return value == JSONObject.NULL ? null : value;
	}

	static Object toModel(JSONObject object) throws Exception {
		Class<?> type = Class.forName("com.lorsato.club.model." + object.getString("kind"));
		Object model = type.newInstance();
		for (Field field : type.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName()))
				continue;
			Object value = convert(object.get(field.getName()));
			Class<?> fieldType = field.getType();
			field.setAccessible(true);
			if (fieldType == int.class)
				field.setInt(model, value == null ? 0 : ((Number) value).intValue());
			else if (fieldType == double.class)
				field.setDouble(model, value == null ? 0 : ((Number) value).doubleValue());
			else if (fieldType == boolean.class)
				field.setBoolean(model, Boolean.TRUE.equals(value));
			else if (fieldType == String.class)
				field.set(model, value == null ? null : String.valueOf(value));
			else
				field.set(model, value);
		}
		return model;
	}
}
