package com.cytenex.keteKambio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Iterator;

/**
 * A view that displays a CashState object graphically.
 * Touching a counter moves one unit of it from the second state
 * to the first one.
 */
public class TableroView extends SurfaceView implements SurfaceHolder.Callback {
	// The activity using the view
	ActivityJuego activity;
	// The cash state being shown
	CashState state;

	/**
	 * Touching the board moves one piece from secondState to firstState.
	 */
	CashState firstState;
	CashState secondState;

	// The number of columns and rows
	int columns;
	int rows;
	// The width and height of each individual cell
	int cellWidth;
	int cellHeight;
	Context context;

	// Player for the correction sound
	MediaPlayer mediaPlayer;

	/**
	 * touchAllowed also chooses the background colour and where pieces with a count of zero are
	 * parked.
	 */
	Boolean touchAllowed = false;
	Boolean started = false;
	int margin = 10;

	Boolean soundEnabled = true;

	/**
	 * Constructs the view.
	 *
	 * @param context
	 *            the Activity owning the view
	 */
	public TableroView(Context context) {
		// Create the view
		super(context);
		// Assign the holder that will be used to access the view
		this.getHolder().addCallback(this);
		this.context = context;
		// The grid starts at 2x2 until layoutBoard runs.
		columns = 2;
		rows = 2;
		touchAllowed = true;
	}

	// Returns the column and row (both starting at 1) of the i-th cell
	private Point cellPosition(int i) {
		i--;
		int column = 1;
		int row = 1;
		while (column <= columns) {
			while (row <= rows)
				if (column + (row - 1) * columns == i + 1)
					return new Point(column, row);
				else if (column == columns) {
					column = 1;
					row++;
				} else
					column++;
		}
		return new Point(column, row);
	}

	/**
	 * Coins use kind 2 and bills use kind 1, as in CashEntry. These are the same kind numbers used by
	 * getBitmap and findByType.
	 */
	private void scaleCounters() {
		Iterator<CashEntry> it = state.getInventory().coinIterator();
		while (it.hasNext()) {
			it.next().scale(2, cellWidth, cellHeight, margin, false);
		}
		it = state.getInventory().billIterator();
		while (it.hasNext()) {
			it.next().scale(1, cellWidth, cellHeight, margin, true);
		}
	}

	/**
	 * Computes the grid and the cell size for the given state.
	 *
	 * @param cs
	 *            the state
	 */
	private void layoutBoard(CashState cs) {
		state = cs;
		int oldColumns = columns;
		int oldRows = rows;
		// Portrait grids add rows first and landscape grids add columns first. For example, 7
		// kinds in portrait give a 3x3 grid. Above 16 kinds, the previous grid is kept.
		int counterKinds = cs.countBillKinds() + cs.countCoinKinds();
		if (getWidth() < getHeight()) {
			if (counterKinds <= 4) {
				columns = 2;
				rows = 2;
			} else if (counterKinds <= 6) {
				columns = 2;
				rows = 3;
			} else if (counterKinds <= 9) {
				columns = 3;
				rows = 3;
			} else if (counterKinds <= 12) {
				columns = 3;
				rows = 4;
			} else if (counterKinds <= 16) {
				columns = 4;
				rows = 4;
			}
		} else {
			if (counterKinds <= 4) {
				columns = 2;
				rows = 2;
			} else if (counterKinds <= 6) {
				columns = 3;
				rows = 2;
			} else if (counterKinds <= 9) {
				columns = 3;
				rows = 3;
			} else if (counterKinds <= 12) {
				columns = 4;
				rows = 3;
			} else if (counterKinds <= 16) {
				columns = 4;
				rows = 4;
			}
		}
		// The new width and height of the cells
		cellWidth = getWidth() / columns;
		cellHeight = getHeight() / rows;
	}

	/**
	 * Gives cells in order to entries with a non-zero count, coins first and then bills. Entries
	 * with a count of zero are parked at bottom centre when touch is allowed, or at the top
	 * otherwise. Returns true if an entry's scaled position equals that of the previous placed
	 * entry.
	 */
	private boolean placePieces(CashState cs) {
		cs.getInventory().saveOrigins();
		Iterator<CashEntry> it = cs.getInventory().coinIterator();
		boolean overlap = false;
		// Position number
		int p = 1;
		int currentX = 0;
		int currentY = 0;
		while (it.hasNext()) {
			CashEntry entry = it.next();
			if (entry.getCount() > 0) {
				int xPos = cellWidth * (cellPosition(p).x - 1) + margin;
				int yPos = cellHeight * (cellPosition(p).y - 1) + margin;
				entry.setScaled(xPos, yPos);
				p++;
				if (currentX == entry.getScaledX() && currentY == entry.getScaledY()) overlap = true;
				else {
					currentX = xPos;
					currentY = yPos;
				}
			} else if (touchAllowed) {
				// Change origin so that it's out of sight
				entry.setOrigin(getWidth() / 2, getHeight());
			} else {
				entry.setOrigin(getWidth() / 2, 1);
			}
		}
		it = cs.getInventory().billIterator();
		while (it.hasNext()) {
			CashEntry entry = it.next();
			if (entry.getCount() > 0) {
				int xPos = cellWidth * (cellPosition(p).x - 1) + margin;
				int yPos = cellHeight * (cellPosition(p).y - 1) + margin;
				entry.setScaled(xPos, yPos);
				p++;
				if (currentX == entry.getScaledX() && currentY == entry.getScaledY()) overlap = true;
				else {
					currentX = xPos;
					currentY = yPos;
				}
			} else if (touchAllowed) {
				// Change origin so that it's out of sight
				entry.setOrigin(getWidth() / 2, getHeight());
			} else {
				entry.setOrigin(getWidth() / 2, 1);
			}
		}

		return overlap;
	}

	/**
	 * Returns the face value for a coin, the negated value for a bill, and 0 when nothing is hit.
	 * The bounds are strict, so edge pixels miss, and entries with a count of zero are skipped.
	 */
	public int pieceValueAt(int fx, int fy) {
		Iterator<CashEntry> it = this.state.getInventory().coinIterator();
		while (it.hasNext()) {
			CashEntry e = it.next();
			// Check whether the point lies inside the entry's bitmap
			if (fx > e.getOriginX() &&
					fx < e.getOriginX() + e.getBitmap(2).getWidth() &&
					fy > e.getOriginY() &&
					fy < e.getOriginY() + e.getBitmap(2).getHeight() &&
					e.getCount() > 0) {
				return e.getFaceValue();
			}
		}
		it = this.state.getInventory().billIterator();
		while (it.hasNext()) {
			CashEntry e = it.next();
			// Check whether the point lies inside the entry's bitmap
			if (fx > e.getOriginX() &&
					fx < e.getOriginX() + e.getBitmap(1).getWidth() &&
					fy > e.getOriginY() &&
					fy < e.getOriginY() + e.getBitmap(1).getHeight() &&
					e.getCount() > 0) {
				// Return negative value to distinguish from coins
				return e.getFaceValue() * -1;
			}
		}

		return 0;
	}
	/**
	 * Returns the point at the given percentage of the way from p1 to p2.
	 */
	public Point interpolate(Point p1, Point p2, int percentage) {
		if (p1.x-p2.x==0&&p1.y-p2.y==0) return p1;
		int deltaX = p2.x - p1.x;
		int deltaY = p2.y - p1.y;
		int x = ((percentage * deltaX) / 100) + p1.x;
		if (deltaX==0) return new Point(p1.x, ((percentage * deltaY) / 100) + p1.y);
		int y = (deltaY * x - deltaY * p1.x + deltaX * p1.y)/deltaX;
		return new Point(x,y);
	}

	/**
	 * Any exception is ignored. For example, lockCanvas returns null when there is no surface yet.
	 */
	public void paintBackground() {
		Canvas canvas;
		try {
			canvas = this.getHolder().lockCanvas();
			if (touchAllowed) canvas.drawColor(Color.parseColor("#FFB4CFB0"));
			if (!touchAllowed) canvas.drawColor(Color.parseColor("#FFC0B6CF"));
			this.getHolder().unlockCanvasAndPost(canvas);
		} catch (Exception e) {
		}
	}

	/**
	 * Moves each entry with a non-zero count from its saved position (0%) toward its scaled
	 * position (100%).
	 */
	public void animateStep(int percentage) {
		// Recompute the position of each piece along the trajectory
		Iterator<CashEntry> it = this.state.getInventory().coinIterator();
		while (it.hasNext()) {
			CashEntry e = it.next();
			if (e.getCount() > 0) {
				e.setOrigin(
						this.interpolate(new Point(e.getSavedX(), e.getSavedY()),
								new Point(e.getScaledX(), e.getScaledY()),
								percentage).x,
				this.interpolate(new Point(e.getSavedX(), e.getSavedY()),
						new Point(e.getScaledX(), e.getScaledY()),
						percentage).y
				);
			}
		}
		it = this.state.getInventory().billIterator();
		while (it.hasNext()) {
			CashEntry e = it.next();
			if (e.getCount() > 0) {
				e.setOrigin(
						this.interpolate(new Point(e.getSavedX(), e.getSavedY()),
								new Point(e.getScaledX(), e.getScaledY()),
								percentage).x,
				this.interpolate(new Point(e.getSavedX(), e.getSavedY()),
						new Point(e.getScaledX(), e.getScaledY()),
						percentage).y
				);
			}
		}

	}

	public void init(final ActivityJuego activity, CashState pocketState, CashState boxState) throws LoadException{
		this.firstState = pocketState;
		this.secondState = boxState;
		this.activity = activity;

		// The shown state is a new CashState built from storeBox's folder and firstState's image
		// cache.
		this.state = new CashState(this.activity, this.activity.storeBox.getInventory().getFolder(), this.firstState.getInventory().getImageCache());
	}

	/**
	 * Shows a given state: the layout is recomputed and the pieces are placed.
	 *
	 * @param cs
	 *            the cash state to show
	 */
	public void showState(CashState cs) {
		this.state = cs;
		// Resize cell sizes
		layoutBoard(this.state);
		// Place the pieces
		placePieces(this.state);
		// Scale all counters
		scaleCounters();

		// Show a countdown before interacting with the board
		if (!this.started) {
			this.started = true;
			new ProgressCountdown(this, 2000, 100).start();
		}
	}

	protected void drawState(CashState cs, Canvas canvas) {
		if (touchAllowed) canvas.drawColor(Color.parseColor("#FFB4CFB0"));
		if (!touchAllowed) canvas.drawColor(Color.parseColor("#FFC0B6CF"));
		// The paint used for the counters and their counts
		Paint tabPaint = new Paint();
		Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
		tabPaint.setTypeface(tf);
		tabPaint.setTextSize(18);
		tabPaint.setColor(Color.RED);
		tabPaint.setStyle(Paint.Style.STROKE);
		tabPaint.setFilterBitmap(true);

		// Draw each counter with its count
		Iterator<CashEntry> it = cs.getInventory().coinIterator();
		while (it.hasNext()) {
			CashEntry e = it.next();
			if (e.getCount() > 0) {
				canvas.drawBitmap(e.getBitmap(2), e.getOriginX(),
						e.getOriginY(), tabPaint);
				// The count is drawn in red, bold, 18 px, at an offset of (15, 5) from the piece's
				// origin.
				canvas.drawText(e.getCount().toString(), e.getOriginX() + 15,
						e.getOriginY() + 5, tabPaint);
			}
		}
		it = cs.getInventory().billIterator();
		while (it.hasNext()) {
			CashEntry e = it.next();
			if (e.getCount() > 0) {
				canvas.drawBitmap(e.getBitmap(1), e.getOriginX(),
						e.getOriginY(), tabPaint);
				canvas.drawText(e.getCount().toString(), e.getOriginX() + 15,
						e.getOriginY() + 5, tabPaint);
			}
		}

	}

	/**
	 * Returns the overlap result from placePieces.
	 */
	public boolean placeAndCheck(ActivityJuego activity) {
		this.activity = activity;

		layoutBoard(this.state);
		boolean status = placePieces(this.state);

		scaleCounters();

		paintBackground();

		return status;

	}


    @Override
    protected void onDraw(Canvas canvas) {
		if (touchAllowed) canvas.drawColor(Color.parseColor("#FFB4CFB0"));
		if (!touchAllowed) canvas.drawColor(Color.parseColor("#FFC0B6CF"));
		if (state != null) {
		  drawState(state, canvas);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the event pass on to other handlers while touch is disabled.
		if (!touchAllowed) return false;
		// Retrieve the x and y coordinates
		int fx = (int) event.getX();
		int fy = (int) event.getY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Check if you have clicked on an item
			int piece = this.pieceValueAt(fx, fy);
			// Move one counter of the touched kind from the second state to the first
			if (piece >= 0) {
				try {
					if (this.secondState.getInventory().findByType(piece, 2).getCount() > 0) {
						this.secondState.getInventory().findByType(piece, 2).decrement();
						this.firstState.getInventory().findByType(piece, 2).increment();
					}

				} catch (LoadException e1){
					return false;
				}
				this.showState(this.secondState);
			}
			else {
				try {
					if (this.secondState.getInventory().findByType(piece * -1, 1).getCount() > 0) {
						this.secondState.getInventory().findByType(piece * -1, 1).decrement();
						this.firstState.getInventory().findByType(piece * -1, 1).increment();
					}
				} catch (LoadException e1){
					return false;
				}
				this.showState(this.secondState);
			}
			// The sign of piece tells a coin from a bill, and that kind's store panel is redrawn.
			if (piece > 0) {
				this.activity.storeCoins.showCoins(this.firstState);
				if (soundEnabled) this.activity.playClink();
			} else if (piece < 0) {
				this.activity.storeBills.showBills(this.firstState);
				if (soundEnabled) this.activity.playClink();
			}
			break;
		}
		// Every event is consumed while touch is allowed.
		return true;
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
		try {
			// activity must already be set by init. Only IOException is caught here.
			AssetFileDescriptor afd = activity.getAssets().openFd("raw/corregir.mp3");
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
		} catch (IOException e) {
		}
        // Layout is recomputed here because getWidth and getHeight have real values once the
        // surface exists.
        if (this.state != null) {
        	// Resize sizes
        	layoutBoard(this.state);
        	// Replace
        	placePieces(this.state);
        	// Scale the counters
        	scaleCounters();
        }
    	// Draw the state
	    Canvas canvas;
	    // Exceptions are ignored, including a null canvas or a null state.
	    try {
	      canvas = this.getHolder().lockCanvas();
		  drawState(this.state, canvas);
	      this.getHolder().unlockCanvasAndPost(canvas);
	    } catch (Exception e) {}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) mediaPlayer.release();
    }

	/**
	 * Sets whether user touch events are allowed.
	 */
	public void setVisorTouchAllowed(boolean allowed) {
		this.touchAllowed = allowed;
	}

	/**
	 * Sets whether sounds are enabled.
	 */
	public void setSonido(boolean sound) {
		this.soundEnabled = sound;
	}

}
