package com.privatra;

import com.privatra.entity.RankListEntity;

import java.util.ArrayList;

/**
 * Carries ArrayList<RankListEntity>. SearchTask passes its b() value to invokeSoap.
 */
class SearchResultType extends com.google.gson.reflect.TypeToken<ArrayList<RankListEntity>> {
    final SearchTask task;

    SearchResultType(SearchTask task) {
        this.task = task;
    }
}
