/*
 * Holds the parsed drop-down data: one model object carries three lists of NatureInfo items, one
 * each for taxpayer nature, industry and supplier category, and UnitBean reuses the same shape by
 * extending this class.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

import com.example.ylc_gys.widget.NatureInfo;

import java.util.List;

/**
 * 下拉数据（getSelectData）：纳税人性质、行业、单位类型
 */
public class NatureTaxpayerBean {
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    /**
     * Inner holder for the three lists; a list whose setter is never called stays null, so readers
     * have to check before iterating.
     */
    public static class ModelBean {
        private List<NatureInfo> taxpayerNatureList;
        private List<NatureInfo> industryNameList;
        private List<NatureInfo> supplierCategoryList;

        public List<NatureInfo> getTaxpayerNatureList() {
            return taxpayerNatureList;
        }

        public void setTaxpayerNatureList(List<NatureInfo> taxpayerNatureList) {
            this.taxpayerNatureList = taxpayerNatureList;
        }

        public List<NatureInfo> getIndustryNameList() {
            return industryNameList;
        }

        public void setIndustryNameList(List<NatureInfo> industryNameList) {
            this.industryNameList = industryNameList;
        }

        public List<NatureInfo> getSupplierCategoryList() {
            return supplierCategoryList;
        }

        public void setSupplierCategoryList(List<NatureInfo> supplierCategoryList) {
            this.supplierCategoryList = supplierCategoryList;
        }
    }
}
