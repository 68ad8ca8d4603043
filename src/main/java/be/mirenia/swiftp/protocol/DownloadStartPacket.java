/*
 * Handles the start-of-upload packet, type 3. decode reads ids and names from the PC and keeps the
 * raw JSON body in payload, and encode builds the status reply.
 */
package be.mirenia.swiftp.protocol;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始上传视频包
 */
public class DownloadStartPacket {

    private static final String TAG = "d";

    public String id;
    public String cwareId;
    public String cwareName;
    public String videoId;
    public String videoName;
    public String payload;

    // 构造响应数据包
    public byte[] encode(String state) {
        // A null or empty state falls back to OK, so encode("") replies with 3 followed by an
        // object whose Status is OK, while encode("NOSPACE") puts NOSPACE in Status.
        if (StringUtils.isEmpty(state)) {
            state = "OK";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("Status", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ("3" + json.toString()).getBytes();
    }

    // 解析数据包
    public void decode(String data) {
        if (!StringUtils.isEmpty(data)) {
            int len = data.length();
            if (len > 0) {
                // payload is set before parsing, so it holds the JSON text even when parsing later
                // fails. This is the text passed on for display.
                payload = data.substring(1, len);
                Logger.info(TAG, payload);
                try {
                    JSONObject jsonTree = new JSONObject(payload);
                    id = jsonTree.getString("Id");
                    cwareId = jsonTree.getString("CWareID");
                    videoId = jsonTree.getString("VideoID");
                    cwareName = jsonTree.getString("CwareName");
                    videoName = jsonTree.getString("VideoName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
