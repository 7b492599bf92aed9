/*
 * Carries one settings record as mutable fields, each with a getter and a setter, holding report
 * labels, date text, image quality and report options. The option flags are boxed Integers, so an
 * unset flag reads as null rather than a default, while imageQuality is a primitive int that
 * starts at 0. The id can be set through either an int or an Integer overload, and both write the
 * same field.
 */
package com.pellelio.database.pojo;

public class Setting {

    /**
     * Boxed, so it stays null until one of the setId overloads runs.
     */
    private Integer id;
    private String auditorCompanyName;
    private String clientName;
    private String auditorCompanyLogo;
    private String preparedFor;
    private String assignTo;
    /**
     * Dates are held as plain text; this class does no parsing or formatting, and stores and
     * returns the strings as given.
     */
    private String dateRaised;
    private String fixByDate;
    /**
     * Boxed, unlike imageQuality, so it reads null until set, and callers that unbox what
     * getFixByAheadDate returns must allow for that.
     */
    private Integer fixByAheadDate;
    private String location;
    private String dateFormat;
    private String reportFooter;
    /**
     * Primitive, so a fresh instance reports 0 until setImageQuality is called; no range is
     * enforced here.
     */
    private int imageQuality;
    private String issueTitle;
    private String issueTitlePlural;
    /**
     * This and the following Integer flags accept any value or null; nothing in this class limits
     * them to particular numbers.
     */
    private Integer reportWithCoverPage;
    private Integer showPageNoOnReport;
    private Integer isSplitReport;
    private Integer isShowAddressOnReport;
    private Integer isSaveintoCameraRoll;
    private Integer showTimestampOnReportPhotos;
    private Integer showFixByDateAheadDate;
    private String actionByDate;
    /**
     * Stored and returned unchanged; as with every String field here, no validation happens in
     * this class.
     */
    private String pdfSpecifier;

    public int getImageQuality() {
        return imageQuality;
    }

    /**
     * Accepts any int, including negative values, with no clamping.
     */
    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public Integer getFixByAheadDate() {
        return fixByAheadDate;
    }

    public void setFixByAheadDate(Integer fixByAheadDate) {
        this.fixByAheadDate = fixByAheadDate;
    }

    /**
     * Unboxes id, so callers must set it first: on a new instance the field is null and this call
     * throws NullPointerException.
     */
    public int getId() {
        return id;
    }

    /**
     * Autoboxes the int into the Integer field, with the same effect as setId(Integer) for
     * non-null values.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getAuditorCompanyName() {
        return auditorCompanyName;
    }

    public void setAuditorCompanyName(String auditorCompanyName) {
        this.auditorCompanyName = auditorCompanyName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getAuditorCompanyLogo() {
        return auditorCompanyLogo;
    }

    public void setAuditorCompanyLogo(String auditorCompanyLogo) {
        this.auditorCompanyLogo = auditorCompanyLogo;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getReportFooter() {
        return reportFooter;
    }

    public void setReportFooter(String reportFooter) {
        this.reportFooter = reportFooter;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public String getIssueTitlePlural() {
        return issueTitlePlural;
    }

    public void setIssueTitlePlural(String issueTitlePlural) {
        this.issueTitlePlural = issueTitlePlural;
    }

    public String getPdfSpecifier() {
        return pdfSpecifier;
    }

    public void setPdfSpecifier(String pdfSpecifier) {
        this.pdfSpecifier = pdfSpecifier;
    }

    public String getPreparedFor() {
        return preparedFor;
    }

    public void setPreparedFor(String preparedFor) {
        this.preparedFor = preparedFor;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public String getDateRaised() {
        return dateRaised;
    }

    public void setDateRaised(String dateRaised) {
        this.dateRaised = dateRaised;
    }

    /**
     * This overload also accepts null, which returns the record to its unset-id state, after which
     * getId would throw.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getFixByDate() {
        return fixByDate;
    }

    public void setFixByDate(String fixByDate) {
        this.fixByDate = fixByDate;
    }

    public Integer getReportWithCoverPage() {
        return reportWithCoverPage;
    }

    public void setReportWithCoverPage(Integer reportWithCoverPage) {
        this.reportWithCoverPage = reportWithCoverPage;
    }

    public Integer getShowPageNoOnReport() {
        return showPageNoOnReport;
    }

    public void setShowPageNoOnReport(Integer showPageNoOnReport) {
        this.showPageNoOnReport = showPageNoOnReport;
    }

    public Integer getIsSplitReport() {
        return isSplitReport;
    }

    public void setIsSplitReport(Integer isSplitReport) {
        this.isSplitReport = isSplitReport;
    }

    public Integer getIsShowAddressOnReport() {
        return isShowAddressOnReport;
    }

    public void setIsShowAddressOnReport(Integer isShowAddressOnReport) {
        this.isShowAddressOnReport = isShowAddressOnReport;
    }

    public Integer getIsSaveintoCameraRoll() {
        return isSaveintoCameraRoll;
    }

    public void setIsSaveintoCameraRoll(Integer isSaveintoCameraRoll) {
        this.isSaveintoCameraRoll = isSaveintoCameraRoll;
    }

    public Integer getShowTimestampOnReportPhotos() {
        return showTimestampOnReportPhotos;
    }

    public void setShowTimestampOnReportPhotos(Integer showTimestampOnReportPhotos) {
        this.showTimestampOnReportPhotos = showTimestampOnReportPhotos;
    }

    public Integer getShowFixByDateAheadDate() {
        return showFixByDateAheadDate;
    }

    public void setShowFixByDateAheadDate(Integer showFixByDateAheadDate) {
        this.showFixByDateAheadDate = showFixByDateAheadDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getActionByDate() {
        return actionByDate;
    }

    public void setActionByDate(String actionByDate) {
        this.actionByDate = actionByDate;
    }
}
