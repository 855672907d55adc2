package com.welvatix.qugo.contacts;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.CursorAdapter;

import com.welvatix.qugo.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.RegistrationState;

/** The contacts tab lists the user's Qugo contacts from the provider, without the server contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPart1Test {

    @Test
    public void contactsTabListsContactsFromProvider() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        Host.addContact("Bob", "topic/bob");
        final QugoMainDisplayActivity main = (QugoMainDisplayActivity) Host.launch();
        Host.idleUntil(() -> contacts(main) != null && contacts(main).getListAdapter() != null
                && !contacts(main).getListAdapter().isEmpty());
        // the adapter puts a letter header before each section: the rows are its cursor's
        Cursor rows = ((CursorAdapter) contacts(main).getListAdapter()).getCursor();
        List<String> names = new ArrayList<String>();
        for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
            names.add(rows.getString(rows.getColumnIndex("contact_name")));
        }
        assertEquals(Arrays.asList("Bob"), names);
    }

    static ContactsListFragment contacts(QugoMainDisplayActivity main) {
        if (main.getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactsListFragment) {
                    return (ContactsListFragment) f;
                }
            }
        }
        return null;
    }
}
