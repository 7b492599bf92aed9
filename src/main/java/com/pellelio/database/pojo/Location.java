/*
 * A mutable record of one location that can be serialised together with its whole subtree. Both
 * snags and subLocations are written with it, so every element reached must itself be
 * Serializable, or writing throws NotSerializableException. A null list is simply written as null.
 */
package com.pellelio.database.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One location of a project (a row of project_locations). isParent holds the id of the parent
 * location, 0 at the top level. snags and subLocations form the tree used by the reports and may
 * be null.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int projectId;
    private String locationName;
    /**
     * An id, not a flag: a location's children are those whose isParent equals its id.
     */
    private int isParent;
    private String createdDate;
    private String modifiedDate;
    /**
     * Sort position among siblings, 0 when never set.
     */
    private int orderBy;
    /**
     * Computed count of snags; not a column.
     */
    private int location_snag_count;
    /**
     * Neither list is created here, so the getters return null until a setter runs. The setters
     * keep the caller's list itself, not a copy, so later edits to that list show here too.
     */
    private ArrayList<Snag> snags;
    private ArrayList<Location> subLocations;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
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

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public ArrayList<Snag> getSnags() {
        return snags;
    }

    public void setSnags(ArrayList<Snag> snags) {
        this.snags = snags;
    }

    public ArrayList<Location> getSubLocations() {
        return subLocations;
    }

    public void setSubLocations(ArrayList<Location> subLocations) {
        this.subLocations = subLocations;
    }

    public int getLocation_snag_count() {
        return location_snag_count;
    }

    public void setLocation_snag_count(int location_snag_count) {
        this.location_snag_count = location_snag_count;
    }

    /**
     * Leaves out the dates, the snag count and both lists, so logging a location never walks its
     * subtree.
     */
    @Override
    public String toString() {
        return "Location{id=" + id + ", projectId=" + projectId + ", locationName=" + locationName
                + ", isParent=" + isParent + ", orderBy=" + orderBy + "}";
    }
}
