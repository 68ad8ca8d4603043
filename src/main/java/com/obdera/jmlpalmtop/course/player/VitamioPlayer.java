/*
 * Plays course video through the Vitamio MediaPlayer, mapping the base classroom player's controls
 * onto one lazily created player and passing its callbacks to the base class's listener. playFile
 * picks one of two paths. On the first try in encode mode, it sets up the Encoder and leaves
 * preparation to the handler, which polls until Encode.isRun() reports 1. Otherwise it decodes an
 * encoded file in place and prepares at once. The shared flags prepared, playing, paused and
 * seeking gate the control calls, so start, pause and seekTo do nothing until onPrepared has
 * fired. playNext uses the retried flag so that a failing file is replayed once through the direct
 * path before an error is reported.
 */
package com.obdera.jmlpalmtop.course.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.obdera.classroom.cdelplayer.ClassroomPlayerBase;
import com.obdera.classroom.cdelplayer.PlayModeConfig;
import com.obdera.encode.Encode;
import com.obdera.encode.Encoder;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.ImageUtils;
import com.obdera.frame.util.PathUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.player.playlist.PlaylistNavigator;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * @Description: vitamio的实现类
 */
public class VitamioPlayer extends ClassroomPlayerBase implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
	/**
	 * Native pixel size of the video, recorded in adjustVideoSize and used as the surface holder's
	 * fixed size.
	 */
	private int videoWidth, videoHeight;
	/**
	 * When false, setStartPosition skips one start() and sets this back to true, so only that one
	 * call stays paused.
	 */
	protected boolean autoPlay2 = true;// 是否自动播放
	/**
	 * Created in prepareMediaPlayer and set back to null when stop releases a prepared player or
	 * onError handles a code other than 1, so every accessor checks for null.
	 */
	private io.vov.vitamio.MediaPlayer mediaPlayer;
	/**
	 * Polls every 50 ms until Encode.isRun() returns 1, then prepares pendingPlayUrl. The encrypted
	 * branch of playFile hands off here instead of preparing directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (Encode.isRun() == 1) {
					Logger.info("AVPlayUIOfVitamio", "proxy is run");
					// Creates the player or resets the existing one, so setDataSource always runs
					// on a fresh or reset instance.
					prepareMediaPlayer();// 实例化
					try {
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.setDataSource(pendingPlayUrl);
						mediaPlayer.prepareAsync();
						// 设置解码的方式
						if (AppSettings.getInstance().getVideoChroma() < 0) {// 如果为-1就自动识别
							CPUUtils.setVideoChroma(mediaPlayer);
						} else if (AppSettings.getInstance().getVideoChroma() == 1) {
							mediaPlayer.setVideoChroma(1);
						} else {
							mediaPlayer.setVideoChroma(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Keeps polling with no limit until the proxy reports running or stop removes
					// message 0.
					handler.sendEmptyMessageDelayed(0, 50);
				}
			}
		}
	};
	/**
	 * Play path built by the encrypted branch of playFile and read by the handler once the proxy
	 * runs.
	 */
	private String pendingPlayUrl = "";
	private Encoder encoder;
	private PlaylistNavigator playParams;
	/**
	 * Set by playNext before a replay. It makes playFile skip the encrypted branch, makes a second
	 * playNext report onError, and makes releaseHandlers re-encode the source.
	 */
	private boolean retried = false;
	/**
	 * The url exactly as passed to playFile, kept before the encrypted branch rewrites it, so
	 * replays and re-encoding use the original file.
	 */
	private String sourcePath = "";

	public VitamioPlayer(Activity activity, int streamType, PlaylistNavigator playParams) {
		super(activity, streamType);
		this.activity = activity;
		this.playParams = playParams;
		this.encoder = new Encoder(activity);
	}

	@Override
	public float getSpeed() {
		return playSpeed;
	}

	/**
	 * 播放速度
	 * 
	 * @param speed
	 */
	@Override
	public void setSpeed(float speed) {
		playSpeed = speed;
		if (mediaPlayer != null) {
			mediaPlayer.setPlaybackSpeed(speed);
		} else {
			Logger.warn("AVPlayUIOfVitamio", "setPlaySpeed: mediaPlayer is null");
		}

	}

	/**
	 * 停止
	 */
	@Override
	public void stop() {
		// Removing message 0 ends the polling loop, so a pending encrypted prepare cannot build a
		// new player after stop.
		handler.removeMessages(0);
		if (mediaPlayer != null) {
			// An unprepared player is not released here; the instance stays and the next
			// prepareMediaPlayer resets it.
			if (prepared) {
				mediaPlayer.reset();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			loaded = false;
			seeking = false;
			prepared = false;
			playing = false;
			paused = false;
		}
		releaseHandlers();
	}

	/**
	 * 获取时长
	 */
	@Override
	public int getDuration() {
		if (mediaPlayer != null) {
			// The player reports a long, which is narrowed to int; without a player the result is
			// 0.
			return (int) mediaPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * 获取当前时间
	 */
	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return (int) mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * seekTo改变播放位置 手动
	 */
	@Override
	public void seekTo(int msec) {
		if (prepared && mediaPlayer != null) {
			// Negative positions are ignored; seeking stays true until onSeekComplete clears it.
			if (msec >= 0) {
				seeking = true;
				mediaPlayer.seekTo(msec);
			}
		}

	}

	/**
	 * seekTo改变播放位置 自动
	 */
	@Override
	public void setStartPosition(int msec) {
		if (mediaPlayer != null) {
			// The saved position is restored only when it lies strictly between 1 and the
			// duration. A value of 0 or 1 starts from the beginning, and a value equal to the
			// duration is not applied.
			if (msec > 1 && msec < mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(msec);
				ToastUtil.showRes(activity.getApplicationContext(), R.string.player_tip_lastposition);
			}
			if (autoPlay2)
				start();
			else
				autoPlay2 = true;

			handler.sendEmptyMessageDelayed(131072, 10 * 1000);
		}
	}

	/**
	 * 播放
	 */
	@Override
	public void start() {
		// pause() does not set paused, so this gate depends on the flag as set by the base class.
		if (prepared && mediaPlayer != null && !paused) {
			playing = true;
			mediaPlayer.start();
		}
	}

	/**
	 * 暂停
	 */
	@Override
	public void pause() {
		if (prepared && mediaPlayer != null) {
			playing = false;
			mediaPlayer.pause();
		}
	}

	/**
	 * 释放队列
	 */
	@Override
	public void releaseHandlers() {
		super.releaseHandlers();
		// Runs before the encoder is released, and grabs a frame only while the player is still
		// prepared.
		saveFrameImage();
		if (PlayModeConfig.isEncodeMode()) {
			encoder.release();
			// After a retry went through the decoding path, a file that isEncode reports as 0 is
			// encoded again with the app key path.
			if (retried && Encode.isEncode(sourcePath) == 0) {
				Logger.info("AVPlayUIOfVitamio",
						"encodefile4self ret is:" + Encode.Encodefile4self(sourcePath, PathUtil.getKeyPath(activity)));
			}
		} else if (playParams.getDownloadStatus() == 1) {
			// Outside encode mode, a download status of 1 means the temporary videofile.mp4 in the
			// download directory is removed.
			FileOps.delete(playParams.getDownloadPath() + File.separator + "videofile.mp4");
		}

	}

	/**
	 * 初始化播放器（准备播放）
	 */
	@Override
	public void prepareMediaPlayer() {
		// Listeners are registered only when the player is created; a reused instance keeps them
		// and is just stopped and reset.
		if (mediaPlayer == null) {
			mediaPlayer = new io.vov.vitamio.MediaPlayer(activity);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		} else {
			mediaPlayer.reset();
		}
	}

	/**
	 * 调整播放画面（视频高宽比输入正确）
	 */
	public void adjustVideoSize(int videoWidth, int videoHeight) {
		// Fits the video into the given window while keeping its aspect ratio. For a 1920x1080
		// window (ratio 1.778) and a 1.333 video: width = 1080*1.333 = 1440, height = 1080. For a
		// 1080x1920 window (0.5625) and a 1.778 video: width = 1080, height = 1080/1.778 = 607.
		if (mediaPlayer != null) {// 调整高宽比
			Logger.info("AVPlayUIOfVitamio", "onVideoSizeChanged..........");
			float mp4Ratio = mediaPlayer.getVideoAspectRatio();
			int optVideoHeight = mediaPlayer.getVideoHeight();// 原始宽高
			int optVideoWidth = mediaPlayer.getVideoWidth();

			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			android.util.Log.i("AVPlayUIOfVitamio", "windowWidth==" + videoWidth + "    windowHeight==" + videoHeight);

			int windowWidth = videoWidth, windowHeight = videoHeight;
			int calWidth = optVideoWidth, calHeight = optVideoHeight;
			float windowRatio = windowWidth / (float) windowHeight;

			// Starts at 0, so the check below always falls back to the player's own aspect ratio.
			float videoRatio = 0;// 自定义的高宽比
			if (videoRatio <= 0.01) {
				videoRatio = mp4Ratio;
			}

			this.videoHeight = optVideoHeight;
			this.videoWidth = optVideoWidth;
			if (windowRatio < videoRatio) {
				calWidth = windowWidth;
			} else {
				calWidth = (int) (windowHeight * videoRatio);
			}
			// When the two ratios are equal, both else branches run and the result is exactly the
			// window size.
			if (windowRatio > videoRatio) {
				calHeight = windowHeight;
			} else {
				calHeight = (int) (windowWidth / videoRatio);
			}

			lp.width = calWidth;
			lp.height = calHeight;
			surfaceView.setLayoutParams(lp);
			// The view is laid out at the fitted size, while the surface buffer keeps the video's
			// native size and is scaled into the view.
			surfaceView.getHolder().setFixedSize(this.videoWidth, this.videoHeight);
		}
	}

	/**
	 * 播放视频文件(根据window大小设置高宽比)
	 */
	@Override
	public void playFile(String url) {
		try {
			sourcePath = url;
			// Taken only on the first attempt in encode mode. It returns early and leaves
			// preparation to the handler's polling.
			if (PlayModeConfig.isEncodeMode() && !retried) {// 播放加密视频
				encoder.setKeyMode(keyMode);
				// In key mode the key comes from the file name, and the play url becomes
				// StringUtils.getBaseName(url).
				if (keyMode) {
					encoder.setKey(StringUtils.getFileName(url));
					encoder.prepare();
					url = StringUtils.getBaseName(url);
				} else {
					File file = new File(StringUtils.getKeyPath(url));
					// If a key file exists but the video fails isValidVideoFile, Encodefile4self
					// runs on it and the key file is deleted.
					if (file.exists() && !isValidVideoFile(url)) {
						Encode.Encodefile4self(url, PathUtil.getKeyPath(activity));
						if (!file.delete()) {
							Logger.error("AVPlayUIOfVitamio", "delete key file error");
						}
					}
					if (Encode.isEncode(url) == 0) {
						Logger.info(
								"AVPlayUIOfVitamio",
								"encodefile4self ret is:"
										+ Encode.Encodefile4self(sourcePath, PathUtil.getKeyPath(activity)));
					}
					encoder.setWorkDir(PathUtil.getKeyPath(activity));
					url = StringUtils.getPlayPath(url);
					encoder.prepare();
				}
				pendingPlayUrl = url;
				handler.sendEmptyMessageDelayed(0, 50);
				return;
			}

			// Direct path, used outside encode mode or on a retry: a result of 1 decodes the file
			// in place with the app key path, and any other result is only logged.
			int ret = Encode.isEncode(url);
			if (ret == 1) {
				Logger.info("AVPlayUIOfVitamio", "decodefile ret is:" + Encode.Decodefile(url, PathUtil.getKeyPath(activity)));
			} else {
				Logger.info("AVPlayUIOfVitamio", "decodefile ret is" + ret);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("AVPlayUIOfVitamio", e.toString());
		}
		// Exceptions below are only printed, so a failed setup leaves the player unprepared and
		// this method notifies no listener.
		prepareMediaPlayer();// 实例化
		try {
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			// 设置解码的方式
			if (AppSettings.getInstance().getVideoChroma() < 0) {// 如果为-1就自动识别
				CPUUtils.setVideoChroma(mediaPlayer);
			} else if (AppSettings.getInstance().getVideoChroma() == 1) {
				mediaPlayer.setVideoChroma(1);
			} else {
				mediaPlayer.setVideoChroma(0);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// 网络流播放时系统的缓冲进度,不需要实现
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {// 消息回调
		android.util.Log.i("AVPlayUIOfVitamio", "onInfo" + what);
		// Buffering start and end reach the listener as 0 and 100, and code 1 shows the
		// network-check toast. Returning false leaves any other handling to the player.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始缓冲
			if (listener != null) {
				listener.onBuffering(0);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 缓冲结束
			if (listener != null) {
				listener.onBuffering(100);
			}
			break;
		case 1:
			ToastUtil.showMessage(activity, activity.getString(R.string.player_load_net_check));
			break;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		seeking = false;
		if (listener != null) {
			listener.onBufferEnd();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The full display size is passed as the window that the video must fit.
		adjustVideoSize(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager()
				.getDefaultDisplay().getHeight());
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.error("AVPlayUIOfVitamio", "onError.........." + what);
		try {
			// prepared is read before stop clears it. For code 1, a failure after prepare, or a
			// download with status 1 that is not ready, is reported as onError(0); anything else
			// goes to retryPlay.
			if (what == 1) {// 出错时释放播放器
				boolean wasPrepared = prepared;
				stop();
				if ((playParams.getDownloadStatus() == 1 && !ready) || wasPrepared) {
					if (listener != null) {
						listener.onError(0);
					}
				} else {
					retryPlay();// 重试
				}
			} else {
				// Other codes release the player directly without stop, so the flags keep their
				// values and releaseHandlers does not run.
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		} catch (Exception e) {
			Logger.error("AVPlayUIOfVitamio", String.valueOf(e.getMessage()));
		}
		// Returning true marks the error as handled by this listener.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.info("AVPlayUIOfVitamio", "onPrepared..........");
		// Setting prepared is what unlocks start, pause, seekTo and the frame snapshot.
		prepared = true;
		if (listener != null) {
			listener.onPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.info("AVPlayUIOfVitamio", "onCompletion..........");
		completed = true;
		// stop releases the player before resetEncodeFile clears the flags, and only then is the
		// listener told.
		stop();
		resetEncodeFile();
		if (listener != null) {
			listener.onCompletion();
		}
	}

	@Override
	public void resetEncodeFile() {
		super.resetEncodeFile();
		playing = false;
		prepared = false;
		seeking = false;
	}

	/**
	 * 截取当前画面（缩小一半），保存到sdcard
	 */
	private void saveFrameImage() {
		// Writes a frame at half size, e.g. 1280x720 becomes 640x360, as quality 50, under the
		// configured imagepath. The file is named by the MD5 of subject id plus courseware id, so
		// each course keeps a single snapshot.
		if (prepared && mediaPlayer != null && FileChecker.hasWritableSdCard()) {
			Bitmap bitmap = mediaPlayer.getCurrentFrame();
			if (bitmap != null) {
				BaseConfig bc = BaseConfig.getInstance();
				Properties props = bc.getProperties();
				Bitmap mark = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
				if (mark != null) {
					String path = Environment.getExternalStorageDirectory().getAbsolutePath();
					String key = PageExtra.getSubjectid() + playParams.getCurrentVideo().getCwareID();
					String filepath = path + File.separator + props.getProperty("imagepath") + File.separator
							+ new Md5FileNameGenerator().generate(key);
					try {
						new File(filepath).createNewFile();
						ImageUtils.saveBitmap(mark, filepath, 50);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both the scaled bitmap and the original frame are recycled, even when saving
					// fails.
					mark.recycle();
				}
				bitmap.recycle();
			}
		}
	}

	@Override
	protected void playNext() {
		// prepared is captured before stop resets it. On the first matching failure, retried is
		// set and sourcePath is replayed through the direct path. Afterwards a listener gets
		// onError(0) instead, while without a listener the file is replayed again.
		boolean wasPrepared = prepared;
		stop();
		if ((playParams.getDownloadStatus() == 1 && !ready) || wasPrepared) {
			if (listener != null && retried) {
				listener.onError(0);
			} else {
				retried = true;
				playFile(sourcePath);
			}
		} else {
			retryPlay();// 重试
		}

	}
}
