/*
 * Gives Gson the full generic type ArrayList of RankListEntity for deserializing.
 */
package com.privatra;

import com.privatra.entity.RankListEntity;

import java.util.ArrayList;

class HotTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<RankListEntity>> {
}
