/*
 * Carries one snag's column values between the database layer and the screens as mutable fields
 * behind plain getters and setters, with no validation or derived values. Being Serializable lets
 * a whole snag travel as an intent extra, but snagBitmap is dropped on the way, so a receiver must
 * load the photo again from imageName. isDeleted can be set but is never read back through this
 * class.
 */
package com.pellelio.database.pojo;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One snag (a row of the issues table). Dates are stored as yyyy-MM-dd text. Travels in intents
 * as a Serializable; the bitmap is transient and never serialised.
 */
public class Snag implements Serializable {

    /**
     * Pins the stream version so the check does not rely on a hash computed from the class shape;
     * adding a field still lets older serialised snags be read, with the new field left at its
     * default.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int referenceNo;
    private int projectId;
    /**
     * 0 means the snag sits directly under the project.
     */
    private int locationId;
    private String title;
    private String assignedTo;
    private String description;
    /**
     * File name inside images/snags.
     */
    private String imageName;
    /**
     * Capture time of the photo in epoch milliseconds, as digits.
     */
    private String imageOriginalTimestamp;
    private String dateRaised;
    private String fixByDate;
    private String createdDate;
    private String modifiedDate;
    private String status;
    private int orderBy;
    private int isDeleted;
    /**
     * Marked transient because Bitmap is not Serializable; without it, writing a snag that holds a
     * bitmap into an intent would throw NotSerializableException.
     */
    private transient Bitmap snagBitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(int referenceNo) {
        this.referenceNo = referenceNo;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageOriginalTimestamp() {
        return imageOriginalTimestamp;
    }

    /**
     * Stored as given; nothing here parses the text or checks that it is only digits.
     */
    public void setImageOriginalTimestamp(String imageOriginalTimestamp) {
        this.imageOriginalTimestamp = imageOriginalTimestamp;
    }

    public String getDateRaised() {
        return dateRaised;
    }

    public void setDateRaised(String dateRaised) {
        this.dateRaised = dateRaised;
    }

    public String getFixByDate() {
        return fixByDate;
    }

    public void setFixByDate(String fixByDate) {
        this.fixByDate = fixByDate;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Null until setSnagBitmap is called, and null again on any copy read back from an intent or
     * other serialised stream.
     */
    public Bitmap getSnagBitmap() {
        return snagBitmap;
    }

    public void setSnagBitmap(Bitmap snagBitmap) {
        this.snagBitmap = snagBitmap;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }
}
