/*
 * SSLSocketFactory wrapper whose sockets come from a delegate built on a default TLS SSLContext.
 * Every createSocket variant passes its result through enableTls before returning it. Cipher
 * suites are reported unchanged from the delegate. The constructor fails with the JSSE exceptions
 * when no TLS context can be created.
 */
package com.belnonia.siaci.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory of the default TLS context that enables TLS 1.2 on every socket (older Android
 * versions support it but leave it off).
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private static final String TLS_1_2 = "TLSv1.2";

    /**
     * Named "delegate" so OkHttp can find the wrapped factory (and its trust manager) by reflection.
     */
    private final SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make JSSE use its defaults, so
        // certificates are checked against the platform trust store.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered form wraps an existing connected socket; autoClose decides whether closing
        // the TLS socket also closes that one.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private static Socket enableTls(Socket socket) {
        // TLS 1.2 is added to the protocols already enabled (newer ones stay on).
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Plain sockets are returned untouched. For example, enabled [TLSv1] with TLSv1.2
            // supported becomes [TLSv1, TLSv1.2].
            List<String> protocols = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            // Only a supported protocol is added, because setEnabledProtocols rejects unsupported
            // names with an IllegalArgumentException; nothing is set when TLSv1.2 is already on.
            if (!protocols.contains(TLS_1_2) && Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_1_2)) {
                protocols.add(TLS_1_2);
                sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }
}
