package com.obdera.jmlpalmtop.phone.data;

/**
 * ExamRequest 的请求类型，每种对应 config.properties 中 courseapi 下的一个路径键
 */
public enum ExamRequestType {
    /** 获取 token：{"code","token","longtime","timeout"} */
    REQUEST_KEY("GET_TOKEN");

    private final String pathKey;

    ExamRequestType(String pathKey) {
        this.pathKey = pathKey;
    }

    public String getPathKey() {
        return pathKey;
    }
}
