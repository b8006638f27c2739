/*
 * Declares an empty final class with no members or behavior.
 */
package com.misadex.callrecorder;

public final class Placeholder {
}
