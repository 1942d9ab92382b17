package com.myapp.wrap.config;

public class LoadingStyleModule {
    public String open = "";
    public String type = "";
    public String color = "";
}
