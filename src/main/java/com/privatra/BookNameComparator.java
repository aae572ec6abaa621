/*
 * Orders shelf entries by book name using a Collator for the Chinese locale. Names are therefore
 * ranked by that locale's collation rules rather than by raw char values.
 */
package com.privatra;

import com.privatra.entity.ShelfEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class BookNameComparator implements Comparator {

    final Shelf shelf;

    BookNameComparator(Shelf activity)
    {
        shelf = activity;
    }

    public int compareByName(ShelfEntity item1, ShelfEntity item2)
    {
        Collator instance = Collator.getInstance(Locale.CHINESE);
        return instance.compare(item1.getBookname(), item2.getBookname());
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareByName((ShelfEntity) o1, (ShelfEntity) o2);
    }
}
