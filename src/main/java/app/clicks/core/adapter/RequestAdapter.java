/*
 * Binds a list of string maps to request_item rows in a RecyclerView, one row per map.
 * onCreateViewHolder inflates a row, and RequestHolder looks up its four TextViews once, so
 * onBindViewHolder only copies the date, email, amount and status values into them. The list is
 * held by reference, so rows show changes to it only after the adapter is told to refresh.
 */
package app.clicks.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.click.makemoney.one.R;

import java.util.HashMap;
import java.util.List;

/** Shows each payout request: date, PayPal, amount and status. */
public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.RequestHolder> {

    /** What the adapter's screen is told when it has no requests to show. */
    public interface RequestListener {
        void showNotice(String title, String message);
    }

    public Context context;
    /**
     * Each map needs the keys date, email, amount and status; getItemCount follows the list's
     * current size.
     */
    public List<HashMap<String, String>> requests;
    public RequestListener listener;

    public RequestAdapter(Context context, List<HashMap<String, String>> requests) {
        this.context = context;
        this.requests = requests;
    }

    @Override
    public RequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the XML apply.
        return new RequestHolder(LayoutInflater.from(context).inflate(R.layout.request_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RequestHolder holder, int position) {
        // A map that lacks one of the keys yields null for that field.
        HashMap<String, String> request = requests.get(position);
        holder.date.setText(request.get("date"));
        holder.email.setText(request.get("email"));
        holder.amount.setText(request.get("amount"));
        holder.status.setText(request.get("status"));
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    public static class RequestHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per row in the constructor and reused on every bind.
         */
        public TextView date, email, amount, status;

        public RequestHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            email = view.findViewById(R.id.email);
            amount = view.findViewById(R.id.amount);
            status = view.findViewById(R.id.status);
        }
    }
}
