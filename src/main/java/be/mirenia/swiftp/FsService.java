/*
 * Pairing and file-receive service. onStartCommand opens a UdpServerThread, builds the JSON
 * pairing payload and opens the scan page. From then on, the handler turns the thread's numbered
 * messages into text in the static status field plus a toast, and the ACTION_START_FTPSERVER
 * broadcast marks the link as up. The static fields status, pairContent and ftpStarted are shared
 * with other components. The service itself holds the single serverThread, which onDestroy shuts
 * down.
 */
package be.mirenia.swiftp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import be.mirenia.swiftp.protocol.UdpServerThread;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.ui.IBoxScanActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.SocketException;
import java.util.Random;

/**
 * 与教室盒子配对并接收它传来的课件：在本机 UDP 端口（extra "port"，默认 DEFAULT_PORT）上运行 UdpServerThread，
 * 打开 IBoxScanActivity 显示配对二维码（配对码 Code、用户 Uid、端口 Port），盒子扫码后广播同样的 Code 和 Uid 即连上；
 * 之后的心跳、开始上传、上传完成由 UdpServerThread 交给这里的 handler，状态记在 status 并提示给用户。
 * 课件文件放在 FtpStorage.getRootDir()。
 */
public class FsService extends Service {

    private static final String TAG = "FsService";
    public static final String ACTION_START_FTPSERVER = "be.mirenia.swiftp.ACTION_START_FTPSERVER";
    /**
     * Used when the start intent is null or has no "port" extra.
     */
    public static final int DEFAULT_PORT = 19527;

    /** 当前状态（给页面和提示用）：等待连接、已连接、正在接收、接收完成、已断开 */
    public static volatile String status = "";
    /** 配对二维码的内容 */
    public static volatile String pairContent;
    /**
     * Set to true by ftpReceiver. Set back to false by the disconnect message (what 2) and by
     * onDestroy.
     */
    public static volatile boolean ftpStarted;

    /**
     * Stays null until a thread is built successfully. It is cleared again in onDestroy.
     */
    private UdpServerThread serverThread;

    /**
     * Bound to the main looper, so show (status, log, toast) runs on the UI thread whichever
     * thread sends the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 心跳：PC 端名称
                    String pcName = (String) msg.obj;
                    // Toasts only when the text changes. Repeated heartbeats from the same PC name
                    // give one toast. A heartbeat after another message, or with a new name,
                    // toasts again.
                    if (!("已连接：" + pcName).equals(status)) {
                        show("已连接：" + pcName);
                    }
                    break;
                case 2: // 断开
                    ftpStarted = false;
                    show("已断开与盒子的连接");
                    break;
                case 3: // 开始上传：课件与视频的信息
                    String videoName = "";
                    // If msg.obj is not valid JSON, videoName stays "" and the toast shows no
                    // name.
                    try {
                        videoName = new JSONObject((String) msg.obj).optString("VideoName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    show("正在接收：" + videoName);
                    break;
                case 4: // 上传完成：存放目录
                    show("接收完成，保存在：" + msg.obj);
                    break;
            }
        }
    };

    private final BroadcastReceiver ftpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 连上盒子：备好接收课件的目录
            FtpStorage.getRootDir().mkdirs();
            ftpStarted = true;
        }
    };

    /**
     * Sets status before logging and toasting, so a page reading status sees the same text the
     * user is shown.
     */
    private void show(String text) {
        status = text;
        Logger.info(TAG, text);
        ToastUtil.show(this, text);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole life and unregistered in onDestroy.
        registerReceiver(ftpReceiver, new IntentFilter(ACTION_START_FTPSERVER));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A further start while the thread runs is ignored. No new port, code or scan page is
        // made, and the earlier pairContent stays in place.
        if (serverThread != null && serverThread.running) {
            return START_NOT_STICKY;
        }
        // A null intent falls back to DEFAULT_PORT and a generated code.
        int port = intent == null ? DEFAULT_PORT : intent.getIntExtra("port", DEFAULT_PORT);
        String code = intent == null ? null : intent.getStringExtra("code");
        if (StringUtils.isEmpty(code)) {
            // nextInt(900000) returns 0..899999, so the code is 100000..999999, always six digits.
            code = String.valueOf(100000 + new Random().nextInt(900000));
        }
        // Both static fields are set before the thread is created and started.
        UdpServerThread.uid = PageExtra.getUid();
        UdpServerThread.deviceId = Build.SERIAL;
        try {
            // The constructor declares SocketException. In that case the user sees the port
            // number, the service stops itself, and no pairing page opens.
            serverThread = new UdpServerThread(this, handler, port, code, Build.MODEL);
        } catch (SocketException e) {
            e.printStackTrace();
            show("无法打开端口 " + port);
            stopSelf();
            return START_NOT_STICKY;
        }
        // The thread starts before pairContent is published, so it is already running when the
        // scan page can show the code.
        serverThread.start();
        JSONObject json = new JSONObject();
        try {
            json.put("Code", code);
            json.put("Uid", UdpServerThread.uid);
            json.put("Port", port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pairContent = json.toString();
        status = "等待盒子连接";
        // FLAG_ACTIVITY_NEW_TASK is required when a Service context starts an activity.
        Intent scan = new Intent(this, IBoxScanActivity.class);
        scan.putExtra("content", pairContent);
        scan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(scan);
        // START_NOT_STICKY: if the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // serverThread is null when construction failed and stopSelf was called, so the null check
        // is needed.
        if (serverThread != null) {
            serverThread.shutdown();
            serverThread = null;
        }
        // status and pairContent are static and keep their last values after this.
        unregisterReceiver(ftpReceiver);
        ftpStarted = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
