package com.myapp.wrap.config;

public class GuideModule {
    public String open = "";
    public String color = "";
}
