/*
 * Holds a text label with two Integer image IDs; there are no setters, so the values fixed by the
 * constructor are read back through the getters.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ItemData
{
    String text;
    Integer flagImageId;
    Integer imageIdDropdown;

    public ItemData(String text, Integer flagImage, Integer imageIdDropdown)
    {
        this.text = text;
        this.flagImageId = flagImage;
        this.imageIdDropdown = imageIdDropdown;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the flagImageId field, which the constructor fills from its flagImage argument.
     */
    public Integer getImageId() {
        return flagImageId;
    }

    public Integer getImageIdDropdown() {
        return imageIdDropdown;
    }
}
