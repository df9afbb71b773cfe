// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.system;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import merant.adm.dimensions.session.BaseSession;

/** Binds sessions to threads: a command runs in the session of the thread that executes it. */
public class DimSystem {
    private static final DimSystem SYSTEM = new DimSystem();

    private final Map sessions = new HashMap();

    public static DimSystem getSystem() {
        return SYSTEM;
    }

    public synchronized void registerSession(BaseSession session) {
        sessions.put(Thread.currentThread(), session);
    }

    public synchronized void unregisterSession() {
        sessions.remove(Thread.currentThread());
    }

    public synchronized void unregisterAllThreadsForSession(BaseSession session) {
        for (Iterator it = sessions.values().iterator(); it.hasNext();) {
            if (it.next() == session) {
                it.remove();
            }
        }
    }

    /** The session registered for the current thread, or null. */
    public synchronized BaseSession getSession() {
        return (BaseSession) sessions.get(Thread.currentThread());
    }
}
