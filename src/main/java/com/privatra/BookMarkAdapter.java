/*
 * Supplies ListView rows for a list of bookmarks. Each row shows the info text, reading progress
 * as a percentage and the time the bookmark was added. Rows are recycled: the first inflation
 * stores a BookMarkViewHolder in the view's tag, and later reuses read it back instead of looking
 * the views up again.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privatra.entity.BookMarkEntity;
import com.privatra52416.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

 public class BookMarkAdapter extends BaseAdapter {  
	
	  
	      /**
	       * The list passed in is the one read by getCount, getItem and getView, so the adapter
	       * reflects whatever that list holds.
	       */
	      List<BookMarkEntity> bookMarks;  
	      LayoutInflater inflater;  
	      Context context;
	        
	      public BookMarkAdapter(Context context,List<BookMarkEntity> bookMarks){ 
	    	  this.bookMarks=bookMarks;
	          this.context=context;
	          inflater = LayoutInflater.from(context);  
	          
	      }  
	        
	      @Override  
	      public int getCount() {  
	          return bookMarks.size();  
	      }  
	  
	      @Override  
	      public Object getItem(int position) {  
	          return bookMarks.get(position);  
	      }  
	  
	      @Override  
	      public long getItemId(int position) {  
	          // Every row reports id 0, so callers must identify a bookmark by its position, not
	          // by its id.
	          return 0; 
	      }  
	  
	      @Override  
	      public View getView(int position, View convertView, ViewGroup parent) {  
	          BookMarkViewHolder holder;  
	          if(convertView==null){  
	              convertView = inflater.inflate(R.layout.listview_bookmark, null);  
	              holder = new BookMarkViewHolder();  
	              holder.infoText = (TextView)convertView.findViewById(R.id.bookmark_info);  
	              holder.progressText=(TextView)convertView.findViewById(R.id.bookmark_progress);  
	              holder.addTimeText=(TextView)convertView.findViewById(R.id.bookmark_addtime);  
	              
	              // The reuse branch below casts the tag back, which relies on every view inflated
	              // here carrying its holder.
	              convertView.setTag(holder);  
	          }
	          else{  
	              holder = (BookMarkViewHolder)convertView.getTag();  
	          }
	          BookMarkEntity entity=bookMarks.get(position);
	          holder.infoText.setText(entity.getInfo());  	          
	          
	          DecimalFormat df=new DecimalFormat("##.##");
	          // Progress is stored as a fraction: 0.4567 becomes 45.67 and shows "45.67%". The
	          // pattern drops trailing zeros, so 0.5 shows "50%".
	          String progress=df.format(entity.getProgress()*100.0F) + "%";
	          holder.progressText.setText(context.getString(R.string.progress)+progress);  	          
	          
	          // A new formatter is built for each row, and the added time is shown as, e.g.,
	          // "2020-01-31 08:05:09".
	          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	          holder.addTimeText.setText(format.format(entity.getAddtime()));  
	          return convertView;  
	      }  
	  
	  	        
	  }
