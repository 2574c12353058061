/*
 * Holds one search filter option: id, label, type, position and attribute details as strings, plus
 * a selection flag. The constructor never sets isSelected, so each option starts unselected and
 * only setSelected changes it.
 */
package com.example.webomaze2015.souqprimo.modals;

public class SearchedFilterOptionsList
{
    boolean isSelected;
    String id;
    String label;
    String type;
    String position;
    String attribute_id;
    String attribute_code;
    String frontend_label;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLabel() {
        return label;
    }

    public SearchedFilterOptionsList(String id, String label, String type, String position, String attribute_id, String attribute_code, String frontend_label)
    {
        this.id = id;
        this.label = label;
        this.type = type;
        this.position = position;
        this.attribute_id = attribute_id;
        this.attribute_code = attribute_code;
        this.frontend_label = frontend_label;
    }
}
