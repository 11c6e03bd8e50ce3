/*
 * Base touch listener that turns a press and release on a slot's view into onSwipeUp or
 * onSwipeDown calls for subclasses. It holds the slot's index, item image, back image, label and
 * container, so subclasses can swap which image is attached.
 */
package com.cytenex.keteKambio;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class SwipeTouchListener implements View.OnTouchListener { 

      final BillPanel owner;

     private float startY;
     private float endY;

     // Slot index
     private Integer index;
     // Item image
     private ImageView image;
     // Item shown when the count is 0
     private ImageView backImage;
     // Label
     private TextView label;
     // Container layout
     private ViewGroup container;
     // On touch listener
     private View.OnTouchListener touchListener;

     public SwipeTouchListener(BillPanel panel, Integer i, ImageView im, ImageView bi, TextView l, ViewGroup c) {
          this.owner = panel;

          this.index = i;
          this.image = im;
          this.backImage = bi;
          this.label = l;
          this.container = c;
          // The listener stores itself so subclasses can move it onto whichever image is currently
          // showing.
          this.touchListener = this;
     }

     public abstract void onSwipeUp();
     public abstract void onSwipeDown();

     /**
      * This is the slot index given to the constructor.
      */
     public Integer getIndex() {
          return index;
     }

     public ImageView getImage() {
          return image;
     }

     public ImageView getBackImage() {
          return backImage;
     }

     public TextView getLabel() {
          return label;
     }

     public ViewGroup getContainer() {
          return container;
     }

     public View.OnTouchListener getTouchListener() {
          return touchListener;
     }

     @Override
     public boolean onTouch(View arg0, MotionEvent event) {
          // ACTION_DOWN returns true so the platform keeps sending this gesture, including the
          // ACTION_UP that decides the swipe. Other actions, such as moves, return false.
          boolean swipeEvent = false;
          float minDistance = 10;
          switch (event.getAction()) {
          // Remember where the touch started
          case MotionEvent.ACTION_DOWN : {
               startY = event.getY();
               swipeEvent = true;
               break;
          }
          // Detect tap or swipe
          case MotionEvent.ACTION_UP : {
               endY = event.getY();
               // Screen y grows downward, so moving the finger down gives a negative delta and
               // calls onSwipeUp. For example, start 100 and end 150 give -50. A move under 10
               // pixels counts as a tap and calls onSwipeDown.
               float deltaY = startY - endY;
               // Detect tap
               if (Math.abs(deltaY) < minDistance) {
                    onSwipeDown();
                    swipeEvent = true;
               }
               // Detect swipe
               else if (Math.abs(deltaY) > minDistance) {
                    if ( deltaY < 0) {
                         onSwipeUp();
                         swipeEvent = true;
                         break;
                    }
                    if ( deltaY > 0) {
                         onSwipeDown();
                         swipeEvent = true;
                         break;
                    }
               }
               break;
          }
          }
          return swipeEvent;
     }

    }
