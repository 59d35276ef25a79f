package com.netease.httpdns.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.okhttp.HttpsHandler;
import com.android.org.conscrypt.PlatformSocket;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class TlsSniSocketFactoryTest {
    private static final String HOST = "game.test";
    private static final char[] PASSWORD = "loopback".toCharArray();
    private HttpsServer server;
    private SSLContext jvmDefault;
    /** The SNI name that the loopback peer received in the last handshake. */
    private volatile String serverName;

    @Before
    public void setUp() throws Exception {
        // The loopback peer's key and a certificate for HOST, made by the JDK's keytool.
        File file = File.createTempFile("peer", ".p12");
        // createTempFile leaves an empty file, which keytool would reject as an empty keystore, so
        // the path is freed for keytool to create the file itself.
        file.delete();
        java.lang.Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "EC", "-alias", "peer", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-storetype", "PKCS12", "-storepass", new String(PASSWORD), "-keystore", file.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // keytool's output is discarded, so a failure shows only as this non-zero exit code.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        // The keystore is now held in memory, so the file on disk is no longer needed.
        file.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        // Port 0 asks for any free port, which is read back later through getAddress; a backlog of
        // 0 takes the system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(withoutPeerHost(serverContext)));
        // The one handler answers every path with 200 and no body (-1). It first stores the SNI
        // name in the volatile field that the test thread reads.
        server.createContext("/", exchange -> {
            // The peer's TLS is Robolectric's Conscrypt, whose session tells the name only through
            // its own (package-private) getRequestedServerName.
            SSLSession session = ((HttpsExchange) exchange).getSSLSession();
            try {
                Method requested = session.getClass().getMethod("getRequestedServerName");
                requested.setAccessible(true);
                serverName = (String) requested.invoke(session);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();

        // The default trust, which SSLCertificateSocketFactory.getDefault(0) falls back to, trusts the peer.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as the trust store, so the self-signed peer certificate is the
        // trusted root.
        trust.init(keyStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);
        // The JVM default is saved before it is replaced, so tearDown can put it back for later
        // tests.
        jvmDefault = SSLContext.getDefault();
        SSLContext.setDefault(PlatformSocket.wrap(clientContext));
    }

    @After
    public void tearDown() {
        SSLContext.setDefault(jvmDefault);
        server.stop(0);
    }

    /**
     * Like context, but its engines are made without a peer host. HttpsServer passes the client's
     * address name, which Conscrypt's server session would report in place of the SNI name.
     */
    private static SSLContext withoutPeerHost(final SSLContext context) {
        // SSLContext's constructor is protected, hence the empty anonymous subclass.
        return new SSLContext(new SSLContextSpi() {
            // engineInit does nothing because the wrapped context is already initialised.
            @Override protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) { }
            @Override protected SSLSocketFactory engineGetSocketFactory() { return context.getSocketFactory(); }
            @Override protected SSLServerSocketFactory engineGetServerSocketFactory() { return context.getServerSocketFactory(); }
            @Override protected SSLEngine engineCreateSSLEngine() { return context.createSSLEngine(); }
            // The host and port are dropped here, while every other method passes straight through
            // to the wrapped context.
            @Override protected SSLEngine engineCreateSSLEngine(String host, int port) { return context.createSSLEngine(); }
            @Override protected SSLSessionContext engineGetServerSessionContext() { return context.getServerSessionContext(); }
            @Override protected SSLSessionContext engineGetClientSessionContext() { return context.getClientSessionContext(); }
        }, context.getProvider(), "TLS") { };
    }

    private HttpsURLConnection connectByAddress(String host) throws Exception {
        // The platform's own https handler, as URL uses it on Android (the JVM's asks the factory for
        // an unconnected socket, which it does not make).
        URL url = new URL(null, "https://127.0.0.1:" + server.getAddress().getPort() + "/", new HttpsHandler());
        final HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestProperty("Host", host);
        conn.setSSLSocketFactory(new TlsSniSocketFactory(conn));
        // As callers do: the connection, too, checks the Host name rather than the address.
        conn.setHostnameVerifier((name, session) ->
                HttpsURLConnection.getDefaultHostnameVerifier().verify(conn.getRequestProperty("Host"), session));
        return conn;
    }

    @Test
    public void requestCompletesWhenTheCertificateIsForTheHostName() throws Exception {
        HttpsURLConnection conn = connectByAddress(HOST);
        assertEquals(200, conn.getResponseCode());
        // The peer saw HOST as the SNI name even though the socket connected to 127.0.0.1.
        assertEquals(HOST, serverName);
    }

    @Test
    public void requestFailsWhenTheCertificateIsForAnotherName() throws Exception {
        try {
            // The certificate names only game.test, so the check against "other.test" throws
            // before any response code arrives.
            connectByAddress("other.test").getResponseCode();
            fail();
        } catch (SSLPeerUnverifiedException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot verify hostname"));
        }
    }
}
