// Stand-in for the LikeButton library (no registry here serves it): a button with its word (the
// layout's text) on one colour when not liked and another when liked. A click toggles it, calls
// liked or unLiked, then onAnimationEnd; a click listener set on it replaces the toggle.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A Button here; the library's LikeButton is a FrameLayout around an icon.
 */
public class LikeButton extends Button implements View.OnClickListener {
    private boolean liked;
    private OnLikeListener likeListener;
    private OnAnimationEndListener animationEndListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setOnClickListener(this);
        showState();
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        likeListener = listener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        animationEndListener = listener;
    }

    @Override
    public void onClick(View view) {
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
        if (animationEndListener != null) {
            // Called at once here; the library calls it when its like animation ends.
            animationEndListener.onAnimationEnd(this);
        }
    }

    private void showState() {
        setBackgroundColor(liked ? Color.rgb(0xC2, 0x18, 0x5B) : Color.rgb(0x37, 0x47, 0x4F));
    }
}
