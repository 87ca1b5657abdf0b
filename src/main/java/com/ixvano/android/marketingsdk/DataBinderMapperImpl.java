/*
 * Serves as this module's data binding mapper, which has no layouts of its own. Both getDataBinder
 * overloads return null, and getLayoutId searches an empty tag map. collectDependencies supplies
 * the base adapters mapper, and convertBrIdToString reads a table holding only id 0.
 */
package com.ixvano.android.marketingsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // No layouts are registered in this module.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layouts are registered in this module.
        return null;
    }

    /**
     * タグ文字列に対応するlayoutIdを返す
     * @param tagString layoutタグ
     * @return layoutリソースID
     */
    @Override
    public int getLayoutId(String tagString) {
        // A null tag and any tag absent from the empty map both give 0.
        if (tagString == null) {
            return 0;
        }
        Integer integer = LayoutIdMap.layoutIds.get(tagString);
        return integer != null ? integer : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return BrIdNames.brIdStrings.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // Binding lookups that this module cannot answer can still be handled by the base adapters
        // mapper listed here.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    private static class BrIdNames {
        /**
         * Only id 0 is filled, so convertBrIdToString returns null for every other id.
         */
        public static final SparseArray<String> brIdStrings = new SparseArray<>(2);
        static {
            brIdStrings.put(0, "_all");
        }
    }
}
