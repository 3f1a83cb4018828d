/*
 * An immutable value object for one status file, carried between screens by Java serialization or
 * as a Parcelable. Both the parcel constructor and writeToParcel handle the same three strings in
 * the same order.
 */
package com.ixrovio.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One status file: its path, its last-modified time in milliseconds (as a string) and its MIME
 * type. Callers put a list of these in an Intent as Serializable and read it back with
 * getParcelableArrayListExtra, hence both interfaces.
 */
public class StatusModel implements Parcelable, Serializable {

    /**
     * A fixed version id, so serialized instances still read back as long as the three fields keep
     * their names and types.
     */
    private static final long serialVersionUID = 1L;

    private final String statusPath;
    private final String statusTimestamp;
    private final String statusMimeType;

    public StatusModel(String statusPath, String statusTimestamp, String statusMimeType) {
        this.statusPath = statusPath;
        this.statusTimestamp = statusTimestamp;
        this.statusMimeType = statusMimeType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: path, timestamp, then MIME
     * type. Changing either order would swap the values.
     */
    protected StatusModel(Parcel in) {
        statusPath = in.readString();
        statusTimestamp = in.readString();
        statusMimeType = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR; Android uses it to rebuild single instances
     * and arrays when reading a parcel.
     */
    public static final Creator<StatusModel> CREATOR = new Creator<StatusModel>() {
        @Override
        public StatusModel createFromParcel(Parcel in) {
            return new StatusModel(in);
        }

        @Override
        public StatusModel[] newArray(int size) {
            return new StatusModel[size];
        }
    };

    public String getStatusPath() {
        return statusPath;
    }

    public String getStatusTimestamp() {
        return statusTimestamp;
    }

    public String getStatusMimeType() {
        return statusMimeType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statusPath);
        dest.writeString(statusTimestamp);
        dest.writeString(statusMimeType);
    }
}
