/*
 * Listens on one UDP port for a PC, pairs with it, answers its packets and turns them into handler
 * messages for the UI. run blocks on receive, takes the packet type from the text and dispatches
 * to the packet classes for decoding and replies. A broadcast with the right code and uid pairs
 * the sender, triggers the FTP server by broadcast intent and starts a once-a-second idle timer,
 * and heartbeats reset the count that timer raises. connected and idleSeconds are shared between
 * the receive thread and the timer thread, and shutdown ends the loop by closing the socket.
 */
package be.mirenia.swiftp.protocol;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import be.mirenia.swiftp.FtpStorage;

import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.jmlpalmtop.course.data.DatabaseManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UDP服务
 */
public class UdpServerThread extends Thread {

    /**
     * This is static and so shared by every instance. It must be set before a pairing broadcast
     * arrives, because case 0 calls equals on it.
     */
    public static String uid; // uid
    public static String deviceId = ""; // 设备号（服务端编号）
    static final String TAG = "g";
    private DatagramSocket socket;
    public String code; // 配对码
    private String mobileName; // 手机名称
    /**
     * Set by a matching broadcast and cleared by a disconnect packet, by the idle timer or by
     * shutdown. While it is false, only type 0 packets are handled.
     */
    public boolean connected;
    public boolean running;
    private Timer timer;
    private TimerTask idleTask;
    /**
     * Seconds since the last pairing or heartbeat. The timer task counts it up and the receive
     * loop resets it to 0.
     */
    private int idleSeconds;
    /**
     * Once paired, only packets from this address are handled, except broadcasts, which are
     * accepted from any sender.
     */
    private InetAddress pairedAddr; // 已配对PC端地址
    /**
     * Receives what = 1 with the PC name, 2 on disconnect or timeout, 3 with the start packet's
     * JSON and 4 with the FTP root path.
     */
    Handler handler;

    private Context context;
    /**
     * These three hold values from the most recently received datagram only.
     */
    private int remotePort;
    private int packetLength;
    private int packetType;

    /**
     * 在本机 port 端口上收包；code 为配对码，mobileName 在心跳回复里告诉 PC 端
     */
    public UdpServerThread(Context context, Handler handler, int port, String code, String mobileName)
            throws SocketException {
        this.context = context;
        this.handler = handler;
        this.code = code;
        this.mobileName = mobileName;
        // Binds the port at once, so a port already in use fails the constructor with
        // SocketException instead of failing later in run.
        this.socket = new DatagramSocket(port);
        this.running = true;
    }

    /**
     * 停止收包：关闭端口和空闲计时
     */
    public void shutdown() {
        // Clearing running first matters: closing the socket makes the blocked receive throw, the
        // catch logs it, and the loop then sees running false and ends.
        running = false;
        connected = false;
        if (timer != null) {
            timer.cancel();
        }
        socket.close();
    }

    /**
     * 连接成功，启动FTPServer
     */
    private void startServer() {
        context.sendBroadcast(new Intent("be.mirenia.swiftp.ACTION_START_FTPSERVER"));
    }

    @Override
    public void run() {

        if (socket == null) {
            return;
        }

        while (running) {
            Logger.info(TAG, "serverSocket is running");
            try {
                // 接收来自客户端的连接请求
                byte[] buffer = new byte[65507];
                DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
                socket.receive(dp);
                Logger.info(TAG, "准备接收数据...");

                InetAddress inetAddr = dp.getAddress();
                remotePort = dp.getPort();
                byte[] data = dp.getData();
                packetLength = dp.getLength();
                int offset = dp.getOffset();
                if (packetLength > 0) {
                    String udpMessage = new String(data, 0, packetLength);
                    Logger.info(TAG, "接收到数据Received Data:" + udpMessage);
                    Logger.info(TAG, "接收到数据长度Length:" + packetLength);
                    Logger.info(TAG, "数据的Offset:" + offset);
                    Logger.info(TAG, "接收端口Port:" + remotePort);
                    Logger.info(TAG, "接收地址Address:" + inetAddr);

                    // The type decides the branch: 0 pair, 1 heartbeat, 2 disconnect, 3 upload
                    // start, 4 upload done, 5 progress. A negative value is treated as unparseable
                    // and skipped.
                    packetType = PacketParser.getPacketType(udpMessage);

                    if (packetType < 0) {
                        Logger.error(TAG, "解析包数据出错");
                        continue;
                    }
                    // Before pairing succeeds, and afterwards from any other address, every
                    // non-broadcast packet is dropped here without a reply.
                    if (packetType != 0 && (!connected || !inetAddr.equals(pairedAddr))) {
                        Logger.error(TAG, "未配对的数据包");
                        continue;
                    }

                    byte[] payload; // 回复给PC端的数据
                    switch (packetType) {
                        // 开始请求连接（服务端对PC的回复包在这里发送）
                        case 0: {
                            Logger.info(TAG, "广播包类型");

                            BroadcastPacket broadcastPacket = new BroadcastPacket();
                            // 解析数据包
                            broadcastPacket.decode(udpMessage);
                            // Both the pairing code and the uid must match. Otherwise the
                            // broadcast is ignored and no reply is sent.
                            if (code.equals(broadcastPacket.code)
                                    && uid.equals(broadcastPacket.uid)) {
                                Logger.info(TAG, "连接成功，正在启动FTPServer");
                                startServer();
                                // The reply goes out before pairedAddr and connected are set. A
                                // repeated matching broadcast pairs again and resets the idle
                                // count.
                                payload = broadcastPacket.encode(deviceId);
                                sendPacket(payload, inetAddr, remotePort); // 发送数据给PC端
                                pairedAddr = inetAddr;
                                idleSeconds = 0;
                                connected = true;
                                startIdleTimer();
                            }
                        }
                            break;

                        // 心跳包
                        case 1: {
                            Logger.info(TAG, "心跳包类型");

                            // 解析心跳包
                            HeartbeatPacket heartbeatPacket = new HeartbeatPacket();
                            heartbeatPacket.decode(udpMessage);
                            payload = heartbeatPacket.encode(mobileName);
                            sendPacket(payload, inetAddr, remotePort); // 反馈给PC端
                            // This reset is what keeps the idle task from ending the connection.
                            idleSeconds = 0; // 心跳包重置时间

                            // 更新UI显示
                            handler.sendMessage(handler.obtainMessage(1, heartbeatPacket.pcName));
                        }
                            break;

                        // 开始上传视频
                        case 3: {
                            Logger.info(TAG, "开始上传课件包类型");

                            DownloadStartPacket downloadStartPacket = new DownloadStartPacket();
                            downloadStartPacket.decode(udpMessage);

                            // 检查课件是否已下载
                            if (isDownloaded(downloadStartPacket.cwareId, downloadStartPacket.videoId)) {
                                Logger.info(TAG, "课件已下载，中断传输");
                                sendPacket(downloadStartPacket.encode("DOWNLOADED"), inetAddr, remotePort);
                            } else if (StringUtils.isEmpty(DownloadPathHelper.getDownloadPath(null))) {
                                Logger.info(TAG, "空间不足，中断传输");
                                sendPacket(downloadStartPacket.encode("NOSPACE"), inetAddr, remotePort);
                            } else {
                                payload = downloadStartPacket.encode("");
                                sendPacket(payload, inetAddr, remotePort);
                                // 更新UI显示
                                String videoInfo = downloadStartPacket.payload;
                                // The UI gets the raw JSON text of the start packet, not the
                                // parsed fields.
                                handler.sendMessage(handler.obtainMessage(3, videoInfo));
                            }
                        }
                            break;

                        // 上传进度，暂不处理
                        case 5: {
                            DownloadProgressPacket uploadProgressPacket = new DownloadProgressPacket();
                            uploadProgressPacket.decode(udpMessage);
                        }
                            break;

                        // 上传完成
                        case 4: {
                            Logger.info(TAG, "上传完成课件包类型");

                            DownloadDonePacket uploadDonePacket = new DownloadDonePacket();
                            uploadDonePacket.decode(udpMessage);
                            payload = uploadDonePacket.encode("");
                            sendPacket(payload, inetAddr, remotePort);
                            String video = FtpStorage.getRootDir().getAbsolutePath();
                            // 更新UI显示
                            handler.sendMessage(handler.obtainMessage(4, video));
                        }
                            break;

                        // PC端请求断开连接
                        case 2: {
                            Logger.info(TAG, "断开包类型");

                            // pairedAddr is kept, but with connected false every later packet
                            // except a broadcast is dropped. No reply is sent for a disconnect.
                            connected = false;
                            handler.sendEmptyMessage(2);
                        }
                            break;

                        default:

                            break;
                    }
                }

            } catch (Exception e) {
                // Catching everything keeps the loop alive after a bad packet, a failed lookup or
                // a closed socket.
                Logger.error(TAG, "Exception: " + e.toString());
                e.printStackTrace();
            }
        }

    }

    /**
     * 判断课件是否已下载
     */
    private boolean isDownloaded(String cwareId, String videoId) {
        // Empty ids skip the query and count as not downloaded.
        if (!StringUtils.isEmpty(cwareId) && !StringUtils.isEmpty(videoId)) {
            String sql = "select isDownload from download where  CwareID = ? and _id = ?";
            String[] params = new String[]{cwareId, videoId};
            Cursor c = DatabaseManager.getInstance().rawQuery(sql, params);
            // Only the first matching row is read. The video counts as downloaded only when its
            // isDownload column holds the text 1.
            if (c.moveToNext()) {
                String isDownload = c.getString(0);
                if ("1".equals(isDownload)) {
                    c.close();
                    return true;
                }
            }
            c.close();
        }
        return false;
    }

    /**
     * 发送数据
     */
    private void sendPacket(byte[] payload, InetAddress inetAddr, int port) {
        // Null or empty payloads are skipped silently, which is how a heartbeat reply with no
        // phone name is suppressed.
        if (payload != null && payload.length != 0) {
            DatagramPacket dpTosend = new DatagramPacket(payload, payload.length, inetAddr, port);
            try {
                // A failed send is printed and not passed on, so the loop continues as if the
                // reply went out.
                socket.send(dpTosend);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.info(TAG, "向PC客户端发送消息：" + payload.toString());
        }
    }

    // 连接后超过30秒未收到心跳包则断开
    private class IdleTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread every second and counts only while connected.
            if (connected) {
                idleSeconds++;
                // Without heartbeats, the 31st tick after a reset pushes idleSeconds to 31. This
                // marks the link lost and tells the UI with what = 2, the same as a PC disconnect.
                if (idleSeconds > 30) {
                    connected = false;

                    // 更新UI显示
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    private void startIdleTimer() {
        // The task is created and scheduled once, first after one second and then every second.
        // Later pairings reuse it and only reset idleSeconds.
        if (idleTask == null) {
            idleTask = new IdleTimeoutTask();
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(idleTask, 1000, 1000);
        }
    }
}
