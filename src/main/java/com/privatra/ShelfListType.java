package com.privatra;

import com.privatra.entity.HszwShelfEntity;

import java.util.ArrayList;

/**
 * Type argument ArrayList<HszwShelfEntity>; b() gives the GetUserShelf result type.
 */
class ShelfListType extends com.google.gson.reflect.TypeToken<ArrayList<HszwShelfEntity>> {
	final ShelfLoadTask task;

	ShelfListType(ShelfLoadTask shelfLoadTask) {
		task = shelfLoadTask;
	}
}
