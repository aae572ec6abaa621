package com.privatra;

import com.privatra.entity.HszwShelfEntity;

/**
 * Type argument HszwShelfEntity; its b() gives the result type passed to invokeSoap.
 */
class DeleteRequestType extends com.google.gson.reflect.TypeToken<HszwShelfEntity> {
	final DeleteTask task;

	DeleteRequestType(DeleteTask deleteTask) {
		task = deleteTask;
	}
}
