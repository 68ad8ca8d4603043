/*
 * Handles the pairing packet. decode reads the PC's broadcast and encode builds the phone's reply.
 * As with the other packets here, the wire form is one type character followed by a JSON object,
 * and this one uses type 0.
 */
package be.mirenia.swiftp.protocol;

import be.mirenia.swiftp.FsService;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播包
 */
public class BroadcastPacket {

    private static final String TAG = FsService.class.getSimpleName();

    public String code;
    public String id;
    public String uid;
    public String domain;
    public String downVersion;

    // 构造响应数据包
    public byte[] encode(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("Type", "A");
            json.put("DeviceID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ("0" + json.toString()).getBytes();
    }

    // 解析数据包
    public void decode(String data) {
        if (!StringUtils.isEmpty(data)) {
            int len = data.length();
            if (len > 0) {
                // Drops the leading type character so that only the JSON text is parsed. getString
                // throws on a missing key, so fields read before it keep their values and the rest
                // stay null.
                String json = data.substring(1, len);
                Logger.info(TAG, json);
                try {
                    JSONObject jsonTree = new JSONObject(json);
                    this.id = jsonTree.getString("Id");
                    this.code = jsonTree.getString("Code");
                    this.uid = jsonTree.getString("Uid");
                    this.domain = jsonTree.getString("Domain");
                    this.downVersion = jsonTree.getString("DownVersion");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
