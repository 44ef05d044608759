/*
 * Upload result types. ModelBean extends BusinessImgInfo2.FileListInfo and adds a company id,
 * creation and modification audit fields, an enabled flag and orderNo. AirFileInfo.AirFileBean
 * extends ModelBean, so those records carry these fields too.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 文件上传结果
 */
public class FileListBean {

    /**
     * 上传后的文件记录，文件字段见 BusinessImgInfo2.FileListInfo
     */
    public static class ModelBean extends BusinessImgInfo2.FileListInfo {
        /**
         * Company id as a string, set independently of the inherited file fields.
         */
        private String companyId;
        /**
         * Creation and modification dates are kept as strings, unparsed, unlike ContactsBean's
         * long creationDate.
         */
        private String creationDate;
        /**
         * Creator id and creator name are separate strings, set independently.
         */
        private String creationId;
        private String creationName;
        /**
         * Reads false unless set, so a record without the flag looks disabled.
         */
        private boolean enabled;
        private String modificationDate;
        private String modificationId;
        private String modificationName;
        /**
         * orderNo reads 0 when absent; nothing here sorts by it.
         */
        private int orderNo;

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public String getCreationId() {
            return creationId;
        }

        public void setCreationId(String creationId) {
            this.creationId = creationId;
        }

        public String getCreationName() {
            return creationName;
        }

        public void setCreationName(String creationName) {
            this.creationName = creationName;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getModificationDate() {
            return modificationDate;
        }

        public void setModificationDate(String modificationDate) {
            this.modificationDate = modificationDate;
        }

        public String getModificationId() {
            return modificationId;
        }

        public void setModificationId(String modificationId) {
            this.modificationId = modificationId;
        }

        public String getModificationName() {
            return modificationName;
        }

        public void setModificationName(String modificationName) {
            this.modificationName = modificationName;
        }

        public int getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(int orderNo) {
            this.orderNo = orderNo;
        }
    }
}
