/*
 * SSLSocketFactory bound to one HttpsURLConnection that layers TLS on an already connected plain
 * socket. The TLS server name (SNI) and the hostname checked against the certificate come from the
 * connection's "Host" request property, or from the host argument if that property is unset. The
 * layering overload is the only one that builds a socket: it opens a new SSL socket to the plain
 * socket's address, sets SNI, completes the handshake through getSession, and checks the hostname
 * before returning the socket.
 */
package com.netease.httpdns.net;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.netease.httpdns.utils.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * https套接字工厂类
 */
public class TlsSniSocketFactory extends SSLSocketFactory {
    private final String TAG = TlsSniSocketFactory.class.getSimpleName();

    /**
     * Captured once in the constructor; later changes to the default verifier do not affect this
     * instance.
     */
    private HostnameVerifier mHostnameVerifier;
    /**
     * Read on each createSocket call to pick up the current Host header.
     */
    private HttpsURLConnection mConn;

    public TlsSniSocketFactory(HttpsURLConnection conn) {
        this.mHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        this.mConn = conn;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket() throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        final String peerHost;
        String value = mConn.getRequestProperty("Host");
        if (value == null) {
            peerHost = host;
        } else {
            peerHost = value;
        }
        LogUtil.i(TAG, "TlsSniSocketFactory [createSocket] peerHost=" + peerHost);

        // The address is read before the plain socket may be closed, so the new TLS socket reaches
        // the same peer IP without another name lookup.
        InetAddress address = s.getInetAddress();
        // When autoClose is false the plain socket stays open and remains the caller's to close.
        if (autoClose) {
            // we don't need the plain socket
            s.close();
        }
        // create and connect SSL socket, but don't do hostname/certificate verification yet
        SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);

        // enable TLSv1.1/1.2 if available
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());

        // set up SNI before the handshake
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LogUtil.i(TAG, "TlsSniSocketFactory [createSocket] Setting SNI hostname");
            sslSocketFactory.setHostname(ssl, peerHost);
        } else {
            LogUtil.i(TAG, "TlsSniSocketFactory [createSocket] No documented SNI support on Android <4.2, trying with reflection");
            try {
                // Looks up setHostname on the socket's runtime class; if that fails the error is
                // logged and the handshake goes ahead without SNI.
                java.lang.reflect.Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(ssl, peerHost);
            } catch (Exception e) {
                LogUtil.i(TAG, "TlsSniSocketFactory [createSocket] Exception=" + e.toString());
                e.printStackTrace();
            }
        }

        // verify hostname and certificate
        SSLSession session = ssl.getSession();

        // Checks against peerHost rather than the connected IP, so a certificate issued for the
        // Host header name passes.
        if (!mHostnameVerifier.verify(peerHost, session))
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);

        LogUtil.i(TAG, "TlsSniSocketFactory [createSocket] Established " + session.getProtocol() + " connection with " + session.getPeerHost() + " using " + session.getCipherSuite());

        // The returned socket has already completed its handshake and passed hostname
        // verification.
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }
}
