/*
 * Downloads one video over BaseDownloader's connection and writes it, decrypted by UrlCipher with
 * the given key, into videofile.dat in the target folder. The progress and stall callbacks are
 * empty, so callers get only the boolean result.
 */
package com.obdera.classroom.cwarepackage.download;

import java.io.File;
import java.io.InputStream;

import com.obdera.download.db.BaseDownloader;
import com.obdera.frame.crypto.UrlCipher;

/**
 * 视频下载 (加密处理)
 * 
 * 
 */
public class VideoDownloader extends BaseDownloader {
	private String key;// 解密秘钥

	/**
	 * 
	 * @param downloadUrl
	 *            下载视频的地址
	 * @param videoLocation
	 *            下载完成后本地的目录地址
	 * @param key
	 *            解密秘钥
	 */
	public VideoDownloader(String downloadUrl, String videoLocation,
			String key) {
		this.url = downloadUrl;//下载地址
		// tempFileName holds the target folder here, not a file name; downloadVideoFile appends
		// videofile.dat to it.
		this.tempFileName = videoLocation;// 目标文件所在目录
		this.key = key;// 解密秘钥
	}

	@Override
	public void onProgress() {
	}

	@Override
	public void checkStall() throws Exception {
	}

	
	//执行下载以及解密处理
	public boolean downloadVideoFile() throws Exception {
		boolean result = false;
		// Returns false when the connection fails or yields no stream. Otherwise the result is
		// whatever decryptToFile reports.
		if(connect(url)){
			File file = new File(tempFileName,"videofile.dat");
			InputStream inputStream = connection.getInputStream();
			if(inputStream!=null){
				//解密和下载写入文件
				result = UrlCipher.decryptToFile(inputStream, file, key);
				inputStream.close();
			}
		}
		return result;
	}
}
