package com.huawei.iptv.remote.framework;

import com.huawei.iptv.remote.framework.VihomeMultiscreenListener;

/*
 * Binder interface of the box's multiscreen service, as the app calls it.
 */
interface IVihomeMultiscreen
{
    void register(String appName, VihomeMultiscreenListener listener);

    void unregister(String appName);

    void associateWithSystemMessage(String appName, int messageId);

    void disassociateWithSystemMessage(String appName, int messageId);

    void sendInfoToTerminal(String terminal, String appType, String messageType, String info);
}
