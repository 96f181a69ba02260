/*
 * Builds the deleteFile message naming a service handle and file URI, and carries it across a
 * parcel as one JSON string. A nullable Boolean tells the two public constructors apart: the
 * three-argument form leaves removeFromFileSystem null, so the key is left out. The four-argument
 * form sends the key as 1 or 0. Each constructor builds the full message at once; the parcel
 * constructor keeps that string and recovers only the app instance id.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing deleteFile request: body {"serviceHandle":n,"uri":"...","removeFromFileSystem":0|1}.
 * Like optIn, the flag is sent as an integer; the three-argument form leaves it out. Only the
 * JSON string crosses the parcel.
 */
public class DeleteFile implements Parcelable {

    private static final String TYPE = "deleteFile";

    private String appInstanceId, jsonString;
    private int serviceHandle = 0;
    private String uri;
    /**
     * null means the caller gave no choice; that is different from false, which is sent as 0.
     */
    private Boolean removeFromFileSystem = null;

    public static final Parcelable.Creator<DeleteFile> CREATOR = new Parcelable.Creator<DeleteFile>() {

        @Override
        public DeleteFile createFromParcel(Parcel source) {
            return new DeleteFile(source);
        }

        @Override
        public DeleteFile[] newArray(int size) {
            return new DeleteFile[size];
        }
    };

    DeleteFile(Parcel in) {
        readFromParcel(in);
    }

    public DeleteFile(String appInstanceId, int serviceHandle, String uri) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.uri = uri;
        // The message is built here, after every field it reads has been set.
        jsonString = toJsonString();
    }

    public DeleteFile(String appInstanceId, int serviceHandle, String uri, boolean removeFromFileSystem) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.uri = uri;
        this.removeFromFileSystem = removeFromFileSystem;
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // The handle, URI and flag are not restored; only the JSON string and the id are.
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    public String toJsonString() {
        return JsonUtils.CreateFinalJsonObj(appInstanceId, JsonUtils.CreateHeader(TYPE), CreateBody()).toString();
    }

    private JSONObject CreateBody() {
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("serviceHandle", serviceHandle);
            jsonBodyObj.put("uri", uri);
            if (removeFromFileSystem != null) {
                // For example, true gives "removeFromFileSystem":1.
                jsonBodyObj.put("removeFromFileSystem", removeFromFileSystem ? 1 : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBodyObj;
    }
}
