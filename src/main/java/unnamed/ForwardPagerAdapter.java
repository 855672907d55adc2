/*
 * Supplies the three pages of the forward screen: inbox at position 0, groups at 1 and contacts at
 * 2. A new fragment is created each time the pager asks for a page.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;

import com.welvatix.qugo.contacts.ContactsListFragment;
import com.welvatix.qugo.forward.ForwardActivity;
import com.welvatix.qugo.forward.GroupsListFragment;
import com.welvatix.qugo.inbox.InboxListFragment;

public class ForwardPagerAdapter extends FragmentStatePagerAdapter
{

    public ForwardPagerAdapter(FragmentManager fm)
    {
        super(fm);

    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        // Writes a debug line for the page position being destroyed.
        if (ForwardActivity.isDebugEnabled())
        {

            Log.d("ForwadActivity", "Fragment at Position" + position
                    + "Destroyed");

        }

    }

    @Override
    public int getCount()
    {
        // Must match the cases in getItem, which returns null for any position outside 0 to 2.
        return 3;
    }

    @Override
    public Fragment getItem(int position)
    {
        ListFragment fragment = null;
        switch (position)
        {
            case 0:
                fragment = new InboxListFragment();

                break;

            case 1:
                fragment = new GroupsListFragment();

                break;

            case 2:
                fragment = new ContactsListFragment();

                break;

        }

        return fragment;

    }
}
