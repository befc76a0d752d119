package com.telretec.mytrax.Model;

/**
 * One model of a manufacturer.
 */
public class ManufacturerModel {
    private String title;

    public String getTitle() { return title; }
}
