package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.ShoppingStampDetailActivity;
import com.ixvano.android.dpoint.view.ShoppingStampMountSingleLinearLayout;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the shopping stamp list: one stamp card each (name, stamps, count, reward deadline).
 * Tapping a row opens its card in {@link ShoppingStampDetailActivity}.
 */
public class ShoppingStampListAdapter extends RecyclerView.Adapter<ShoppingStampListAdapter.CardViewHolder> {

    private final Fragment fragment;
    private final List<MissionWeldeTorData> cards = new ArrayList<>();

    /**
     * @param fragment the list screen, which starts the detail screen
     */
    public ShoppingStampListAdapter(final Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the given stamp cards in place of the current ones.
     *
     * @param data stamp cards to show
     */
    public void setData(@Nullable final ShoppingStampListData data) {
        cards.clear();
        if (data != null) {
            cards.addAll(data.getStampCards());
        }
        notifyDataSetChanged();
    }

    /**
     * Fills a view inflated from {@code R.layout.item_shopping_stamp_card} with a stamp card.
     *
     * @param itemView the card view
     * @param card     the stamp card
     */
    public static void bindCard(@NonNull final View itemView, @NonNull final MissionWeldeTorData card) {
        final Context context = itemView.getContext();
        ((TextView) itemView.findViewById(R.id.tv_stamp_card_name)).setText(card.getWeldeTorName());
        ((TextView) itemView.findViewById(R.id.tv_stamp_card_count)).setText(card.getStampCountText(context, false));
        itemView.findViewById(R.id.tv_stamp_card_count)
                .setContentDescription(card.getStampCountText(context, true));
        final String deadline = card.getRewardEndTermText(context);
        final TextView deadlineView = itemView.findViewById(R.id.tv_stamp_card_deadline);
        deadlineView.setText(deadline);
        deadlineView.setVisibility(deadline == null ? View.GONE : View.VISIBLE);
        ((ShoppingStampMountSingleLinearLayout) itemView.findViewById(R.id.ll_stamp_card_mount)).setViews(card);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shopping_stamp_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CardViewHolder holder, final int position) {
        final MissionWeldeTorData card = cards.get(position);
        bindCard(holder.itemView, card);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (fragment.getContext() == null) {
                    return;
                }
                final Intent intent = new Intent(fragment.getContext(), ShoppingStampDetailActivity.class);
                intent.putExtra("intent_key_shopping_stamp_data", card);
                fragment.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /** One stamp card row. */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        CardViewHolder(@NonNull final View itemView) {
            super(itemView);
        }
    }
}
