package com.ixvano.android.dpoint.diff;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ixvano.android.dpoint.adapter.AccumulateContentsAdapter;
import com.ixvano.android.dpoint.json.model.sub.AccumulateContentInfo;
import com.ixvano.android.dpoint.json.model.sub.AccumulateDetailInfo;
import com.ixvano.android.dpoint.json.model.sub.CommonContentDetail;
import com.ixvano.android.dpoint.widget.recyclerview.item.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out how the rows of an {@link AccumulateContentsAdapter} change for a new content list:
 * each content section gives its title row followed by one row per content of its query result.
 */
public class DiffCalculator {

    private final List<RecyclerItem> oldItems;
    private final List<AccumulateContentInfo> contents;

    /**
     * @param adapter  the adapter whose rows are shown now
     * @param contents the new content sections
     */
    public DiffCalculator(@NonNull final AccumulateContentsAdapter adapter,
                          @NonNull final List<AccumulateContentInfo> contents) {
        this.oldItems = new ArrayList<>(adapter.getItems());
        this.contents = contents;
    }

    /**
     * @return the new rows with the changes from the rows shown now
     */
    @NonNull
    public Result calculate() {
        final List<RecyclerItem> newItems = toItems(contents);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(final int oldPosition, final int newPosition) {
                return oldItems.get(oldPosition).isSameItem(newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(final int oldPosition, final int newPosition) {
                return oldItems.get(oldPosition).isSameContents(newItems.get(newPosition));
            }
        });
        return new Result(newItems, diffResult);
    }

    private static List<RecyclerItem> toItems(final List<AccumulateContentInfo> contents) {
        final List<RecyclerItem> items = new ArrayList<>();
        for (final AccumulateContentInfo info : contents) {
            if (info == null) {
                continue;
            }
            items.add(RecyclerItem.header(info.getTitle()));
            if (info.getAccumulateDetailInfoList() == null) {
                continue;
            }
            for (final AccumulateContentInfo.AccumulateListContents listContents : info.getAccumulateDetailInfoList()) {
                final AccumulateDetailInfo detail = listContents == null ? null : listContents.getAccumulateDetailInfo();
                if (detail == null || detail.getQueryResult() == null) {
                    continue;
                }
                for (final Object result : detail.getQueryResult()) {
                    if (result instanceof CommonContentDetail) {
                        final CommonContentDetail content = (CommonContentDetail) result;
                        items.add(RecyclerItem.content(content.getTitle(), content.getImageUrl(),
                                content.getAppLinkUrl(), content.getAppLinkType()));
                    }
                }
            }
        }
        return items;
    }

    /**
     * New rows of the adapter and the changes that lead to them.
     */
    public static class Result {
        private final List<RecyclerItem> items;
        private final DiffUtil.DiffResult diffResult;

        Result(final List<RecyclerItem> items, final DiffUtil.DiffResult diffResult) {
            this.items = items;
            this.diffResult = diffResult;
        }

        /** @return the new rows */
        public List<RecyclerItem> getItems() {
            return items;
        }

        /** @return the changes from the old rows */
        public DiffUtil.DiffResult getDiffResult() {
            return diffResult;
        }
    }
}
