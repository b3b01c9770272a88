package com.cyridor.dialog;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ItemListsTest {

    private static List<String> values(List<ItemLists.LabeledValue> items) {
        List<String> values = new ArrayList<>();
        for (ItemLists.LabeledValue item : items) {
            values.add(item.getValue());
        }
        return values;
    }

    @Test
    public void fixedListsAndListsFromArrays() {
        assertEquals(List.of("1", "2", "3", "4", "6", "7", "8"), values(ItemLists.getItemsExcludingZero()));
        assertEquals(List.of("0", "1", "2", "3", "4", "6", "7", "8"), values(ItemLists.getItemsIncludingZero()));

        // Callers get their own copy of the fixed list.
        ItemLists.getItemsExcludingZero().clear();
        assertEquals(7, ItemLists.getItemsExcludingZero().size());

        ArrayList<ItemLists.LabeledValue> paired = ItemLists.fromArrays(
                new String[]{"v1", "v2", "v3"}, new String[]{"One", "Two"});
        assertEquals(List.of("v1", "v2"), values(paired));
        assertEquals("Two", paired.get(1).toString());
    }

    @Test
    public void indexOfValueFindsTheValueOrFallsBackWithinTheList() {
        ArrayList<ItemLists.LabeledValue> items = ItemLists.getItemsIncludingZero();
        assertEquals(5, ItemLists.indexOfValue("6", items, 0));
        assertEquals(1, ItemLists.indexOfValue("5", items, 1));
        assertEquals(7, ItemLists.indexOfValue("9", items, 20));
        assertEquals(-1, ItemLists.indexOfValue("1", new ArrayList<>(), 3));
    }
}
