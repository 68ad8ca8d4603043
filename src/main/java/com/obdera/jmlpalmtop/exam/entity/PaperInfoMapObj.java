package com.obdera.jmlpalmtop.exam.entity;

/**
 * 视频对应的试卷信息（ModelApplication.paperInfoMap 按 视频ID + "m" + 课件ID 缓存）
 */
public class PaperInfoMapObj {
}
