/*
 * Walks the box-side library through one session: it binds to the in-memory multiscreen service
 * and registers text and OTT listeners. It then calls the listener the library registered with
 * that service, as a phone would, and prints what each side sees. Terminal-bound messages are read
 * back from the service's sent list before the instance is released.
 */
package com.huawei.iptv.remote.framework;

import android.content.Context;

import multiscreen.MultiscreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app on the box does, with a phone played through the multiscreen service stand-in.
 * Run it with: mvn test -Dtest=LiveRoomServerExample
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomServerExample
{
    @Test
    public void run() throws Exception
    {
        MultiscreenService service = new MultiscreenService();
        // Only this wrapped context connects the service on bindService, so the library's binding
        // succeeds without a real box.
        Context context = service.hostContext(RuntimeEnvironment.getApplication());
        LiveRoomServerImpl server = LiveRoomServer.getInstance(context, null);
        final StringBuilder text = new StringBuilder();

        server.registerTextListner(new LiveRoomServerTextListener()
        {
            public void overrideText(String appMsg)
            {
                text.setLength(0);
                text.append(appMsg);
            }

            public void addText(String appMsg)
            {
                System.out.println("app: addText(" + appMsg + ")");
                text.append(appMsg);
            }

            public String getText()
            {
                return text.toString();
            }
        });
        server.registerOttListner(new LiveRoomServerOttListener()
        {
            public void sendInfoToOTT(String messageType, String appMsg)
            {
                System.out.println("app: sendInfoToOTT(" + messageType + ", " + appMsg + ")");
            }

            public String getInfoFromOTT(String appMsg)
            {
                return "playing channel 5, asked: " + appMsg;
            }
        });

        // The library registers its listener under the app's package name, so this lookup gives
        // the phone's handle into the app.
        VihomeMultiscreenListener phone = service.listeners.get(context.getPackageName());
        phone.sendInfoToApp("huawei.vihome.text", "insert", "hello ");
        phone.sendInfoToApp("huawei.vihome.text", "insert", "box");
        // The text.get type is answered from the text listener's getText, which here holds "hello
        // box" after the two inserts.
        System.out.println("phone: text is [" + phone.getInfoFromApp("huawei.vihome.text.get", "") + "]");
        phone.sendInfoToApp("huawei.vihome.ott", "play", "channel 5");
        System.out.println("phone: OTT answers [" + phone.getInfoFromApp("huawei.vihome.ott", "state") + "]");

        server.sendInfoToMobile("huawei.vihome.ott", "state", "playing");
        // Each entry holds terminal, app type, message type and info, in that order.
        for (String[] message : service.sent)
        {
            System.out.println("terminals: " + String.join(" | ", message));
        }
        server.releaseInstance();
    }
}
