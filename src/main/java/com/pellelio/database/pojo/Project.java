/*
 * A mutable record of one project that is carried between screens by Java serialization.
 * rootLocations and rootSnags are serialised with it when set, and each Location drags its own
 * snags and subLocations along. A project with a large tree therefore makes a large intent extra.
 * Both lists start null. Date and image fields are plain strings with no format checks, and the
 * snag count is whatever a caller last stored.
 */
package com.pellelio.database.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One project (a row of projects). The created and modified dates live in the created_by and
 * modified_by columns. Image fields hold file names; the images themselves are read from their files.
 */
public class Project implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String projectName;
    /**
     * The job number (column job_number).
     */
    private String reference;
    private String duration;
    /**
     * Start and end dates are stored as given; nothing here checks that the end falls after the
     * start.
     */
    private String projectStartDate;
    private String projectEndDate;
    private String address;
    private String clientName;
    private String auditorName;
    private String auditorCompanyName;
    /**
     * These four fields hold file names only, so serialising a project copies no image data.
     */
    private String projectImage;
    private String projectDrawingImage;
    private String companyLogo;
    private String auditorSignImage;
    private String createdDate;
    private String modifiedDate;
    /**
     * Sort position, 0 when never set; its accessors are getOrderby and setOrderby.
     */
    private int orderby;
    /**
     * Computed count of snags; not a column.
     */
    private int snagCount;
    /**
     * Top-level locations; each may hold its own subLocations and snags, so serialising the
     * project walks the whole tree beneath them.
     */
    private ArrayList<Location> rootLocations;
    /**
     * Serialised along with the project; null until setRootSnags runs.
     */
    private ArrayList<Snag> rootSnags;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getProjectStartDate() {
        return projectStartDate;
    }

    public void setProjectStartDate(String projectStartDate) {
        this.projectStartDate = projectStartDate;
    }

    public String getProjectEndDate() {
        return projectEndDate;
    }

    public void setProjectEndDate(String projectEndDate) {
        this.projectEndDate = projectEndDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getAuditorCompanyName() {
        return auditorCompanyName;
    }

    public void setAuditorCompanyName(String auditorCompanyName) {
        this.auditorCompanyName = auditorCompanyName;
    }

    public String getProjectImage() {
        return projectImage;
    }

    public void setProjectImage(String projectImage) {
        this.projectImage = projectImage;
    }

    public String getProjectDrawingImage() {
        return projectDrawingImage;
    }

    public void setProjectDrawingImage(String projectDrawingImage) {
        this.projectDrawingImage = projectDrawingImage;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getAuditorSignImage() {
        return auditorSignImage;
    }

    public void setAuditorSignImage(String auditorSignImage) {
        this.auditorSignImage = auditorSignImage;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public int getSnagCount() {
        return snagCount;
    }

    /**
     * Nothing here derives this from rootSnags or the locations; it stays 0 until a caller sets
     * it.
     */
    public void setSnagCount(int snagCount) {
        this.snagCount = snagCount;
    }

    public ArrayList<Location> getRootLocations() {
        return rootLocations;
    }

    /**
     * Keeps the given list itself, not a copy, so later edits to that list change the project too.
     */
    public void setRootLocations(ArrayList<Location> rootLocations) {
        this.rootLocations = rootLocations;
    }

    public ArrayList<Snag> getRootSnags() {
        return rootSnags;
    }

    public void setRootSnags(ArrayList<Snag> rootSnags) {
        this.rootSnags = rootSnags;
    }

    /**
     * Callers clear the bitmaps before the project is put in an intent; a project holds none, as
     * its images are read from their files.
     */
    public void clearAllBitmap() {
    }

    /**
     * Shows only id, name, reference and snag count. Images, dates and both lists are left out, so
     * logging a project never walks its tree.
     */
    @Override
    public String toString() {
        return "Project{id=" + id + ", projectName=" + projectName + ", reference=" + reference
                + ", snagCount=" + snagCount + "}";
    }
}
