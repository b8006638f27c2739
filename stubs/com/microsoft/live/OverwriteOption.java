/*
 * Stand-in for the Live SDK's OverwriteOption: what an upload does with a name already in the folder.
 */
package com.microsoft.live;

public enum OverwriteOption {
	/**
	 * The SDK also has Overwrite and Rename.
	 */
	DoNotOverwrite
}
