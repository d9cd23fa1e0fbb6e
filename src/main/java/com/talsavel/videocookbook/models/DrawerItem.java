/*
 * Mutable drawer-row model pairing a display name with an icon's drawable resource id.
 */
package com.talsavel.videocookbook.models;

/**
 * One drawer row: its name and icon.
 */
public class DrawerItem {
    /**
     * An Android resource id; 0 until set.
     */
    private int imageRes;
    private String itemName;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
