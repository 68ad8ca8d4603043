/*
 * Handles the upload-finished packet, type 4. decode pulls the record, course-package and video
 * ids from the PC's JSON, and encode builds the acknowledgement.
 */
package be.mirenia.swiftp.protocol;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传完成，反馈包
 */
public class DownloadDonePacket {

    private static final String TAG = "b";

    public String id;
    public String cwareId;
    public String videoId;

    // 构造响应数据包
    public byte[] encode(String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("Status", "OK");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is always the character 4 followed by an object whose Status is OK, turned
        // into bytes with the platform default charset.
        return ("4" + json.toString()).getBytes();
    }

    // 解析数据包
    public void decode(String data) {
        if (!StringUtils.isEmpty(data)) {
            int len = data.length();
            if (len > 0) {
                // Index 0 holds the type digit, so parsing starts at index 1. A body that is not
                // JSON or lacks a key is only printed, and the fields keep whatever was read
                // before the failure.
                String json = data.substring(1, len);
                Logger.info(TAG, json);
                try {
                    JSONObject jsonTree = new JSONObject(json);
                    id = jsonTree.getString("Id");
                    cwareId = jsonTree.getString("CWareID");
                    videoId = jsonTree.getString("VideoID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
