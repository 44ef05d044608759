/*
 * Holds the file address and the file name that an H5 page sends with an openFile request, using
 * plain getters and setters.
 */
package com.example.ylc_gys.bean;

/**
 * H5 页面 openFile 传来的附件信息
 */
public class H5OpenFileInfo {
    private String httpFilePath;
    private String fileName;

    public String getHttpFilePath() {
        return httpFilePath;
    }

    public void setHttpFilePath(String httpFilePath) {
        this.httpFilePath = httpFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
