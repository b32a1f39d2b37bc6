package com.sysarex.lib.utils;

import com.sysarex.lib.time.SQTime;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;

/**
 * Settings as a key -> value map. The typed getters convert: any Number reads as any number type,
 * and a String (as SQPluginSettings loads every value from its file) is parsed. A missing key, or a
 * text that is no number, gives the default, which is 0 (null for strings) when none is passed.
 */
public class FlexibleSettings implements Serializable, Cloneable {

	private static final String XML_NAME = "ExtendableSettings";

	private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public FlexibleSettings() {}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Object get(String key, Object defaultValue) {
		Object v = values.get(key);
		return v == null ? defaultValue : v;
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		Object v = values.get(key);
		return v == null ? defaultValue : v.toString();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		Number n = number(key);
		return n == null ? defaultValue : n.intValue();
	}

	public long getLong(String key, long defaultValue) {
		Number n = number(key);
		return n == null ? defaultValue : n.longValue();
	}

	public float getFloat(String key) {
		Number n = number(key);
		return n == null ? 0 : n.floatValue();
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double defaultValue) {
		Number n = number(key);
		return n == null ? defaultValue : n.doubleValue();
	}

	public byte getByte(String key, byte defaultValue) {
		Number n = number(key);
		return n == null ? defaultValue : n.byteValue();
	}

	/** The stored value as a Number, a String parsed; null if the key is missing or holds no number. */
	private Number number(String key) {
		Object v = values.get(key);
		if(v == null || v instanceof Number) return (Number)v;
		String s = v.toString().trim();
		try {
			return Long.valueOf(s);
		} catch(NumberFormatException e) {
			try {
				return Double.valueOf(s);
			} catch(NumberFormatException notANumber) {
				return null;
			}
		}
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public void remove(String key) {
		values.remove(key);
	}

	/** The live map. Raw, as callers cast its entry set. */
	@SuppressWarnings("rawtypes")
	public Map getAll() {
		return values;
	}

	public void setAll(Map<String, Object> all) {
		values.putAll(all);
	}

	public Set<String> getAllKeys() {
		return values.keySet();
	}

	/** The clone has its own map; the values themselves are shared. */
	@Override
	@SuppressWarnings("unchecked")
	public FlexibleSettings clone() {
		try {
			FlexibleSettings c = (FlexibleSettings)super.clone();
			c.values = (LinkedHashMap<String, Object>)values.clone();
			return c;
		} catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * &lt;ExtendableSettings&gt; with one &lt;Param key type&gt;value&lt;/Param&gt; per String,
	 * number, Boolean or SQTime (as ms) value; other values are not written.
	 */
	public Element getExtendableSettingsXml() {
		Element el = new Element(XML_NAME);
		for(Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			String text;
			if(v instanceof String || v instanceof Number || v instanceof Boolean) text = v.toString();
			else if(v instanceof SQTime) text = Long.toString(((SQTime)v).getMilis());
			else continue;
			el.addContent(new Element("Param").setAttribute("key", e.getKey())
					.setAttribute("type", v.getClass().getSimpleName()).setText(text));
		}
		return el;
	}

	/** Reads back the &lt;ExtendableSettings&gt; child of the given element, if it has one. */
	public void parseExtendableSettingsXml(Element parent) {
		Element el = parent.getChild(XML_NAME);
		if(el == null) return;
		for(Element p : el.getChildren("Param")) {
			String s = p.getText();
			Object v;
			switch(p.getAttributeValue("type", "String")) {
				case "Integer": v = Integer.valueOf(s); break;
				case "Long": v = Long.valueOf(s); break;
				case "Double": v = Double.valueOf(s); break;
				case "Float": v = Float.valueOf(s); break;
				case "Short": v = Short.valueOf(s); break;
				case "Byte": v = Byte.valueOf(s); break;
				case "Boolean": v = Boolean.valueOf(s); break;
				case "SQTime": v = new SQTime(Long.parseLong(s)); break;
				default: v = s;
			}
			values.put(p.getAttributeValue("key"), v);
		}
	}
}
