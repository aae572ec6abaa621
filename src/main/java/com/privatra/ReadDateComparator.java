package com.privatra;

import com.privatra.entity.ShelfEntity;

import java.util.Comparator;
import java.util.Date;

class ReadDateComparator implements Comparator {

    final Shelf shelf;

    ReadDateComparator(Shelf activity)
    {
        shelf = activity;
    }

    public int compareByReadDate(ShelfEntity item1, ShelfEntity item2)
    {
        Date readdate1 = item1.getReaddate();
        Date readdate2 = item2.getReaddate();
        // Later read dates sort first: when item1 is earlier it returns 1 and goes after item2;
        // equal dates return 0. Entries never read (folders) come first, as in the shelf's stored
        // order.
        if (readdate1 == null || readdate2 == null) return readdate1 == readdate2 ? 0 : readdate1 == null ? -1 : 1;
        return readdate2.compareTo(readdate1);
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareByReadDate((ShelfEntity) o1, (ShelfEntity) o2);
    }
}
