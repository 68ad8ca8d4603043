package com.obdera.frame.request;

/**
 * 一次数据请求；查询（QueryHandler）和解析（ResponseParser）随调用传入，目前不带内容
 */
public class RequestTask {
}
