/*
 * Plain holder for one recording's title, file path, duration and date, all kept as strings with
 * no checks or conversion. Each field is null until its setter is called, and the getters return
 * whatever was last set.
 */
package com.tortavio.quzhengbao.screen;

public class RecordItem {
    private String title;
    private String path;
    private String duration;
    private String date;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
