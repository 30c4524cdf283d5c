// Stand-in for the LikeButton library (no registry here serves it).
package com.like;

public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
