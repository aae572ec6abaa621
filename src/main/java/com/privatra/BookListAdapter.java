/*
 * Binds a list of ranked books to list rows, reusing inflated rows through a BookItemHolder kept
 * in each row's tag. Each row shows the name, a category label or blank, a short information text
 * or the author, an optional 1-based rank number, and a cover requested from BookCoverLoader. The
 * adapter stores the caller's list reference, so after setList or any change to that list the
 * owner must call notifyDataSetChanged before the rows update.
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

public class BookListAdapter extends BaseAdapter {
	
	ArrayList<RankListEntity> entities;
	Context context;
	boolean showIndex=true;

	public BookListAdapter(Context context, ArrayList<RankListEntity> entities) {
		this.entities = entities;
		this.context = context;		
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Same as the two-argument constructor, except that showIndex false hides the rank number on
	 * every row.
	 */
	public BookListAdapter(Context context, ArrayList<RankListEntity> entities,boolean showIndex) {
		this.entities = entities;
		this.context = context;		
		this.inflater = LayoutInflater.from(context);
		this.showIndex=showIndex;
	}
	
	/**
	 * Only swaps the reference; the list view is not told, so a notifyDataSetChanged call must
	 * follow.
	 */
	public void setList(ArrayList<RankListEntity> entities){
		this.entities=entities;
	}
	
	LayoutInflater inflater;

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity, so a caller needs its own list to
		// find the book.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BookItemHolder holder = null; 
		// A null convertView means there is no recycled row, so the child views are looked up once
		// here and cached in the holder; recycled rows skip the lookups.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.listview_item, null); 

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
		
		// 1-based index: category_id 3 reads CategoryList[2]. A value of 0 or below clears the text.
		if(entity.category_id>0)	{
			holder.authorView.setText("类别:"+Constant.ConValue.CategoryList[entity.category_id-1]);
		} else {
			holder.authorView.setText("");
		}
		
		// A non-empty information text takes priority and gets an ellipsis appended. A null or
		// empty one shows the author instead.
		if(entity.information!=null&&entity.information.length()>0){
			holder.categoryView.setText(entity.information+"...");
		}else	{
			holder.categoryView.setText("作者:"+entity.author);
		}
		
		// Numbering is 1-based, so position 0 shows "1". showIndex is fixed per
		// adapter, so a hidden view is never needed again on reuse.
		if(showIndex)	{
			holder.positionView.setText(Integer.toString(position+1));
		}		
		else
			holder.positionView.setVisibility(View.GONE);
		
		String imgurl=entity.getImgUrl();
		BookCoverLoader.loadDrawable(context,entity.bookid,imgurl, holder.coverView,entity.name,null);
		return convertView;
	}
}
