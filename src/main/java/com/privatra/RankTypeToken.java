/*
 * Gson type token for ArrayList<RankListEntity>, used to parse GetRank replies.
 */
package com.privatra;

import com.google.gson.reflect.TypeToken;
import com.privatra.entity.RankListEntity;

import java.util.ArrayList;

class RankTypeToken extends TypeToken<ArrayList<RankListEntity>> {
}
