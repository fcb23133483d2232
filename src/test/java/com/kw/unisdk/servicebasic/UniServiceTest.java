/*
 * Checks the shared service layer. A listed service answers interface calls only after
 * startService succeeds, and a failed init or an unknown class name keeps startService false.
 * Service events arrive in UnityPlayer.MESSAGES as game object, method and payload. The UniUtility
 * helpers convert JSON into maps, string maps, Bundles and typed lists, and give null for bad or
 * missing input.
 */
package com.kw.unisdk.servicebasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.kw.unisdk.GameHost;
import com.kw.unisdk.helpshift.HelpShiftService;
import com.kw.unisdk.helpshift.UniSdkHelpShiftInterface;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.kw.unisdk.servicebasic.misc.LazySingletonUtil;
import com.kw.unisdk.servicebasic.misc.UniUtility;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniServiceTest {
    private static final String HELPSHIFT = HelpShiftService.class.getName();

    @Before
    public void setUp() {
        GameHost.launch();
    }

    @Test
    public void listedServiceWorksOnlyAfterItsStartFinishes() {
        // Before startService there is no active instance, so interface calls answer null or
        // false.
        assertNull(UniService.getActiveInstance(HelpShiftService.class));
        assertNull(UniSdkHelpShiftInterface.getSdkVersion());
        assertFalse(UniSdkHelpShiftInterface.login("user-1", null, null, null));

        assertTrue(UniSdkServiceInterface.startService(HELPSHIFT, ""));

        assertNotNull(UniSdkHelpShiftInterface.getSdkVersion());
        assertTrue(UniSdkHelpShiftInterface.login("user-1", null, null, null));
    }

    @Test
    public void serviceThatFailsItsInitOrIsNotListedNeverStarts() {
        HelpShiftService service = LazySingletonUtil.getInstance(HelpShiftService.class);
        service.getServiceConfig().remove("appId");
        // Re-running init after appId is removed leaves the service unable to start.
        UniService.initListedService(HELPSHIFT, UniConfig.getApp());

        assertFalse(UniSdkServiceInterface.startService(HELPSHIFT, ""));
        assertFalse(service.isActive());
        assertNull(UniSdkHelpShiftInterface.getSdkVersion());

        // An unknown class name makes startService return false rather than throw.
        assertFalse(UniSdkServiceInterface.startService("com.kw.unisdk.NoSuchService", ""));
    }

    @Test
    public void serviceEventReachesTheConfiguredGameObject() throws Exception {
        UniSdkServiceInterface.startService(HELPSHIFT, "");
        UniSdkHelpShiftInterface.requestUnreadMessageCount(false);
        GameHost.idle();

        // Each recorded message is an array of game object, method and payload; the last one is
        // the unread-count event just delivered.
        String[] message = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertEquals("UniSdkCallback", message[0]);
        assertEquals("OnEventOccurred", message[1]);
        assertTrue(new JSONObject(message[2]).has("eventName"));
    }

    @Test
    public void jsonConversionsKeepNestedValues() throws Exception {
        JSONObject json = new JSONObject("{\"n\":1,\"s\":\"a\",\"o\":{\"b\":true},\"l\":[1,\"x\"],\"items\":[{\"id\":\"p\"}]}");

        // A nested object becomes a Map and an array becomes a List of its elements as they are,
        // while convertJsonToValueStrMap turns the number 1 into "1".
        Map<String, Object> map = UniUtility.convertJsonToMap(json);
        assertEquals(true, ((Map<?, ?>) map.get("o")).get("b"));
        assertEquals(Arrays.asList(1, "x"), map.get("l"));
        assertEquals("1", UniUtility.convertJsonToValueStrMap(json).get("n"));

        // In the Bundle, a number is stored as an int, a nested object as a Bundle, a mixed array
        // as a String array, and an array of objects as a Parcelable array of Bundles.
        Bundle bundle = UniUtility.convertJsonToBundle(json);
        assertEquals(1, bundle.getInt("n"));
        assertTrue(bundle.getBundle("o").getBoolean("b"));
        assertEquals("x", bundle.getStringArray("l")[1]);
        assertEquals("p", ((Bundle) bundle.getParcelableArray("items")[0]).getString("id"));

        List<String> list = UniUtility.convertJsonToGenericList(new JSONArray("[\"a\",\"b\"]"), String.class);
        assertEquals(Arrays.asList("a", "b"), list);

        // Malformed or empty strings give null, and null input gives null from both the map and
        // Bundle conversions.
        assertNull(UniUtility.convertStringToJsonObj("{not json"));
        assertNull(UniUtility.convertStringToJsonObj(""));
        assertNull(UniUtility.convertJsonToMap(null));
        assertNull(UniUtility.convertJsonToBundle(null));
    }
}
