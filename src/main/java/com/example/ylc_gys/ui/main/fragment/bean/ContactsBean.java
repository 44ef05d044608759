/*
 * Notice list result. rows holds RowsBean entries, each with content, notice type label, release
 * status and creation time.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公告列表
 */
public class ContactsBean {
    /**
     * Null until set. ContactsFragment does not go through this wrapper; it maps the JSON rows
     * straight to RowsBean.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Serializable so that ContactsFragment can pass one row to ConsultingActivity as an Intent
     * extra.
     */
    public static class RowsBean implements Serializable {
        private String content;
        private String noticeTypeLabel;
        /**
         * Release status is plain text. ContactsFragment asks the server for HAVE_RELEASE rows,
         * and nothing here re-checks it.
         */
        private String releaseStatus;
        /**
         * A long rather than a date string as in the other beans, and 0 when absent.
         */
        private long creationDate;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNoticeTypeLabel() {
            return noticeTypeLabel;
        }

        public void setNoticeTypeLabel(String noticeTypeLabel) {
            this.noticeTypeLabel = noticeTypeLabel;
        }

        public String getReleaseStatus() {
            return releaseStatus;
        }

        public void setReleaseStatus(String releaseStatus) {
            this.releaseStatus = releaseStatus;
        }

        public long getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(long creationDate) {
            this.creationDate = creationDate;
        }
    }
}
