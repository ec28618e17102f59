package com.baidu.netdisk.io;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Extends the HttpClient socket factory, but sockets come from this class's own SSLContext rather
 * than the one the superclass builds.
 */
class SSLSocketWithoutCertFactory extends SSLSocketFactory {

    /** SSL context. */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    /**
     * Constructs new instance of socket factory.
     * @param truststore trust store
     * @throws KeyManagementException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     */
    public SSLSocketWithoutCertFactory(KeyStore truststore)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The trust store only configures the superclass; sockets are still made from sslContext.
        super(truststore);

        // Use the platform's default trust managers for certificate checks
        sslContext.init(null, null, null);
    }

    /**
     * Constructs new instance of socket factory.
     * @param sslContext SSL context
     * @throws KeyManagementException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     */
    public SSLSocketWithoutCertFactory(SSLContext sslContext)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The cast selects the KeyStore overload of the super constructor.
        super((KeyStore) null);
        // Replaces the field's own context; this class does not initialise the given one.
        this.sslContext = sslContext;
    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoclose) throws IOException {
        Socket nSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoclose);
        // Only layered sockets get the hostname check, and only when a verifier is set.
        if (getHostnameVerifier() != null && nSocket instanceof SSLSocket) {
            getHostnameVerifier().verify(host, (SSLSocket) nSocket);
        }
        return nSocket;
    }

    /*
     * (non-Javadoc)
     * @see javax.net.SocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket with no hostname check.
        Socket nSocket = sslContext.getSocketFactory().createSocket();
        return nSocket;
    }

}
