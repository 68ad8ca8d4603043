/*
 * Unpacks a courseware zip and prepares its content for one user. unzipAndActivate reads the
 * configs from the zip, picks the one whose courseware ID matches, and passes it to
 * activateConfig. activateConfig runs a fixed sequence: extract into the course folder, copy the
 * img folder up, decrypt timepoint.xml, decrypt paper.xml and encrypt it again with the user ID,
 * fetch a video key from the course server and convert the video, record the user ID in
 * CwareKeyStore, then delete the leftovers. Every stage except the img copy returns its own status
 * code on failure and skips the stages after it.
 */
package com.obdera.classroom.cwarepackage.activate;

import android.content.Context;

import com.obdera.classroom.cwarepackage.paper.PaperLoader;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.crypto.StringCipher;
import com.obdera.frame.crypto.UrlCipher;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.StreamUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 压缩包激活工具类
 * 
 */
public class ZipActivateUtil {

	/**
	 * 给压缩包解压并激活
	 * 
	 * @param zipPath
	 *            压缩包路径 eg：/mnt/sdcard/classroom/packageFolder/1233.zip
	 * @param cwareID
	 *            课件ID
	 * @param userID
	 *            用户ID
	 * @return 返回状态码 1 激活成功 0 未找到匹配的config 8 未找到cware的config 11 解压失败
	 *         12 解加密视频文件时出错 13 解加密时间点时出错 14 解加密试卷时出错 15 压缩包路径为空
	 */
	public static int unzipAndActivate(Context context, final String zipPath,
			String cwareID, String userID) {
		// An empty path is rejected before any parsing, with code 15.
		if (StringUtils.isEmpty(zipPath)) {
			Logger.error("ZipActivateUtil", "压缩包路径为空!");
			return 15;
		}

		// A null result from the parser means no config could be read and maps to 8. An empty list
		// instead falls through and yields 0.
		final List<CwareConfig> configs = CwareConfigParser.parse(zipPath);
		if (configs == null) {
			return 8;// 未找到cware的config
		}
		int size = configs.size();
		// Stays 0 when the list is empty or when no config matches the requested courseware ID.
		int activateCode = 0;// 激活的码值

		if (size > 0) {
			Logger.info("ZipActivateUtil", "Config数量为" + size);
			CwareConfig matchConfig = findConfig(configs, cwareID);
			Logger.info("ZipActivateUtil", "config为" + matchConfig);
			if (matchConfig != null) {
				// Strips two path levels. For /mnt/sdcard/classroom/packageFolder/1233.zip,
				// configFilePath becomes /mnt/sdcard/classroom/packageFolder and packageFolder
				// becomes /mnt/sdcard/classroom, so the course folder is created beside the folder
				// that holds the zip.
				String configFilePath = zipPath.substring(0,
						zipPath.lastIndexOf("/"));// 获得压缩包所在文件夹路径
				String packageFolder = configFilePath.substring(0,
						configFilePath.lastIndexOf("/"));// 获得上一级文件夹路径
				activateCode = activateConfig(context, matchConfig,
						packageFolder, zipPath, userID);
			}
		}

		Logger.info("ZipActivateUtil", "解压课件包的结果为" + activateCode + "——Config数量为"
				+ size);
		return activateCode;
	}

	/**
	 * 激活Config，解压——获取加密视频所用key——解密，以及试卷和时间点xml的加解密操作
	 * 
	 * @param packageFolder
	 *            eg:/mnt/sdcard/classroom/packageFolder/
	 * @param zipPath
	 *            压缩包路径
	 */
	public static int activateConfig(Context context, CwareConfig config,
			String packageFolder, String zipPath, String userID) {
		// The course folder is packageFolder plus the config's course dir name. The archive is
		// expected to hold a subfolder named by the courseware ID, cwIdDir, where the encrypted
		// XML files and images sit.
		String courseFolder = packageFolder
				+ File.separator
				+ StringUtils.toDirName(config.getCourseDir());
		// 文件加密的id存放的文件夹路径
		String cwIdDir = courseFolder + File.separator + config.getCwareId();
		// 创建目录
		FileOps.makeDirs(courseFolder);
		// ****************************解压缩****************************
		try {
			// Extraction goes into courseFolder, so the zip's top-level courseware ID folder lands
			// at cwIdDir. Any IOException, including an entry that resolves outside the folder,
			// returns 11.
			unzip(courseFolder, // 解压到的文件目录
					zipPath);// 包文件
		} catch (Exception e1) {
			e1.printStackTrace();
			Logger.error("ZipActivateUtil", "解压异常——路径cwIdDir：" + cwIdDir + ",zip路径："
					+ zipPath + e1.toString());
			return 11;// 解压错误
		}
		// ************************移动img文件夹**************************
		moveImgFolder(courseFolder, config.getCwareId());

		// ***********************************解密时间点*************************
		try {
			// timepoint.xml is read from cwIdDir, decrypted with StringCipher, and written in
			// plain form one level up in courseFolder. That copy survives cleanup, while cwIdDir
			// does not.
			String timepoint = StringCipher
					.decrypt(StreamUtil.readString(new FileInputStream(
							new File(cwIdDir, "timepoint.xml"))), "YOUR_XML_KEY");
			FileOutputStream fos = new FileOutputStream(courseFolder
					+ File.separator + "timepoint.xml");
			fos.write(timepoint.getBytes());
			fos.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			Logger.error("ZipActivateUtil", "加解密时间点异常——路径cwIdDir：" + cwIdDir
					+ ",zip路径：" + zipPath + e1.toString());
			return 13;// 时间点加解密错误
		}

		// ***********************************解密试卷*************************
		try {
			// paper.xml gets the same decrypt step. The plain text is then passed through
			// PaperLoader.loadPaper with the course folder and encrypted again through
			// UrlCipher.encrypt with the user ID before it is stored in courseFolder.
			String paperStr = StringCipher.decrypt(
					StreamUtil.readString(new FileInputStream(new File(cwIdDir, "paper.xml"))),
					"YOUR_XML_KEY");
			String encryptStr = UrlCipher.encrypt(userID,PaperLoader.loadPaper(paperStr,courseFolder));
			FileOutputStream fos = new FileOutputStream(courseFolder
					+ File.separator + "paper.xml");
			fos.write(encryptStr.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("ZipActivateUtil", "加解密讲义异常——路径cwIdDir：" + cwIdDir
					+ ",zip路径：" + zipPath + e.toString());
			return 14;// 试卷加解密错误
		}
		// ***********************************解密视频*************************
		if (fetchKeyAndDecrypt(context, config.getCwareId(), courseFolder, userID)) {
			// 解压，解密，生成时间点文件等完毕，保存该课件激活所用的userID
			CwareKeyStore.getInstance().saveKey(
					config.getKeyPrefix() + StringUtils.toDirName(config.getCourseDir()), userID);
		} else {
			// Reached when the key request or the video conversion fails. The user ID is saved to
			// CwareKeyStore, under the key prefix plus the course dir name, only on success.
			Logger.error("ZipActivateUtil", "加解密音视频异常——路径cwIdDir：" + cwIdDir
					+ ",zip路径：" + zipPath);
			return 12;// 视频加解密错误
		}

		// Cleanup runs only after every stage has succeeded. It comes after the conversion because
		// fetchKeyAndDecrypt still reads videofile.key from the course folder.
		clearUnzipFiles(zipPath, courseFolder);
		return 1;
	}

	/**
	 * @param zipPath
	 *            压缩包路径
	 * @param cwDir
	 *            课程文件夹
	 */
	private static void clearUnzipFiles(String zipPath, String cwDir) {
		// 删除压缩包及课程文件夹下面的无用文件
		FileOps.delete(zipPath);
		// Also removes every subfolder other than img, which takes the extracted cwIdDir with its
		// encrypted originals. timepoint.xml, paper.xml and videofile.dat at the top level stay.
		FileOps.delete(cwDir + File.separator + "videofile.key");
		FileOps.delete(cwDir + File.separator + "version.xml");
		File[] dirs = new File(cwDir).listFiles();
		for (File dir : dirs) {
			// 把img以外的其他文件夹删除
			if (dir.isDirectory() && !dir.getName().equals("img")) {
				FileOps.delete(dir.getAbsolutePath());
			}
		}
	}

	/**
	 * Streams each entry of zipFile into targetPath, creating folders for directory entries and
	 * copying file entries in 1 KB chunks. Every target is checked with isInsideFolder first, so a
	 * name such as ../x aborts the whole extraction with an IOException. File entries rely on
	 * their parent folder already existing, which holds when the archive lists directory entries
	 * first.
	 */
	@SuppressWarnings("rawtypes")
	public static void unzip(String targetPath, String zipFile)
			throws IOException, FileNotFoundException {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry zipEntry;
		String szName = "";

		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();

			// Directory names end with a slash, which is cut off, so img/ becomes targetPath/img.
			// mkdir creates only that one level.
			if (zipEntry.isDirectory()) {

				// get the folder name of the widget
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(targetPath + File.separator + szName);
				if (!isInsideFolder(targetPath, folder)) {
					inZip.close();
					throw new IOException("Zip entry outside target folder: " + szName);
				}
				folder.mkdir();
			} else {
				File file = new File(targetPath + File.separator + szName);
				if (!isInsideFolder(targetPath, file)) {
					inZip.close();
					throw new IOException("Zip entry outside target folder: " + szName);
				}
				file.createNewFile();
				// get the output stream of the file
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				// read (len) bytes into buffer
				while ((len = inZip.read(buffer)) != -1) {
					// write (len) byte from buffer at the position 0
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();
	}

	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved before the check. A
	 * separator is appended to the base so that /data/course2 is not accepted as inside
	 * /data/course. The base folder itself counts as inside.
	 */
	private static boolean isInsideFolder(String folderPath, File file)
			throws IOException {
		String basePath = new File(folderPath).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/**
	 * 移动img文件夹
	 * 
	 * @param courseFolder
	 *            需要移动到的位置,如/storage/sdcard0/ClassRoom/Packages/368
	 * @param cwareID
	 *            ,courseFolder下的cwareID文件夹
	 */
	private static void moveImgFolder(String courseFolder, String cwareID) {
		// Copies rather than moves. Each file in cwIdDir/img is written to courseFolder/img, and
		// the source copy goes later with cwIdDir in clearUnzipFiles. Failures are only logged, so
		// activation carries on without images.
		FileOutputStream fos = null;
		try {
			String path = courseFolder;
			File file = new File(courseFolder + File.separator + cwareID);
			// 解压后的课件id下的文件
			File[] files = file.listFiles();
			for (File folder : files) {
				if (folder.isDirectory()) {
					if (folder.getName().equals("img")) {
						// Only files directly inside img are copied. A subfolder there makes
						// FileInputStream throw, which ends the copy at that point.
						path = path + File.separator + folder.getName();
						// 创建目标文件夹
						File imgFolder = new File(path);
						imgFolder.mkdir();
						// 获取img文件夹里面的所有图片
						File[] imgs = folder.listFiles();
						for (File img : imgs) {
							// 在目标文件夹中创建空图片文件
							File imgNew = new File(path + File.separator
									+ img.getName());
							imgNew.createNewFile();
							fos = new FileOutputStream(imgNew);
							// 获取img文件夹里每个图片的输入流
							FileInputStream fis = new FileInputStream(img);
							int len;
							byte[] buffer = new byte[1024];
							// read (len) bytes into buffer
							while ((len = fis.read(buffer)) != -1) {
								// write (len) byte from buffer at the position
								// 0
								fos.write(buffer, 0, len);
								fos.flush();
							}
							fos.close();
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error("ZipActivateUtil", "移动img文件夹异常" + e.toString());
			e.printStackTrace();
		} finally {
			// Closes the output stream that was left open when an exception interrupted a copy.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在config列表中查找课件ID等于targetCwareID的config
	 * 
	 * @return matchConfig
	 */
	private static CwareConfig findConfig(List<CwareConfig> configs,
			String targetCwareID) {
		if (configs == null) {
			return null;
		}
		// Both IDs are trimmed before comparing, and the first matching config wins. An empty
		// target ID returns null without searching.
		if (StringUtils.isNotEmpty(targetCwareID)
				&& StringUtils.isNotEmpty(targetCwareID)) {
			int size = configs.size();
			for (int i = 0; i < size; i++) {
				CwareConfig config = configs.get(i);
				if (targetCwareID.trim().equals(config.getCwareId().trim())) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * 获取解密文件所用的key，并用来解密视频文件
	 * 
	 * @param cwId
	 *            ,课件id
	 * @param videoDir
	 *            ,存放视频的文件夹,如/storage/sdcard0/ClassRoom/Packages/1028/368
	 * @return 是否成功
	 */
	private static boolean fetchKeyAndDecrypt(Context context, String cwId,
			String videoDir, String userID) {
		// Both values are needed, to build the request and to locate videofile.key and
		// videofile.dat.
		if (StringUtils.isEmpty(cwId) || StringUtils.isEmpty(videoDir)) {
			Logger.error("ZipActivateUtil", "cwId或videoDir为空:cwId=" + cwId + "videoDir="
					+ videoDir);
			return false;
		}
		URLConnection conn = null;
		InputStream is = null;
		String cwareKey = null;
		// The key endpoint is the courseapi base plus the GET_KEY_URL path, both read from
		// BaseConfig.
		String keyUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("GET_KEY_URL");
		String skey = TimeUtil.format(new Date());
		String version = AppInfo.getVersionName(context);
		// pkey is the EncryptUtils.encrypt output of the courseware ID, the formatted current
		// time, the app version, the platform value 1 and PERSONAL_KEY3 joined together. The same
		// time, ID, version and platform value are also sent as plain parameters.
		String pkey = EncryptUtils.encrypt(cwId + skey + version + "1"
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", skey);
		map.put("cwID", cwId);
		map.put("pkey", pkey);
		map.put("version", version);
		map.put("platformSource", "1");
		// A random long is added to each request, so each URL differs.
		map.put("random", String.valueOf(new Random().nextLong()));
		String url = StringUtils.buildUrl(keyUrl, map);
		Logger.info("ZipActivateUtil", "获取加密key的url=" + url);
		try {
			// 请求连接
			URL page = new URL(url);
			conn = page.openConnection();
			// Only the connect step gets a 5 second timeout here; no read timeout is set.
			conn.setConnectTimeout(5000);
			is = conn.getInputStream();
			if (is == null) {
				Logger.error("ZipActivateUtil", "is为空");
				return false;
			}
			// 读取获得的json字符串
			String json = StreamUtil.readString(is);
			JSONObject obj = new JSONObject(json);
			// The reply must be JSON with code 1. Any other code, a missing code (read as 0) or a
			// parse error counts as failure.
			if (obj.optInt("code") != 1) {
				Logger.error("ZipActivateUtil", "code不为1");
				return false;
			}
			// 获得解密key，用来解密
			cwareKey = obj.optString("cwareKey");
		} catch (Exception e) {
			Logger.error("ZipActivateUtil", "获取解密key失败" + e.toString());
			e.printStackTrace();
			return false;
		}
		// With a non-empty cwareKey, UrlCipher.convertVideo works on videofile.key and
		// videofile.dat in the course folder together with the user ID, and its result is
		// returned.
		if (StringUtils.isNotEmpty(cwareKey)) {
			Logger.info("ZipActivateUtil", "cwId=" + cwId);
			return UrlCipher.convertVideo(
					new File(videoDir, "videofile.key"),
					new File(videoDir, "videofile.dat"),
					cwareKey, userID);
		} else {
			Logger.error("ZipActivateUtil", "key为空");
			return false;
		}
	}

}
