package com.dortevel.master.common;

public class FWConstants {
    public static final String SCREEN_ID = "screen_id";
    public static final String SCREEN_TITLE = "screen_title";
}
