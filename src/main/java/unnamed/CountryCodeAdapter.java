/*
 * List adapter that shows countries as a name plus a plus-prefixed code. A row position indexes
 * the keys list, and that key looks up the country in the map. The caller must supply keys and map
 * that line up, because the count comes from the map while rows read through the keys.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvatix.qugo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TreeMap;

public class CountryCodeAdapter extends ArrayAdapter {

    private TreeMap<String,CountryInfo> countriesByKey;
    ArrayList<String> keys ;
    private WeakReference<Context> contextRef ;

	private static final boolean enabled = FeatureFlags.isDebugEnabled();

	public CountryCodeAdapter(Context context, int resource,
                              TreeMap<String, CountryInfo> countriesByKey, ArrayList<String> keys) {
		super(context, resource);
		this.contextRef=new WeakReference<Context>(context);
		this.countriesByKey=countriesByKey;
        this.keys=keys;
    }

	@Override
	public int getCount() {
        // A null map gives an empty list.
        return countriesByKey!=null ? countriesByKey.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getCountryAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        // Reuses a recycled row when one is given and inflates the item layout only otherwise,
        // using the weakly held context.
        if(view==null){
            LayoutInflater inflator = (LayoutInflater)this.contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflator.inflate(R.layout.country_code_list_item, null);
        }

        TextView countryNameView=(TextView)view.findViewById(R.id.country_name);
        String key = keys.get(position);
        CountryInfo contry = countriesByKey.get(key);
        countryNameView.setText(contry.getName());

        TextView countryCode=(TextView)view.findViewById(R.id.country_code);
        // For a cid of 49, the code view shows "+49".
        countryCode.setText("+" + contry.getCid());

        return view;
    }

    public CountryInfo getCountryAt(int position) {
        // Positions outside the keys list return null instead of throwing.
        if (position >= 0 && position <keys.size()) {
            String key = keys.get(position);
            CountryInfo contry = countriesByKey.get(key);
            return contry;
        }else
            return null;
    }

}
