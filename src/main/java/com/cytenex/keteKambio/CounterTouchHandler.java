package com.cytenex.keteKambio;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Swipe handler for one denomination slot of a BillPanel. A swipe up gives a piece back. A swipe
 * down or a tap takes one.
 */
class CounterTouchHandler extends SwipeTouchListener { 

     final Integer type;

     CounterTouchHandler(BillPanel panel, Integer i, ImageView im, ImageView bi, TextView l, ViewGroup c, Integer t) { 
          super(panel, i, im, bi, l, c); 
          this.type = t;
     }

 @Override
 public void onSwipeUp() {
        // Nothing happens while the panel's container is disabled.
        if (owner.container.isEnabled()) {
               // getIndex() is the slot index into values and counts. The slot count only
               // grows if removeItem accepts the piece.
               if (((ActivityJuego) owner.context).removeItem(owner.values.get(this.getIndex()), type)) {
                    owner.counts.set(this.getIndex(), owner.counts.get(this.getIndex()) + 1);
                    this.getLabel().setText(owner.counts.get(this.getIndex()).toString());
                    // On the change from 0 to 1, the back image is replaced by the item image. The
                    // label is re-added and brought to front so it stays on top. The touch
                    // listener moves to the image that is now visible.
                    if (owner.counts.get(this.getIndex()) == 1) {
                         this.getContainer().removeView(this.getBackImage());
                         this.getContainer().removeView(this.getLabel());
                         this.getContainer().addView(this.getImage());
                         this.getContainer().addView(this.getLabel());
                         this.getLabel().setText(owner.counts.get(this.getIndex()).toString());
                         this.getContainer().bringChildToFront(this.getLabel());
                         this.getImage().setOnTouchListener(this.getTouchListener());
                    }
                    ActivityJuego.playClink();
               }
          }
     }

 @Override
 public void onSwipeDown() {
          if (owner.container.isEnabled()) {
               // Only act if there is something left
               if (owner.counts.get(this.getIndex()) > 0) {
                    // The count is lowered before selectItem is called. It stays lowered if
                    // selectItem throws LoadException.
                    owner.counts.set(this.getIndex(), owner.counts.get(this.getIndex()) - 1);
                    this.getLabel().setText(owner.counts.get(this.getIndex()).toString());
                    try {
                         ((ActivityJuego)owner.context).selectItem(owner.values.get(this.getIndex()), type);
                    } catch (LoadException e) {
                         // Ignored
                    }
                    // On reaching 0, the item image is replaced by the back image. The parent checks
                    // stop addView from being given a view that is still attached somewhere else,
                    // which would throw IllegalStateException.
                    if (owner.counts.get(this.getIndex()) == 0) {
                         this.getContainer().removeView(this.getImage());
                         if (this.getImage().getParent() != null) ((ViewGroup)this.getImage().getParent()).removeView(this.getImage());
                         this.getContainer().removeView(this.getLabel());
                         if (this.getLabel().getParent() != null) ((ViewGroup)this.getLabel().getParent()).removeView(this.getLabel());
                         if (this.getBackImage().getParent() == null) this.getContainer().addView(this.getBackImage());
                         if (this.getLabel().getParent() == null) this.getContainer().addView(this.getLabel());
                         this.getContainer().bringChildToFront(this.getLabel());
                         this.getBackImage().setOnTouchListener(this.getTouchListener());
                    }
                    // Play click sound
                    ActivityJuego.playClink();
               }
          }
     }

    }
