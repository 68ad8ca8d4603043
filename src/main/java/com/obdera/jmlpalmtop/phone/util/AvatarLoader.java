/*
 * Shows the current user's saved avatar in an ImageView through Glide, looking the address up by
 * the page's uid; with no address, or a null activity or view, the view keeps its current image.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 显示当前用户的头像（登录时保存的头像地址）；没有地址时保留原图
 */
public class AvatarLoader {

    public static void loadAvatar(Activity activity, ImageView avatarView) {
        String iconUrl = AppSettings.getInstance().getIconUrl(PageExtra.getUid());
        if (activity == null || avatarView == null || TextUtils.isEmpty(iconUrl)) {
            return;
        }
        Glide.with(activity).load(iconUrl).dontAnimate().into(avatarView);
    }
}
