/*
 * Stand-in for the phone maker's performance daemon, a device service that is not rebuilt here. On
 * a device it serves the local socket "perfsdkmon", to which VGBClient writes JSON messages (the
 * game's scene under "2"). Here it listens on a Unix domain socket in a temporary folder and names
 * that file in the system property localsocket.perfsdkmon, through which the host's LocalSocket
 * (ShadowLocalSocket, in the tests) reaches it. The start and the tests start it. It prints each
 * message it receives and writes back a JSON answer that tells what it received.
 */
package perfdaemon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PerfDaemon {

    private static final String NAME = "perfsdkmon";

    private PerfDaemon() {
    }

    public static void start() throws IOException {
        Path folder = Files.createTempDirectory("perfdaemon");
        Path file = folder.resolve(NAME);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(file));
        folder.toFile().deleteOnExit();
        file.toFile().deleteOnExit();
        System.setProperty("localsocket." + NAME, file.toString());
        daemon(() -> {
            while (true) {
                SocketChannel client = server.accept();
                daemon(() -> serve(client));
            }
        });
    }

    /** Reads the client's messages (JSON values, one after another) until it closes the socket. */
    private static void serve(SocketChannel client) throws IOException {
        try (client) {
            JsonReader reader = new JsonReader(Channels.newReader(client, StandardCharsets.UTF_8));
            reader.setLenient(true);
            while (reader.peek() != JsonToken.END_DOCUMENT) {
                JsonElement message = JsonParser.parseReader(reader);
                System.out.println("performance daemon stand-in received " + message);
                JsonObject answer = new JsonObject();
                answer.add("received", message);
                client.write(ByteBuffer.wrap(answer.toString().getBytes(StandardCharsets.UTF_8)));
            }
        }
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void daemon(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (IOException e) {
                System.out.println("performance daemon stand-in: " + e);
            }
        }, "perfdaemon");
        thread.setDaemon(true);
        thread.start();
    }
}
