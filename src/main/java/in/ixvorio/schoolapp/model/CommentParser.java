/*
 * Envelope that Gson fills from a JSON response, holding a success flag, a message, paging
 * counters, a list of CommentData entries and an errors payload. It has only accessors, no other
 * logic, and is not Parcelable.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentParser {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * Uses wrapper types rather than primitives, so a missing key leaves the value null; unboxing
     * IsSucess or a counter directly then throws a NullPointerException.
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
     * Paging values are stored exactly as sent; nothing here checks that they agree with one
     * another or with the size of the list.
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
     * Starts as an empty list, so a response without this key still gives a non-null list;
     * setResponseData can still replace it with null.
     */
    @SerializedName("ResponseData")
    @Expose
    private List<CommentData> ResponseData = new ArrayList<CommentData>();
    /**
     * Typed as Object, so Gson stores whatever JSON it finds there, such as a map, list or string,
     * and callers must check the runtime type.
     */
    @SerializedName("errors")
    @Expose
    private Object errors;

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

    public Integer getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        CurrentPage = currentPage;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    public Integer getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(Integer totalPage) {
        TotalPage = totalPage;
    }

    /**
     * @return The ResponseData
     */
    public List<CommentData> getResponseData() {
        return ResponseData;
    }

    /**
     * @param ResponseData The ResponseData
     */
    public void setResponseData(List<CommentData> ResponseData) {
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
