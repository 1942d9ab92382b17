package com.myapp.wrap.config;

public class NoNetModule {
    public String open = "";
}
