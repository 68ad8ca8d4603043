package com.obdera.jmlpalmtop.phone.data;

/**
 * 通过 DataQuery 查询/解析的数据类型，name() 即注册名
 */
public enum RequestType {
    /** 首页模块列表（InitTaskA） */
    Query_Pluger,
    /** 试卷提交次数（SubmitCountParser） */
    PaperSubmitCnt
}
