package com.kw.unisdk.servicebasic;

import com.kw.unisdk.servicebasic.misc.UniUtility;

/**
 * The game's static entry for starting a listed service by its class name, with a JSON of
 * arguments. The service becomes active when its start finishes.
 */
public class UniSdkServiceInterface {

    public static boolean startService(String serviceName, String paramJson) {
        return UniService.startListedService(serviceName, UniUtility.convertStringToJsonObj(paramJson));
    }
}
