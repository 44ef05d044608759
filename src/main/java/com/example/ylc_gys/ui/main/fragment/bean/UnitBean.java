package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 单位类型下拉数据，结构同 NatureTaxpayerBean
 */
public class UnitBean extends NatureTaxpayerBean {
}
