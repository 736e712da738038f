package com.dortevel.master.bean;

/**
 * What identifies a component of a screen.
 */
public class Component {
    public int componentId;
    public int componentType;
    public int screenId;
}
