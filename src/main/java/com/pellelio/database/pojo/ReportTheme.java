/*
 * Holds one report theme choice: an image id, a display name and a selected flag, each set and
 * read through plain accessors.
 */
package com.pellelio.database.pojo;

public class ReportTheme {

    private Integer imageId;
    private String themeName;
    /**
     * Primitive, so a new instance starts unselected (false).
     */
    private boolean themeSelected;

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public boolean isThemeSelected() {
        return themeSelected;
    }

    public void setThemeSelected(boolean themeSelected) {
        this.themeSelected = themeSelected;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
