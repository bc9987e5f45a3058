package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UnitTestParser {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * This is boxed, so it is null when the key is absent, and unboxing it in a condition throws
     * NullPointerException.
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
    /**
     * The paging counts are boxed too and stay null if they are not sent.
     */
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
     * Empty by default when the key is missing. An explicit JSON null replaces it with null.
     */
    @SerializedName("ResponseData")
    @Expose
    private List<UnitTestResponse> ResponseData = new ArrayList<UnitTestResponse>();
    @SerializedName("errors")
    @Expose
    private String errors;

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
    public List<UnitTestResponse> getResponseData() {
        return ResponseData;
    }

    /**
     * @param ResponseData The ResponseData
     */
    public void setResponseData(List<UnitTestResponse> ResponseData) {
        this.ResponseData = ResponseData;
    }

    /**
     * @return The errors
     */
    public String getErrors() {
        return errors;
    }

    /**
     * @param errors The errors
     */
    public void setErrors(String errors) {
        this.errors = errors;
    }

}
