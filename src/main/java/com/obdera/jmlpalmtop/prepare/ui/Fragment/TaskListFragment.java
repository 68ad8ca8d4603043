/*
 * Contains only a mutable holder for the conditions of one task-list page request. The outer class
 * has no members of its own. The three fields start null, and nothing here checks them or gives
 * them defaults, so null and empty values both reach whoever reads them.
 */
package com.obdera.jmlpalmtop.prepare.ui.Fragment;

/**
 * 任务列表：请求一页任务时的条件
 */
public class TaskListFragment {

    /**
     * 任务列表的请求条件：课程、状态筛选（空为全部）、排序（空为默认）
     */
    public static class RequestParams {
        private String courseId;
        private String statusFilter;
        private String sortOrder;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getStatusFilter() {
            return statusFilter;
        }

        public void setStatusFilter(String statusFilter) {
            this.statusFilter = statusFilter;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }
    }
}
