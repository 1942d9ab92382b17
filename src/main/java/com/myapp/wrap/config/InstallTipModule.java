package com.myapp.wrap.config;

public class InstallTipModule {
    public String open = "";
}
