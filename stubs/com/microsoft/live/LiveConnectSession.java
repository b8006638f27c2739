/*
 * Stand-in for the Live SDK's LiveConnectSession: the signed-in session a LiveConnectClient works with.
 * Sign-in is plain, so it holds nothing.
 */
package com.microsoft.live;

public class LiveConnectSession {
}
