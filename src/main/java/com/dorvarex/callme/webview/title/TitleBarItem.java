package com.dorvarex.callme.webview.title;

/**
 * A button of the web page's title bar, as the page describes it.
 */
public class TitleBarItem {
    public int id;
    public String text;
    public String imageUrl;
    public int textColor;
    public int width;
    public boolean hidden;
    public boolean enabled = true;
    public int imageStyle;
    public String style;
}
