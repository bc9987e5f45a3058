/*
 * Wraps a paged route response. Gson fills the success flag, the message, the paging counts and a
 * list of RouteInfo entries read from "ResponseData". Its Boolean and Integer fields are boxed, so
 * they stay null when their keys are missing, unlike the primitive fields inside RouteInfo.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RouteParser {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * The key is spelled "IsSucess" and must match the server key exactly. If the key is missing,
     * getIsSucess returns null, and using that result directly in an if condition throws
     * NullPointerException on unboxing.
     */
    @SerializedName("IsSucess")
    @Expose
    private Boolean IsSucess;
    @SerializedName("Message")
    @Expose
    private String Message;
    @SerializedName("TotalRecord")
    @Expose
    private Integer TotalRecord;
    @SerializedName("CurrentPage")
    @Expose
    private Integer CurrentPage;
    @SerializedName("PageSize")
    @Expose
    private Integer PageSize;
    @SerializedName("TotalPage")
    @Expose
    private Integer TotalPage;
    /**
     * The class has an implicit no-arg constructor that Gson runs, so this list starts empty and a
     * response without "ResponseData" gives an empty list. An explicit JSON null, or a call to
     * setResponseData(null), replaces it with null.
     */
    @SerializedName("ResponseData")
    @Expose
    private List<RouteInfo> ResponseData = new ArrayList<RouteInfo>();
    /**
     * Declared as Object, so Gson builds whatever shape the JSON holds: a map for an object, a
     * list for an array, a String, a Double for any number, a Boolean, or null.
     */
    @SerializedName("errors")
    @Expose
    private Object errors;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public Boolean getIsSucess() {
        return IsSucess;
    }

    public void setIsSucess(Boolean IsSucess) {
        this.IsSucess = IsSucess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Integer getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(Integer TotalRecord) {
        this.TotalRecord = TotalRecord;
    }

    public Integer getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(Integer CurrentPage) {
        this.CurrentPage = CurrentPage;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer PageSize) {
        this.PageSize = PageSize;
    }

    public Integer getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(Integer TotalPage) {
        this.TotalPage = TotalPage;
    }

    /**
     * Returns the stored list itself and not a copy, so a caller's changes are visible through
     * this object.
     */
    public List<RouteInfo> getResponseData() {
        return ResponseData;
    }

    public void setResponseData(List<RouteInfo> ResponseData) {
        this.ResponseData = ResponseData;
    }

    public Object getErrors() {
        return errors;
    }

    public void setErrors(Object errors) {
        this.errors = errors;
    }
}
