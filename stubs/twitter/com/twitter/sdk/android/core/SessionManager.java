// Stand-in for twitter-core's SessionManager: the store of the active session.
package com.twitter.sdk.android.core;

/**
 * Lacks twitter-core's other session methods.
 */
public interface SessionManager<T extends Session> {
    T getActiveSession();

    void clearSession(long id);

    void setActiveSession(T session);
}
