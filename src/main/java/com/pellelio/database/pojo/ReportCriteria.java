/*
 * A mutable, serialisable filter object. It holds a project, up to three nested location levels
 * (each an id with its name), a status, a date range and a colour. Nothing keeps an id and its
 * name in step. Nothing checks that startDate comes before endDate, or that a lower level is set
 * only when the level above it is.
 */
package com.pellelio.database.pojo;

import java.io.Serializable;

/**
 * The filter chosen for a report. Location ids are boxed: null (or a negative value) means the
 * level is not chosen. Dates are yyyy-MM-dd text.
 */
public class ReportCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain int, so unlike the location ids it cannot mark "not chosen"; it is 0 when never set.
     */
    private int projectId;
    private String projectName;
    private String projectAssignedTo;
    /**
     * Boxed, so an unset level is null. Unboxing null into an int throws NullPointerException, so
     * read these into an Integer and test them before use.
     */
    private Integer locationId;
    private String locationName;
    private Integer subLocationId;
    private String subLocationName;
    private Integer subLocation1Id;
    private String subLocation1Name;
    /**
     * Free text; nothing here limits it to known values.
     */
    private String status;
    /**
     * In yyyy-MM-dd form, a plain string comparison gives the same order as the dates themselves;
     * nothing here enforces that form.
     */
    private String startDate;
    private String endDate;
    /**
     * Packed ARGB colour of the report.
     */
    private int reportColor;

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectAssignedTo() {
        return projectAssignedTo;
    }

    public void setProjectAssignedTo(String projectAssignedTo) {
        this.projectAssignedTo = projectAssignedTo;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Integer getSubLocationId() {
        return subLocationId;
    }

    public void setSubLocationId(Integer subLocationId) {
        this.subLocationId = subLocationId;
    }

    public String getSubLocationName() {
        return subLocationName;
    }

    public void setSubLocationName(String subLocationName) {
        this.subLocationName = subLocationName;
    }

    public Integer getSubLocation1Id() {
        return subLocation1Id;
    }

    public void setSubLocation1Id(Integer subLocation1Id) {
        this.subLocation1Id = subLocation1Id;
    }

    public String getSubLocation1Name() {
        return subLocation1Name;
    }

    public void setSubLocation1Name(String subLocation1Name) {
        this.subLocation1Name = subLocation1Name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getReportColor() {
        return reportColor;
    }

    public void setReportColor(int reportColor) {
        this.reportColor = reportColor;
    }
}
