/*
 * Backs an autocomplete field with titles read from Model.INSTANCE when filtering runs, not when
 * the adapter is built. The adapter starts empty. Each filter pass rebuilds the title list through
 * getTitles, keeps the titles whose lowercase form contains the lowercase typed text, and
 * publishes them in place of the old suggestions. A subclass only has to override getTitles to
 * filter a different source.
 */
package com.telretec.mytrax.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.telretec.mytrax.Model.Manufacturer;
import com.telretec.mytrax.Service.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the titles of the server's manufacturers that contain the typed text, ignoring case.
 */
public class ManufacturerAutoCompleteAdapter extends ArrayAdapter<String> {

    public ManufacturerAutoCompleteAdapter(Context context, int layout) {
        // The base adapter gets an empty, growable ArrayList, because publishResults clears it and
        // refills it on every pass.
        super(context, layout, new ArrayList<String>());
    }

    /**
     * The titles to filter; called on each filtering, so it sees the list loaded meanwhile.
     */
    protected List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        // A null list, such as before the manufacturers have loaded, yields no titles instead of a
        // NullPointerException, so the field simply suggests nothing.
        if (Model.INSTANCE.getManufacturers() != null) {
            for (Manufacturer m : Model.INSTANCE.getManufacturers()) {
                titles.add(m.getTitle());
            }
        }
        return titles;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> matches = new ArrayList<>();
                // A null constraint becomes empty text, and every title contains the empty string,
                // so all titles match. Typing "ToY" compares as "toy" and matches a title such as
                // "Toyota" through its lowercase form.
                String typed = constraint == null ? "" : constraint.toString().toLowerCase();
                for (String title : getTitles()) {
                    if (title.toLowerCase().contains(typed)) {
                        matches.add(title);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The previous suggestions are dropped and replaced by this pass's matches, and
                // notifyDataSetChanged redraws the dropdown.
                clear();
                addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
