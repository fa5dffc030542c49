/*
 * Reads string values out of JSON text by a slash-separated path such as
 * menu/popup/menuitem[0]/value. getDom walks the path one segment at a time and parses the current
 * text again at each step. parse splits a segment like menuitem[0] into a key and an array index,
 * which it holds in TempObj. getDoms applies the same path to every object of a top-level JSON
 * array.
 */
package com.iflytek.aipsdk.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 * 
 */
public class JsonParseUtil {

    /**
     * Holds one parsed path segment; index stays -1 when the segment has no [n] suffix, and getDom
     * then treats it as a plain key.
     */
    private static class TempObj{
        private int index=-1;
        private String name;
        
        public int getIndex() {
            return index;
        }
        public void setIndex(int index) {
            this.index = index;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
    }
    
    /**
     * 取json的属性值
     * 
     * @param jsonStr
     * @param path : menu/popup/menuitem[0]/value
     * @return 属性值，路径不存在时为null
     * @throws JSONException
     */
    public static String getDom(String jsonStr, String path)
            throws JSONException {
        String result = null;
        JSONObject jo = null;
        JSONArray ja = null;
        String[] segments = path.split("\\/");
        String data = jsonStr;
        TempObj to=null;
        int index=-1;
        // Each step leaves its value as text in data, and the next segment parses that text as an
        // object; for menuitem[0] the array menuitem is read and its element 0 becomes the new
        // data.
        for (String e : segments) {
            to = parse(e);
            index = to.getIndex();;
            if (index >= 0) {
                jo = new JSONObject(data);
                ja = jo.getJSONArray(to.getName());
                jo = ja.getJSONObject(index);
                data = jo.toString();
            } else {
                jo = new JSONObject(data);
                // Only plain keys are checked here: a missing key ends the walk with null, while a
                // missing array key or an index past the end throws JSONException.
                if(!jo.has(e)){
                    data = null;
                    break;
                }
                data = jo.getString(e);
            }
        }
        result = data;
        return result;
    }
    
    /**
     * 对json数组中的每个对象取属性值
     * 示例：[{...},{...}]
     * 
     * @param jsonStr
     * @param path : menuitem[0]/value
     * @throws JSONException
     */
    public static List<String> getDoms(String jsonStr, String path)
            throws JSONException {
        List<String> result = new ArrayList<String>();
        
        JSONArray ja = new JSONArray(jsonStr);
        int len = ja.length();
        for(int i=0; i<len; ++i){
            // Keeps the array's order; elements lacking the path add null, and a non-object
            // element makes getJSONObject throw.
            result.add(getDom(ja.getJSONObject(i).toString(), path));
        }
        return result;
    }
    
    private static TempObj parse(String strName){
        Pattern p = Pattern.compile("(.+)\\[(\\d+)\\]");
        Matcher m = p.matcher(strName);
        TempObj to=new TempObj();
        // A segment without a bracketed digit run keeps index -1, and a digit run too large for
        // int makes parseInt throw NumberFormatException.
        if(m.find()){
            to.setName(m.group(1));
            to.setIndex(Integer.parseInt(m.group(2)));
        }
        
        return to;
    }
}
