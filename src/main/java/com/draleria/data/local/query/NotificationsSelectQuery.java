/*
 * Returns SQL text that selects all NOTIFICATIONS rows, with rows stored as read (1) placed before
 * unread (0).
 */
package com.draleria.data.local.query;

import com.ralvevex.repository.KeyedCriteria;

public class NotificationsSelectQuery implements KeyedCriteria {
    @Override
    public String key() {
        return "SELECT " + " * FROM " + "NOTIFICATIONS ORDER BY notificationRead DESC";
    }
}
