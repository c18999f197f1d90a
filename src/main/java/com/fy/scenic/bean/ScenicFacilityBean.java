/*
 * Facility choice built in code with a fixed name and id. The selected flag is the only state that
 * changes after construction. Its getter is named getSelected rather than isSelected.
 */
package com.fy.scenic.bean;

/**
 * One facility choice of the scenic base-info screen.
 */
public class ScenicFacilityBean {

    private String name;
    private boolean selected;
    private int id;

    public ScenicFacilityBean(String name, boolean selected, int id) {
        this.name = name;
        this.selected = selected;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }
}
