package com.privatra;

import com.privatra.entity.RankListEntity;

import java.util.ArrayList;

/**
 * Its getType() result is the return type CategoryLoadTask passes to invokeSoap.
 */
class CategoryTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<RankListEntity>> {
}
