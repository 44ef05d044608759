/*
 * The outer type holds nothing itself. RowsBean is one news item with id, title, release date
 * text, read count and release status.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 平台资讯列表的一条资讯
 */
public class ConsultingBean {

    /**
     * Unlike ContactsBean.RowsBean, this class is not Serializable, so it cannot be passed as a
     * Serializable Intent extra.
     */
    public static class RowsBean {
        private String id;
        private String title;
        /**
         * The release date stays a string, not a parsed date or timestamp.
         */
        private String pressReleaseDate;
        /**
         * The read count is an int and reads 0 when absent.
         */
        private int readNumber;
        private String releaseStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPressReleaseDate() {
            return pressReleaseDate;
        }

        public void setPressReleaseDate(String pressReleaseDate) {
            this.pressReleaseDate = pressReleaseDate;
        }

        public int getReadNumber() {
            return readNumber;
        }

        public void setReadNumber(int readNumber) {
            this.readNumber = readNumber;
        }

        public String getReleaseStatus() {
            return releaseStatus;
        }

        public void setReleaseStatus(String releaseStatus) {
            this.releaseStatus = releaseStatus;
        }
    }
}
