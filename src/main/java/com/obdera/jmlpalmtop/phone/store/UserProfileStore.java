/*
 * Stores a personal-info value the server has confirmed, choosing the local store by the numeric
 * type. Unknown types are ignored.
 */
package com.obdera.jmlpalmtop.phone.store;

import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 个人信息改成功后，把服务器确认的新值存到本地（type 与 UPDATE_PERSONAL_INFO 相同）
 */
public class UserProfileStore {

    public static void save(int type, String value) {
        String uid = PageExtra.getUid();
        switch (type) {
            case 12:
                PageExtra.setEmail(uid, value);
                break;
            case 13:
                AppSettings.getInstance().setFullName(uid, value);
                break;
            case 14:
                // The nick name has no setter of its own, so it goes into AppSettings under the
                // key uid + "_nick_name".
                AppSettings.getInstance().putString(uid + "_nick_name", value);
                break;
            case 15:
                PageExtra.setPhone(uid, value);
                break;
            case 16:
                PageExtra.setSign(value);
                break;
            case 18:
                // Only the string "1" sets isMen to true; any other value, including null, sets it
                // to false.
                PageExtra.setIsMen("1".equals(value));
                break;
            default:
                break;
        }
    }
}
