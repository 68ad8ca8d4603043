/*
 * For one name, builds a full pinyin string and an initials string once, in the constructor.
 * letter and matches only read these stored strings. A query matches if it appears anywhere in the
 * name or the full pinyin, or at the start of the initials. The pinyin format is one static object
 * shared by every instance.
 */
package com.obdera.jmlpalmtop.bill.fuzzysearch;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

/**
 * 模糊搜索：把名称转成拼音（全拼与首字母），输入的字可以是名称里的一段、全拼里的一段或首字母的开头；
 * 首字母的第一个（A-Z，其余为 #）是 A-Z 索引里的分组
 */
public class PinyinMatcher {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        // Output is lowercase, without tone marks, and writes ü as v, so queries can be typed on a
        // plain keyboard.
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public final String name;
    /** 全拼，小写、无空格，如 "huaxingshangmao" */
    public final String pinyin;
    /** 每个字拼音的首字母，小写，如 "hxsm" */
    public final String initials;

    public PinyinMatcher(String name) {
        // A null name becomes empty, which gives empty pinyin and initials and the group "#".
        this.name = name == null ? "" : name;
        // Words are the space-separated pieces returned by toPinyin. Each Chinese character
        // becomes its own word, while a run of other characters stays one word. For "ab中" the
        // pieces are "ab" and "zhong", giving pinyin "abzhong" and initials "az".
        String[] words = toPinyin(this.name).split("\\s+");
        StringBuilder full = new StringBuilder();
        StringBuilder first = new StringBuilder();
        for (String word : words) {
            // Skips empty pieces, such as the single empty string that split returns for an empty
            // name.
            if (word.length() > 0) {
                full.append(word);
                first.append(word.charAt(0));
            }
        }
        this.pinyin = full.toString();
        this.initials = first.toString();
    }

    /** A-Z 的分组字母，不是字母开头的为 "#" */
    public String letter() {
        if (initials.length() > 0) {
            // Only the first initial decides the group. A name starting with a digit, or with a
            // character that has no pinyin, goes under "#".
            char c = Character.toUpperCase(initials.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    public boolean matches(String query) {
        // An empty or blank query matches every name, so clearing the search keeps all entries.
        if (query == null || query.trim().length() == 0) {
            return true;
        }
        // The query is trimmed, lowercased and stripped of inner spaces, so "hx sm" is compared as
        // "hxsm".
        String q = query.trim().toLowerCase(Locale.ROOT).replace(" ", "");
        // Initials match only from the start. For initials "hxsm", the query "hx" matches but "sm"
        // does not match through the initials, while the name and the full pinyin match anywhere.
        return name.toLowerCase(Locale.ROOT).contains(q) || pinyin.contains(q) || initials.startsWith(q);
    }

    /** 每个汉字换成它的（第一个读音的）拼音，前后加空格；其余字符照抄（小写） */
    private static String toPinyin(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // Any exception from the conversion is treated like a character with no reading,
                // so the character is kept and only lowercased.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                // The surrounding spaces make each converted character a separate word for the
                // constructor's split. For a character with several readings, only the first one
                // is used.
                out.append(' ').append(readings[0]).append(' ');
            } else {
                // Other characters are lowercased and appended without spaces, so letters and
                // digits that stand next to each other stay one word.
                out.append(Character.toLowerCase(c));
            }
        }
        return out.toString().trim();
    }
}
