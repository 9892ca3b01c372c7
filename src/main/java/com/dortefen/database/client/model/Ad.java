/*
 * Holds one ad's fields as strings and serializes with a fixed serialVersionUID; Ads keeps a list
 * of these.
 */
package com.dortefen.database.client.model;

public class Ad implements java.io.Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable across builds as long as the field types stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String image_url;
    /**
     * The id is plain text; nothing here enforces that it is unique.
     */
    private String id;
    private String version;
    /**
     * Begin and end dates are kept as given text; nothing here parses or checks them.
     */
    private String begin_date;
    private String end_date;
    private String statistics;
    private String type;
    private String pvId;
    private String content;
    private String text;

    /**
     * Each getter returns the stored value as is, which is null until its setter runs. Setters
     * accept any value, null included, without checks.
     */
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
