package stubs.server;

import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the classroom box (a device, not part of the app): it talks to the app's FsService / UdpServerThread
 * over UDP on 127.0.0.1 the way the box does. Each packet is one digit (its type) followed by JSON:
 * 0 broadcast {Id, Code, Uid, Domain, DownVersion} (the app answers 0{Type, DeviceID} when Code and Uid are its own
 * pairing code and user), 1 heartbeat {Id, PcName} (answer 1{MobileName}), 3 start of a courseware upload
 * {Id, CWareID, VideoID, CwareName, VideoName} (answer 3{Status}: OK, DOWNLOADED or NOSPACE), 5 progress
 * {Id, CWareID, VideoID, Progress} (no answer), 4 upload done {Id, CWareID, VideoID} (answer 4{Status}),
 * 2 disconnect. The box's FTP upload of the file itself is {@link #upload}: the bytes are written into the
 * folder the app receives into.
 */
public final class IBoxDevice implements Closeable {

    private final DatagramSocket socket;
    private final InetAddress host;
    private final int port;
    private final String id;
    private final String pcName;

    public IBoxDevice(int appPort, String id, String pcName) throws IOException {
        this.socket = new DatagramSocket();
        this.socket.setSoTimeout(3000);
        this.host = InetAddress.getByName("127.0.0.1");
        this.port = appPort;
        this.id = id;
        this.pcName = pcName;
    }

    /** The broadcast with the pairing code and user read from the app's QR code; the app's answer or null. */
    public String pair(String code, String uid) throws IOException {
        JsonObject o = packet();
        o.addProperty("Code", code);
        o.addProperty("Uid", uid);
        o.addProperty("Domain", "127.0.0.1");
        o.addProperty("DownVersion", "1");
        return send(0, o, true);
    }

    public String heartbeat() throws IOException {
        JsonObject o = packet();
        o.addProperty("PcName", pcName);
        return send(1, o, true);
    }

    public String startUpload(String cwareId, String cwareName, String videoId, String videoName) throws IOException {
        JsonObject o = video(cwareId, videoId);
        o.addProperty("CwareName", cwareName);
        o.addProperty("VideoName", videoName);
        return send(3, o, true);
    }

    public void progress(String cwareId, String videoId, int percent) throws IOException {
        JsonObject o = video(cwareId, videoId);
        o.addProperty("Progress", String.valueOf(percent));
        send(5, o, false);
    }

    /** The FTP transfer of one file into the app's receiving folder. */
    public File upload(File folder, String fileName, byte[] content) throws IOException {
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    public String uploadDone(String cwareId, String videoId) throws IOException {
        return send(4, video(cwareId, videoId), true);
    }

    public void disconnect() throws IOException {
        send(2, packet(), false);
    }

    private JsonObject packet() {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        return o;
    }

    private JsonObject video(String cwareId, String videoId) {
        JsonObject o = packet();
        o.addProperty("CWareID", cwareId);
        o.addProperty("VideoID", videoId);
        return o;
    }

    /** Sends type + JSON; with an answer expected, waits up to 3 s for it (null when none comes). */
    private String send(int type, JsonObject body, boolean answer) throws IOException {
        byte[] data = (type + body.toString()).getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, host, port));
        if (!answer) {
            return null;
        }
        byte[] buffer = new byte[512];
        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(reply);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        socket.close();
    }
}
