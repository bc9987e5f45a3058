/*
 * Carries paging, sorting and search settings together with school, session and profile ids and
 * the totals of a paged result, all mapped by Gson from the annotated keys. Nothing here computes
 * or cross-checks values. Page, PageSize, Skip and the total counts agree only if whoever sets
 * them keeps them in step.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageModel {
    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * Page and PageSize are Integer, so unset values are null. With Gson's default settings, null
     * fields are left out of the serialized JSON instead of being sent as null.
     */
    @SerializedName("Page")
    @Expose
    private Integer Page;
    @SerializedName("PageSize")
    @Expose
    private Integer PageSize;
    @SerializedName("SortBy")
    @Expose
    private String SortBy;
    @SerializedName("SortDir")
    @Expose
    private String SortDir;
    @SerializedName("Skip")
    @Expose
    private Integer Skip;
    /**
     * Reverse and SortDir both describe direction. No code here keeps them consistent, so both are
     * sent exactly as set.
     */
    @SerializedName("Reverse")
    @Expose
    private Boolean Reverse;
    /**
     * The key is matched exactly as spelled, so the field only fills if the server uses the same
     * spelling.
     */
    @SerializedName("SerachTerm")
    @Expose
    private String SerachTerm;
    @SerializedName("SessionId")
    @Expose
    private Integer SessionId;
    @SerializedName("ProfileId")
    @Expose
    private Integer ProfileId;
    @SerializedName("SchoolId")
    @Expose
    private Integer SchoolId;
    /**
     * Stored as opaque text next to SchoolId. Nothing in this class derives one from the other.
     */
    @SerializedName("EncryptedSchoolId")
    @Expose
    private String EncryptedSchoolId;
    /**
     * TotalRecords, TotalPages and CurrentPage are plain holders with no derivation here, so they
     * are null until set or read from JSON.
     */
    @SerializedName("TotalRecords")
    @Expose
    private Integer TotalRecords;
    @SerializedName("TotalPages")
    @Expose
    private Integer TotalPages;
    @SerializedName("CurrentPage")
    @Expose
    private Integer CurrentPage;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public Integer getPage() {
        return Page;
    }

    public void setPage(Integer page) {
        Page = page;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    public String getSortBy() {
        return SortBy;
    }

    public void setSortBy(String sortBy) {
        SortBy = sortBy;
    }

    public String getSortDir() {
        return SortDir;
    }

    public void setSortDir(String sortDir) {
        SortDir = sortDir;
    }

    public Integer getSkip() {
        return Skip;
    }

    public void setSkip(Integer skip) {
        Skip = skip;
    }

    public Boolean getReverse() {
        return Reverse;
    }

    public void setReverse(Boolean reverse) {
        Reverse = reverse;
    }

    public String getSerachTerm() {
        return SerachTerm;
    }

    public void setSerachTerm(String serachTerm) {
        SerachTerm = serachTerm;
    }

    public Integer getSessionId() {
        return SessionId;
    }

    public void setSessionId(Integer sessionId) {
        SessionId = sessionId;
    }

    public Integer getProfileId() {
        return ProfileId;
    }

    public void setProfileId(Integer profileId) {
        ProfileId = profileId;
    }

    public Integer getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(Integer schoolId) {
        SchoolId = schoolId;
    }

    public String getEncryptedSchoolId() {
        return EncryptedSchoolId;
    }

    public void setEncryptedSchoolId(String encryptedSchoolId) {
        EncryptedSchoolId = encryptedSchoolId;
    }

    public Integer getTotalRecords() {
        return TotalRecords;
    }

    public void setTotalRecords(Integer totalRecords) {
        TotalRecords = totalRecords;
    }

    public Integer getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(Integer totalPages) {
        TotalPages = totalPages;
    }

    public Integer getCurrentPage() {
        return CurrentPage;
    }

    /**
     * No clamping against TotalPages or check for negatives; any value, null included, is stored
     * as given.
     */
    public void setCurrentPage(Integer currentPage) {
        CurrentPage = currentPage;
    }
}
