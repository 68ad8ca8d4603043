/*
 * Tracks the current position in a mixed course list where VideoChapter headers sit between Video
 * entries, and resolves which address the current video plays. The constructor stores the list,
 * counts chapters and items, and loads the Video at the starting position. The select and peek
 * methods step one entry and skip over a single chapter header, while jumpToPosition moves
 * directly. preparePlayUrl picks an audio, standard or HD address from the source type, the last
 * chosen media type and CoursePrefs, and writes it onto the current Video.
 */
package com.obdera.jmlpalmtop.course.player.playlist;

import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.course.data.CoursePrefs;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.entity.VideoChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 与列表项相关和播放相关的
 */
public class PlaylistNavigator {
    public PlaylistNavigator(int pos, ArrayList newItems) {
        this.position = pos;
        this.items = newItems;
        // itemCount must be set before getVideoAt runs, because getVideoAt rejects any index not
        // below itemCount. With a null list both counts stay 0 and current is null.
        this.chapterCount = setItemsAndCountChapters(newItems);
        this.itemCount = setItems(newItems);
        this.current = getVideoAt(this.position);
    }

    private List items;
    public int itemCount = 0;// 列表项总数（含章）
    public int chapterCount = 0;// 章节数目
    private int position;
    private Video current;
    /**
     * Holds the playVideoType last passed to preparePlayUrl; it is -1 until then.
     */
    private int lastPosition = -1;
    private int sourceType;

    public List getItems() {
        return this.items;
    }

    public String getVideoId() {
        if (null != current && null != current.getVideoID()) {
            return StringUtils.normalize(current.getVideoID());
        } else {
            return "";
        }
    }

    public String getHdUrl() {
        return null != current ? current.getVideoHDUrl() : "";
    }

    public String getVideoUrl() {
        return null != current ? current.getVideoUrl() : "";
    }

    public String getAudioUrl() {
        return null != current ? current.getAudioUrl() : "";
    }

    public int getMediaType() {
        return null != current ? current.getMediaType() : 0;
    }

    public int getDownloadStatus() {
        return current.getDownloadStatus();
    }

    public String getPlayUrl() {
        return current.getPlayUrl();

    }

    public Video getVideoAt(int position) {
        // Returns null for out-of-range indexes and for chapter entries, so callers get either a
        // Video or null.
        if (items != null & (position > -1) && position < itemCount) {
            Object object = items.get(position);
            if (object instanceof Video) {
                return (Video) object;
            }
        }
        return null;
    }

    public Video getCurrentVideo() {
        return current;
    }

    public int getCurrentPosition() {
        return position;
    }

    public String getDownloadPath() {
        return null != current ? current.getDownloadPath() : "";
    }

    public void setMediaType(int mediaType) {
        if (null != current) {
            current.setMediaType(mediaType);
        }
    }

    public boolean selectPrevious() {
        boolean itemSelected = false;
        if ((items != null) & (position > 0)) {
            position--;
            // Only one header is skipped: with [chapter, A, B, chapter, C] and position 4,
            // stepping back lands on 3, a chapter, and then on 2, which is B.
            if (items.get(position) instanceof VideoChapter) {
                position--;
            }
            current = getVideoAt(position);
            itemSelected = true;
        }
        return itemSelected;
    }

    public Video peekPrevious() {
        boolean itemSelected = false;
        Video video = null;
        if ((items != null) & (position > 0)) {
            int pos = position - 1;
            if (items.get(pos) instanceof VideoChapter) {
                pos--;
            }
            video = getVideoAt(pos);
            itemSelected = true;
        }
        return itemSelected ? video : null;
    }

    public Video peekNext() {
        boolean itemSelected = false;
        Video video = null;
        // Steps like selectNext but leaves position and current unchanged: from B at 2 in
        // [chapter, A, B, chapter, C] it returns C at 4.
        if ((items != null) & (position + 1 < itemCount)) {
            int pos = position + 1;
            if (items.get(pos) instanceof VideoChapter) {
                pos++;
            }
            video = getVideoAt(pos);
            itemSelected = true;
        }
        return itemSelected ? video : null;
    }

    public boolean selectNext() {
        boolean itemSelected = false;
        if ((items != null) & (position + 1 < itemCount)) {
            position++;
            if (items.get(position) instanceof VideoChapter) {
                position++;
            }
            current = getVideoAt(position);
            // Reports success only when the new position holds a Video.
            if (null != current) {
                itemSelected = true;
            }
        }
        return itemSelected;
    }

    public boolean isLast() {
        return (position == itemCount - 1);
    }

    /**
     * 是否第一个视频
     *
     * @return
     */
    public boolean isFirst() {
        return (position == 1);
    }

    public boolean jumpToPosition(int pos) {
        boolean valid = false;
        // Any in-range index is accepted, including a chapter header, in which case current
        // becomes null.
        if (pos > -1 && pos < itemCount) {
            position = pos;
            current = getVideoAt(position);
            valid = true;
        }
        return valid;
    }

    /**
     * 获取列表变动后的数据
     *
     * @param newItems
     * @return
     */
    public int setItems(List newItems) {
        int count = 0;
        // Replaces the list only when one is already held and returns the new size; chapterCount
        // is not recounted here.
        if (null != this.items) {
            this.items = newItems;
            count = this.items.size();
        }
        return count;
    }

    public int setItemsAndCountChapters(List newItems) {
        int count = 0;
        if (newItems != null) {
            this.items = newItems;
            // Counts only VideoChapter entries, e.g. [chapter, A, B, chapter, C] gives 2.
            for (Object obj : this.items) {
                if (obj instanceof VideoChapter) {
                    count++;
                }
            }
        }
        return count;

    }

    /**
     * 根据playVideoType获得视频播放Url
     *
     * @param playVideoType
     */
    public void preparePlayUrl(int playVideoType, int sourceType) {
        String playUrl = null;
        this.sourceType = sourceType;
        // lastPosition records the requested playVideoType, not a list index.
        setLastPosition(playVideoType);
        switch (this.sourceType) {
            case 0:
                // Example: sourceType 0 with playVideoType 1 stores media type 1 and uses the
                // audio address. With -1, the CoursePrefs media check decides, and 0 there means
                // video.
                if (playVideoType == -1) {// 没有上一次点击的播放源
                    if (CoursePrefs.getInstance().getMediaCheck() == 0) {// 视频
                        playUrl = resolveVideoUrl();
                    } else {// 音频
                        playUrl = getAudioPlayUrl();
                    }
                } else {
                    setMediaType(playVideoType);
                    playUrl = playVideoType == 1 ? getAudioPlayUrl() : resolveVideoUrl();
                }
                break;
            case 1:
                playUrl = getAudioPlayUrl();
                break;
            case 3:
                playUrl = resolveVideoUrl();
                break;
        }
        // Any other sourceType leaves playUrl null, and with a current Video that null is stored
        // as its play address.
        if (null != current) {
            current.setPlayUrl(playUrl);
        }
    }

    /**
     * 获取音频地址
     *
     * @return
     */
    private String getAudioPlayUrl() {
        String audioUrl = getAudioUrl();
        // Marks the current Video as audio (type 1), matching the 0 that resolveVideoUrl sets for
        // video.
        this.setMediaType(1);
        return audioUrl;
    }


    private String resolveVideoUrl() {
        String videoUrl;
        // HD is used only when the preference is "1" and the HD address is non-empty; otherwise
        // the standard address is returned.
        if ("1".equals(CoursePrefs.getInstance().getPlayVideoType())) {
            String hdUrl = getHdUrl();
            if (StringUtils.isEmpty(hdUrl)) {
                videoUrl = getVideoUrl();
            } else {
                videoUrl = hdUrl;
            }
        } else {
            videoUrl = getVideoUrl();
        }
        this.setMediaType(0);
        return videoUrl;
    }

    /**
     * The sourceType given to the last preparePlayUrl: 0 as chosen, 1 audio, 3 video.
     */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * The video list carries no handout address, so this is "" and the handout request's answer
     * (paperUrl) supplies it.
     */
    public String getPaperUrl() {
        return "";
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

}
