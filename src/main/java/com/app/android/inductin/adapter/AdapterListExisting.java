/*
 * Lists events by name and date in a RecyclerView, narrows them by a search string and opens the
 * sign-up screen for a tapped event. The constructor keeps the caller's list as the displayed list
 * and copies its items into a snapshot that filter rebuilds from. When a touch is released on a
 * row, the row's listener reads the event at its layout position in the displayed list. It starts
 * SignUpActivity with that event as the "event" extra and then finishes the activity.
 */
package com.app.android.inductin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.android.inductin.R;
import com.app.android.inductin.activity.SignUpActivity;
import com.app.android.inductin.model.Event;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterListExisting extends RecyclerView.Adapter<AdapterListExisting.ViewHolder> {

    Activity context;
    LayoutInflater layoutInflater;
    /**
     * The constructor replaces this with the caller's own list object, so filter also changes the
     * list the caller holds.
     */
    ArrayList<Event> dataList = new ArrayList<>();
    ArrayList<Event> watchList = new ArrayList<>();

    public AdapterListExisting(Activity context, ArrayList<Event> data) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        dataList = data;
        // The items are copied rather than the list shared, because filter clears dataList first
        // and a shared list would then be empty.
        watchList.addAll(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_item_existing_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Event current = dataList.get(position);
        Log.v("onBindViewHolder", "" + position);
        holder.name.setText(current.getName());
        holder.date.setText(current.getDate());
    }

    public void filter(String charText) {
        // The toLowerCase() call below also uses the default locale, so matching ignores case; a
        // null query throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        dataList.clear();

        if (charText.length() == 0) {
            dataList.addAll(watchList);
        } else {
            for (Event item : watchList) {
                // The fields are joined with no separator, so a match may span two of them: date
                // "12 May", CME-incharge "Team" and name "Expo" give "12 MayTeamExpo", which the
                // query "mayteam" matches.
                String eventText = item.getDate() + item.getCMEIncharge() + item.getName();
                if (eventText.toLowerCase().contains(charText)) {
                    dataList.add(item);
                }
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, date;
        View layout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.event_name);
            date = itemView.findViewById(R.id.event_date);

            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/gothambook.ttf");
            name.setTypeface(type);
            date.setTypeface(type);

            layout = itemView.findViewById(R.id.parent);
            setClickListener();
        }

        private void setClickListener() {

            // Returning true consumes every touch on the row. Only down and up act: the colours
            // are inverted while the row is pressed and restored on release.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layout.setBackgroundColor(Color.parseColor("#333333"));
                            name.setTextColor(Color.parseColor("#ffffff"));
                            date.setTextColor(Color.parseColor("#ffffff"));
                            break;

                        case MotionEvent.ACTION_UP:
                            layout.setBackgroundColor(Color.parseColor("#ffffff"));
                            name.setTextColor(Color.parseColor("#333333"));
                            date.setTextColor(Color.parseColor("#333333"));
                            Intent intent = new Intent(context, SignUpActivity.class);
                            // The layout position indexes the filtered list, so the event sent is
                            // the one shown in the row.
                            intent.putExtra("event", dataList.get(getLayoutPosition()));
                            context.startActivity(intent);
                            context.finish();
                            break;
                    }
                    return true;
                }
            });
        }
    }
}
