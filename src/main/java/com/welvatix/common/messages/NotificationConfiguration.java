/*
 * Holds a date and a list of locale properties, readable through getters. The values can be given
 * only through the two-argument constructor, and the list is kept as passed, not copied.
 */
package com.welvatix.common.messages;

import java.util.Date;
import java.util.List;

public class NotificationConfiguration {

    private Date by;
    private List<Property> locales;

    public NotificationConfiguration() {
    }

    public NotificationConfiguration(Date by, List<Property> locales) {
        this.by = by;
        this.locales = locales;
    }

    public Date getBy() {
        return by;
    }

    public List<Property> getLocales() {
        return locales;
    }
}
