/*
 * Holds one entry of a bottom tab bar: its title, two image resource ids for the selected and
 * unselected states, and a selection flag, all set through the constructor and changeable later
 * through setters.
 */
package com.fy.scenic.bean;

/**
 * 底部切换的bean
 */
public class BottomBarBean {

    /**
     * 名称
     */
    private String title;

    /**
     * 选中的图标
     */
    private int imgSelected;

    /**
     * 未选中的图标
     */
    private int imgSelectUn;

    /**
     * 是否是选中
     */
    private Boolean isSelect;

    public BottomBarBean(String title, int imgSelected, int imgSelectUn, Boolean isSelect) {
        this.title = title;
        this.imgSelected = imgSelected;
        this.imgSelectUn = imgSelectUn;
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        // Lists all four fields so an entry can be read in logs.
        return "BottomBarBean{" +
                "title='" + title + '\'' +
                ", imgSelected=" + imgSelected +
                ", imgSelectUn=" + imgSelectUn +
                ", isSelect=" + isSelect +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgSelected() {
        return imgSelected;
    }

    public void setImgSelected(int imgSelected) {
        this.imgSelected = imgSelected;
    }

    public int getImgSelectUn() {
        return imgSelectUn;
    }

    public void setImgSelectUn(int imgSelectUn) {
        this.imgSelectUn = imgSelectUn;
    }

    /**
     * isSelect is a boxed Boolean, so this can return null, and using it directly in an if
     * statement would then throw NullPointerException. The accessors are named getSelect/setSelect
     * rather than after the field.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }
}
