package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.privatra.entity.Constant;
import com.privatra52416.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends Activity
{
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        this.context = this;

        ListView booklist = (ListView) this
                .findViewById(R.id.booklist);

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // CategoryNumberList is read at the same index as CategoryList, so it must be at least as
        // long.
        for (int i = 0; i < Constant.ConValue.CategoryList.length; i++)
        {
            Map<String, String> mapValue = new HashMap<String, String>();
            mapValue.put("categoryname", Constant.ConValue.CategoryList[i]);
            mapValue.put("categorycount", Integer.toString(Constant.ConValue.CategoryNumberList[i]));
            data.add(mapValue);
        }

        // The keys "categoryname" and "categorycount" are bound to R.id.content and
        // R.id.category_count in that order.
        SimpleAdapter mSchedule = new SimpleAdapter(this,
                data,
                R.layout.category_item,
                new String[]{"categoryname", "categorycount"},
                new int[]{R.id.content, R.id.category_count}
        );

        booklist.setOnItemClickListener(new CategoryItemClickListener(this));

        booklist.setAdapter(mSchedule);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first Back press is returned as unhandled without reaching
        // super, so this activity starts no back handling of its own; repeats go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

}
