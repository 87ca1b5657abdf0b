package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.AppAction;

import java.util.List;

import model.AppMenuItem;

/**
 * The rows of the "about the app" menu; a tap hands the row's action to the listener.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    /**
     * Told which row's action was tapped.
     */
    public interface OnAppItemClickListener {
        /**
         * @param action the tapped row's action
         */
        void onActionSelected(AppAction action);
    }

    private final Context context;
    private final List<AppMenuItem> items;
    private final OnAppItemClickListener listener;

    /**
     * @param context  the context the rows are inflated with
     * @param items    the rows
     * @param listener told of taps
     */
    public AppListAdapter(final Context context, final List<AppMenuItem> items, final OnAppItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final AppMenuItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onActionSelected(item.getAction());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_app_menu_title);
        }
    }
}
