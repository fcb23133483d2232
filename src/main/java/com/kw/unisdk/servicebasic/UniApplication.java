package com.kw.unisdk.servicebasic;

import android.app.Application;

import com.kw.unisdk.servicebasic.config.UniConfig;

/**
 * Reads the config file at process start and initialises each listed service.
 */
public class UniApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UniConfig.init(this);
        for (String serviceName : UniConfig.getServiceNames()) {
            UniService.initListedService(serviceName, this);
        }
    }
}
