/*
 * Holds the hash-route paths of the supplier H5 app, and callers append one of them to the host,
 * as ApplicationH5Activity does with PURCHASE_OFFER_URL.
 */
package com.example.ylc_gys.ui.main.h5;

/**
 * Each path puts the page route after "#", so the loaded web app reads it and it is not sent to
 * the server; CONSUITING_URL ends in "id=" and needs an id appended.
 */
public class H5UrlUtil {
    /*采购报价*/
    public final static String PURCHASE_OFFER_URL = "/app#/pages/purchase/purchaseOffer/offerList";
    /*员工列表*/
    public final static String EMPLOYEE_URL = "/app#/pages/nature/linkman/employeeList";
    /*商机信息*/
    public final static String OPPORTUNITY_URL = "/app#/pages/project/businessInfo/projectList";
    /*发货通知单*/
    public final static String DELIVERYNOTICE_URL = "/app#/pages/contract/shipmentNotice/shipmentNoticeList";
    /*发票登记*/
    public final static String INVOICEREGISTER_URL = "/app#/pages/contract/invoiceRegister/invoiceRegisterList";
    /*资料查看*/
    public final static String MATERIALOFFER_URL = "/app#/pages/project/materialOffer/offerList";
    /*证照上报*/
    public final static String REPORT_URL = "/app#/pages/project/report/reportList";
    /*合同管理*/
    public final static String CONTRACMANAGE_URL = "/app#/pages/contract/contractManage/contractList";
    /*业务范围*/
    public final static String SCOPE_URL = "/app#/pages/nature/businessScope/scopeList";
    /*宣传推广*/
    public final static String PROPAGANDA_URL = "/app#/pages/info/propaganda/index";
    /*云企动态*/
    public final static String CONSUITING_URL = "/app#/pages/info/news/newsView?id=";
    /*解决方案*/
    public final static String SOLUTION_URL = "/app#/pages/info/solution/solutionList";
}
