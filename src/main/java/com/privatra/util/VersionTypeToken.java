package com.privatra.util;

import com.privatra.entity.VersionEntity;

class VersionTypeToken extends com.a.a.c.a_2<VersionEntity> {
}
