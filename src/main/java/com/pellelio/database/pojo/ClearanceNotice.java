/*
 * A mutable record of one clearance notice that is passed between screens by Java serialization.
 * Every field except the bitmap is written out. After deserialisation the bitmap is null, so a
 * receiver that needs the picture must load it again. No setter checks its argument, so null text
 * and 0 numbers are stored as given.
 */
package com.pellelio.database.pojo;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One clearance notice (a row of clearance_notice). Dates are stored as yyyy-MM-dd text. Travels
 * in intents as a Serializable; the bitmap is transient and never serialised.
 */
public class ClearanceNotice implements Serializable {

    /**
     * Fixed version id: adding or removing a non-transient field keeps older serialised forms
     * readable, and a field missing from the stream is left at its default (null or 0).
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String assignedTo;
    private String description;
    private String imageName;
    private String actionByDate;
    private String createdDate;
    private String modifiedDate;
    /**
     * Free text; nothing here limits it to a known set of values.
     */
    private String status;
    /**
     * Sort position, 0 when never set; ties are not resolved here.
     */
    private int orderBy;
    private int referenceNo;
    /**
     * Capture time of the photo in epoch milliseconds (column image_timestamp).
     */
    private String capturedImagedateTime;
    /**
     * Transient because Bitmap does not implement Serializable; without it, serialising a notice
     * that holds a bitmap would throw NotSerializableException.
     */
    private transient Bitmap clearanceNoticeBitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getActionByDate() {
        return actionByDate;
    }

    public void setActionByDate(String actionByDate) {
        this.actionByDate = actionByDate;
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

    public int getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(int referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getCapturedImagedateTime() {
        return capturedImagedateTime;
    }

    /**
     * Held as a String, so callers turn epoch milliseconds into text and back; no conversion or
     * check happens here.
     */
    public void setCapturedImagedateTime(String capturedImagedateTime) {
        this.capturedImagedateTime = capturedImagedateTime;
    }

    public Bitmap getClearanceNoticeBitmap() {
        return clearanceNoticeBitmap;
    }

    public void setClearanceNoticeBitmap(Bitmap clearanceNoticeBitmap) {
        this.clearanceNoticeBitmap = clearanceNoticeBitmap;
    }
}
