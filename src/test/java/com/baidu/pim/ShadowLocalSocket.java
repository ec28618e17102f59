/*
 * A Robolectric shadow for LocalSocket and LocalServerSocket that keeps one set of bound names for
 * the whole process. Binding a name that is already held fails with IOException until its holder
 * closes. The nested Server shadow binds through its own ShadowLocalSocket when constructed and
 * releases the name on close, so client and server sockets share one namespace.
 */
package com.baidu.pim;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: Robolectric has no local sockets; a bound name is held until close, as the PIM task locks need. */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /**
     * The set is concurrent because sockets can bind and close from different threads. add returns
     * false for a name already present, and that result is the in-use check.
     */
    private static final Set<String> BOUND = ConcurrentHashMap.newKeySet();
    private String name;

    @Implementation
    protected void bind(LocalSocketAddress address) throws IOException {
        // The name is recorded only after a successful add, so a failed bind leaves name null and
        // its close removes nothing.
        if (!BOUND.add(address.getName())) {
            throw new IOException("address in use");
        }
        name = address.getName();
    }

    @Implementation
    protected void close() {
        // Closing a socket that is unbound or already closed does nothing, so a second close
        // cannot remove a name that another socket holds now.
        if (name != null) {
            BOUND.remove(name);
            name = null;
        }
    }

    /** The same for a listening socket, which binds its name when made. */
    @Implements(LocalServerSocket.class)
    public static class Server {
        private final ShadowLocalSocket socket = new ShadowLocalSocket();

        /**
         * Robolectric calls __constructor__ in place of the real constructor, so the name is bound
         * as soon as the server socket is made.
         */
        @Implementation
        protected void __constructor__(String name) throws IOException {
            socket.bind(new LocalSocketAddress(name));
        }

        @Implementation
        protected void close() {
            socket.close();
        }
    }
}
