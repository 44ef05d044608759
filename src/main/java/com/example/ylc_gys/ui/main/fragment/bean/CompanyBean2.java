/*
 * Serializable company profile, with the data under model and a modelName string beside it.
 * ModelBean holds identity, address, category, tax, bank, attachment and audit fields through
 * plain getters and setters. Both levels are Serializable, so the whole object can go into an
 * Intent or Bundle. Nested parts reuse shared types: SimpleIntIdInfo for province and city,
 * NatureInfo for category and taxpayer nature, and BusinessImgFileListBean lists for images. No
 * accessor validates or copies, so lists are shared by reference and unset fields stay null, zero
 * or false.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

import com.example.ylc_gys.widget.NatureInfo;
import com.example.ylc_gys.widget.SimpleIntIdInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 公司信息
 */
public class CompanyBean2 implements Serializable {
    /**
     * Null until set, so callers must check getModel before reading any company field.
     */
    private ModelBean model;
    private String modelName;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Must stay Serializable because writing the outer object also writes this one. A field whose
     * type is not Serializable would make that write throw at run time.
     */
    public static class ModelBean implements Serializable {
        /**
         * id and companyId are separate strings, set independently; nothing here links them.
         */
        private String id;
        private String companyId;
        private String name;
        private String companyNo;
        private String code;
        private String manager;
        /**
         * Province and city are SimpleIntIdInfo objects rather than plain text, so display code
         * reads their inner fields and must handle either one being null.
         */
        private SimpleIntIdInfo province;
        private SimpleIntIdInfo city;
        private String detailAddress;
        /**
         * The category is stored only as a NatureInfo object, with no separate code string beside
         * it.
         */
        private NatureInfo categoryModel;
        /**
         * Stored as a double, so fractional amounts are kept; it reads 0.0 when absent.
         */
        private double registeredCapital;
        /**
         * The taxpayerNature string and the taxpayerNatureModel object are set independently, so
         * nothing here keeps them in agreement.
         */
        private String taxpayerNature;
        private NatureInfo taxpayerNatureModel;
        /**
         * The bank account holder, bank name and account number are three unrelated strings with
         * no format checks.
         */
        private String bankUserName;
        private String openBankName;
        private String pubBankAccount;
        private String taxNumber;
        /**
         * Both flags read false when absent, so false cannot be told apart from never set.
         */
        private boolean supplyReport;
        private boolean originalFactory;
        private String remark;
        /**
         * Both attachment lists use BusinessImgFileListBean and are null until set, not empty
         * lists.
         */
        private List<BusinessImgFileListBean> businessImgFileList;
        private List<BusinessImgFileListBean> applyFileList;
        private String mobliePhone;
        private String geocoder;
        /**
         * The cooperationType int and the cooperationTypeName string are stored side by side and
         * set separately, so changing one does not update the other.
         */
        private int cooperationType;
        private String cooperationTypeName;
        private String registerId;
        /**
         * perfectDegree and auditStatus are ints that read 0 when absent. No range is enforced
         * here.
         */
        private int perfectDegree;
        private int auditStatus;
        /**
         * The audit date is kept as text, not parsed.
         */
        private String auditDate;
        /**
         * The auditor's id and name are separate strings set independently.
         */
        private String auditUserId;
        private String auditUserName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompanyNo() {
            return companyNo;
        }

        public void setCompanyNo(String companyNo) {
            this.companyNo = companyNo;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getManager() {
            return manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public SimpleIntIdInfo getProvince() {
            return province;
        }

        public void setProvince(SimpleIntIdInfo province) {
            this.province = province;
        }

        public SimpleIntIdInfo getCity() {
            return city;
        }

        public void setCity(SimpleIntIdInfo city) {
            this.city = city;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public NatureInfo getCategoryModel() {
            return categoryModel;
        }

        public void setCategoryModel(NatureInfo categoryModel) {
            this.categoryModel = categoryModel;
        }

        public double getRegisteredCapital() {
            return registeredCapital;
        }

        public void setRegisteredCapital(double registeredCapital) {
            this.registeredCapital = registeredCapital;
        }

        public String getTaxpayerNature() {
            return taxpayerNature;
        }

        public void setTaxpayerNature(String taxpayerNature) {
            this.taxpayerNature = taxpayerNature;
        }

        public NatureInfo getTaxpayerNatureModel() {
            return taxpayerNatureModel;
        }

        public void setTaxpayerNatureModel(NatureInfo taxpayerNatureModel) {
            this.taxpayerNatureModel = taxpayerNatureModel;
        }

        public String getBankUserName() {
            return bankUserName;
        }

        public void setBankUserName(String bankUserName) {
            this.bankUserName = bankUserName;
        }

        public String getOpenBankName() {
            return openBankName;
        }

        public void setOpenBankName(String openBankName) {
            this.openBankName = openBankName;
        }

        public String getPubBankAccount() {
            return pubBankAccount;
        }

        public void setPubBankAccount(String pubBankAccount) {
            this.pubBankAccount = pubBankAccount;
        }

        public String getTaxNumber() {
            return taxNumber;
        }

        public void setTaxNumber(String taxNumber) {
            this.taxNumber = taxNumber;
        }

        public boolean isSupplyReport() {
            return supplyReport;
        }

        public void setSupplyReport(boolean supplyReport) {
            this.supplyReport = supplyReport;
        }

        public boolean isOriginalFactory() {
            return originalFactory;
        }

        public void setOriginalFactory(boolean originalFactory) {
            this.originalFactory = originalFactory;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Returns the stored list itself, so adding or removing items through it changes this
         * object.
         */
        public List<BusinessImgFileListBean> getBusinessImgFileList() {
            return businessImgFileList;
        }

        public void setBusinessImgFileList(List<BusinessImgFileListBean> businessImgFileList) {
            this.businessImgFileList = businessImgFileList;
        }

        public List<BusinessImgFileListBean> getApplyFileList() {
            return applyFileList;
        }

        /**
         * Stores the given list without copying; later changes to the caller's list show up here.
         */
        public void setApplyFileList(List<BusinessImgFileListBean> applyFileList) {
            this.applyFileList = applyFileList;
        }

        public String getMobliePhone() {
            return mobliePhone;
        }

        public void setMobliePhone(String mobliePhone) {
            this.mobliePhone = mobliePhone;
        }

        public String getGeocoder() {
            return geocoder;
        }

        public void setGeocoder(String geocoder) {
            this.geocoder = geocoder;
        }

        public int getCooperationType() {
            return cooperationType;
        }

        public void setCooperationType(int cooperationType) {
            this.cooperationType = cooperationType;
        }

        public String getCooperationTypeName() {
            return cooperationTypeName;
        }

        public void setCooperationTypeName(String cooperationTypeName) {
            this.cooperationTypeName = cooperationTypeName;
        }

        public String getRegisterId() {
            return registerId;
        }

        public void setRegisterId(String registerId) {
            this.registerId = registerId;
        }

        public int getPerfectDegree() {
            return perfectDegree;
        }

        public void setPerfectDegree(int perfectDegree) {
            this.perfectDegree = perfectDegree;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getAuditDate() {
            return auditDate;
        }

        public void setAuditDate(String auditDate) {
            this.auditDate = auditDate;
        }

        public String getAuditUserId() {
            return auditUserId;
        }

        public void setAuditUserId(String auditUserId) {
            this.auditUserId = auditUserId;
        }

        public String getAuditUserName() {
            return auditUserName;
        }

        public void setAuditUserName(String auditUserName) {
            this.auditUserName = auditUserName;
        }

        /**
         * 营业执照、入库资料表的图片记录
         */
        public static class BusinessImgFileListBean extends BusinessImgInfo2 {
        }
    }
}
