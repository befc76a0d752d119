/*
 * Keeps the parent's case-insensitive substring filter unchanged and swaps only the title source,
 * which becomes the model list in Model.INSTANCE, read again on each filter pass.
 */
package com.telretec.mytrax.Adapter;

import android.content.Context;

import com.telretec.mytrax.Model.ManufacturerModel;
import com.telretec.mytrax.Service.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the models of the chosen manufacturer that contain the typed text, ignoring case.
 */
public class ModelAutoCompleteAdapter extends ManufacturerAutoCompleteAdapter {

    public ModelAutoCompleteAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    protected List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        // A null model list gives an empty list, so nothing is suggested.
        if (Model.INSTANCE.getManufacturerModels() != null) {
            for (ManufacturerModel m : Model.INSTANCE.getManufacturerModels()) {
                titles.add(m.getTitle());
            }
        }
        return titles;
    }
}
