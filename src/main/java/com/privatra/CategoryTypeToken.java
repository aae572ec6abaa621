package com.privatra;

import com.privatra.entity.RankListEntity;

import java.util.ArrayList;

/**
 * Its b() result is the return type CategoryLoadTask passes to invokeSoap.
 */
class CategoryTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<RankListEntity>> {
	
	final CategoryLoadTask outer;

	CategoryTypeToken(CategoryLoadTask outer) {
		this.outer = outer;
	}
}
