/*
 * String-keyed parameter map that parses comma-separated key=value text and writes it back either
 * in that form or as JSON-style text. The two-argument constructor parses the text and then
 * renames keys through replaceKey; the typed getters convert stored values and fall back to a
 * default.
 */
package com.iflytek.aipsdk.param;

import android.text.TextUtils;

import com.iflytek.util.Logs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class HashMapParam extends HashMap<String, Object> {

	public HashMapParam() {
		super();
	}
	
	public HashMapParam(String params, String[][] keyArr) {
		super();
		initWithParam(params);
		replaceKey(keyArr);
	}
	
	/**
	 * Null or empty input returns null; otherwise each comma, newline and space becomes |, so "a
	 * b,c" yields "a|b|c" and no longer holds the comma that putMultiParam splits on.
	 */
	public static String trimInvalid(String value){
		if(TextUtils.isEmpty(value)){
			return null;
		}
		return value.replaceAll("[,\n ]", "|");
	}
	
	public void clear() {
		super.clear();
	}
	
	public void initWithParam(String params) {
		clear();
		putMultiParam(params);
	}
	
	/**
	 * Each piece splits at its first =, and pieces with no = or a leading = are skipped, so
	 * "a=1,b=x=y,=z,c" stores a="1" and b="x=y". Empty values such as "a=" are kept, and a
	 * repeated key keeps its last value.
	 */
	public void putMultiParam(String params){
		if(TextUtils.isEmpty(params))
			return;
		String[] pairs = params.split(",");
		for(String pair : pairs){
			int index = pair.indexOf("=");
			if(index > 0 && index < pair.length()){
				String key = pair.substring(0, index);
				String value = pair.substring(index + 1);
				put(key, value);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public HashMapParam clone() {
		
		// HashMap.clone is shallow, so nested maps and other values are shared with the copy.
		return (HashMapParam)super.clone();
	}
	
	public void putParam(String key, String value) {
		putParam(key, value, true);
	}
	
	public void putParam(String key, HashMap value) {
		putParam(key, value, true);
	}
	
	public void putParam(String key, int value) {
		putParam(key, value, true);
	}
	
	public void putParam(HashMapParam params, String key){
		if(params == null)
			return;
		String value = params.getString(key);
		putParam(key, value);
	}
	
	/**
	 * An empty key or an empty string value is dropped first, then an existing key is kept when
	 * replace is false; a null value is not a String, so it gets stored.
	 */
	public void putParam(String key, Object value, boolean replace) {
		if (TextUtils.isEmpty(key) )
			return;
		if (value instanceof String && TextUtils.isEmpty((String)value))
			return;
		if(!replace && containsKey(key))
			return;
		put(key, value);
	}
	
	public Boolean removeParam(String key){
		// True only when the removed mapping held a non-null value; a key mapped to null is still
		// removed but reports false.
		return null != remove(key);
	}
	
	
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		Iterator<Entry<String, Object>> itors = entrySet().iterator();
		while (itors.hasNext()) {
			Map.Entry<String, Object> entry = itors.next();
			// Entries a→1 and b→2 print as a=1,b=2 or b=2,a=1, depending on HashMap iteration
			// order.
			ret.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
		}
		if (ret.length() > 0) {
			ret.deleteCharAt(ret.length() -1);
		}
		String rets = ret.toString();
		Logs.d("PARAMS", rets);
		return rets;
	}
	
	public String toJsonString() {
		return hashMapToJson(this);
	}
	  
	public String hashMapToJson(HashMap<String,Object> hashMap){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		Iterator<Map.Entry<String,Object>> it = hashMap.entrySet().iterator();
		Map .Entry<String,Object> e;
		while(it.hasNext()){
			e = it.next();
			stringBuilder.append("\"").append(e.getKey()).append("\":");
			// Nested HashMaps, including HashMapParam, recurse; Integer and JSONObject are written
			// bare, and anything else such as Boolean is quoted, so true becomes "true".
			if(e.getValue() instanceof  HashMap){
				stringBuilder.append(hashMapToJson((HashMap<String,Object>)e.getValue())).append(",");
			}else if(e.getValue() instanceof Integer){
				stringBuilder.append(e.getValue()).append(",");
			}else if(e.getValue() instanceof JSONObject){
				stringBuilder.append(e.getValue()).append(",");
			}else{
				stringBuilder.append("\"").append(e.getValue()).append("\",");
			}
		}
		// drop the trailing comma, but keep the opening brace of an empty map
		if (stringBuilder.charAt(stringBuilder.length() -1) == ',') {
			stringBuilder.deleteCharAt(stringBuilder.length() -1);
		}
		stringBuilder.append("}");
		return stringBuilder.toString();
	}


	public String getString(String key) {
		return (String) get(key);
	}
	
	public String getString(String key, String defaultVal) {
		String val = (String) get(key);
		// The default applies only to an absent or null value; an empty string is returned as is.
		if (val == null)
			val = defaultVal;
		return val;
	}
	
	public int getInt(String key, int defValue) {
		int ret = defValue;
		Object value = get(key);
		if (value != null) {
			try {
				// Parses the value's text, so Integer 12 or "12" give 12, while "1.5" falls back
				// to defValue.
				ret = Integer.parseInt(String.valueOf(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		boolean ret = defValue;
		String value = null;
		if (get(key) != null) {
			value = String.valueOf(get(key));
			// Only the exact texts true, 1, false and 0 count; "TRUE" or "yes" keep defValue.
			if (value.equals("true") || value.equals("1")) {
				ret = true;
			} else if (value.equals("false") || value.equals("0")) {
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Each row is an old key followed by new keys, so {"a","b","c"} turns a=1 into b=1 and c=1,
	 * and a one-element row just deletes a. Rows run in order, so a later row can rename a key an
	 * earlier row produced.
	 */
	public void replaceKey(String[][] mapKey) {
		if(mapKey == null)
			return;
		for(int i = 0; i < mapKey.length; i++){
			String []mkey = mapKey[i];
			if(this.containsKey(mkey[0])){
				Object value = get(mkey[0]);
				remove(mkey[0]);
				for(int n = 1; n < mkey.length; n++){
					put(mkey[n], value);
				}
			}
		}
		
	}
	
	public void trimParam() {
		Iterator<Entry<String, Object>> itors = entrySet().iterator();
		while (itors.hasNext()) {
			Map.Entry<String, Object> entry = itors.next();
			Object value = entry.getValue();
			if(value instanceof String){
				value = trimInvalid((String)value);
				// setValue makes no structural change, so rewriting during iteration is allowed;
				// an empty string becomes null.
				entry.setValue(value);
			}
		}
	}
	
	
	public boolean hasKey(String key) {
		return containsKey(key);
	}
	
	
	public boolean isEmpty() {
		return super.isEmpty();
	}

}
