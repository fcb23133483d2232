/*
 * Callback through which the app supplies, as JSON text, the proactive config that
 * HelpShiftService hands to Helpshift.
 */
package com.kw.unisdk.helpshift;

public interface HelpShiftProactiveConfigCollectListener {

    /**
     * 获取主动配置管理器配置文件内容
     */
    public String getApiConfig();
}
