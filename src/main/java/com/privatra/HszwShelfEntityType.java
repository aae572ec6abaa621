package com.privatra;

import com.privatra.entity.HszwShelfEntity;

/**
 * An empty subclass that records HszwShelfEntity as its superclass type argument.
 */
class HszwShelfEntityType extends com.a.a.c.a_2<HszwShelfEntity> {
}
