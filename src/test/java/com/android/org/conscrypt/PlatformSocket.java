/*
 * Adapts a JVM SSLSocket to the OpenSSLSocketImpl type. wrap builds an SSLContext whose client
 * factory returns these wrappers, and each wrapper forwards handshake, session, protocol and
 * cipher-suite calls to the inner socket. Settings with no counterpart on the JVM socket are
 * accepted and dropped, and their getters return fixed values or null. These settings are client
 * mode and client auth, session creation, ALPN, session tickets, channel id and handshake timeout.
 * The class sits in the platform's package so that the package-private abstract methods of
 * OpenSSLSocketImpl can be overridden.
 */
package com.android.org.conscrypt;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.net.ssl.*;

/**
 * Test stand-in for the platform's native TLS socket, which Robolectric lacks (it has no
 * "AndroidOpenSSL" provider) and SSLCertificateSocketFactory casts every socket to. The wrapped
 * JVM socket does the TLS; setHostname passes the name on to it through Conscrypt, which sends it
 * as the SNI name.
 */
public class PlatformSocket extends OpenSSLSocketImpl {
    /**
     * The inner socket that performs the real handshake and carries the session.
     */
    private final SSLSocket tls;

    /** Like jvm, but its client sockets come wrapped in this class. */
    public static SSLContext wrap(final SSLContext jvm) {
        // Only the client socket factory changes; server sockets, engines and session contexts
        // come straight from jvm.
        final SSLSocketFactory plain = jvm.getSocketFactory();
        final SSLSocketFactory wrapping = new SSLSocketFactory() {
            @Override public String[] getDefaultCipherSuites() { return plain.getDefaultCipherSuites(); }
            @Override public String[] getSupportedCipherSuites() { return plain.getSupportedCipherSuites(); }
            // Only createSocket(InetAddress, int) is supported; every other form throws
            // IOException, so no caller can obtain an unwrapped socket.
            @Override public Socket createSocket(Socket s, String host, int port, boolean close) throws IOException { throw new IOException(); }
            @Override public Socket createSocket(String host, int port) throws IOException { throw new IOException(); }
            @Override public Socket createSocket(String host, int port, InetAddress a, int p) throws IOException { throw new IOException(); }
            @Override public Socket createSocket(InetAddress a, int p, InetAddress b, int q) throws IOException { throw new IOException(); }
            // The plain factory opens the TCP connection and returns an SSLSocket that has not yet
            // handshaken, which is cast and wrapped.
            @Override public Socket createSocket(InetAddress host, int port) throws IOException {
                return new PlatformSocket((SSLSocket) plain.createSocket(host, port));
            }
        };
        // engineInit ignores its arguments because jvm already holds its key and trust managers.
        // The trailing anonymous subclass is needed because SSLContext's constructor is protected.
        return new SSLContext(new SSLContextSpi() {
            @Override protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) { }
            @Override protected SSLSocketFactory engineGetSocketFactory() { return wrapping; }
            @Override protected SSLServerSocketFactory engineGetServerSocketFactory() { return jvm.getServerSocketFactory(); }
            @Override protected SSLEngine engineCreateSSLEngine() { return jvm.createSSLEngine(); }
            @Override protected SSLEngine engineCreateSSLEngine(String host, int port) { return jvm.createSSLEngine(host, port); }
            @Override protected SSLSessionContext engineGetServerSessionContext() { return jvm.getServerSessionContext(); }
            @Override protected SSLSessionContext engineGetClientSessionContext() { return jvm.getClientSessionContext(); }
        }, jvm.getProvider(), "TLS") { };
    }

    /**
     * Private, so instances come only from wrap's factory.
     */
    private PlatformSocket(SSLSocket tls) throws IOException {
        // Passes the inner socket with a null host, its remote port and autoClose true; the host
        // name arrives later through setHostname.
        super(tls, null, tls.getPort(), true);
        this.tls = tls;
    }

    /**
     * Both steps are needed: super records the name in the wrapper, and the Conscrypt call applies
     * it to the socket that actually handshakes.
     */
    @Override public void setHostname(String hostname) {
        super.setHostname(hostname);
        org.conscrypt.Conscrypt.setHostname(tls, hostname);
    }
    /**
     * Session, handshake, protocols and cipher suites all come from the inner socket, so peer
     * certificates and negotiated values are those of the JVM handshake.
     */
    @Override public SSLSession getSession() { return tls.getSession(); }
    @Override public void startHandshake() throws IOException { tls.startHandshake(); }
    @Override public String[] getSupportedProtocols() { return tls.getSupportedProtocols(); }
    @Override public String[] getEnabledProtocols() { return tls.getEnabledProtocols(); }
    @Override public void setEnabledProtocols(String[] protocols) { tls.setEnabledProtocols(protocols); }
    @Override public String[] getSupportedCipherSuites() { return tls.getSupportedCipherSuites(); }
    @Override public String[] getEnabledCipherSuites() { return tls.getEnabledCipherSuites(); }
    @Override public void setEnabledCipherSuites(String[] suites) { tls.setEnabledCipherSuites(suites); }
    /**
     * Always a client: mode changes are ignored and the getter reports true, matching wrap, which
     * only creates client sockets.
     */
    @Override public void setUseClientMode(boolean mode) { }
    @Override public boolean getUseClientMode() { return true; }
    /**
     * Client authentication is fixed off; both setters are ignored.
     */
    @Override public void setNeedClientAuth(boolean need) { }
    @Override public boolean getNeedClientAuth() { return false; }
    @Override public void setWantClientAuth(boolean want) { }
    @Override public boolean getWantClientAuth() { return false; }
    /**
     * Session creation cannot be turned off; the getter always reports true.
     */
    @Override public void setEnableSessionCreation(boolean flag) { }
    @Override public boolean getEnableSessionCreation() { return true; }
    /**
     * The active session is the inner socket's current one, while getHandshakeSession gives null.
     */
    @Override SSLSession getActiveSession() { return tls.getSession(); }
    @Override public SSLSession getHandshakeSession() { return null; }
    /**
     * Application-protocol selectors and protocol lists are dropped and every protocol getter
     * returns null, so callers see no negotiated protocol.
     */
    @Override void setApplicationProtocolSelector(ApplicationProtocolSelectorAdapter selector) { }
    @Override void setApplicationProtocolSelector(ApplicationProtocolSelector selector) { }
    /**
     * Handshake timeout, session tickets and channel id settings are no-ops; getChannelId returns
     * null.
     */
    @Override public void setHandshakeTimeout(int timeoutMillis) { }
    @Override public void setUseSessionTickets(boolean useSessionTickets) { }
    @Override public void setChannelIdEnabled(boolean enabled) { }
    @Override public byte[] getChannelId() { return null; }
    @Override public void setChannelIdPrivateKey(PrivateKey privateKey) { }
    @Override void setApplicationProtocols(String[] protocols) { }
    @Override String[] getApplicationProtocols() { return null; }
    @Override public String getApplicationProtocol() { return null; }
    @Override public String getHandshakeApplicationProtocol() { return null; }
    /**
     * No tls-unique binding or exported keying material is available; both return null.
     */
    @Override byte[] getTlsUnique() { return null; }
    @Override byte[] exportKeyingMaterial(String label, byte[] context, int length) { return null; }
}
