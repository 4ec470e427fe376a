/*
 * Checks LiveRoomServerImpl against the in-memory multiscreen service; setUp gives each test a
 * fresh service and server, and tearDown releases the instance. Each test registers listeners,
 * then drives the listener the server handed to the service as a phone would. It asserts on what
 * reached the listeners, on the service's associations or sent list, or on the app's handler. The
 * heard list records OTT, IPTV, voice and app listener calls in arrival order, so routing is
 * compared as one sequence.
 */
package com.huawei.iptv.remote.framework;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import multiscreen.MultiscreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomServerTest
{
    private MultiscreenService service;
    private Context context;
    private LiveRoomServerImpl server;
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp()
    {
        service = new MultiscreenService();
        context = service.hostContext(RuntimeEnvironment.getApplication());
        server = LiveRoomServer.getInstance(context, null);
    }

    @After
    public void tearDown()
    {
        server.releaseInstance();
    }

    /** The app's listener as the service holds it: calling it plays a phone. */
    private VihomeMultiscreenListener phone()
    {
        // Returns null once the server has unregistered from the service, as after release().
        return service.listeners.get(context.getPackageName());
    }

    private Set<Integer> associated()
    {
        // Holds the system message ids associated for the app; the tests check SYS_TEXT_INPUT and
        // SYS_APP_CONTROL in it.
        return service.associations.get(context.getPackageName());
    }

    private LiveRoomServerOttListener ott()
    {
        return new LiveRoomServerOttListener()
        {
            public void sendInfoToOTT(String messageType, String appMsg)
            {
                heard.add("ott " + messageType + " " + appMsg);
            }

            // The bracketed echo shows the exact query the server passed on, including an added
            // trailing space.
            public String getInfoFromOTT(String appMsg)
            {
                return "ott[" + appMsg + "]";
            }
        };
    }

    private LiveRoomServerIptvListener iptv()
    {
        return new LiveRoomServerIptvListener()
        {
            public void sendInfoToIptv(String messageType, String appMsg)
            {
                heard.add("iptv " + messageType + " " + appMsg);
            }

            public String getInfoFromIptv(String appMsg)
            {
                return "iptv[" + appMsg + "]";
            }
        };
    }

    @Test
    public void getInstanceBindsAndRegistersUnderThePackageName() throws Exception
    {
        // Each getInstance call gives the service a new listener while returning the same server,
        // so first differs from the later phone().
        VihomeMultiscreenListener first = phone();
        assertNotNull(first);
        assertSame(server, LiveRoomServer.getInstance(context, null));
        assertNotSame(first, phone());

        // Clearing the static singleton by reflection shows that, with no instance and a null
        // context, getInstance returns null.
        Field instance = LiveRoomServer.class.getDeclaredField("mLiveRoomServerImpl");
        instance.setAccessible(true);
        instance.set(null, null);
        assertNull(LiveRoomServer.getInstance(null, null));
    }

    @Test
    public void textInputReachesTheTextListener() throws Exception
    {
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
                text.append(appMsg);
            }

            public String getText()
            {
                return text.toString();
            }
        });
        // Registering a text listener associates the app with SYS_TEXT_INPUT.
        assertTrue(associated().contains(LiveRoomServerImpl.SYS_TEXT_INPUT));

        // The override replaces "x" and its "a\n" leaves no newline; "b" and then "c" are
        // appended, selectAll acting like insert here, giving "abc".
        assertEquals(0, phone().sendInfoToApp("huawei.vihome.text", "insert", "x"));
        assertEquals(0, phone().sendInfoToApp("huawei.vihome.text", "override", "a\n"));
        assertEquals(0, phone().sendInfoToApp("huawei.vihome.text", "insert", "b"));
        assertEquals(0, phone().sendInfoToApp("huawei.vihome.text", "selectAll", "c"));
        assertEquals("abc", phone().getInfoFromApp("huawei.vihome.text.get", ""));
        // The listener now holds 3 + 1500 = 1503 characters, but text.get returns only the first
        // 1000: "abc" plus 997 d's.
        text.append("d".repeat(1500));
        assertEquals("abc" + "d".repeat(997), phone().getInfoFromApp("huawei.vihome.text.get", ""));

        server.deregisterTextListner();
        assertFalse(associated().contains(LiveRoomServerImpl.SYS_TEXT_INPUT));
    }

    @Test
    public void ottIptvAndVoiceReachTheirListeners() throws Exception
    {
        server.registerOttListner(ott());
        server.registerIptvListner(iptv());
        server.registerVoiceControlListner(new LiveRoomServerVoiceControlListener()
        {
            public void sendInfoToVoiceControl(String messageType, String appMsg)
            {
                heard.add("voice " + messageType + " " + appMsg);
            }
        });
        assertTrue(associated().contains(LiveRoomServerImpl.SYS_APP_CONTROL));

        // App type matching ignores surrounding spaces and letter case, as this type and the
        // uppercase voice type show.
        phone().sendInfoToApp(" Huawei.Vihome.OTT ", "play", "1");
        phone().sendInfoToApp("huawei.vihome.iptv", "tune", "2");
        phone().sendInfoToApp("HUAWEI.VIHOME.VOICE_CONTROL", "say", "3");
        assertEquals(asList("ott play 1", "iptv tune 2", "voice say 3"), heard);
        // The query "q" reaches the listener as "q ".
        assertEquals("ott[q ]", phone().getInfoFromApp("huawei.vihome.ott", "q"));
        assertEquals("iptv[q ]", phone().getInfoFromApp("huawei.vihome.iptv", "q"));

        server.deregisterOttListner();
        server.deregisterIptvListner();
        // SYS_APP_CONTROL remains while the voice listener is still registered.
        assertTrue(associated().contains(LiveRoomServerImpl.SYS_APP_CONTROL));
        server.deregisterVoiceControlListner();
        assertFalse(associated().contains(LiveRoomServerImpl.SYS_APP_CONTROL));
    }

    @Test
    public void appListenerTakesTheListedAppTypes() throws Exception
    {
        server.registerOttListner(ott());
        server.registerAppListner(new LiveRoomServerAppListener()
        {
            public void sendInfoToApp(String appType, String messageType, String message)
            {
                heard.add("app " + appType + " " + message);
            }

            public String getInfoFromApp(String appType, String message)
            {
                return "app\n" + message;
            }
        });
        String type = "huawei.vihome.ott";

        // Traces routing against the app type list. While the list is empty, message 1 reaches
        // both the app listener and OTT. Once it holds the type, message 2 and the query go to the
        // app listener only. With only "other" left, message 3 goes to OTT only, and after
        // removeAllAppType message 4 reaches both again.
        phone().sendInfoToApp(type, "play", "1");
        server.setAppType(type);
        server.setAppType("other");
        phone().sendInfoToApp(type, "play", "2");
        assertEquals("app\nq ", phone().getInfoFromApp(type, "q"));
        server.removeAppType(type);
        phone().sendInfoToApp(type, "play", "3");
        server.removeAllAppType();
        phone().sendInfoToApp(type, "play", "4");
        assertEquals(asList("app " + type + " 1", "ott play 1", "app " + type + " 2", "ott play 3",
                "app " + type + " 4", "ott play 4"), heard);

        // A null app type is refused with -1.
        assertEquals(-1, phone().sendInfoToApp(null, "play", "5"));
        server.deregisterOttListner();
        // SYS_APP_CONTROL remains while the app listener is still registered.
        assertTrue(associated().contains(LiveRoomServerImpl.SYS_APP_CONTROL));
        server.deregisterAppListner();
        assertFalse(associated().contains(LiveRoomServerImpl.SYS_APP_CONTROL));
    }

    @Test
    public void sendInfoToMobileReachesAllTerminalsOnlyWhileBound()
    {
        // Sends go to terminal "ALL"; after releaseInstance the second send is not recorded,
        // leaving one entry.
        server.sendInfoToMobile("huawei.vihome.ott", "state", "playing");
        server.releaseInstance();
        server.sendInfoToMobile("huawei.vihome.ott", "state", "stopped");

        assertEquals(1, service.sent.size());
        assertEquals(asList("ALL", "huawei.vihome.ott", "state", "playing"), asList(service.sent.get(0)));
    }

    @Test
    public void releaseUnregistersAndReleaseInstanceDropsListenersAndService() throws Exception
    {
        server.registerIptvListner(iptv());
        server.release();
        assertNull(phone());

        // After releaseInstance, registering an OTT listener makes phone() reachable again. The
        // IPTV listener registered earlier is gone, so only the OTT message is heard.
        server.releaseInstance();
        server.registerOttListner(ott());
        phone().sendInfoToApp("huawei.vihome.iptv", "tune", "1");
        phone().sendInfoToApp("huawei.vihome.ott", "play", "2");
        assertEquals(asList("ott play 2"), heard);
    }

    @Test
    public void setDebugShowsTheLibraryLogLines()
    {
        // With debug on, removeAllAppType on an empty list logs "mAppTypeList no member" at info
        // level under RemoteAppDemo, where ShadowLog captures it.
        server.setDebug(true);
        server.removeAllAppType();

        assertTrue(ShadowLog.getLogsForTag("RemoteAppDemo").contains(
                new ShadowLog.LogItem(Log.INFO, "RemoteAppDemo", "mAppTypeList no member", null)));
    }

    @Test
    public void terminalEventsReachTheAppHandler() throws Exception
    {
        final List<Integer> got = new ArrayList<Integer>();
        // Calling getInstance again with a handler gives the existing server that handler for
        // terminal events.
        LiveRoomServer.getInstance(context, new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                got.add(msg.what);
            }
        });
        phone().systemMessageNotify(LiveRoomServerImpl.SYS_TERMINAL_CONNECTED, "phone");
        phone().systemMessageNotify(LiveRoomServerImpl.SYS_TERMINAL_DISCONNECTED, "phone");
        // A heartbeat posts nothing, so only connected and disconnected arrive, as what 0 and 1.
        phone().systemMessageNotify(LiveRoomServerImpl.SYS_TERMINAL_HEARTBEAT, "phone");
        // Handler messages are handled only when the main looper runs, so idling it delivers them
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(asList(0, 1), got);
    }
}
