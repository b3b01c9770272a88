/*
 * Label/value pairs for pick lists. Two fixed lists, whose labels equal their values, are handed
 * out as fresh copies. Pairs can also be built from parallel arrays, and `indexOfValue` finds a
 * value's position with a fallback index.
 */
package com.cyridor.dialog;

import java.util.ArrayList;
import java.util.Arrays;

public class ItemLists {

    static LabeledValue[] itemsExcludingZero = new LabeledValue[]{
            new LabeledValue("1","1"),
            new LabeledValue("2","2"),
            new LabeledValue("3","3"),
            new LabeledValue("4","4"),
            new LabeledValue("6","6"),
            new LabeledValue("7","7"),
            new LabeledValue("8","8"),
    };

    static LabeledValue[] itemsIncludingZero = new LabeledValue[]{
            new LabeledValue("0","0"),
            new LabeledValue("1","1"),
            new LabeledValue("2","2"),
            new LabeledValue("3","3"),
            new LabeledValue("4","4"),
            new LabeledValue("6","6"),
            new LabeledValue("7","7"),
            new LabeledValue("8","8"),
    };


    public static ArrayList<LabeledValue> getItemsExcludingZero(){
        // A new ArrayList lets callers add or remove entries without touching the static array;
        // the LabeledValue objects themselves are shared.
        return new ArrayList<>(Arrays.asList(itemsExcludingZero));
    }

    public static ArrayList<LabeledValue> getItemsIncludingZero() {
        return new ArrayList<>(Arrays.asList(itemsIncludingZero));
    }

    public static ArrayList<LabeledValue> fromArrays(String values[], String labels[]) {
        ArrayList<LabeledValue> lvs = new ArrayList<LabeledValue>();

        // Stops at the shorter array; for example, 3 values and 2 labels give 2 items.
        for (int i = 0; i < values.length && i < labels.length; i++) {
            lvs.add(new LabeledValue(values[i], labels[i]));
        }

        return lvs;
    }

    /**
     * Linear search for an exact match. When nothing matches it returns min(size-1, minimalIndex):
     * with 8 items, minimalIndex 2 gives 2 and minimalIndex 10 gives 7. An empty list gives -1.
     */
    public static int indexOfValue(String value, ArrayList<LabeledValue> lvs, int minimalIndex) {

        for (int i = 0; i < lvs.size(); i++) {
            // A null value or a null stored value throws here.
            if (value.compareTo(lvs.get(i).getValue()) == 0) {
                return i;
            }
        }
        return Math.min(lvs.size() - 1, minimalIndex);
    }

    public static class LabeledValue {
        String label;
        String value;

        public LabeledValue(String value, String label) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Returning the label makes adapters that call `toString` display the label, not the
            // value.
            return label;
        }
    }
}
