/*
 * Keeps version data (a code, a versionNo, a remark, an isUpdate flag and a url) and implements
 * Parcelable so Android can pass it through a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order (int, String, String, int, String), because a Parcel is
 * read back in sequence with no field names.
 */
package com.brabenia.project.bean;

import android.os.Parcel;
import android.os.Parcelable;

//版本信息
public class VersionBean implements Parcelable {

    private int code;
    private String versionNo;
    private String remark;
    /**
     * isUpdate is an int rather than a boolean, so callers decide what each value means.
     */
    private int isUpdate;
    private String url;

    public VersionBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads would put remark's text
     * into versionNo or read an int from the wrong position.
     */
    protected VersionBean(Parcel in) {
        code = in.readInt();
        versionNo = in.readString();
        remark = in.readString();
        isUpdate = in.readInt();
        url = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(versionNo);
        dest.writeString(remark);
        dest.writeInt(isUpdate);
        dest.writeString(url);
    }

    /**
     * Android requires a static field named CREATOR to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of the given size
     * filled with null.
     */
    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };
}
