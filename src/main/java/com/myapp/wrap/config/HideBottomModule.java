package com.myapp.wrap.config;

public class HideBottomModule {
    public String open = "";
}
