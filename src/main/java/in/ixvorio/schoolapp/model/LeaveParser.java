package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson envelope for a paged leave-list response. "IsSucess" is spelled as the server sends it;
 * correcting the string would stop the flag from being read.
 */
public class LeaveParser {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("IsSucess")
    @Expose
    private Boolean IsSucess;
    @SerializedName("Message")
    @Expose
    private String Message;
    /**
     * Paging counts are Integer, so each one is null when the response omits it.
     */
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
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: a map, list, string,
     * number or boolean.
     */
    @SerializedName("errors")
    @Expose
    private Object errors;
    /**
     * The empty list survives only when the key is absent. An explicit JSON null, or
     * setResponseData(null), leaves null here.
     */
    @SerializedName("ResponseData")
    @Expose
    private List<LeaveData> ResponseData = new ArrayList<LeaveData>();

    /**
     * @return The $id
     */
    public String get$id() {
        return $id;
    }

    /**
     * @param $id The $id
     */
    public void set$id(String $id) {
        this.$id = $id;
    }

    /**
     * @return The IsSucess
     */
    public Boolean getIsSucess() {
        return IsSucess;
    }

    /**
     * @param IsSucess The IsSucess
     */
    public void setIsSucess(Boolean IsSucess) {
        this.IsSucess = IsSucess;
    }

    /**
     * @return The Message
     */
    public String getMessage() {
        return Message;
    }

    /**
     * @param Message The Message
     */
    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * @return The TotalRecord
     */
    public Integer getTotalRecord() {
        return TotalRecord;
    }

    /**
     * @param TotalRecord The TotalRecord
     */
    public void setTotalRecord(Integer TotalRecord) {
        this.TotalRecord = TotalRecord;
    }

    /**
     * @return The CurrentPage
     */
    public Integer getCurrentPage() {
        return CurrentPage;
    }

    /**
     * @param CurrentPage The CurrentPage
     */
    public void setCurrentPage(Integer CurrentPage) {
        this.CurrentPage = CurrentPage;
    }

    /**
     * @return The PageSize
     */
    public Integer getPageSize() {
        return PageSize;
    }

    /**
     * @param PageSize The PageSize
     */
    public void setPageSize(Integer PageSize) {
        this.PageSize = PageSize;
    }

    /**
     * @return The TotalPage
     */
    public Integer getTotalPage() {
        return TotalPage;
    }

    /**
     * @param TotalPage The TotalPage
     */
    public void setTotalPage(Integer TotalPage) {
        this.TotalPage = TotalPage;
    }

    /**
     * @return The ResponseData
     */
    public List<LeaveData> getResponseData() {
        return ResponseData;
    }

    /**
     * @param ResponseData The ResponseData
     */
    public void setResponseData(List<LeaveData> ResponseData) {
        this.ResponseData = ResponseData;
    }

    /**
     * @return The errors
     */
    public Object getErrors() {
        return errors;
    }

    /**
     * @param errors The errors
     */
    public void setErrors(Object errors) {
        this.errors = errors;
    }

}
