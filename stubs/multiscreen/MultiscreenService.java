/*
 * Stand-in for the set-top box's multiscreen service (action com.huawei.iptv.vihome.MULTISCREEN),
 * the server on the box that talks to the phones. It does that service's work in memory: a phone is
 * played by calling an app's registered listener, and what the app sends to the terminals is kept
 * in order. hostContext plays the box's Android, which binds the service by its action.
 */
package multiscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.huawei.iptv.remote.framework.IVihomeMultiscreen;
import com.huawei.iptv.remote.framework.VihomeMultiscreenListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiscreenService extends IVihomeMultiscreen.Stub
{
    public static final String ACTION = "com.huawei.iptv.vihome.MULTISCREEN";

    /** Registered listener of each app, by app name. */
    public final Map<String, VihomeMultiscreenListener> listeners = new HashMap<String, VihomeMultiscreenListener>();

    /** System message ids each app is associated with, by app name. */
    public final Map<String, Set<Integer>> associations = new HashMap<String, Set<Integer>>();

    /** Each message sent to the terminals: terminal, app type, message type, info. */
    public final List<String[]> sent = new ArrayList<String[]>();

    public void register(String appName, VihomeMultiscreenListener listener)
    {
        listeners.put(appName, listener);
    }

    public void unregister(String appName)
    {
        listeners.remove(appName);
    }

    public void associateWithSystemMessage(String appName, int messageId)
    {
        if (!associations.containsKey(appName))
        {
            associations.put(appName, new HashSet<Integer>());
        }
        associations.get(appName).add(messageId);
    }

    public void disassociateWithSystemMessage(String appName, int messageId)
    {
        if (associations.containsKey(appName))
        {
            associations.get(appName).remove(messageId);
        }
    }

    public void sendInfoToTerminal(String terminal, String appType, String messageType, String info)
    {
        sent.add(new String[] {terminal, appType, messageType, info});
    }

    /** Connections bound to this service; binding one again does not connect it again. */
    private final Set<ServiceConnection> bound = new HashSet<ServiceConnection>();

    /**
     * A context over app whose bindService connects this service when the intent asks for its
     * action, as the box's Android does.
     */
    public Context hostContext(Context app)
    {
        return new ContextWrapper(app)
        {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags)
            {
                if (!ACTION.equals(service.getAction()))
                {
                    return false;
                }
                if (bound.add(conn))
                {
                    conn.onServiceConnected(new ComponentName("multiscreen", MultiscreenService.class.getName()), MultiscreenService.this);
                }
                return true;
            }

            @Override
            public void unbindService(ServiceConnection conn)
            {
                if (!bound.remove(conn))
                {
                    throw new IllegalArgumentException("Service not registered: " + conn);
                }
            }
        };
    }
}
