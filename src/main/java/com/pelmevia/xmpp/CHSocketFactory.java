/*
 * A socket factory whose connecting methods each open a plain socket and wait at most
 * CONNECT_TIMEOUT for the TCP connect. The no-argument method returns an unconnected socket for
 * the caller to connect.
 */
package com.pelmevia.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Plain sockets for the XMPP connection, with a connect time-out so an unreachable server does
 * not hang the login thread.
 */
public class CHSocketFactory extends SocketFactory {
    /**
     * In milliseconds; after 15 s, connect throws SocketTimeoutException, an IOException, to the
     * caller.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    @Override
    public Socket createSocket() throws IOException {
        // Left unconnected, so whoever connects it chooses the time-out.
        return new Socket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = new Socket();
        // The socket is bound to the local address and port before connecting, because a socket
        // cannot be bound after it connects.
        socket.bind(new InetSocketAddress(localHost, localPort));
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = new Socket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
        return socket;
    }
}
