/*
 * Handles the heartbeat, type 1. decode reads the PC's id and PC name, and encode builds the reply
 * that carries the phone's name.
 */
package be.mirenia.swiftp.protocol;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳包
 */
public class HeartbeatPacket {

    private static final String TAG = "e";

    public String pcName;
    public String id;

    // 构造响应数据包
    public byte[] encode(String mobileName) {
        if (StringUtils.isEmpty(mobileName)) {
            // A null reply means nothing is sent, because the sender skips null payloads.
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("MobileName", mobileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With mobileName "Pad" the bytes are 1 followed by an object whose MobileName is Pad, in
        // the platform default charset.
        return ("1" + json.toString()).getBytes();
    }

    // 解析数据包
    public void decode(String data) {
        if (!StringUtils.isEmpty(data)) {
            int len = data.length();
            if (len > 0) {
                String json = data.substring(1, len);
                Logger.info(TAG, json);
                try {
                    JSONObject jsonTree = new JSONObject(json);
                    id = jsonTree.getString("Id");
                    pcName = jsonTree.getString("PcName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
