/*
 * Cuts each name from the full recursive listing at its first slash and keeps one copy of each, in
 * first-seen order. For example, "1001/book.txt" and "1001/cover.png" yield "1001" once.
 */
package com.privatra;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Host shim for Robolectric: its AssetManager.list(dir) returns every file below dir with its
 * sub-path ("1001/book.txt"), where Android returns the direct entries only ("1001").
 */
@Implements(value = AssetManager.class, minSdk = 35)
public class ShadowAssetDirList extends ShadowArscAssetManager14 {
	/**
	 * Replaces the native list call from SDK 35 up. Names without a slash pass through unchanged.
	 */
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
			int slash = name.indexOf('/');
			names.add(slash < 0 ? name : name.substring(0, slash));
		}
		return names.toArray(new String[0]);
	}
}
