/*
 * Turns touches on a 3x3 grid into an ordered list of Cell objects and draws it. onSizeChanged
 * splits the padded area into three equal squares per axis. onTouchEvent feeds every touch point,
 * including the batched history of each move, to addHit, which maps the point to a cell through
 * cellAt and hitIndex and appends new cells through addCell. mPattern holds the order and
 * mPatternDrawLookup marks used cells, so each cell joins at most once; onDraw reads both. The
 * listener only ever gets copies of the list, never mPattern itself.
 */
package com.zalraria.ui.module.login.lockpattern.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalraria.oemtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 grid of dots that turns a finger drawing into a pattern: the list of cells touched, in order.
 * Passing over a dot adds it once; a jump straight across a dot (e.g. top-left to top-right) adds
 * the dot in between first. Lifting the finger reports the pattern to the OnPatternListener.
 */
public class LockPatternView extends View {

    /** One dot of the grid, row and column 0..2. */
    public static class Cell {
        /**
         * One shared instance per position, so cells in a pattern can be compared by reference.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Rejects anything outside the grid with an exception rather than returning null.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2: " + row + "," + column);
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** Colour of the drawn pattern: Correct and Animate in blue, Wrong in red. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Share of a square that counts as a hit and sets the dot size; 0.6 leaves a 20% gap on each
     * side where a touch picks no cell.
     */
    private static final float HIT_FACTOR = 0.6f;
    private static final int COLOR_NORMAL = 0xFFBBBBBB;
    private static final int COLOR_CORRECT = 0xFF1E88E5;
    private static final int COLOR_WRONG = 0xFFE53935;

    private OnPatternListener mOnPatternListener;
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * Indexed [row][column]; true once that cell is in mPattern, which keeps duplicates out and
     * colours the dot.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    /**
     * True from the first cell hit until lift or cancel; while it is true, onDraw extends the line
     * to the finger.
     */
    private boolean mPatternInProgress = false;
    /**
     * Last touch position, used only for that trailing line.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    private float mSquareWidth;
    private float mSquareHeight;
    /** "square" (default), "lock_width" or "lock_height", from the aspect attribute. */
    private String mAspect;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCurrentPath = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
        mAspect = a.getString(R.styleable.LockPatternView_aspect);
        a.recycle();
        // Without the attribute, the view is measured as a square.
        if (mAspect == null) {
            mAspect = "square";
        }
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /** Empties the grid and goes back to the Correct colour. */
    public void clearPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // For example, offered 1080x1500, square measures 1080x1080 and lock_width also gives
        // 1080x1080. lock_height keeps 1080x1500 because only the width is capped. Any other
        // aspect keeps both sizes as resolved.
        if ("square".equals(mAspect)) {
            width = height = Math.min(width, height);
        } else if ("lock_width".equals(mAspect)) {
            height = Math.min(width, height);
        } else if ("lock_height".equals(mAspect)) {
            width = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For example, a 1080 px wide view with no padding gives squares 360 px wide; width and
        // height may differ when the aspect is not square.
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts from an empty grid, and the listener is told it was
                // cleared before any onPatternStart.
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                mPatternInProgress = false;
                addHit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points between move events arrive batched as history; feeding all of them keeps
                // a fast swipe from skipping cells.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addHit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no cell touched reports nothing. Otherwise the pattern stays drawn,
                // without the trailing line, until the next touch or clearPattern.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mOnPatternListener != null) {
                        // Passes a copy so the listener may keep or change it without touching the
                        // view's list.
                        mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPatternInProgress = false;
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
        }
        return false;
    }

    /**
     * Adds the cell under (x, y), if any and not yet used, after the unused cell it jumps over.
     */
    private void addHit(float x, float y) {
        mInProgressX = x;
        mInProgressY = y;
        Cell cell = cellAt(x, y);
        // Points outside every hit circle, or over a used cell, only move the trailing line.
        if (cell != null && !mPatternDrawLookup[cell.getRow()][cell.getColumn()]) {
            if (!mPatternInProgress) {
                mPatternInProgress = true;
                // The first cell of a drag resets the colour and fires onPatternStart once.
                mPatternDisplayMode = DisplayMode.Correct;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
            }
            if (!mPattern.isEmpty()) {
                Cell last = mPattern.get(mPattern.size() - 1);
                int dRow = cell.getRow() - last.getRow();
                int dColumn = cell.getColumn() - last.getColumn();
                // Neither offset being 1 means each is 0 or 2 (a new cell never equals the last),
                // so the move jumps straight over one cell. For example, (0,0) to (2,2) gives dRow
                // = dColumn = 2 and middle (1,1), while (0,0) to (1,2) adds no middle.
                if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                    Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                    // A middle cell already in use is skipped, so jumping over it adds only the
                    // target.
                    if (!mPatternDrawLookup[middle.getRow()][middle.getColumn()]) {
                        addCell(middle);
                    }
                }
            }
            addCell(cell);
        }
        invalidate();
    }

    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            // Fired once for each added cell, a middle one included, each time with a fresh copy.
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    /** The cell whose hit circle (HIT_FACTOR of its square) holds (x, y), or null. */
    private Cell cellAt(float x, float y) {
        // The row comes from y and the column from x, each measured from the padded edge.
        int row = hitIndex(y - getPaddingTop(), mSquareHeight);
        int column = hitIndex(x - getPaddingLeft(), mSquareWidth);
        if (row < 0 || column < 0) {
            return null;
        }
        return Cell.of(row, column);
    }

    private int hitIndex(float position, float squareSize) {
        // For example, with squareSize 360 the hitSize is 216 and the offset 72. Index 0 then
        // covers 72..288, index 1 covers 432..648 and index 2 covers 792..1008, so position 300
        // hits nothing and yields -1.
        float hitSize = squareSize * HIT_FACTOR;
        float offset = (squareSize - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitStart = i * squareSize + offset;
            if (position >= hitStart && position <= hitStart + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private float centerXForColumn(int column) {
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float centerYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int patternColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // For example, 360 px squares give a 108 px dot radius, the same size as the hit circle;
        // the line is a third of that wide and the ring an eighth.
        float radius = Math.min(mSquareWidth, mSquareHeight) * HIT_FACTOR / 2f;

        if (!mPattern.isEmpty()) {
            mPathPaint.setColor(patternColor);
            mPathPaint.setStrokeWidth(radius / 3f);
            // The path is rebuilt each frame from mPattern, in order.
            mCurrentPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = centerXForColumn(cell.getColumn());
                float cy = centerYForRow(cell.getRow());
                if (i == 0) {
                    mCurrentPath.moveTo(cx, cy);
                } else {
                    mCurrentPath.lineTo(cx, cy);
                }
            }
            if (mPatternInProgress) {
                mCurrentPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mCurrentPath, mPathPaint);
        }

        // Dots are drawn after the line so they sit on top of it: an outer ring plus a filled
        // centre a third of the radius, both coloured when the cell is used.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float cx = centerXForColumn(j);
                float cy = centerYForRow(i);
                mDotPaint.setStyle(Paint.Style.STROKE);
                mDotPaint.setStrokeWidth(radius / 8f);
                mDotPaint.setColor(mPatternDrawLookup[i][j] ? patternColor : COLOR_NORMAL);
                canvas.drawCircle(cx, cy, radius, mDotPaint);
                mDotPaint.setStyle(Paint.Style.FILL);
                mDotPaint.setColor(mPatternDrawLookup[i][j] ? patternColor : Color.LTGRAY);
                canvas.drawCircle(cx, cy, radius / 3f, mDotPaint);
            }
        }
    }
}
