/*
 * Installs itself as the JVM's default ProxySelector through a Robolectric lifecycle plugin.
 * Clients that consult the selector then connect directly only to loopback hosts, and send every
 * other connection to an HTTP proxy on this machine that does not answer.
 */
package host;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The phone's network as this machine has it: only this machine answers. Connections to it go
 * straight there (the backend stand-in); a connection to any other host is handed to a proxy on
 * this machine that isn't there, so it fails as on a phone without a network, and no lookup or
 * traffic leaves the machine (the SDKs' own servers: Firebase, Instabug...).
 */
public final class OfflineNetwork extends ProxySelector implements TestEnvironmentLifecyclePlugin {

    private static final List<Proxy> NOWHERE = Collections.singletonList(
            new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", 9)));

    @Override
    public void onSetupApplicationState() {
        // The instanceof check keeps repeated setups in one JVM from replacing an installed
        // selector.
        if (!(ProxySelector.getDefault() instanceof OfflineNetwork)) {
            ProxySelector.setDefault(new OfflineNetwork());
        }
    }

    @Override
    public List<Proxy> select(URI uri) {
        String host = uri.getHost();
        // Covers localhost, ::1 with or without brackets, and any 127.x address such as 127.0.0.1.
        // A null host, as in a URI without an authority, goes to the proxy.
        boolean local = "localhost".equals(host) || "::1".equals(host) || "[::1]".equals(host)
                || (host != null && host.startsWith("127."));
        return local ? Collections.singletonList(Proxy.NO_PROXY) : NOWHERE;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }
}
