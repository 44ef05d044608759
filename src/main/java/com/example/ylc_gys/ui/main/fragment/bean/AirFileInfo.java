/*
 * Attachment record that reuses the BusinessImgInfo2 fields; AirFileBean reuses the upload record
 * type.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 提交公司信息时的附件（操作、类型、文件）
 */
public class AirFileInfo extends BusinessImgInfo2 {

    public static class AirFileBean extends FileListBean.ModelBean {
    }
}
