/*
 * Describes one entry of a navigation hierarchy by its name, its own ID, its parent's ID and
 * whether it is a last child. All four are set through the constructor and can be changed through
 * setters.
 */
package com.example.webomaze2015.souqprimo.modals;

public class NavDrawerItems
{
    String itemName;
    String itemID;
    String parentID;
    /**
     * Exposed as isLastChild() and setLastChild(boolean), so the bean property name is lastChild.
     */
    boolean isLastChild;

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public String getItemID()
    {
        return itemID;
    }

    public void setItemID(String itemID)
    {
        this.itemID = itemID;
    }

    public String getParentID()
    {
        return parentID;
    }

    public void setParentID(String parentID)
    {
        this.parentID = parentID;
    }

    public boolean isLastChild()
    {
        return isLastChild;
    }

    public void setLastChild(boolean lastChild)
    {
        isLastChild = lastChild;
    }

    public NavDrawerItems(String itemName,String itemID,String parentID,boolean isLastChild)
    {
        this.itemName = itemName;
        this.itemID = itemID;
        this.parentID = parentID;
        this.isLastChild = isLastChild;
    }
}
