package com.sydato.persistence;

/**
 * One item of the user's to-do list, with the attachment it points to, if any.
 */
public class TodoItemWrapper {

    private final String title;
    private final String attachmentUrl;
    private final String attachmentName;
    /**
     * The only field that changes after construction; title and attachment are fixed.
     */
    private boolean completed;

    public TodoItemWrapper(String title, String attachmentUrl, String attachmentName, boolean completed) {
        this.title = title;
        this.attachmentUrl = attachmentUrl;
        this.attachmentName = attachmentName;
        this.completed = completed;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** animate only says whether the row shows the change animated; the item's state is the same either way. */
    public void setCompleted(boolean completed, boolean animate) {
        this.completed = completed;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    /**
     * Returns the stored String typed as CharSequence.
     */
    public CharSequence getAttachmentName() {
        return attachmentName;
    }
}
