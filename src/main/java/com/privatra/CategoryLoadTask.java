/*
 * Runs on a background thread and loads one page of a category's book ranking from the web
 * service. It sets the page count from a fixed per-category total, then signals
 * CategoryUpdateHandler with message 0.
 */
package com.privatra;

import com.privatra.entity.Constant;
import com.privatra.util.WebServiceClient;

import java.lang.reflect.Type;

class CategoryLoadTask implements Runnable {

		final ShowCategory category;

		CategoryLoadTask(ShowCategory category) {
			this.category = category;
		}

		@Override
		public void run() {
			Type returnType = new CategoryTypeToken().getType();
			category.rankList = WebServiceClient.invokeSoap(
					"GetCategory", returnType, new String[] { "categoryid",
							"pagesize", "pageindex" }, new Object[] {
							category.catId, category.pageSize, category.currentPage });

			// catId starts at 1, so it is shifted down by one to index the table.
			category.totalItems = Constant.ConValue.CategoryNumberList[category.catId - 1];

			// Rounds up: 45 items at page size 20 give 45/20 + 1 = 3 pages, while 40 items give
			// exactly 2.
			if (category.totalItems % category.pageSize > 0) {
				category.pageCount = category.totalItems / category.pageSize + 1;
			} else {
				category.pageCount = category.totalItems / category.pageSize;
			}

			category.handler.sendEmptyMessage(0);
		}
	}
