/*
 * Searchable country list adapter. Typed text is debounced by a timer, then matched on a
 * background thread against countries bucketed by their upper-cased first letter, and the matches
 * are published on the UI thread. The results list is the only data the adapter shows, and it is
 * replaced rather than edited, so rows always come from one finished search. A null search string
 * sets results to null, which counts as empty. The activity is held weakly and must still exist
 * when a search finishes or a row is inflated.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvatix.qugo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CountryCodeSearchAdapter extends ArrayAdapter {

    ArrayList<CountryInfo> results ;
    HashMap<String,ArrayList<CountryInfo>> countryIndex;
    private WeakReference<Activity> activityRef ;
    Timer searchTimer;

    public CountryCodeSearchAdapter(Activity activity, int resource,
            HashMap<String, ArrayList<CountryInfo>> countriesByCharIndex) {
        super(activity, resource);
        this.activityRef=new WeakReference<>(activity);
        if (this.countryIndex != null) {
            this.countryIndex.clear();
        }
        this.countryIndex = countriesByCharIndex;
    }

    @Override
    public int getCount() {
        // Null results mean no search has produced a list yet, and they count as zero rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public boolean isEmpty() {
        return results == null || results.size()==0;
    }

    @Override
    public int getViewTypeCount() {
        return 1; // every row is same type of view
    }

    @Override
    public Object getItem(int position) {
        return getCountryAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        if(view==null){
            LayoutInflater inflator = (LayoutInflater)this.activityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflator.inflate(R.layout.country_code_list_item, null);
        }

        CountryInfo contry = results.get(position);
        TextView countryName=(TextView)view.findViewById(R.id.country_name);
        countryName.setText(contry.getName());

        TextView countryCode=(TextView)view.findViewById(R.id.country_code);
        countryCode.setText("+" + contry.getCid());

        return view;
    }

    public CountryInfo getCountryAt(int position) {
        // Out-of-range positions return null. Results must be non-null here, which holds once any
        // search has been shown.
        if (position >= 0 && position < results.size()) {
            return results.get(position);
        }else
            return null;
    }

    public void search(final String searchString) {
        if (searchString == null) {
            results = null;
        } else {
            try {
                // Cancelling the pending timer on each new string means that, when typing is
                // quick, only the latest string is searched, 100 ms after it arrives.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            } catch (Exception e) {
            }
            searchTimer = new Timer();

            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The task cancels its own timer on its first run, so the 300 ms repeat
                        // does not fire and each string is searched once.
                        searchTimer.cancel();
                        searchTimer = null;
                    } catch (Exception e) {
                    }
                    searchAsync(searchString);
                }
            }, 100, 300);
        }
    }

    /**
     * Runs the match on a new thread so the list scan does not block the UI. Every outcome goes
     * through showResults.
     */
    final void searchAsync(final String query) {
        Thread t = new Thread() {
            public void run() {
                // A blank query yields an empty result list rather than all countries.
                if (query.trim().toLowerCase().length() == 0) {
                    showResults(new ArrayList<CountryInfo>());
                    return;
                }

                long tstart = System.currentTimeMillis();
                final ArrayList<CountryInfo> foundList = new ArrayList<CountryInfo>();

                // Example: for query "ger", bucket "G" is scanned, and "germany".startsWith("ger")
                // matches. Names and the query are both lower-cased.
                String firstCharacter=query.substring(0,1);
                ArrayList<CountryInfo> countryCodes=countryIndex.get(firstCharacter.toUpperCase());

                if(countryCodes!=null){
                    for (final CountryInfo ci : countryCodes) {
                        if (ci.name.toLowerCase().startsWith(query.toLowerCase())) {
                            // An entry appearing twice in a bucket is added once, compared with
                            // equals.
                            if (!foundList.contains(ci))
                                foundList.add(ci);
                        }
                    }
                }

                showResults(foundList);
            }
        };
        t.start();
    }

    private void showResults(final ArrayList<CountryInfo> foundList) {
        // Results are swapped and the adapter notified on the UI thread, since the list should
        // change only where the views read it.
        this.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                results = foundList;
                notifyDataSetChanged();
            }
        });

    }
}
