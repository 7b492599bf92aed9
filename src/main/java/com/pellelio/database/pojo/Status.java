/*
 * Holds one status entry's id, name and dates behind plain getters and setters with no checks;
 * unlike Snag it is not Serializable, so it cannot be put into an intent as a Serializable extra.
 */
package com.pellelio.database.pojo;

/**
 * One entry of the usual_status list: a name with its created and modified dates.
 */
public class Status {

    private int id;
    private String name;
    private String createdDate;
    private String modifiedDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
