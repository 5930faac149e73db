/*
 * Serializable holder for the text of a dialog, together with an integer mode and an event count.
 * Every field except the mode can be changed later through setters; the mode is fixed by the
 * constructor, or left at zero by the empty one.
 */
package com.selrator.garladex.model;

import java.io.Serializable;

public class DialogFragmentModel implements Serializable {

    private String title;
    private String subTitle;
    private String description;
    private int dialogMode;
    private int eventCount;

    public DialogFragmentModel() {
    }

    /**
     * Leaves eventCount at its default of zero; use the five-argument form or setEventCount to
     * supply it.
     */
    public DialogFragmentModel(String title, String subTitle, String description, int dialogMode) {
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.dialogMode = dialogMode;

    }

    public DialogFragmentModel(String title, String subTitle, String description, int dialogMode, int eventCount) {
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.dialogMode = dialogMode;
        this.eventCount = eventCount;
    }


    public String getDescription() {
        return description;
    }

    public int getDialogMode() {
        return dialogMode;
    }

    public int getEventCount() {
        return eventCount;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
