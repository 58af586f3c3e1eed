package com.gardevik.kkxz.model.ui;

import java.io.Serializable;

/**
 * One web tab: its title and the page URL. Gson fills it from the "home" list of the UI config.
 */
public class TabCategory implements Serializable
{

    private String title = "";
    private String url = "";

    public TabCategory(String title, String url)
    {
        this.title = title;
        this.url = url;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }
}
