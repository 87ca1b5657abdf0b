package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.json.model.sub.ReceiptList;

import java.util.List;

/**
 * The pages of the receipt modal's pager: one receipt each (store, date and points given).
 */
public class ReceiptPagerAdapter extends RecyclerView.Adapter<ReceiptPagerAdapter.ViewHolder> {

    private final Activity activity;
    private final List<ReceiptList> receiptList;
    /** Index in {@link #receiptList} of the receipt on the first page. */
    private final int firstIndex;

    /**
     * @param activity    the modal
     * @param receiptList the receipts
     * @param firstIndex  index of the receipt on the first page (0: all receipts)
     */
    public ReceiptPagerAdapter(final Activity activity, final List<ReceiptList> receiptList, final int firstIndex) {
        this.activity = activity;
        this.receiptList = receiptList;
        this.firstIndex = firstIndex;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_receipt_page, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final ReceiptList receipt = receiptList.get(firstIndex + position);
        holder.storeName.setText(receipt.getAffiliatedStoreName());
        holder.dateTime.setText(receipt.getHistoryDateTime());
        holder.point.setText(activity.getString(R.string.receipt_modal_text_point_format,
                util.NumberFormatter.parseInt(receipt.getTotalGivePointNum())));
    }

    @Override
    public int getItemCount() {
        return receiptList == null ? 0 : Math.max(0, receiptList.size() - firstIndex);
    }

    /** Views of one receipt page. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView storeName;
        final TextView dateTime;
        final TextView point;

        ViewHolder(final View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.tv_receipt_store_name);
            dateTime = itemView.findViewById(R.id.tv_receipt_date_time);
            point = itemView.findViewById(R.id.tv_receipt_point);
        }
    }
}
