/*
 * Stand-in for the detector's Wi-Fi bootloader, which can't be had here: a TCP server on
 * loopback (the port the app's BOOTLOADER_PORT setting names). Frames both ways are
 * [0x02, cmd, length u16 LE, data]. It takes 0xF0 (image size u32, version u16, md5 as 32 ASCII),
 * 0xF1 (the image, chunk by chunk), 0xF2 (done: size and md5 are checked) and 0xFD (reset: the
 * detector runs the new version), acknowledging each with 0xF4. A wrong image, or dropAfter, drops
 * the connection (a reset, as a bootloader that stops answering) instead.
 */
package stubs.detector;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Bootloader implements Runnable {
    private final Detector detector;
    private final ServerSocket server;
    /** Frames taken before the connection is dropped; -1 never. */
    public volatile int dropAfter = -1;

    public Bootloader(Detector detector, int port) throws IOException {
        this.detector = detector;
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "bootloader");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                if (!session(new DataInputStream(socket.getInputStream()), socket.getOutputStream())) socket.setSoLinger(true, 0);
            } catch (IOException e) {
                // the app went away, or the server was closed
            }
        }
    }

    /** One connection; false when it is dropped. */
    private boolean session(DataInputStream in, OutputStream out) throws IOException {
        int size = 0, version = 0, frames = 0;
        String md5 = "";
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        while (true) {
            if (in.readUnsignedByte() != 0x02) return false;
            int cmd = in.readUnsignedByte();
            int length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
            byte[] data = new byte[length];
            in.readFully(data);
            if (dropAfter >= 0 && frames++ >= dropAfter) return false;
            switch (cmd) {
                case 0xF0:
                    ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    size = b.getInt();
                    version = b.getShort();
                    md5 = new String(data, 6, length - 6, StandardCharsets.US_ASCII);
                    image.reset();
                    break;
                case 0xF1:
                    image.write(data);
                    break;
                case 0xF2:
                    if (image.size() != size || !md5.equalsIgnoreCase(md5(image.toByteArray()))) return false;
                    break;
                case 0xFD:
                    detector.firmware = version;
                    detector.bootloaderMode = false;
                    out.write(new byte[]{0x02, (byte) 0xF4, 0, 0});
                    return true;
                default:
                    return false;
            }
            out.write(new byte[]{0x02, (byte) 0xF4, 0, 0});
            out.flush();
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
