package com.dortevel.master.bean;

/**
 * The retail part of the launch data, as AppPreferences keeps it.
 */
public class Retail {
}
