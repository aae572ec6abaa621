/*
 * Captures ArrayList<HszwShelfEntity> as a runtime generic type for Gson deserialization.
 */
package com.privatra;

import com.privatra.entity.HszwShelfEntity;

import java.util.ArrayList;

class HszwShelfEntityListType extends
		com.google.gson.reflect.TypeToken<ArrayList<HszwShelfEntity>> {
}
