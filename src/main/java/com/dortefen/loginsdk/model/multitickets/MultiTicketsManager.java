/*
 * Stores login tickets grouped by business path in one shared map. updateTickets replaces the
 * groups it receives and getTicketsByBizPath hands out copies, both under the instance lock.
 */
package com.dortefen.loginsdk.model.multitickets;

import com.dortefen.loginsdk.model.TicketBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Login tickets kept per business path, so switching accounts can swap them and restore them.
 */
public class MultiTicketsManager {
    private static final MultiTicketsManager INSTANCE = new MultiTicketsManager();
    private final Map<String, ArrayList<TicketBean>> byBizPath = new HashMap<>();

    public static MultiTicketsManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the tickets of each business path present in the list. */
    public synchronized void updateTickets(ArrayList<TicketBean> tickets) {
        if (tickets == null) {
            return;
        }
        // Example: tickets A and C with path "x" and B with a null path become a "x" group holding
        // A and C and a "" group holding B. Paths absent from the list keep their old tickets, and
        // an empty list changes nothing.
        Map<String, ArrayList<TicketBean>> fresh = new HashMap<>();
        for (TicketBean t : tickets) {
            String path = t.bizPath == null ? "" : t.bizPath;
            ArrayList<TicketBean> list = fresh.get(path);
            if (list == null) {
                list = new ArrayList<>();
                fresh.put(path, list);
            }
            list.add(t);
        }
        byBizPath.putAll(fresh);
    }

    public synchronized ArrayList<TicketBean> getTicketsByBizPath(String bizPath) {
        ArrayList<TicketBean> list = byBizPath.get(bizPath == null ? "" : bizPath);
        // A null path reads the "" group, matching updateTickets; an unknown path gives a new
        // empty list, never null.
        return list == null ? new ArrayList<TicketBean>() : new ArrayList<>(list);
    }
}
