package com.privatra;

import com.privatra.entity.HszwShelfEntity;

import java.util.ArrayList;

/**
 * Type argument ArrayList<HszwShelfEntity>; getType() gives the GetUserShelf result type.
 */
class ShelfListType extends com.google.gson.reflect.TypeToken<ArrayList<HszwShelfEntity>> {
}
