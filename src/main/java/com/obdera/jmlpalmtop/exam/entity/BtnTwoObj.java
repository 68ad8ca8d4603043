package com.obdera.jmlpalmtop.exam.entity;

/**
 * 课件下载页的二级按钮项（ModelApplication.btnTwoObjMap 按课件缓存）
 */
public class BtnTwoObj {
}
