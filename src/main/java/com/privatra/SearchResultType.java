package com.privatra;

import com.privatra.entity.RankListEntity;

import java.util.ArrayList;

/**
 * Carries ArrayList<RankListEntity>. SearchTask passes its getType() value to invokeSoap.
 */
class SearchResultType extends com.google.gson.reflect.TypeToken<ArrayList<RankListEntity>> {
}
