package com.myapp.wrap.config;

public class SwipeBackModule {
    public String open = "";
}
