package com.cytenex.keteKambio;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Swipe handler for one denomination slot of a BillPanel. A swipe up gives a piece back. A swipe
 * down or a tap takes one.
 */
class CounterTouchHandler extends SwipeTouchListener { 

     final Integer maxCount;
     final BillPanel owner2;

     CounterTouchHandler(BillPanel panel, Integer i, ImageView im, ImageView bi, TextView l, ViewGroup c, Integer mc) { 
          super(panel, i, im, bi, l, c); 
          this.owner2 = panel;
          this.maxCount = mc;
     }

 @Override
 public void onSwipeUp() {
        // Nothing happens while the panel's container is disabled.
        if (owner2.container.isEnabled()) {
               // getCount() is the slot index into values and denominations. The slot count only
               // grows if removeItem accepts the piece within maxCount.
               if (((ActivityJuego) owner2.context).removeItem(owner2.values.get(this.getCount()), maxCount)) {
                    owner2.denominations.set(this.getCount(), owner2.denominations.get(this.getCount()) + 1);
                    this.getLabel().setText(owner2.denominations.get(this.getCount()).toString());
                    // On the change from 0 to 1, the badge is replaced by the item image. The
                    // label is re-added and brought to front so it stays on top. The touch
                    // listener moves to the image that is now visible.
                    if (owner2.denominations.get(this.getCount()) == 1) {
                         this.getContainer().removeView(this.getBadgeImage());
                         this.getContainer().removeView(this.getLabel());
                         this.getContainer().addView(this.getImage());
                         this.getContainer().addView(this.getLabel());
                         this.getLabel().setText(owner2.denominations.get(this.getCount()).toString());
                         this.getContainer().bringChildToFront(this.getLabel());
                         this.getImage().setOnTouchListener(this.getTouchListener());
                    }
                    ((ActivityJuego)owner2.context).playClink();
               }
          }
     }

 @Override
 public void onSwipeDown() {
          if (owner2.container.isEnabled()) {
               // Only act if there is something left
               if (owner2.denominations.get(this.getCount()) > 0) {
                    // The count is lowered before selectItem is called. It stays lowered if
                    // selectItem throws LoadException.
                    owner2.denominations.set(this.getCount(), owner2.denominations.get(this.getCount()) - 1);
                    this.getLabel().setText(owner2.denominations.get(this.getCount()).toString());
                    try {
                         ((ActivityJuego)owner2.context).selectItem(owner2.values.get(this.getCount()), maxCount);
                    } catch (LoadException e) {
                         // Ignored
                    }
                    // On reaching 0, the item image is replaced by the badge. The parent checks
                    // stop addView from being given a view that is still attached somewhere else,
                    // which would throw IllegalStateException.
                    if (owner2.denominations.get(this.getCount()) == 0) {
                         this.getContainer().removeView(this.getImage());
                         if (this.getImage().getParent() != null) ((ViewGroup)this.getImage().getParent()).removeView(this.getImage());
                         this.getContainer().removeView(this.getLabel());
                         if (this.getLabel().getParent() != null) ((ViewGroup)this.getLabel().getParent()).removeView(this.getLabel());
                         if (this.getBadgeImage().getParent() == null) this.getContainer().addView(this.getBadgeImage());
                         if (this.getLabel().getParent() == null) this.getContainer().addView(this.getLabel());
                         this.getContainer().bringChildToFront(this.getLabel());
                         this.getBadgeImage().setOnTouchListener(this.getTouchListener());
                    }
                    // Play click sound
                    ((ActivityJuego)owner2.context).playClink();
               }
          }
     }

    }
