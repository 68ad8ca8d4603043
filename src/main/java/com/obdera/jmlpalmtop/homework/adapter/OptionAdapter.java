/*
 * Shows the answer options of one question as list rows and turns each option's status and
 * sequence into an icon and a background. The constructor decides once, from the first option's
 * text, whether rows show rich content in an ExamView or HTML-parsed text in a TextView. That
 * choice then fixes the layout and holder fields for every row. Images inside plain-text options
 * are resolved by an ImageGetter that reads a local cache file, downloads into it, or streams
 * straight from the network. Taps on an option's icon go to the OptionSelectListener with the
 * adapter, the question and the row position.
 */
package com.obdera.jmlpalmtop.homework.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.FileDownloader;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.adapter.OptionSelectListener;
import com.obdera.jmlpalmtop.course.player.pointtest.ExamView;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 题目答案选项适配器
 */
public class OptionAdapter extends BaseAdapter {
    /**
     * 选项列表
     */
    private List<Option> options;
    /**
     * listview适配器的布局
     */
    private LayoutInflater inflater;
    /**
     * 选项点击回调接口
     */
    private OptionSelectListener callback;
    /**
     * 匹配“<”后紧跟数字的文本
     */
    private Pattern htmlTagPattern = Pattern.compile("<\\d");
    /**
     * 选项中有无图片或者表格等富文本的标志位
     */
    private boolean hasRichContent = false;
    /**
     * 题目对象
     */
    private Question question;
    // 图像缓存目录
    private String imageDir;
    // 图片获取接口
    private ImageGetter imageGetter;

    /**
     * The option list is held by reference and read on each getView; an empty list leaves
     * hasRichContent false.
     */
    public OptionAdapter(Context context, List<Option> list,
                         Question question, OptionSelectListener callback) {
        this.callback = callback;
        this.options = list;
        inflater = LayoutInflater.from(context);
        this.question = question;
        // The cache directory is the external storage path plus the "imagepath" property from
        // BaseConfig, joined with the platform file separator.
        imageDir = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + BaseConfig.getInstance().getConfig().getProperty("imagepath");
        // Only Html.fromHtml on the plain-text path calls this; rich rows go through ExamView and
        // never use it.
        imageGetter = new ImageGetter() {
            @Override
            public Drawable getDrawable(String url) {
                Drawable drawable = null;
                // Any URL containing "http" anywhere counts as remote, and everything else is
                // taken as a file path. A remote image is cached under its encrypted URL with a
                // .gif suffix, so the same URL maps to the same file on every call.
                if (url.contains("http")) {// 网络图片
                    String path = imageDir + "/"
                            + EncryptUtils.encrypt(url) + ".gif";
                    // A cached file is used first. Otherwise the image is downloaded into the
                    // cache when the SD card is writable, and if the download fails the drawable
                    // stays null.
                    if (new File(path).isFile()) {// 如果本地存在则读取本地的图片
                        drawable = Drawable.createFromPath(path);
                    } else if (FileChecker.hasWritableSdCard()) {// 不存在就去下载
                        if (FileDownloader.download(url, path)) {
                            drawable = Drawable.createFromPath(path);
                        }
                    } else {
                        // Without a writable card the image is read from the network on each call
                        // and never stored. Any failure returns null, so the img tag gets no
                        // picture.
                        try {
                            drawable = Drawable.createFromStream(
                                    new URL(url)
                                            .openStream(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                } else {// 本地图片
                    drawable = Drawable.createFromPath(url);
                }
                // Images are drawn at 1.5 times their intrinsic size using integer maths, e.g.
                // 41x20 becomes 61x30.
                if (drawable != null) {
                    drawable.setBounds(
                            0,
                            0,
                            drawable.getIntrinsicWidth() * 3
                                    / 2,
                            drawable.getIntrinsicHeight() * 3
                                    / 2);
                }
                return drawable;
            }
        };

        // Only the first option is checked, for table or img tags in lower or upper case. All rows
        // then share one layout, which matches BaseAdapter's default single view type, so a
        // recycled view always fits the row it is reused for.
        if (options.size() > 0) {
            String firstOption = options.get(0).getOption();
            if (firstOption.contains("<table") || firstOption.contains("<img")
                    || firstOption.contains("<TABLE") || firstOption.contains("<IMG")) {
                hasRichContent = true;// 有图片或者表格
            }
        }
    }

    @Override
    public int getCount() {
        return options.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Option.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            if (hasRichContent) {// 有图片或表格用ExamView显示
                view = inflater.inflate(R.layout.exam_opions_webview, null);
            } else {// 纯文本用TextView显示
                view = inflater.inflate(R.layout.exam_opions_item, null);
            }
        } else {
            view = convertView;
        }
        // Holder fields depend on hasRichContent: rich rows set only webView and plain rows set
        // only valueText.
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            vh = new ViewHolder();
            if (hasRichContent) {
                vh.webView = (ExamView) view
                        .findViewById(R.id.valueTextView);
            } else {
                vh.valueText = (TextView) view
                        .findViewById(R.id.valueTextView);
            }
            vh.layout = view.findViewById(R.id.RelativeLayout01);
            vh.icon = (ImageView) view.findViewById(R.id.iconImageview);
            view.setTag(vh);
            // 选项点击事件处理
            vh.icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.debug("AAA", "RRR");
                    int pos = (Integer) v.getTag();
                    callback.onOptionClick(OptionAdapter.this,
                            question, pos);
                }
            });
        }

        // The click listener is attached once per inflated row and reads the position from this
        // tag. The tag is reset on every bind, so a recycled row reports the position it currently
        // shows.
        vh.icon.setTag(position);
        // 设置选项显示内容
        String content = options.get(position).getOption();
        if (hasRichContent) {
            // Rich content goes to the ExamView unchanged, skipping the newline stripping and "<"
            // escaping below.
            vh.webView.loadContent(content);
        } else {
            // 去掉content中的换行制表符
            content = content.replace("\n\t", "");
            // 将“<数字”中的“<”转义，避免被Html当作标签解析
            Matcher mc = htmlTagPattern.matcher(content);
            // Html.fromHtml would treat "<" before a digit as a tag start, e.g. "x<5" becomes
            // "x&lt;5". Each match replaces all its occurrences in content while the matcher keeps
            // scanning the original text.
            while (mc.find()) {
                content = content.replace(mc.group(),
                        "&lt;" + mc.group().replace("<", ""));
            }
            // imageGetter resolves img sources; no tag handler is passed.
            vh.valueText.setText(Html.fromHtml(content, imageGetter, null));
        }
        // Status 0 draws the normal icon and the option background drawable; any other status
        // draws the highlighted icon on a flat gray background.
        int status = options.get(position).getStatus();
        int sequence = options.get(position).getSequence();
        if (status == 0) {
            // 当前题目为多选题
            if (question.getQuesTypeID() == 2) {
                // Type 2 maps sequences 0 to 6 to icons, type 1 maps 0 to 3 and type 3 maps 0 and
                // 1. A sequence outside these leaves the icon's current image as it is.
                if (sequence == 0) {
                    vh.icon.setImageResource(R.drawable.multiple_a_normal);
                } else if (sequence == 1) {
                    vh.icon.setImageResource(R.drawable.multiple_b_normal);
                } else if (sequence == 2) {
                    vh.icon.setImageResource(R.drawable.multiple_c_normal);
                } else if (sequence == 3) {
                    vh.icon.setImageResource(R.drawable.multiple_d_normal);
                } else if (sequence == 4) {
                    vh.icon.setImageResource(R.drawable.multiple_e_normal);
                } else if (sequence == 5) {
                    vh.icon.setImageResource(R.drawable.multiple_h_normal);
                } else if (sequence == 6) {
                    vh.icon.setImageResource(R.drawable.multiple_g_normal);
                }
                // 当前题目单选题
            } else if (question.getQuesTypeID() == 1) {
                if (sequence == 0) {
                    vh.icon.setImageResource(R.drawable.option_a_normal);
                } else if (sequence == 1) {
                    vh.icon.setImageResource(R.drawable.option_b_normal);
                } else if (sequence == 2) {
                    vh.icon.setImageResource(R.drawable.option_c_normal);
                } else if (sequence == 3) {
                    vh.icon.setImageResource(R.drawable.option_d_normal);
                }
                // 当前题目为判断题
            } else if (question.getQuesTypeID() == 3) {
                if (sequence == 0) {
                    vh.icon.setImageResource(R.drawable.choose_right_normal);
                } else if (sequence == 1) {
                    vh.icon.setImageResource(R.drawable.choose_false_normal);
                }
            } else {// 其他题型不显示图标
                vh.icon.setVisibility(View.INVISIBLE);
            }
            // Only plain rows have valueText, so rich rows keep the ExamView's own text colour.
            if (!hasRichContent) {
                vh.valueText.setTextColor(0xff3e3e3e);
            }
            vh.layout.setBackgroundResource(R.drawable.exam_option_item_bg);
        } else {
            // 当前题目为多选题
            if (question.getQuesTypeID() == 2) {
                if (sequence == 0) {
                    vh.icon.setImageResource(R.drawable.multiple_a_highlight);
                } else if (sequence == 1) {
                    vh.icon.setImageResource(R.drawable.multiple_b_highlight);
                } else if (sequence == 2) {
                    vh.icon.setImageResource(R.drawable.multiple_c_highlight);
                } else if (sequence == 3) {
                    vh.icon.setImageResource(R.drawable.multiple_d_highlight);
                } else if (sequence == 4) {
                    vh.icon.setImageResource(R.drawable.multiple_e_highlight);
                } else if (sequence == 5) {
                    vh.icon.setImageResource(R.drawable.multiple_h_highlight);
                } else if (sequence == 6) {
                    vh.icon.setImageResource(R.drawable.multiple_g_highlight);
                }
                // 当前题目单选题
            } else if (question.getQuesTypeID() == 1) {
                if (sequence == 0) {
                    vh.icon.setImageResource(R.drawable.option_a_highlight);
                } else if (sequence == 1) {
                    vh.icon.setImageResource(R.drawable.option_b_highlight);
                } else if (sequence == 2) {
                    vh.icon.setImageResource(R.drawable.option_c_highlight);
                } else if (sequence == 3) {
                    vh.icon.setImageResource(R.drawable.option_d_highlight);
                }
                // 当前题目为判断题
            } else if (question.getQuesTypeID() == 3) {
                if (sequence == 0) {
                    vh.icon.setImageResource(R.drawable.choose_right_press);
                } else if (sequence == 1) {
                    vh.icon.setImageResource(R.drawable.choose_false_press);
                }
            }
            if (!hasRichContent) {
                vh.valueText.setTextColor(0xff3e3e3e);
            }
            vh.layout.setBackgroundColor(0xffeaeaea);
        }
        return view;
    }

    /**
     * 题目选项ViewHolder
     */
    public class ViewHolder {
        /**
         * Set only when hasRichContent is true; valueText is set only when it is false.
         */
        public ExamView webView;
        public TextView valueText;
        public View layout;
        public ImageView icon;
    }
}
