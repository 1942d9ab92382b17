package com.myapp.wrap.config;

public class ButtonItem {
    public String action = "";
    public String icon = "";
    public String label = "";
    public String url = "";
    public String open = "";
}
