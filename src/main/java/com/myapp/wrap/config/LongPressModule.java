package com.myapp.wrap.config;

public class LongPressModule {
    public String open = "";
    public String copyText = "";
    public String downloadImg = "";
    public String qrcode = "";
    public String qecodeOpenWeb = "";
    public String copyImgUrl = "";
    public String wxShareImg = "";
    public String shareImg = "";
    public String openWeb = "";
    public String copyUrl = "";
}
