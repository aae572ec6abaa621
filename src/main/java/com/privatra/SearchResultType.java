package com.privatra;

import com.privatra.entity.RankListEntity;

import java.util.ArrayList;

/**
 * Carries ArrayList<RankListEntity>. SearchTask passes its b() value to invokeSoap.
 */
class SearchResultType extends com.a.a.c.a_2<ArrayList<RankListEntity>> {
    final SearchTask task;

    SearchResultType(SearchTask task) {
        this.task = task;
    }
}
