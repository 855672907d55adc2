/*
 * Creates the page fragment for each tab index. FragmentPagerAdapter keeps created fragments in
 * the manager, so getItem runs only for a page that has none yet, and each call returns a new
 * instance.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvatix.qugo.contacts.ContactsListFragment;
import com.welvatix.qugo.contacts.ContentCreationFragment;
import com.welvatix.qugo.inbox.InboxListFragment;
import com.welvatix.qugo.profile.ProfileFragment;

/**
 * The four pages of the main screen, in tab order: contacts, inbox, add content, settings.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // This must match the cases in getItem; a larger count would hand null to the pager.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 leave this null, and null is returned.
        Fragment fragment = null;
        switch (position) {
        case 0:
            fragment = new ContactsListFragment();
            break;
        case 1:
            fragment = new InboxListFragment();
            break;
        case 2:
            fragment = new ContentCreationFragment();
            break;
        case 3:
            fragment = new ProfileFragment();
            break;
        }
        return fragment;
    }
}
