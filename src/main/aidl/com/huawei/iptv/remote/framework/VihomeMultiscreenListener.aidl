package com.huawei.iptv.remote.framework;

/*
 * Binder interface the app hands the multiscreen service at register; the service calls it with
 * what the phones send.
 */
interface VihomeMultiscreenListener
{
    int getBinaryInfoFromApp(String appName, in byte[] message);

    void systemMessageNotify(int messageId, String info);

    String getInfoFromApp(String appName, String info);

    int sendInfoToApp(String appType, String messageType, String message);

    int sendBinaryInfoToApp(String terminalId, in byte[] buffer, int bufferLen);
}
