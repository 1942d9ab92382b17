package com.myapp.wrap.config;

public class KeepScreenOnModule {
    public String open = "";
}
