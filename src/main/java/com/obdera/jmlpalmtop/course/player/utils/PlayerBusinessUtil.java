/*
 * Finishes a course download and shows the two dialogs used around downloading.
 * handleDownloadedFile either unzips and activates an archive or encrypts a single downloaded file
 * in its own folder. It reports failure through its boolean result rather than by throwing. Both
 * dialog methods create an ExitDialog, show it, and only then fill its content view with a message
 * in two font sizes.
 */
package com.obdera.jmlpalmtop.course.player.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.obdera.classroom.cwarepackage.activate.ZipActivateUtil;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.download.down.DownloadIndex;
import com.obdera.encode.Encode;
import com.obdera.frame.crypto.UrlCipher;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.PathUtil;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.DownloadRecord;
import com.obdera.jmlpalmtop.course.data.ExitDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 播放器业务相关的工具类
 */
public class PlayerBusinessUtil
{

    /**
     * 根据文件来处理
     *
     * @return 处理失败时返回 true
     */
    public static boolean handleDownloadedFile(File file, DownloadIndex t, Context context)
    {
        // Starts false and only the failure branches set it, so the caller gets true only when
        // unzipping or encryption went wrong.
        boolean isError=false;//用于处理错误情况
        // Matches ".zip" anywhere in the name, so a name such as "a.zip.tmp" also takes the unzip
        // branch.
        if (file.getName().contains(".zip")){
            //下载的是zip，需要解压
            Logger.log("PlayerBusinessUtil", "下载完成，下载的是zip需要解压");
            // The unzip target name and the key come from the download id and the context; any
            // result other than 1 counts as failure.
            int result = ZipActivateUtil.unzipAndActivate(context,
                    file.getAbsolutePath(),
                    CourseDataDao.getUnzipName(t.getId()),
                    PathUtil.getKey(context));
            if(result!=1) {
                isError=true;
            }
        }else{
            //下载的不是zip，需要加密处理
            Logger.log("PlayerBusinessUtil", "下载完成，下载的不是zip需要处理");
            // The source name is looked up by the same download id, and the record gets the folder
            // that holds the downloaded file.
            String sourcename = CourseDataDao.getSourceName(t.getId());//获取文件名
            DownloadRecord record = new DownloadRecord(context, sourcename, t,
                    file.getParentFile().getPath());
            // In the self-encode scheme the file is rewritten at its own path; otherwise an
            // encrypted copy is written next to it.
            if (DownloadConfig.useSelfEncode()) {
                try {
                    Encode.reEncodefile4self(file.getPath(),
                            PathUtil.getKey(context));
                    // temp names the same path as file, so the rewritten file becomes
                    // videofile.mp4 in the same folder.
                    File temp = new File(file.getParent(), file.getName());
                    temp.renameTo(new File(file.getParent(), "videofile.mp4"));
                } catch (Exception e) {
                    isError=true;
                    Logger.log("PlayerBusinessUtil", "加密解密失败");
                    e.printStackTrace();
                }
            } else {
                // The copy has a fixed name in the download's folder, so two downloads sharing a
                // folder would overwrite each other.
                File encodeFile = new File(file.getParent(), "videofile.dat");
                try {
                    InputStream in = new FileInputStream(file);
                    // Any exception from opening the stream through the rename is caught below and
                    // becomes a true result instead of propagating.
                    UrlCipher.encrypt(in, encodeFile, PathUtil.getKey(context));
                    in.close();
                    FileOps.delete(file.getAbsolutePath());
                    File temp = new File(file.getParent(), file.getName());
                    temp.renameTo(new File(file.getParent(), "videofile.mp4"));
                } catch (Exception e) {
                    isError=true;
                    Logger.log("PlayerBusinessUtil", "加密解密失败");
                    e.printStackTrace();
                }
            }
        }
        return isError;
    }

    /**
     * 提示仅在wifi环境下下载的对话框
     */
    public static void showDownloadPathWarning(Context mContext)
    {
        final ExitDialog exitdialog = new ExitDialog(mContext);
        exitdialog.show();
        ExitDialog.ExitDialogView dialogview = exitdialog.getContentView();
        String message = "请确认" + "\n为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。";
        SpannableString tips = new SpannableString(message);

        // 定义头部字体大小
        AbsoluteSizeSpan headSpan = new AbsoluteSizeSpan(18, true);
        // "请确认" is three characters, so 0..3 is the header at 18dp; index 3 is the newline, which
        // gets neither span.
        tips.setSpan(headSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 定义内容字体大小
        AbsoluteSizeSpan contentSpan = new AbsoluteSizeSpan(12, true);
        // The body runs from index 4 to the end at 12dp; if the header wording changes length,
        // both offsets must move with it.
        tips.setSpan(contentSpan, 4, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialogview.messageView.setText(tips);
        dialogview.cancelButton.setText("知道了");
        // With the exit button hidden, only the "知道了" button remains.
        dialogview.exitButton.setVisibility(View.GONE);
        Logger.log("PlayerBusinessUtil", "checkAvalilableDownloadPath中网络设置不对");
    }

    /**
     * 显示移动网络的对话框
     */
    public static void  showMobileDataDialog(Context mContext, final View.OnClickListener yesClickListener)
    {
        final ExitDialog exitdialog = new ExitDialog(mContext);
        exitdialog.show();
        ExitDialog.ExitDialogView dialogview = exitdialog.getContentView();

        String message = "请确认" + "\n您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
        SpannableString spanString = new SpannableString(message);

        // 定义头部字体大小
        AbsoluteSizeSpan headSpan = new AbsoluteSizeSpan(18, true);
        spanString.setSpan(headSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 定义内容字体大小
        AbsoluteSizeSpan contentSpan = new AbsoluteSizeSpan(12, true);
        spanString.setSpan(contentSpan, 4, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialogview.messageView.setText(spanString);
        dialogview.exitButton.setText("取消");
        dialogview.cancelButton.setText("继续用流量下载");

        // "取消" only closes the dialog; the caller's callback is not run.
        dialogview.exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitdialog.cancel();
            }
        });

        // The dialog is cancelled before the callback runs, and the clicked view is passed on;
        // with a null callback the button just closes the dialog.
        dialogview.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitdialog.cancel();
                if (null != yesClickListener)
                {
                    yesClickListener.onClick(v);
                }
            }
        });
    }
};
