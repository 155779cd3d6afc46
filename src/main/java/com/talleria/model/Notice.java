/*
 * Notice shown in a list row by title and created time; Serializable so the whole object can
 * travel in an intent extra.
 */
package com.talleria.model;

import java.io.Serializable;

public class Notice implements Serializable {

    private String title;
    private String created;
    private String source;
    private String summary;

    public String getTitle() {
        return title;
    }

    public String getCreated() {
        return created;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }
}
