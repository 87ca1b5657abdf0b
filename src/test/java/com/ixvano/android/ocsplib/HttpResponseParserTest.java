/*
 * Checks that HttpResponseParser, reading through InputStreamEx from a non-blocking socket, ends
 * the body at the Content-Length even when a second response has already arrived after it and the
 * connection stays open. A loopback server socket supplies a real channel pair, and the peer
 * writes both responses in a single write before the parser is built.
 */
package com.ixvano.android.ocsplib;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * The raw-socket path's parse of a response read from a local socket.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseParserTest {

    @Test
    public void bodyEndsAtContentLengthWhenMoreBytesFollow() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            // Port 0 lets the system choose a free port, and getLocalAddress then gives the client
            // the address to connect to.
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            try (SocketChannel client = SocketChannel.open(server.getLocalAddress());
                 SocketChannel peer = server.accept()) {
                // A kept-alive connection: the next response follows the body, and the peer stays open.
                peer.write(ByteBuffer.wrap(("HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\nabc"
                        + "HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII)));
                // The peer is never closed, so a blocking read past the written bytes would wait
                // forever. In non-blocking mode such a read returns at once, so the test cannot
                // hang if the parser reads too far.
                client.configureBlocking(false);

                HttpResponseParser parser = new HttpResponseParser(new InputStreamEx(client));

                // Only the three body bytes may come back; the bytes of the second response have
                // to stay out of the content.
                assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), parser.getContentBytes());
            }
        }
    }
}
