/*
 * Displays the news timeline as a single-column list of cards and forwards the tapped card's image
 * URL, title and description to the host activity. The list comes from News on attach, and
 * attaching throws unless the host implements OnTimelineCardSelected. The inner adapter reads the
 * timelinelist field on every bind and count, so binds after timelineSuccess use the list it
 * stored. Each resume turns off the action bar's up and home button.
 */
package br.com.brimemex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brimemex.R;
import br.com.brimemex.data.News;
import br.com.brimemex.services.TimelineCallback;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class TimelineFragment extends Fragment implements TimelineCallback {

    /**
     * Implemented by the hosting activity to receive the values shown on the tapped card.
     */
    public interface OnTimelineCardSelected{
        void OnTimelineCardSelected(String imageUrl, String title, String description);
    }
    private OnTimelineCardSelected mListener;
    private ArrayList<JSONObject> timelinelist = new ArrayList<JSONObject>();


    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        timelinelist = News.getNewsStatic();
        // Any context that does not implement the callback interface makes attach fail with a
        // ClassCastException. This guarantees mListener is set before any card can be clicked.
        if(context instanceof OnTimelineCardSelected){
            mListener = (OnTimelineCardSelected) context;
        }else{
            throw new ClassCastException(context.toString() + " must implement");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_list, container, false);

        Context context = getActivity();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // A span count of 1 puts one card in each row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(new TimelineAdapter(context));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        disableHomeButton();
    }

    @Override
    public void timelineSuccess(ArrayList<JSONObject> list) {
        timelinelist = list;
    }

    @Override
    public void timelineFailure(Exception e) {

    }
    private void disableHomeButton() {
        // Requires the host to be an AppCompatActivity whose support action bar is set.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setHomeButtonEnabled(false);
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView mDescriptionText;
        private TextView mTitleText;

        private ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imageCard);
            mDescriptionText = itemView.findViewById(R.id.info_text);
            mTitleText = itemView.findViewById(R.id.title_text);
        }

        private void setData(String imageUrl, String title, String description) throws IOException {
            mDescriptionText.setText(description);
            mTitleText.setText(title);
            // optString yields an empty string when "Imagem" is missing, and then no image request
            // is made.
            if(!imageUrl.isEmpty()){
                Picasso.with(getContext()).load(imageUrl).resize(520,380).into(mImageView);
            }

        }
    }

    class TimelineAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public TimelineAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.timeline_card, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null entry is skipped, so its row gets no text, image or click listener from this
            // bind.
            if (timelinelist.get(position) != null) {
                final String title = timelinelist.get(position).optString("Titulo");
                final String description = timelinelist.get(position).optString("Texto");
                final String imageUrl = timelinelist.get(position).optString("Imagem");
                try {
                    holder.setData(imageUrl, title, description);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The strings captured above are passed unchanged on click, so the listener
                // receives exactly what this card displays.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.OnTimelineCardSelected(imageUrl,title,description);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return timelinelist.size();
        }
    }
}
