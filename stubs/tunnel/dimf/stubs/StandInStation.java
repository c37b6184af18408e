/*
 * Stands in for the internet radio stations behind SettingsHandlerAlien.chooseChannel's links,
 * which cannot be reached here. A loopback HTTP server that the JVM's proxy properties point at
 * while it runs, so every request for an http:// station reaches it and no outside address is
 * touched: it answers with an endless WAV tone whose pitch and ICY stream title
 * ("<host> - Tone <n> Hz") come from the requested host and path. An https:// station arrives as a
 * CONNECT through the proxy and gets a 502 failure.
 */
package tunnel.dimf.stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInStation implements Closeable {
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static final int RATE = 8000;
    private static final int METAINT = 4000;

    private final ServerSocket mServer;
    private final List<Socket> mClients = new CopyOnWriteArrayList<>();

    /**
     * Starts the station on an ephemeral loopback port and points the JVM's http and https proxy
     * at it; close() stops it and clears the proxy properties.
     */
    public static StandInStation start() throws IOException {
        return new StandInStation();
    }

    private StandInStation() throws IOException {
        mServer = new ServerSocket(0, 50, InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
        String port = String.valueOf(mServer.getLocalPort());
        String host = mServer.getInetAddress().getHostAddress();
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) System.setProperty(PROXY_PROPERTIES[i], i % 2 == 0 ? host : port);
        Thread acceptor = new Thread(this::acceptLoop, "stand-in station");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @Override
    public void close() throws IOException {
        for (String property : PROXY_PROPERTIES) System.clearProperty(property);
        mServer.close();
        for (Socket client : mClients) client.close();
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                Socket client = mServer.accept();
                mClients.add(client);
                Thread t = new Thread(() -> serve(client), "stand-in station client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String[] request = readLine(in).split(" ");
            boolean icy = false;
            String hostHeader = "";
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("icy-metadata:")) icy = lower.endsWith("1");
                if (lower.startsWith("host:")) hostHeader = line.substring(5).trim();
            }
            if (request.length < 2 || !request[0].equals("GET")) {
                String body = "The stand-in station plays http:// stations only, not " + (request.length > 1 ? request[1] : "this request") + "\n";
                out.write(("HTTP/1.1 502 Bad Gateway\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
                        + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
                return;
            }
            URI uri = URI.create(request[1]);
            String host = uri.getAuthority() != null ? uri.getAuthority() : hostHeader;
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            int frequency = 220 + Math.floorMod((host + path).hashCode(), 660);
            String title = host + " - Tone " + frequency + " Hz";
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nicy-name: Stand-in for " + host + path + "\r\n"
                    + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            stream(out, frequency, icy ? title : null);
        } catch (IOException | RuntimeException e) {
            // The player went away or the station was closed.
        } finally {
            mClients.remove(client);
        }
    }

    /**
     * Writes a 16-bit mono WAV header with an open-ended data size, then the tone, forever, as
     * fast as the player reads it; with a title, an ICY block follows every METAINT bytes (the
     * title in the first one only).
     */
    private static void stream(OutputStream out, int frequency, String title) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(header, 0xFFFFFFFF, 4);
        header.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(header, 16, 4);
        writeInt(header, 1, 2);
        writeInt(header, 1, 2);
        writeInt(header, RATE, 4);
        writeInt(header, RATE * 2, 4);
        writeInt(header, 2, 2);
        writeInt(header, 16, 2);
        header.write("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(header, 0xFFFFFFFF, 4);
        // One second of a whole-number frequency repeats seamlessly.
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        for (int i = 0; i < RATE; i++) writeInt(second, (int) (8000 * Math.sin(2 * Math.PI * frequency * i / RATE)), 2);
        byte[] tone = second.toByteArray();
        byte[] pending = header.toByteArray();
        int offset = 0;
        int untilMeta = METAINT;
        while (true) {
            int n = Math.min(pending.length - offset, title == null ? Integer.MAX_VALUE : untilMeta);
            out.write(pending, offset, n);
            offset += n;
            untilMeta -= n;
            if (offset == pending.length) {
                pending = tone;
                offset = 0;
            }
            if (title != null && untilMeta == 0) {
                out.write(icyBlock(title));
                title = "";
                untilMeta = METAINT;
            }
        }
    }

    private static byte[] icyBlock(String title) {
        if (title.isEmpty()) return new byte[] {0};
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("request ended");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
