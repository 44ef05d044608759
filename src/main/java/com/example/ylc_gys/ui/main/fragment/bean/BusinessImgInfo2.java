/*
 * Holds one file entry together with a nested file record, so it can be passed between Android
 * components as a Parcelable or written with Java serialization. The outer object keeps the nested
 * FileListInfo plus id, path, name, operate and type strings, and FileListInfo keeps content type,
 * file name, paths, size and id. Each class writes its fields to a Parcel in writeToParcel and
 * reads them back in its Parcel constructor in the same order, and each public CREATOR rebuilds
 * instances through that constructor.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BusinessImgInfo2 implements Parcelable, Serializable {

    /**
     * FileListInfo also implements Serializable; without that, Java serialization of this object
     * would fail with NotSerializableException whenever airFile is non-null.
     */
    private FileListInfo airFile;
    private String airFileId;
    private String httpFilePath;
    private String name;
    private String operate;
    private String type;

    /**
     * Leaves every field null until the setters fill them.
     */
    public BusinessImgInfo2() {

    }
    /**
     * airFileId is not taken here and stays null until setAirFileId is called.
     */
    public BusinessImgInfo2(FileListInfo airFile, String httpFilePath, String name, String operate, String type) {
        this.airFile = airFile;
        this.httpFilePath = httpFilePath;
        this.name = name;
        this.operate = operate;
        this.type = type;
    }

    public String getAirFileId() {
        return airFileId;
    }

    public void setAirFileId(String airFileId) {
        this.airFileId = airFileId;
    }

    public FileListInfo getAirFile() {
        return airFile;
    }

    public void setAirFile(FileListInfo airFile) {
        this.airFile = airFile;
    }

    public String getHttpFilePath() {
        return httpFilePath;
    }

    public void setHttpFilePath(String httpFilePath) {
        this.httpFilePath = httpFilePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static nested class, so it holds no reference to an outer instance and its CREATOR can build
     * it on its own.
     */
    public static class FileListInfo implements Parcelable, Serializable {

        private String contentType;
        private String fileName;
        private String filePath;
        /**
         * Written with writeInt and read with readInt, so the size is limited to the int range.
         */
        private int fileSize;
        private String httpFilePath;
        private String id;


        public FileListInfo() {

        }
        /**
         * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field
         * names, so reordering either side shifts every later value, e.g. swapping fileName and
         * filePath reads each into the other.
         */
        protected FileListInfo(Parcel in) {
            contentType = in.readString();
            fileName = in.readString();
            filePath = in.readString();
            fileSize = in.readInt();
            httpFilePath = in.readString();
            id = in.readString();
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public String getHttpFilePath() {
            return httpFilePath;
        }

        public void setHttpFilePath(String httpFilePath) {
            this.httpFilePath = httpFilePath;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        /**
         * Parcelable needs a public static field named CREATOR; Android finds it by reflection to
         * rebuild FileListInfo from a Parcel or to allocate arrays of it.
         */
        public static final Creator<FileListInfo> CREATOR = new Creator<FileListInfo>() {
            @Override
            public FileListInfo createFromParcel(Parcel in) {
                return new FileListInfo(in);
            }

            @Override
            public FileListInfo[] newArray(int size) {
                return new FileListInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the object carries no file descriptors that need special handling.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(contentType);
            parcel.writeString(fileName);
            parcel.writeString(filePath);
            parcel.writeInt(fileSize);
            parcel.writeString(httpFilePath);
            parcel.writeString(id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable stores the class name before the fields so readParcelable can find
        // FileListInfo's CREATOR; a null airFile is written as null and read back as null.
        parcel.writeParcelable(airFile, i);
        parcel.writeString(airFileId);
        parcel.writeString(httpFilePath);
        parcel.writeString(name);
        parcel.writeString(operate);
        parcel.writeString(type);
    }


    /**
     * The read order must match writeToParcel: airFile, airFileId, httpFilePath, name, operate,
     * type. FileListInfo's class loader is passed so its CREATOR can be resolved.
     */
    protected BusinessImgInfo2(Parcel in) {
        airFile = in.readParcelable(FileListInfo.class.getClassLoader());
        airFileId = in.readString();
        httpFilePath = in.readString();
        name = in.readString();
        operate = in.readString();
        type = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates, leaving every
     * slot null.
     */
    public static final Creator<BusinessImgInfo2> CREATOR = new Creator<BusinessImgInfo2>() {
        @Override
        public BusinessImgInfo2 createFromParcel(Parcel in) {
            return new BusinessImgInfo2(in);
        }

        @Override
        public BusinessImgInfo2[] newArray(int size) {
            return new BusinessImgInfo2[size];
        }
    };
}
