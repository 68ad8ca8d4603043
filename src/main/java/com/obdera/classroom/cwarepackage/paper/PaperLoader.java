package com.obdera.classroom.cwarepackage.paper;

import java.io.File;

/**
 * 课件包里的讲义：把讲义中的图片地址（img/...）指向解压后的课程文件夹
 */
public class PaperLoader {

    /**
     * @param paper        讲义内容
     * @param courseFolder 课程文件夹（其下有img）
     * @return 图片指向本地文件的讲义
     */
    public static String loadPaper(String paper, String courseFolder) {
        // A null handout gives an empty string rather than null.
        if (paper == null) {
            return "";
        }
        String local = "file://" + courseFolder + File.separator + "img/";
        return paper.replace("src=\"img/", "src=\"" + local).replace("src='img/", "src='" + local);
    }
}
