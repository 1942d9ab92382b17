package com.myapp.wrap.config;

import java.util.ArrayList;
import java.util.List;

public class BottomDialogModule {
    public String open = "";
    public String backgroundColor = "";
    public String color = "";
    public List<ButtonItem> list = new ArrayList<ButtonItem>();
}
