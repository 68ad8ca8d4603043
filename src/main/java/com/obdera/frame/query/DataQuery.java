/*
 * Singleton registry that maps names to QueryHandler and ResponseParser objects, kept in two
 * separate maps. Every method is synchronized on the instance, so registration on a startup thread
 * and lookups on other threads see consistent maps.
 */
package com.obdera.frame.query;

import com.obdera.frame.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字找已登记的查询和解析（由 InitTaskManager 登记）
 */
public class DataQuery {
    private static DataQuery instance;
    private final Map<String, QueryHandler> handlers = new HashMap<String, QueryHandler>();
    private final Map<String, ResponseParser> parsers = new HashMap<String, ResponseParser>();

    public static synchronized DataQuery getInstance() {
        if (instance == null) {
            instance = new DataQuery();
        }
        return instance;
    }

    public synchronized void addHandler(QueryHandler handler) {
        // A second handler with the same name replaces the first.
        handlers.put(handler.getName(), handler);
    }

    public synchronized void addParser(ResponseParser parser) {
        parsers.put(parser.getName(), parser);
    }

    /**
     * @return 该名字的查询，未登记时为 null
     */
    public synchronized QueryHandler getHandler(String name) {
        return handlers.get(name);
    }

    public synchronized ResponseParser getParser(String name) {
        // Returns null for a name that was never registered.
        return parsers.get(name);
    }
}
