// Stand-in for the game client library's channel (not to be had here): a text line channel over
// a TCP socket.
package client.api.core;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PacketChannel implements Closeable {
    private final Socket socket;
    private final BufferedReader in;
    private final Writer out;

    public PacketChannel(String host, int port) throws IOException {
        socket = new Socket(host, port);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    /**
     * Writes the text as it is; the caller ends each packet with its line break.
     */
    public synchronized void send(String text) throws IOException {
        out.write(text);
        out.flush();
    }

    /**
     * Null once the server has closed the connection.
     */
    public String readLine() throws IOException {
        return in.readLine();
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
