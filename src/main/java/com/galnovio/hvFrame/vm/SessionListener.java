/*
 * Marker interface with no methods; MemberSession holds one as sessionListener.
 */
package com.galnovio.hvFrame.vm;

public interface SessionListener {
}
