package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 行业下拉数据，结构同 NatureTaxpayerBean
 */
public class IndustryBean extends NatureTaxpayerBean {
}
