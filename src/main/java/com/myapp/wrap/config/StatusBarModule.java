package com.myapp.wrap.config;

public class StatusBarModule {
    public String open = "";
    public String type = "";
    public String backgroundColor = "";
    public String barStyle = "";
}
