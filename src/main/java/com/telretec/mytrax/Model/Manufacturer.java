package com.telretec.mytrax.Model;

import java.util.List;

/**
 * A vehicle make with its models, as listed by the server.
 */
public class Manufacturer {
    private String title;
    private List<ManufacturerModel> manufacturer_models;

    public String getTitle() { return title; }

    public List<ManufacturerModel> getManufacturerModels() { return manufacturer_models; }
}
