/*
 * Binds hot book entries to rows of the hot_listview_item layout, reusing rows through a
 * BookItemHolder stored in each row's tag. Each row shows the name, the bare category name or
 * blank, the intro followed by an ellipsis, and a cover requested from BookCoverLoader. The
 * constructor stores the given list by reference, so later changes to it show only after the list
 * view is notified.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.entity.Constant;
import com.privatra.entity.RankListEntity;
import com.privatra.util.BookCoverLoader;
import com.privatra52416.R;

import java.util.ArrayList;

public class HotListAdapter extends BaseAdapter {
	
	ArrayList<RankListEntity> entities;
	Context context;
	boolean showIndex=true;
	final HotActivity hotActivity;

	/**
	 * entities is a raw ArrayList assigned to the typed field, so every element must be a
	 * RankListEntity or getView throws a ClassCastException when it reads that element.
	 */
	public HotListAdapter(HotActivity  hotActivity,Context context, ArrayList entities,boolean showIndex) {
		this.hotActivity = hotActivity;
		this.entities = entities;
		this.context = context;		
		this.inflater = LayoutInflater.from(context);
		this.showIndex=showIndex;
	}

	LayoutInflater inflater;

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BookItemHolder holder = null; 
		// Rows are inflated only when no recycled view is offered; later calls read the cached
		// holder back from the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.hot_listview_item, null); 

			holder = new BookItemHolder();  

			holder.nameView = (TextView) convertView.findViewById(R.id.bookname);
			holder.authorView = (TextView) convertView.findViewById(R.id.author);
			holder.categoryView = (TextView) convertView.findViewById(R.id.category);
			holder.positionView= (TextView) convertView.findViewById(R.id.position);
			holder.finishedView=(TextView) convertView.findViewById(R.id.isfinished);
			holder.coverView=(ImageView) convertView.findViewById(R.id.bookimg);

			convertView.setTag(holder);

		} else {
			holder = (BookItemHolder) convertView.getTag();
		}

		RankListEntity entity = entities.get(position);		 
		holder.nameView.setText(entity.name);
		// category_id is 1-based: 3 reads CategoryList[2]. A value of 0 or below clears the text.
		if(entity.category_id>0)	{
			holder.authorView.setText(Constant.ConValue.CategoryList[entity.category_id-1]);
		} else {
			holder.authorView.setText("");
		}
		holder.categoryView.setText(entity.intro+"...");
		
		String imgurl=entity.getImgUrl();
		BookCoverLoader.loadDrawable(context,entity.bookid,imgurl, holder.coverView,entity.name,null);
		return convertView;
	}
}
