/*
 * Shows promoted apps as cards in a RecyclerView, each with a Glide-loaded icon and the app name.
 * The overridden callbacks hand off to createHolder and bindItem. The holder is an inner class, so
 * its click listener reads the adapter's items and context directly. A tap opens the item's link
 * with a VIEW intent, and a toast is shown if nothing can handle the link.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model.AppItem;

/**
 * Declared as a raw adapter, so onBindViewHolder must cast; the cast works because createHolder
 * makes only SplashHolder instances.
 */
public class SplashAdapter extends RecyclerView.Adapter {

    ArrayList<AppItem> items = new ArrayList<>();
    Context context;

    public SplashAdapter(Context context, ArrayList<AppItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((SplashHolder) viewHolder, i);
    }

    /**
     * Called on every bind, including reuse; ic_progress shows until the icon arrives, and
     * setTextSize(12) is in scaled pixels.
     */
    public void bindItem(SplashHolder holder, int i) {
        Glide
                .with(context)
                .load(items.get(i).getIconUrl())
                .placeholder(R.drawable.ic_progress)
                .into(holder.appIcon);

        holder.appName.setText(items.get(i).getAppName());
        holder.appName.setTextSize(12);
    }

    public SplashHolder createHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent's context; attachToRoot is false because the RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splash, parent, false);
        return new SplashHolder(itemView);
    }

    /**
     * Non-static, so it reaches items and context of the enclosing adapter.
     */
    class SplashHolder extends RecyclerView.ViewHolder {

        public TextView appName;
        public ImageView appIcon;
        public CardView cardView;

        public SplashHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.appicon);
            appName = (TextView) itemView.findViewById(R.id.appname);
            cardView=(CardView) itemView.findViewById(R.id.cardview_cardall);
            // The listener is set once per holder, not per bind, so it looks up the position when
            // clicked, and a reused holder opens its current item.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Any link is parsed as given; when no app handles it,
                        // ActivityNotFoundException leads to the toast below.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(items.get(getAdapterPosition()).getAppLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
