/*
 * Sorts startup tasks by the interfaces they implement. Query handlers and response parsers go
 * into the DataQuery registry at once, on the calling thread. Tasks that are Runnable then run in
 * list order on a single background thread named init-tasks.
 */
package com.obdera.frame.task;

import com.obdera.frame.parser.ResponseParser;
import com.obdera.frame.query.DataQuery;
import com.obdera.frame.query.QueryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 把启动任务中的查询（QueryHandler）和解析（ResponseParser）按名字登记到 DataQuery，
 * 其余有工作的任务（Runnable）依次在后台线程执行
 */
public class InitTaskManager {
    private static InitTaskManager instance;

    public static synchronized InitTaskManager getInstance() {
        if (instance == null) {
            instance = new InitTaskManager();
        }
        return instance;
    }

    public void execute(List<InitTask> tasks) {
        if (tasks == null) {
            return;
        }
        DataQuery query = DataQuery.getInstance();
        final List<Runnable> jobs = new ArrayList<Runnable>();
        for (InitTask task : tasks) {
            // The three checks are independent, so a task implementing several interfaces is both
            // registered and run.
            if (task instanceof Runnable) {
                jobs.add((Runnable) task);
            }
            if (task instanceof QueryHandler) {
                query.addHandler((QueryHandler) task);
            }
            if (task instanceof ResponseParser) {
                query.addParser((ResponseParser) task);
            }
        }
        // Registration finishes before the thread starts, so the jobs can already look up handlers
        // and parsers by name.
        if (!jobs.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Runnable job : jobs) {
                        // A job that throws ends the thread and skips the jobs after it.
                        job.run();
                    }
                }
            }, "init-tasks").start();
        }
    }
}
