/*
 * Reads the upload-progress packet into public fields: the ids of the record, course package and
 * video, plus the progress value as text.
 */
package be.mirenia.swiftp.protocol;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传进度包，手机端不需要返回信息
 */
public class DownloadProgressPacket {

    private static final String TAG = "c";

    public String id;
    public String cwareId;
    public String videoId;
    public String progress;

    // 解析数据包
    public void decode(String data) {
        if (!StringUtils.isEmpty(data)) {
            int len = data.length();
            if (len > 0) {
                // Skips the single type character. A body that is not JSON, or lacks any of the
                // four keys, is printed and leaves the later fields null.
                String json = data.substring(1, len);
                Logger.info(TAG, json);
                try {
                    JSONObject jsonTree = new JSONObject(json);
                    id = jsonTree.getString("Id");
                    cwareId = jsonTree.getString("CWareID");
                    videoId = jsonTree.getString("VideoID");
                    progress = jsonTree.getString("Progress");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
