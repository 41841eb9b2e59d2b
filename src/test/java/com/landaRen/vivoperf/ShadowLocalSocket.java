/*
 * Robolectric shadow of LocalSocket, standing in for the device's local sockets: Robolectric runs
 * the real class, whose native socket calls do nothing here, so a connect ends in "socket not
 * created". This one connects to the Unix domain socket file that the system property
 * localsocket.NAME gives for the socket's name (a stand-in that serves NAME sets it, as
 * perfdaemon.PerfDaemon does); with none, the connect fails as on a device where nothing listens.
 */
package com.landaRen.vivoperf;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {

    private SocketChannel channel;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        String name = endpoint.getName();
        channel = SocketChannel.open(UnixDomainSocketAddress.of(System.getProperty("localsocket." + name, name)));
    }

    // The streams use the channel itself (not Channels.newInputStream, whose reads and writes
    // share one lock), so that one thread can write while another waits to read, as on a device.
    @Implementation
    protected InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return channel.read(ByteBuffer.wrap(buffer, offset, length));
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                ByteBuffer bytes = ByteBuffer.wrap(buffer, offset, length);
                while (bytes.hasRemaining()) {
                    channel.write(bytes);
                }
            }
        };
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
    }
}
