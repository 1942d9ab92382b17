package com.myapp.wrap.config;

public class RefreshModule {
    public String open = "";
}
