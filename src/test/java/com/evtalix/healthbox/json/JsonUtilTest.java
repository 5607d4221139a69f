/*
 * Checks JsonUtil's two serialisations. createJsonString wraps the object under "data" together
 * with the current timestamp and a sign from EncryptUtils.getSign. createDeviceSystemTime writes
 * the bare object, which getJSONParse reads back into the same class.
 */
package com.evtalix.healthbox.json;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtalix.healthbox.utils.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    /**
     * Fixed field values, so the envelope and the round trip can be compared field by field.
     */
    private static JsonDeviceHistorySystemTime time() {
        JsonDeviceHistorySystemTime t = new JsonDeviceHistorySystemTime();
        t.systemtime = 1500000000;
        t.type = 2;
        return t;
    }

    @Test
    public void createJsonStringWrapsDataInSignedEnvelope() {
        int now = (int) (System.currentTimeMillis() / 1000);
        JSONObject o = JSON.parseObject(JsonUtil.createJsonString(time()));
        int timestamp = o.getIntValue("timestamp");
        // Allows up to 5 seconds between reading the clock here and the moment createJsonString
        // stamps the envelope.
        assertTrue(Math.abs(timestamp - now) <= 5);
        // The sign is recomputed from the envelope's own timestamp with the same two other
        // arguments, so it matches only if JsonUtil signs with them as well.
        assertEquals(EncryptUtils.getSign("a", timestamp + "", "b"), o.getString("sign"));
        assertEquals(1500000000, o.getJSONObject("data").getIntValue("systemtime"));
    }

    @Test
    public void createDeviceSystemTimeHasNoEnvelopeAndParsesBack() throws Exception {
        String s = JsonUtil.createDeviceSystemTime(time());
        assertFalse(JSON.parseObject(s).containsKey("sign"));
        JsonDeviceHistorySystemTime back =
            (JsonDeviceHistorySystemTime) JsonUtil.getJSONParse(s, JsonDeviceHistorySystemTime.class);
        assertEquals(1500000000, back.systemtime);
        assertEquals(2, back.type);
        // getJSONArrayParse returns a fastjson array; element 1 is the object whose type is 3.
        assertEquals(3, JsonUtil.getJSONArrayParse("[1,{\"type\":3}]").getJSONObject(1)
            .getIntValue("type"));
    }
}
