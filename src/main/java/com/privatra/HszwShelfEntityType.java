/*
 * Gives Gson the HszwShelfEntity type through a TypeToken subclass.
 */
package com.privatra;

import com.privatra.entity.HszwShelfEntity;

class HszwShelfEntityType extends com.google.gson.reflect.TypeToken<HszwShelfEntity> {
}
