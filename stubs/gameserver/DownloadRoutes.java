/*
 * Part of the game-server stand-in (see GameServer): the files the SDK downloads. A file under
 * /download/files/NAME?size=N is N bytes made from its name, the same at every request, so that a
 * download can be checked and resumed (Range: bytes=START-).
 */
package gameserver;

import java.io.OutputStream;

final class DownloadRoutes {

    private DownloadRoutes() {
    }

    /** The byte at a position of the named file. */
    static byte byteAt(String name, long position) {
        return (byte) ((position * 31 + name.hashCode()) & 0xff);
    }

    static void register(GameServer server) {
        server.rawRoute("/download/files", (request, exchange) -> {
            GameServer.send(exchange, 404, "text/plain", "a file needs a name: /download/files/NAME");
        });
        server.prefixRoute("/download/files/", (request, exchange) -> {
            String name = request.path.substring("/download/files/".length());
            long size = Long.parseLong(request.query.getOrDefault("size", "1024"));
            long start = 0;
            String range = request.header("range");
            if (range != null && range.startsWith("bytes=")) {
                start = Long.parseLong(range.substring(6, range.indexOf('-')));
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, size - start);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long i = start; i < size; i++) {
                    out.write(byteAt(name, i));
                }
            }
        });
    }
}
