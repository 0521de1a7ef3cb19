/*
 * Checks the conversions JSONUtils makes between Java values, MotionEvents and JSON text, with
 * Robolectric supplying org.json and MotionEvent. setUp registers the application context with
 * AdadScript and HostSettings before any call.
 */
package ir.talriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdadScript.create(app);
        HostSettings.initialize(app, "test-library");
    }

    @Test
    public void arrayToJsonStringPairsKeysAndValuesAsStrings() throws Exception {
        // The array alternates keys and values, so four entries give two keys, and each value is
        // stored as its string form: 1 becomes "1" and true becomes "true".
        JSONObject json = new JSONObject(JSONUtils.arrayToJsonString(new Object[] {"a", 1, "b", true}));
        assertEquals("1", json.get("a"));
        assertEquals("true", json.get("b"));
        assertEquals(2, json.length());
    }

    @Test
    public void jsonStringToMapConvertsNestedValues() {
        Map<String, Object> map = JSONUtils.jsonStringToMap(
                "{\"n\":5,\"inner\":{\"s\":\"x\"},\"list\":[1,{\"k\":null}],\"none\":null}");
        assertEquals(5, map.get("n"));
        assertEquals(Collections.singletonMap("s", "x"), map.get("inner"));
        List<?> list = (List<?>) map.get("list");
        assertEquals(1, list.get(0));
        assertEquals(Collections.singletonMap("k", null), list.get(1));
        assertTrue(map.containsKey("none"));
        assertNull(map.get("none"));
        // Text that is not JSON gives an empty map rather than an exception.
        assertTrue(JSONUtils.jsonStringToMap("not json").isEmpty());
    }

    @Test
    public void motionEventToJsonStringCarriesPositionPointersAndHistory() throws Exception {
        MotionEvent event = MotionEvent.obtain(100, 200, MotionEvent.ACTION_MOVE, 10f, 20f, 0);
        // obtain makes a sample at time 200 at (10, 20); addBatch adds a newer one at 300 at (30,
        // 40), so the top-level fields come from the newer sample and the older one is the single
        // History entry.
        event.addBatch(300, 30f, 40f, 1f, 1f, 0);
        JSONObject json = new JSONObject(JSONUtils.motionEventToJsonString(event));
        assertEquals(300, json.getLong("EventTime"));
        assertEquals(30.0, json.getDouble("X"), 0.001);
        assertEquals(40.0, json.getDouble("Y"), 0.001);
        assertEquals(MotionEvent.ACTION_MOVE, json.getInt("Action"));
        // Pointer ids are written as strings; one pointer with id 0 gives ["0"].
        assertEquals("[\"0\"]", json.getJSONArray("Pointers").toString());
        JSONObject history = json.getJSONArray("History").getJSONObject(0);
        assertEquals(1, json.getJSONArray("History").length());
        assertEquals(10.0, history.getDouble("X"), 0.001);
        assertEquals(20.0, history.getDouble("Y"), 0.001);
        assertEquals(200, history.getLong("EventTime"));
    }

    @Test
    public void toJsonConvertsNestedMapsAndLists() throws Exception {
        // The inner map's key is the Integer 2, which must come out as the JSON key "2".
        Object json = JSONUtils.toJson(Collections.singletonMap("list",
                Arrays.asList(1, Collections.singletonMap(2, "two"))));
        JSONArray list = ((JSONObject) json).getJSONArray("list");
        assertEquals(1, list.get(0));
        assertEquals("two", list.getJSONObject(1).get("2"));
        // A value that is neither a map nor a list comes back unchanged.
        assertEquals("plain", JSONUtils.toJson("plain"));
    }
}
