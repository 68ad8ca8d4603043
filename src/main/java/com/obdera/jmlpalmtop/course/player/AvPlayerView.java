/*
 * Plays one audio or video source through an Android MediaPlayer and forwards its prepare,
 * buffering, seek, completion and error events to the base listener. In encode mode playFile
 * configures the EncodeProxy with a decode or encode key, stores the proxy source in
 * dataSourcePath and lets encodeCheckHandler poll until the proxy runs before preparing; otherwise
 * it decodes an encoded file in place and prepares the path at once. onPrepared sets prepared,
 * which seekTo, start and pause require, and setStartPosition then seeks and starts. stop releases
 * the player and ends in releaseHandlers, whose cleanup depends on retryAttempted and currentPath
 * set by playFile and playNext.
 */
package com.obdera.jmlpalmtop.course.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.obdera.classroom.cdelplayer.ClassroomPlayerBase;
import com.obdera.classroom.cdelplayer.PlayModeConfig;
import com.obdera.encode.Encode;
import com.obdera.encode.EncodeProxy;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.PathUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.player.playlist.PlaylistNavigator;

import java.io.File;

/**
 * Function: 音频、视频播放器
 */
public class AvPlayerView extends ClassroomPlayerBase implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {
	private MediaPlayer mediaPlayer;
	// 播放相关
	private PlaylistNavigator playConfig;
	private EncodeProxy encodeManager;
	/**
	 * When true, setStartPosition starts playback; when false it skips that one start and sets the
	 * flag back to true.
	 */
	protected boolean pendingStart = true;
	/**
	 * Written only by playFile in encode mode and read when encodeCheckHandler finally prepares
	 * the player.
	 */
	private String dataSourcePath = "";// 编码播放用到的路径
	/**
	 * Set by playNext before its replay; while true, playFile skips the encode-mode branch and
	 * releaseHandlers re-encodes currentPath if it is found unencoded.
	 */
	private boolean retryAttempted = false;// 是否重试过
	private String currentPath = "";// 当前播放的地址

	public AvPlayerView(Activity activity, int width,
			PlaylistNavigator playConfig) {
		super(activity, width);
		this.activity = activity;
		this.playConfig = playConfig;
		encodeManager = new EncodeProxy(activity);
	}

	@Override
	public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {

	}

	@Override
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		Log.i("AVPlayUI", "onInfo" + what);
		// Buffering start and end are reported to the listener as 0 and 100 percent; returning
		// false marks the info as not handled here.
		switch (what) {
		// MediaPlayer.MEDIA_INFO_BUFFERING_START=701 缓冲开始
		// MediaPlayer.MEDIA_INFO_BUFFERING_END=702 缓冲结束
		case 701:
			if (listener != null) {
				listener.onBuffering(0);
			}
			break;
		case 702:
			if (listener != null) {
				listener.onBuffering(100);
			}
			break;
		case 1:
			ToastUtil.showMessage(activity, activity.getString(R.string.player_load_net_check));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onSeekComplete(android.media.MediaPlayer mp) {
		seeking = false;
		if (listener != null) {
			listener.onBufferEnd();
		}
	}

	@Override
	public void onVideoSizeChanged(android.media.MediaPlayer mp, int width,
			int height) {
		// A width of 0 means the size is not known yet; skipping it keeps updateVideoSize from
		// scaling by a zero width.
		if (width > 0) {
			updateVideoSize(width, height);
		}

	}

	/**
	 * 播放器出错
	 * 
	 * @param what
	 *            出错类型 1：未知 100：服务死掉
	 * @param extra
	 *            额外的错误消息，供调试用
	 */
	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		Logger.error("AVPlayUI", "onError.........." + what);
		try {
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:// 1
				// Captured before stop, which clears prepared.
				boolean wasPrepared = prepared;
				stop();// 不管是什么条件，error了就先stop play;
				// A downloaded item (status 1) played locally, or a source that had already
				// prepared, is reported as error 0; anything else, such as a network source that
				// failed before preparing, goes to retryPlay.
				if ((playConfig.getDownloadStatus() == 1 && !fromNetwork)
						|| wasPrepared) {
					if (listener != null) {
						listener.onError(0);
					}
				} else {// 否则尝试重试一下
					retryPlay();
				}
				break;
			default:
				// Any other error code only tears the player down and drops the reference; the
				// listener is not told.
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.stop();
					mediaPlayer.release();
                    mediaPlayer = null;
				}
				break;
			}

		} catch (Exception ee) {
			Logger.error("AVPlayUI", String.valueOf(ee.getMessage()));
		}
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public float getSpeed() {
		// Speed is fixed at normal; setSpeed below ignores its argument.
		return 1.0f;
	}

	@Override
	public void setSpeed(float speed) {

	}


	@Override
	public void onPrepared(android.media.MediaPlayer mp) {
		Logger.info("AVPlayUI", "onPrepared..........");
		// seekTo, start and pause all do nothing until this flag is set.
		prepared = true;
		if (listener != null) {
			listener.onPrepared();
		}
	}

	@Override
	public void onCompletion(android.media.MediaPlayer mp) {
		Logger.info("AVPlayUI", "onCompletion..........");
		completed = true;
		// stop releases the player before resetEncodeFile clears the remaining flags, so the
		// listener is told only after playback is fully torn down.
		stop();
		resetEncodeFile();
		if (listener != null) {
			listener.onCompletion();
		}
	}

	/**
	 * 外部调用Player的播放接口，播放资源文件
	 * 
	 * @param position
	 *            播放的开始位置
	 * */
	@Override
	public void setStartPosition(int position) {
		if (mediaPlayer != null) {
			// Positions of 0 or 1 ms, or at or past the end, start from the beginning with no
			// toast; e.g. 90000 in a 600000 ms file seeks there and shows the resume tip.
			if (position > 1 && position < mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(position);
				ToastUtil.showRes(activity.getApplicationContext(),
						R.string.player_tip_lastposition);
			}
			if (pendingStart) {
				start();
			} else {
				pendingStart = true;
			}
			if (listener != null) {
				listener.onStarted();
			}
			encodeCheckHandler.sendEmptyMessageDelayed(131072, 10000);
		}
	}

	// 如果要对mediaPlayer对象执行有关操作，需要首先判断，播放器存在，且能够播放或者 暂停和停止状态时候，需要判断一种就行
	@Override
	public void seekTo(int position) {
		if ((prepared) && (mediaPlayer != null)) {
			// Negative positions are ignored; seeking stays true until onSeekComplete clears it.
			if (position >= 0) {
				seeking = true;
				mediaPlayer.seekTo(position);
			}
		}
	}

	@Override
	public void start() {
		if ((prepared) && (mediaPlayer != null) && !(paused)) {
			playing = true;
			mediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (prepared) {
			if (mediaPlayer != null) {
				playing = false;
				mediaPlayer.pause();
			}
		}
	}

	@Override
	public void stop() {
		if (mediaPlayer != null) {
			// MediaPlayer.stop is only called once preparation finished; release alone is used in
			// earlier states.
			if (prepared) {
				mediaPlayer.stop();
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				Logger.error("AVPlayUI", e.toString());
			}
			// Dropping the reference means the next prepareMediaPlayer builds a fresh player.
			loaded = false;
			seeking = false;
			prepared = false;
			playing = false;
			mediaPlayer = null;
		}
		releaseHandlers();
	}

	@Override
	public void releaseHandlers() {
		super.releaseHandlers();
		if (PlayModeConfig.isEncodeMode()) {
			encodeManager.stop();
			// Only after a retry, which played the file directly, is an unencoded currentPath
			// encoded again with the app key path.
			if (retryAttempted && Encode.isEncode(currentPath) == 0) {
				int ret = Encode.Encodefile4self(currentPath,
						PathUtil.getKeyPath(activity));
				Logger.info("AVPlayUI", "encodefile4self ret is:" + ret);
			}
		} else {
			// Outside encode mode, a downloaded item's temporary videofile.mp4 in the download
			// folder is deleted.
			if (playConfig.getDownloadStatus() == 1) {
				FileOps.delete((playConfig.getDownloadPath() + File.separator + "videofile.mp4"));
			}
		}
	}

	@Override
	public void prepareMediaPlayer() {
		// The first call, or any call after stop, creates a player with this view as all seven
		// listeners; otherwise the existing player is reset to idle so a new data source can be
		// set.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			} else {
				mediaPlayer.reset();
			}
		}
	}

	// 消息0：等待编解码代理运行后再准备播放
	private Handler encodeCheckHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (Encode.isRun() == 1) {
					Logger.info("AVPlayUI", "proxy is run");
					prepareMediaPlayer();
					try {
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.setDataSource(dataSourcePath);
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					encodeCheckHandler.sendEmptyMessageDelayed(0, 50);
				}
				break;
			}
		};
	};

	/**
	 * Scales the surface to the largest size that fits the display at the video's aspect ratio.
	 * For a 1280x720 display and 640x480 video the display is wider (1.78 > 1.33), so height is
	 * fitted: times 1.5 gives 960x720; a 1920x800 video is fitted by width instead, giving
	 * 1280x533.
	 */
	public void updateVideoSize(int width, int height) {
		float maxWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		float maxHeight = activity.getWindowManager()
				.getDefaultDisplay().getHeight();
		float scale_w = maxWidth / width;
		float scale_h = maxHeight / height;
		int real_w = 0, real_h = 0;
		float max_scale = maxWidth / maxHeight;
		float vi_scale = (float) width / height;
		if (max_scale > vi_scale) {// 按高度适配
			real_w = (int) (scale_h * width);
			real_h = (int) (scale_h * height);
		} else {
			real_w = (int) (scale_w * width);
			real_h = (int) (scale_w * height);
		}
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		params.width = real_w;
		params.height = real_h;
		surfaceView.setLayoutParams(params);
		Logger.info("AVPlayUI", "onVideoSizeChanged..........");
	}

	/*
	 * 开始编解码并播放
	 */
	@Override
	public void playFile(String path) {
		Logger.info("avplayui", path);
		try {
			currentPath = path;// 保存地址
			// After a retry the encode branch is skipped and the file is played directly.
			if (PlayModeConfig.isEncodeMode() && !retryAttempted) {
				encodeManager.setEncoded(keyMode);
				if (keyMode) {// 已经编码过的文件直接去解码
					encodeManager.setDecodeKey(StringUtils.getFileName(path));
					encodeManager.start();
					dataSourcePath = StringUtils.getBaseName(path);
				} else {// 没编码过编码、删除key文件
					File keyFile = new File(StringUtils.getKeyPath(path));
					// The stale key is replaced: the file is run through Encodefile4self with the
					// app key path and the old key file removed before the encoded check below.
					if (keyFile.exists() && !isValidVideoFile(path)) {//如果key文件存在 并且没下载完 就需要考虑重新编解码问题
						Encode.Encodefile4self(path,
								PathUtil.getKeyPath(activity));
						boolean deleted = keyFile.delete();
						if (!deleted) {
							Logger.error("AVPlayUI", "delete key file error");
						}
					}
					// 如果还没编码过的文件，就开始编码
					int ret = Encode
							.isEncode(path);
					if (ret == 0) {// isEncode(path)等于0代表文件没有编码过
						ret = Encode.Encodefile4self(path,
								PathUtil.getKeyPath(activity));
						Logger.info("AVPlayUI", "encodefile4self ret is:" + ret);
					}
					encodeManager.setEncodeKey(PathUtil
							.getKeyPath(activity));
					// The player is then pointed at the play path derived from the file, served
					// through the started proxy.
					path = StringUtils.getPlayPath(path);
					encodeManager.start();
					dataSourcePath = path;
				}
				encodeCheckHandler.sendEmptyMessageDelayed(0, 50);// 启动编解码检查，prepareAsync 在检查消息里执行
				return;
			} else {
				int ret = Encode.isEncode(path);
				// An encoded file is decoded in place with the app key path and the original path
				// is played; any other result plays the file as is.
				if (ret == 1) {
					// 如果已经编码过的文件，就先解码，然后播放源文件
					ret = Encode.Decodefile(path,
							PathUtil.getKeyPath(activity));// key路径，加密时key保存的路径
					Logger.info("AVPlayUI", "decodefile ret is:" + ret);
				} else {
					Logger.info("AVPlayUI", "decodefile ret is" + ret);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("AVPlayUI", e.toString());
		}
		try {
			// Reached outside encode mode or after a retry; preparation completes in onPrepared or
			// fails into onError.
			prepareMediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void resetEncodeFile() {
		super.resetEncodeFile();
		playing = false;
		prepared = false;
		seeking = false;
	}

	/**
	 * 播放失败尝试重试方法
	 */
	@Override
	protected void playNext() {
		// With a listener set, a downloaded or already prepared item gets one replay of
		// currentPath with retryAttempted true, which plays it directly; a second failure reports
		// error 0. Other failures go to retryPlay.
		boolean wasPrepared = prepared;
		stop();// 不管是什么条件，error了就先stop play;
		if ((playConfig.getDownloadStatus() == 1 && !fromNetwork) || wasPrepared) {
			if (listener != null && retryAttempted) {//只判断是否重试过，不管是不是编码文件。
				listener.onError(0);
			} else {
				retryAttempted = true;
				playFile(currentPath);
			}
		} else {
			retryPlay();
		}
	}
}
