/*
 * Fills the region chooser's list from AngApplication.jsonCache, one row per JSON object, showing
 * its name and its delay. A tap saves one of the server's fields into shared preferences, records
 * the row's position as MainActivity.serverIndex and asks MainActivity to start the VPN service.
 * Because rows read the cache by position both when bound and when tapped, the cache must hold the
 * same array in the same order for as long as the list is shown.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.codec.StringTable;

import com.ixdelin.vpn4.AngApplication;
import com.ixdelin.vpn4.R;
import com.ixdelin.vpn4.activity.MainActivity;

import org.json.JSONObject;

/** The region chooser's rows: each server's name and delay; a tap connects to it. */
public final class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RowHolder> {
    private final MainActivity activity;

    public RegionAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count follows the cache's current length each time the list asks.
        return AngApplication.jsonCache.length();
    }

    /** A row of item_region. */
    public static final class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View row) {
            super(row);
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {
        View row = holder.itemView;
        final JSONObject server = AngApplication.jsonCache.optJSONObject(position);
        // A missing delay reads as -1 and shows the failed text; only values above 0 show as
        // milliseconds, so 120 becomes the delay_ms text with 120 while 0 counts as failed.
        long delay = server.optLong(StringTable.decodeString(-37713190869221L), -1);
        ((TextView) row.findViewById(R.id.region_name)).setText(server.optString("name"));
        ((TextView) row.findViewById(R.id.region_delay)).setText(delay > 0
                ? activity.getString(R.string.delay_ms, delay) : activity.getString(R.string.delay_failed));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen server is saved before the service is started, so it is in place when
                // startVpnService runs; apply updates the in-memory preferences at once and writes
                // to disk later.
                activity.getSharedPreferences(StringTable.decodeString(-43618770901221L), Context.MODE_PRIVATE).edit()
                        .putString(StringTable.decodeString(-43661720574181L), server.optString(StringTable.decodeString(-37683126098149L)))
                        .apply();
                // This is the position captured when the row was bound.
                activity.serverIndex = position;
                activity.startVpnService();
            }
        });
    }
}
