// A plain stand-in of the game server, not a game server: it holds no game logic. It listens on a
// loopback port, prints every line the app sends and sends the app each line it is given.
// Run alone: java stubs/server/GameServer.java 7701 [< lines.txt]
package server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GameServer implements Closeable {
    /** Every line the app has sent, in order. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final ServerSocket serverSocket;
    private Socket client;
    private Writer out;

    public GameServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::acceptClients, "GameServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void acceptClients() {
        while (!serverSocket.isClosed()) {
            try {
                Socket accepted = serverSocket.accept();
                synchronized (this) {
                    client = accepted;
                    out = new OutputStreamWriter(accepted.getOutputStream(), StandardCharsets.UTF_8);
                    notifyAll();
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(accepted.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println("app> " + line);
                    received.add(line);
                }
            } catch (IOException e) {
                // the app dropped the connection: wait for the next one
            }
        }
    }

    /** Waits up to timeoutMillis for an app to be connected. */
    public synchronized boolean awaitClient(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while ((client == null || client.isClosed()) && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return client != null && !client.isClosed();
    }

    /** Sends one line to the connected app. */
    public synchronized void send(String line) throws IOException {
        if (out == null) {
            throw new IOException("no app connected");
        }
        out.write(line + "\r\n");
        out.flush();
    }

    /** Closes the app's connection, as a network drop would. */
    public synchronized void dropClient() throws IOException {
        if (client != null) {
            client.close();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        dropClient();
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(Integer.parseInt(args[0]));
        System.out.println("stand-in game server on " + server.serverSocket.getLocalSocketAddress());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            server.awaitClient(Long.MAX_VALUE / 2);
            server.send(line);
            System.out.println("server> " + line);
        }
        Thread.currentThread().join();
    }
}
