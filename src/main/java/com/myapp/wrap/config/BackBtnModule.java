package com.myapp.wrap.config;

public class BackBtnModule {
    public String open = "";
    public String back = "";
    public String type = "";
    public String exitConfirm = "";
    public String stat = "";
    public String clearCookie = "";
}
