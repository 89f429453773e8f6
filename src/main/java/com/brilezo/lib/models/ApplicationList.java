/*
 * Gson model for a response carrying status, message and a list of Application entries, matched by
 * the serialized names. A response without a result key leaves result null, so callers must check
 * it before iterating.
 */
package com.brilezo.lib.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationList {

    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("result")
    public List<Application> result = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Application> getResult() {
        return result;
    }

    public void setResult(List<Application> result) {
        this.result = result;
    }

}
