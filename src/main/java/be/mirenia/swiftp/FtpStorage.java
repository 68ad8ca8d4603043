/*
 * Chooses the receiving folder: the download path when it is non-empty, otherwise an "ibox" folder
 * under the storage root.
 */
package be.mirenia.swiftp;

import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.util.StringUtils;

import java.io.File;

/**
 * 盒子传来的课件存放处：课件视频的下载目录（DownloadPathHelper），没有可用的存储时为应用的 ibox 目录
 */
public class FtpStorage {

    public static File getRootDir() {
        String path = DownloadPathHelper.getDownloadPath(null);
        if (StringUtils.isEmpty(path)) {
            return new File(DownloadPathHelper.getStorageRoot(null), "ibox");
        }
        return new File(path);
    }
}
