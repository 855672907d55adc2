/*
 * Adapts a list of theme name strings to a list view, one inflated text row per string.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvatix.qugo.R;

import java.util.ArrayList;

public class ThemeSelectorAdapter extends ArrayAdapter<String> {

    ArrayList<String> items;

    public ThemeSelectorAdapter(Context context, int textViewResourceId,
                                ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
    }


    @Override
    public int getCount() {
        // Reads the same list object that was passed to the superclass, so the count always
        // matches that list's current size.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one otherwise. The row layout
        // is always theme_imageselector_dialog_items, whatever id went to the constructor.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.theme_imageselector_dialog_items, null);
        }

        TextView textViewName=((TextView) v.findViewById(R.id.dialog_text_view));
        textViewName.setText(items.get(position));
        return v;
    }
}
