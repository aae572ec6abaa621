package com.privatra;

import com.privatra.entity.HszwShelfEntity;

import java.util.ArrayList;

/**
 * Records ArrayList<HszwShelfEntity> as the generic superclass type argument.
 */
class HszwShelfEntityListType extends
		com.a.a.c.a_2<ArrayList<HszwShelfEntity>> {
}
