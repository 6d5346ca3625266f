/*
 * Clears stars above the rounded-up rating at once and posts a fill task for each remaining star
 * to a handler about 15 ms later. The tasks share one token, so the next call can drop any that
 * are still waiting.
 */
package com.MelbeZa.BlurPhotoEditor.CustomClass.ScaleRateBar;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.photo.editor.widget.rating.BaseRatingBar;
import com.photo.editor.widget.rating.FillRunnable;
import com.photo.editor.widget.rating.StarView;

public class ScaleRatingBar extends BaseRatingBar {
   public ScaleRatingBar(Context context) {
      super(context);
   }

   public ScaleRatingBar(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public void setRating(float rating) {
      // pendingFill is only set once a task has been posted, so there is nothing to cancel before
      // the first fill. Removing by token drops every waiting task posted with it, not only the
      // last one.
      if(this.pendingFill != null) {
         this.handler.removeCallbacksAndMessages(this.token);
      }

      for (StarView star : this.stars) {
         int position = (Integer) star.getTag();
         // For rating 2.5, ceil is 3: stars tagged 1 to 3 get fill tasks and stars tagged 4 and
         // above are reset.
         double ceil = Math.ceil(rating);
         if(position > ceil) {
            star.reset();
         } else {
            this.pendingFill = new FillRunnable(this, position, ceil, star, rating);
            // The handler is made lazily on the first fill and then reused for every later post
            // and removal.
            if(this.handler == null) {
               this.handler = new Handler();
            }

            this.handler.postAtTime(this.pendingFill, this.token, 15L + SystemClock.uptimeMillis());
         }
      }

   }
}
