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

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import util.DateFormatter;

/**
 * The pages of the receipt modal's pager: one receipt each (store, date and the points given or used).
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
        holder.dateTime.setText(formatDateTime(receipt.getHistoryDateTime()));
        // A use receipt (or its cancel) holds the points used, the others the points given.
        final ReceiptList.TRANSACTION_TYPE type = ReceiptList.TRANSACTION_TYPE.convert(receipt.getTransactionType());
        final boolean use = type == ReceiptList.TRANSACTION_TYPE.USE || type == ReceiptList.TRANSACTION_TYPE.USE_CANCEL;
        holder.point.setText(activity.getString(R.string.receipt_modal_text_point_format,
                util.NumberFormatter.parseInt(use ? receipt.getUtlPointNum() : receipt.getTotalGivePointNum())));
    }

    /**
     * @param dateTime the receipt's time as the API sends it ({@link ReceiptList#RECEIPT_LIST_DATE_FORMAT})
     * @return the time as "yyyy/MM/dd HH:mm", or empty when it cannot be read
     */
    private static String formatDateTime(final String dateTime) {
        try {
            return DateFormatter.getInstance("yyyy/MM/dd HH:mm", Locale.JAPAN).format(DateFormatter.create(
                    ReceiptList.RECEIPT_LIST_DATE_FORMAT, ReceiptList.RECEIPT_LIST_DATE_FORMAT_FOR_DATETIMEFORMATTER,
                    Locale.JAPAN).parse(dateTime));
        } catch (ParseException e) {
            return "";
        }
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
