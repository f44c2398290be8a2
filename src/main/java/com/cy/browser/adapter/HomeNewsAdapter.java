/*
 * Fills a RecyclerView with news title rows and adds one extra last row that acts as a refresh
 * button. Titles come from the supplied list, or from setItems, which replaces the list and
 * redraws every row. A tap on a title row goes straight to the registered OnNewsClickListener. A
 * tap on the refresh row first spins its icon and reports the click only when the spin ends. The
 * shared animating flag blocks new spins until the current one has finished.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> items = new ArrayList<String>();
    public OnNewsClickListener listener;
    private Context context;
    /**
     * Set to true when a spin starts and back to false when it ends, so taps on the refresh row
     * during a spin are ignored.
     */
    private boolean animating = false;

    public HomeNewsAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The extra count is the refresh row, so 5 titles give 6 rows and position 5 is the
        // refresh row.
        return this.items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = View.inflate(this.context, R.layout.item_news, null);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // With an empty list getItemCount is still 1, but that single refresh row is returned here
        // without any of its views set or a click handler attached.
        if (this.items.size() == 0) {
            return ;
        }
        final NewsViewHolder newsHolder = (NewsViewHolder) holder;
        // The last position is the refresh row, so its title and badge are hidden and its refresh
        // text and icon are shown.
        if (position == getItemCount() - 1) {
            newsHolder.title.setVisibility(View.GONE);
            newsHolder.badge.setVisibility(View.GONE);
            newsHolder.refreshText.setVisibility(View.VISIBLE);
            newsHolder.refreshIcon.setVisibility(View.VISIBLE);
        } else {
            newsHolder.title.setVisibility(View.VISIBLE);
            newsHolder.refreshText.setVisibility(View.GONE);
            newsHolder.refreshIcon.setVisibility(View.GONE);
            newsHolder.title.setText(this.items.get(position) + "");
            // The badge appears only for short titles: a 10-character title shows it and a
            // 12-character title does not.
            if (newsHolder.title.getText().length() < 12) {
                newsHolder.badge.setVisibility(View.VISIBLE);
            } else {
                newsHolder.badge.setVisibility(View.GONE);
            }
        }
        // Both the colour and the alpha are set in each branch, so a recycled row never keeps the
        // look of the other mode.
        if (BrowserApplication.nightMode) {
            newsHolder.title.setAlpha((float) 0.6);
            newsHolder.refreshText.setAlpha((float) 0.6);
            newsHolder.refreshText.setTextColor(Color.parseColor("#999999"));
            newsHolder.title.setTextColor(Color.parseColor("#999999"));
        } else {
            newsHolder.title.setAlpha((float) 1.0);
            newsHolder.refreshText.setAlpha((float) 1.0);
            newsHolder.refreshText.setTextColor(Color.parseColor("#171717"));
            newsHolder.title.setTextColor(Color.parseColor("#171717"));
        }
        // The handler captures the position from this bind, and nothing happens on a tap while no
        // listener is set.
        newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (position == getItemCount() - 1) {
                        if (!animating) {
                            // The listener for the refresh row is called from onAnimationEnd, not
                            // here, so the caller hears about the tap only after the 800 ms spin.
                            startRotateAnimation(newsHolder.refreshIcon, position, newsHolder.title.getText().toString());
                        }
                    } else {
                        listener.onNewsClick(position, newsHolder.title.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * The list reference is stored as given, not copied, and notifyDataSetChanged rebinds every
     * row, including the refresh row.
     */
    public void setItems(List<String> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView badge;
        ImageView refreshIcon;
        TextView refreshText;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.home_news_title);
            badge = itemView.findViewById(R.id.home_news_hot);
            refreshIcon = itemView.findViewById(R.id.home_news_refresh);
            refreshText = itemView.findViewById(R.id.home_news_refresh_text);
        }
    }

    public interface OnNewsClickListener {
        void onNewsClick(int position, String title);
    }

    public void setListener(OnNewsClickListener listener) {
        this.listener = listener;
    }

    //开始旋转动画
    public void startRotateAnimation(View v, final int position, final String title) {
        // The icon makes one full turn around its own centre, since 0.5 relative to self is half
        // its width and half its height.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        v.startAnimation(rotateAnimation);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before the listener runs, so the listener can start another
                // refresh right away.
                animating = false;
                if (listener != null) {
                    listener.onNewsClick(position, title);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}
