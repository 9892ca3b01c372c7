/*
 * A process-wide singleton stack of search sessions, held through weak references so a session no
 * longer referenced elsewhere can be collected and then reads as null. push skips a session whose
 * hash code equals the top's; remove deletes the last matching entry.
 */
package com.dortefen.activity.searcher;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class SearchSessionStack {

    private static volatile SearchSessionStack sInstance;

    private Stack<WeakReference<SearchSession>> sessionStack;

    public static SearchSessionStack getInstance() {
        if (sInstance == null) {
            synchronized (SearchSessionStack.class) {
                if (sInstance == null) {
                    sInstance = new SearchSessionStack();
                }
            }
        }

        return sInstance;
    }

    private SearchSessionStack() {
        sessionStack = new Stack<>();
    }

    public void push(SearchSession session) {
        if (session == null) {
            return;
        }

        // Only the top is checked, so an equal hash code deeper in the stack does not block a
        // push.
        if (peek() != null && peek().getHashCode() == session.getHashCode()) {
            return;
        }

        sessionStack.push(new WeakReference<SearchSession>(session));
    }

    public SearchSession remove(SearchSession session) {
        if (session == null || sessionStack.size() <= 0) {
            return null;
        }

        int size = sessionStack.size();
        int exactIndex = -1;
        for (int i = 0; i < size; i++) {
            // There is no break, so the last occurrence, nearest the top, is removed.
            if (sessionStack.get(i).get() == session) {
                exactIndex = i;
            }
        }

        if (exactIndex >= 0) {
            return sessionStack.remove(exactIndex).get();
        } else {
            return null;
        }
    }

    public SearchSession peek() {
        if (sessionStack.size() > 0) {
            // Returns null for an empty stack or a collected session.
            return sessionStack.peek().get();
        } else {
            return null;
        }
    }
}
