/*
 * Converts between org.json values and plain Java collections, and turns touch events into JSON
 * text. jsonStringToMap walks a JSON object recursively through parseMap, parseObject and
 * parseList. Nested objects become HashMaps, arrays become ArrayLists and JSONObject.NULL becomes
 * null. toJson goes the other way, from Maps and Iterables back to JSONObject and JSONArray. JSON
 * errors are logged or printed and give empty or partial results instead of being thrown.
 */
package ir.talriza.client;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JSONUtils {

    /**
     * Reads objects as alternating key and value entries and stores both as strings: {"a", 1, "b",
     * true} gives {"a":"1","b":"true"}. The length must be even, because objects[i + 1] is read
     * for each key. A repeated key keeps the later value.
     */
    static String arrayToJsonString(Object[] objects) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < objects.length; i += 2) {
                jsonObject.put(
                        objects[i].toString(),
                        objects[i + 1].toString()
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Malformed or non-object input is logged and gives an empty map, so the result is never null.
     */
    static Map<String, Object> jsonStringToMap(String jsonString) {
        Map<String, Object> map;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            map = parseMap(jsonObject);
        }
        catch (JSONException e) {
            AdadLog.d(e.toString());
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Records the primary pointer's X and Y, the raw and masked actions, and the pointer ids as
     * strings in index order. It also records each batched historical sample's X, Y and time in
     * history index order.
     */
    static String motionEventToJsonString(MotionEvent event) {
        JSONObject returningObject = new JSONObject();
        try {
            returningObject.put("EventTime", event.getEventTime());
            returningObject.put("X", event.getX());
            returningObject.put("Y", event.getY());
            returningObject.put("Action", event.getAction());
            returningObject.put("ActionMasked", event.getActionMasked());
            JSONArray pointersArray = new JSONArray();
            for (int i = 0; i < event.getPointerCount(); i++) {
                pointersArray.put(i, String.valueOf(event.getPointerId(i)));
            }
            returningObject.put("Pointers", pointersArray);

            JSONArray historyArray = new JSONArray();
            for (int i = 0; i < event.getHistorySize(); i++) {
                JSONObject history = new JSONObject();
                history.put("X", event.getHistoricalX(i));
                history.put("Y", event.getHistoricalY(i));
                history.put("EventTime", event.getHistoricalEventTime(i));
                historyArray.put(i, history);
            }
            returningObject.put("History", historyArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returningObject.toString();
    }

    /**
     * Converts each element through parseObject, so nested objects and arrays inside the array are
     * converted too.
     */
    private static List parseList(JSONArray jsonList) throws JSONException {
        List resultList = new ArrayList();
        for (int i = 0; i < jsonList.length(); i++) {
            resultList.add(parseObject(jsonList.get(i)));
        }
        return resultList;
    }

    /**
     * A JSONException stops iteration and returns the entries collected so far.
     */
    private static Map<String, Object> parseMap(JSONObject jsonMap) {
        Map<String, Object> resultMap = new HashMap<>();
        try {
            Iterator<String> keysItr = jsonMap.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                resultMap.put(key, parseObject(jsonMap.get(key)));
            }
        } catch (JSONException e) {
            AdadLog.d(e.toString());
        }
        return resultMap;
    }

    /**
     * Numbers, strings and booleans are returned as org.json produced them; only NULL, objects and
     * arrays are converted.
     */
    private static Object parseObject(Object jsonElement) throws JSONException {
        Object returnValue;
        if (jsonElement == JSONObject.NULL) {
            returnValue = null;
        } else if (jsonElement instanceof JSONObject) {
            returnValue = parseMap((JSONObject) jsonElement);
        } else if (jsonElement instanceof JSONArray){
            returnValue = parseList((JSONArray) jsonElement);
        } else {
            returnValue = jsonElement;
        }
        return returnValue;
    }

    /**
     * Recursive: a Map becomes a JSONObject with toString keys, any Iterable becomes a JSONArray,
     * and any other value is returned as is. A failed put skips only that entry.
     */
    static Object toJson(Object o) {
        if (o instanceof Map) {
            JSONObject jsonObject = new JSONObject();
            Map map = (Map) o;
            for (Object key : map.keySet()) {
                try {
                    jsonObject.put(key.toString(), toJson(map.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        } else if (o instanceof Iterable) {
            JSONArray jsonArray = new JSONArray();
            Iterable iterable = (Iterable) o;
            for (Object object : iterable) {
                jsonArray.put(toJson(object));
            }
            return jsonArray;
        }
        return o;
    }
}
