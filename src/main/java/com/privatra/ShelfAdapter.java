/*
 * Binds a list of ShelfEntity items to list or grid rows. Books are drawn with their cover, title,
 * progress text, read time and update badge; folders and the back entry get a fixed icon. Views
 * are recycled through a ShelfViewHolder kept as each row's tag. A check mode adds a tick box to
 * rows, whose state lives in checkedStates by entity id: toggleChecked flips it, and setEntities
 * keeps existing states when the list is replaced.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.entity.ShelfEntity;
import com.privatra.util.BookCoverLoader;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShelfAdapter extends BaseAdapter {

    List<ShelfEntity> entities;
    Context context;
    LayoutInflater inflater;

    /**
     * Starts off; while on, getView shows tick boxes and draws each one from checkedStates.
     */
    private boolean checkMode = false;
    /**
     * These two drawables are applied as the tick box background, one for each checked state.
     */
    int checkedIcon = R.drawable.checkedbox;
    int uncheckedIcon = R.drawable.uncheckbox;
    /**
     * Keyed by entity id, filled in the constructor; setEntities adds unticked keys for new
     * entries.
     */
    public Map<Integer, Boolean> checkedStates;
    /**
     * A value of 0 inflates shelf_listview and any other value inflates shelf_gridview; the choice
     * is fixed for the adapter's life, so recycled rows always match the layout.
     */
    int viewMode = 0;

    public ShelfAdapter(Context context, List<ShelfEntity> entities, int viewMode)
    {
        this.entities = entities;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewMode = viewMode;

        checkedStates = new HashMap<Integer, Boolean>();
        for (ShelfEntity entity : this.entities) {
            checkedStates.put(entity.getId(), false);
        }
    }

    public void toggleChecked(ImageView imageView, int key)
    {
        // The key must already be in the map for the unboxing to succeed; the constructor and
        // setEntities add a key for every entity they are given.
        boolean isChecked = checkedStates.get(key);
        if (isChecked) {
            imageView.setBackgroundResource(uncheckedIcon);
            checkedStates.put(key, false);
        }
        else {
            imageView.setBackgroundResource(checkedIcon);
            checkedStates.put(key, true);
        }
    }
    
    /**
     * Replaces the list and gives new entries an unticked state; the view is not refreshed here,
     * so callers notify afterwards.
     */
    public void setEntities(List<ShelfEntity> list)
    {
    	entities = list;
        for (ShelfEntity entity : list) {
            if (!checkedStates.containsKey(entity.getId())) {
                checkedStates.put(entity.getId(), false);
            }
        }
    }

    public void setCheckMode(boolean isCheckMode)
    {
        checkMode = isCheckMode;
    }

    public boolean isCheckMode()
    {
        return checkMode;
    }

    @Override
    public int getCount()
    {
        return entities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Returns the row position as the id, not the entity id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {        
        ShelfViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise its holder comes back
        // from the tag.
        if (convertView == null) {
        	View view;
        	if (viewMode == 0) {
        		view = inflater.inflate(R.layout.shelf_listview, null);
        	}
        	else {
        		view = inflater.inflate(R.layout.shelf_gridview, null);
        	}
            holder = new ShelfViewHolder();
            holder.name =(TextView)view.findViewById(R.id.bookname);
            holder.progress =(TextView)view.findViewById(R.id.progress);
            holder.readDate = (TextView)view.findViewById(R.id.readdate);
            holder.cover = (ImageView) view.findViewById(R.id.bookimg);
            holder.updateIcon = (ImageView) view.findViewById(R.id.updateImg);
            holder.checkIcon = (ImageView) view.findViewById(R.id.checkImg);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ShelfViewHolder)convertView.getTag();
        }
        ShelfEntity entity = entities.get(position);
        // Clears the cover first so a recycled row does not show the previous entry's image before
        // the new one is set.
        holder.cover.setImageResource(0);
        if (entity.getFiletype() == 0) {
            // A positive bookid gets the stored name and chapter name. Otherwise the row shows the
            // file name without its extension and the book file value.
            if (entity.getBookid() > 0) {
                holder.name.setText(entity.getBookname());
                // progress and readDate are null-checked because findViewById returns null when
                // the inflated layout lacks those views.
                if (holder.progress != null) {
                    holder.progress.setText(entity.getChaptername());
                }
            }
            else {
                holder.name.setText(FileCache.stripFileExtension(entity.getBookname()));
                if (holder.progress != null) {
                    holder.progress.setText(entity.getBookfile());
                }
            }
            if (holder.readDate != null && entity.getReaddate() != null) {
                SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                holder.readDate.setText(f1.format(entity.getReaddate()));
            }
            BookCoverLoader.loadDrawable(context, entity.getBookid(), entity.getImageurl(), holder.cover, entity.getBookname(), null);
            BookCoverLoader.loadUpdateIcon(context, entity, holder.updateIcon);
        }
        else {
            holder.name.setText(entity.getBookname());
            // A recycled book row must not keep that book's texts and badge.
            if (holder.progress != null) {
                holder.progress.setText("");
            }
            if (holder.readDate != null) {
                holder.readDate.setText("");
            }
            holder.updateIcon.setVisibility(View.GONE);
            // Filetype 1 shows the folder icon; any other value, such as 2, which check mode
            // excludes, shows the back icon.
            if (entity.getFiletype() == 1) {
                holder.cover.setImageResource(R.drawable.ic_folder2);
            }
            else {
                holder.cover.setImageResource(R.drawable.ic_back);
            }
        }

        // Hiding the tick box first resets recycled rows; in check mode it reappears for every
        // entry except filetype 2.
        holder.checkIcon.setVisibility(View.GONE);
        if (checkMode) {
            if (entity.getFiletype() != 2) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
            if (checkedStates.get(entity.getId())) {
                holder.checkIcon.setBackgroundResource(checkedIcon);
            }
            else {
                holder.checkIcon.setBackgroundResource(uncheckedIcon);
            }
        }

        return convertView;
    }
}
