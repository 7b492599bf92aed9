/*
 * Draws an optional background bitmap scaled to fit the view, then replays a stack of recorded
 * items over it: free-hand paths, lines, rectangles, ovals, arrows and rotatable text. On
 * ACTION_DOWN, onTouchEvent pushes a new TouchPoint onto touchPointStack. On ACTION_MOVE, it
 * changes that item's shared Path or movingPoint, so each redraw shows the drag in progress. The
 * kind of item is picked by currentToolId (1 line, 2 oval, 3 text, 4 arrow, 5 rectangle, 6 free
 * draw). undo and redo move items between touchPointStack and redoTouchPointStack.
 */
package com.pellelio.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CustomView extends View {

    /**
     * Reused on every draw to scale the background bitmap, so onDraw allocates nothing for it.
     */
    Paint mPaint;
    Matrix mMatrix;
    RectF mSrcRectF, mDestRectF;

    private Bitmap imageBitmap;

    private Paint drawPaint;
    private TextPaint drawTextPaint;
    private Paint drawLinePaint;
    private Paint drawCirclePaint, drawFreePaint,arrowPaint;
    private TouchPoint touchPoint;

    List<TouchPoint> touchPoints = new ArrayList<TouchPoint>();
    Stack<TouchPoint> touchPointStack = new Stack<TouchPoint>();
    Stack<TouchPoint> redoTouchPointStack = new Stack<TouchPoint>();

    /**
     * Starts in free-draw mode (6); the codes match the cases in onDraw.
     */
    private int currentToolId = 6;
    private int strokeSize = 10;
    /**
     * Angle in degrees applied to the topmost text item; textRotation steps it and
     * setCurrentToolId sets it back to 0.
     */
    private int rotationValue = 0;

    private int colorCode = 0xFFFF0000;

    private Context context;
    private String userText = "";
    private boolean rotationIsOn = false;

    //Free draw temp path in canvas
    private Path path;
    //Free draw temp point In canvas
    PointF singleTabPoint, movingPoint;

    /**
     * Last canvas passed to onDraw, kept so onTouchEvent can bound moves by its width and height.
     */
    private Canvas canvas;

    public CustomView(Context context) {
        super(context);
        this.context = context;
        mPaint = new Paint();
        mMatrix = new Matrix();
        mSrcRectF = new RectF();
        mDestRectF = new RectF();
        init();
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mMatrix = new Matrix();
        mSrcRectF = new RectF();
        mDestRectF = new RectF();
        init();
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mMatrix = new Matrix();
        mSrcRectF = new RectF();
        mDestRectF = new RectF();
        init();
    }

    /**
     * Builds fresh Paint objects from colorCode and strokeSize. Each recorded TouchPoint keeps a
     * reference to the Paint it was created with, so rebuilding here only changes shapes started
     * afterwards; earlier ones keep their old color and width.
     */
    public void init() {

        drawPaint = new Paint();
        drawPaint.setColor(colorCode);
        drawPaint.setStrokeWidth(strokeSize);

        drawLinePaint = new Paint();
        drawLinePaint.setColor(colorCode);
        drawLinePaint.setStrokeWidth(strokeSize);

        // Used for rectangles, ovals and any tool other than line or arrow; STROKE draws only
        // their outline, whereas drawPaint keeps the default fill, which fills the arrowhead.
        drawCirclePaint = new Paint();
        drawCirclePaint.setStyle(Paint.Style.STROKE);
        drawCirclePaint.setColor(colorCode);

        drawCirclePaint.setAntiAlias(false);
        drawCirclePaint.setStrokeWidth(strokeSize);

        drawFreePaint = new Paint();
        drawFreePaint.setColor(colorCode);
        drawFreePaint.setAntiAlias(true);
        drawFreePaint.setStyle(Paint.Style.STROKE);
        drawFreePaint.setStrokeJoin(Paint.Join.ROUND);
        drawFreePaint.setStrokeCap(Paint.Cap.ROUND);
        drawFreePaint.setStrokeWidth(strokeSize);

        //Arrow paint
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(colorCode);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        try {
            this.canvas = canvas;

            //===============BitMap draw in view ==================================

            if (imageBitmap != null) {
                Log.d("data", "custom view bitmap w h ="+imageBitmap.getWidth()+" "+imageBitmap.getHeight());

                mSrcRectF.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                mDestRectF.set(0, 0, getWidth(), getHeight());

                // CENTER keeps the aspect ratio and centers the result: a 1000x500 bitmap in a
                // 500x500 view is scaled by 0.5 to 500x250 and shifted down 125 px.
                mMatrix.setRectToRect(mSrcRectF, mDestRectF, Matrix.ScaleToFit.CENTER);

                canvas.drawBitmap(imageBitmap, mMatrix, mPaint);
            }

            //========================================================
            if (touchPointStack != null && !touchPointStack.isEmpty()) {
                // Ids are renumbered 1..size on each pass, so the item whose id equals the stack
                // size is the topmost one.
                int id = 1;
                for (TouchPoint mTouchPoint : touchPointStack) {
                    mTouchPoint.setId(id++);
                    switch (mTouchPoint.getShapeId()) {
                        case 6: // free draw
                            canvas.drawPath(mTouchPoint.getPath(), mTouchPoint.getPaint());
                            break;
                        case 1: // line
                            canvas.drawLine(mTouchPoint.getSingleTabPoint().x, mTouchPoint.getSingleTabPoint().y, mTouchPoint.getMovingPoint().x, mTouchPoint.getMovingPoint().y, mTouchPoint.getPaint());
                            break;
                        case 5: // rectangle
                            canvas.drawRect(mTouchPoint.getSingleTabPoint().x, mTouchPoint.getSingleTabPoint().y, mTouchPoint.getMovingPoint().x, mTouchPoint.getMovingPoint().y, mTouchPoint.getPaint());
                            break;
                        case 2: // circle
                            RectF r = new RectF(mTouchPoint.getSingleTabPoint().x, mTouchPoint.getSingleTabPoint().y, mTouchPoint.getMovingPoint().x, mTouchPoint.getMovingPoint().y);
                            canvas.drawOval(r, mTouchPoint.getPaint());
                            break;
                        case 3: // text
                            // Text wraps at half the canvas width.
                            StaticLayout textLayout = new StaticLayout(mTouchPoint.getUserText(), mTouchPoint.getTextPaint(), canvas.getWidth() / 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            canvas.save();
                            // Only the topmost text follows the live rotationValue and stores it;
                            // older text is drawn at the angle it saved while it was on top.
                            if (mTouchPoint.getId() == touchPointStack.size()) {
                                mTouchPoint.setRotationAngle(rotationValue);
                                canvas.rotate(mTouchPoint.getRotationAngle(), mTouchPoint.getMovingPoint().x, mTouchPoint.getMovingPoint().y);
                            } else {
                                canvas.rotate(mTouchPoint.getRotationAngle(), mTouchPoint.getMovingPoint().x, mTouchPoint.getMovingPoint().y);
                            }
                            // Rotation is applied first around the anchor, then the origin moves
                            // to the anchor so the layout's top-left corner sits there.
                            canvas.translate(mTouchPoint.getMovingPoint().x, mTouchPoint.getMovingPoint().y);
                            textLayout.draw(canvas);
                            canvas.restore();
                            break;
                        case 4: // triangle arrow
                            // The arrowhead is 50 px across, centered on the end point.
                            drawTriangle(canvas, mTouchPoint, mTouchPoint.getMovingPoint().x, mTouchPoint.getMovingPoint().y, 50);
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an isosceles triangle centered on (x, y) with its apex pointing up, rotates it to
     * face along the drag from the start point to the end point, then draws the shaft. Dragging
     * straight right gives deltaX 100 and deltaY 0, so atan2 gives 90 degrees and the angle is
     * -90+180 = 90, a clockwise turn that points the apex right. Dragging straight down gives
     * 0+180 = 180.
     */
    private void drawTriangle(Canvas canvas, TouchPoint touchPoint, float x, float y, int iSize) {
        final int iDistance = iSize/ 2;

        int deltaX = (int) (touchPoint.getMovingPoint().x - touchPoint.getSingleTabPoint().x);
        int deltaY = (int) (touchPoint.getMovingPoint().y - touchPoint.getSingleTabPoint().y);
        double angle = Math.toDegrees(-Math.atan2(deltaX, deltaY))+180;

        Path path = new Path();
        path.moveTo(x, y - iDistance);                 // Top
        path.lineTo(x - iDistance, y + iDistance);     // Bottom left
        path.lineTo(x + iDistance, y + iDistance);     // Bottom right
        path.lineTo(x, y - iDistance);                 // Back to Top
        path.close();

        // save and restore keep the rotation to the head, so the shaft line is drawn unrotated.
        canvas.save();
        canvas.rotate((int) angle, x, y);

        canvas.drawPath(path, touchPoint.getPaint());
        canvas.restore();

        canvas.drawLine(touchPoint.getSingleTabPoint().x, touchPoint.getSingleTabPoint().y,
                touchPoint.getMovingPoint().x, touchPoint.getMovingPoint().y, touchPoint.getPaint());
    }

    /**
     * Returns true even after an exception, so the view keeps getting the rest of the gesture.
     * ACTION_UP needs no case because the item is already on the stack and was updated during the
     * moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    if (currentToolId == 6) {
                        // The Path is stored by reference in the new item, so lineTo calls on
                        // ACTION_MOVE extend the shape already on the stack.
                        path = new Path();
                        touchPoint = new TouchPoint();
                        touchPoint.setShapeId(currentToolId);
                        touchPoint.setSingleTabPoint(singleTabPoint);
                        touchPoint.setPaint(drawFreePaint);
                        touchPoint.setPath(path);
                        touchPoint.setMovingPoint(movingPoint);
                        touchPointStack.add(touchPoint);
                        path.moveTo(event.getX(), event.getY());
                        postInvalidate();
                    } else if (currentToolId == 3) {
                        // text is placed below

                    } else {
                        // These fresh PointF objects are shared with the new item; ACTION_MOVE
                        // writes into movingPoint, stretching the shape while its start stays
                        // fixed.
                        singleTabPoint = new PointF();
                        movingPoint = new PointF();
                        singleTabPoint.set(event.getX(), event.getY());
                        movingPoint.set(event.getX(), event.getY());
                        touchPoint = new TouchPoint();
                        touchPoint.setShapeId(currentToolId);
                        touchPoint.setSingleTabPoint(singleTabPoint);
                        touchPoint.setMovingPoint(movingPoint);
                        if (currentToolId == 1) {
                            touchPoint.setPaint(drawPaint);
                        } else if (currentToolId == 4) {
                            touchPoint.setPaint(drawPaint);
                        } else {
                            touchPoint.setPaint(drawCirclePaint);
                        }
                        touchPointStack.add(touchPoint);
                    }

                    // For text, a tap moves the last text item made by setUserText, because these
                    // fields still reference its PointF objects.
                    if (currentToolId == 3) {
                        singleTabPoint.set(event.getX(), event.getY());
                        movingPoint.set(event.getX(), event.getY());
                    }

                    // Any new stroke discards the redo history.
                    redoTouchPointStack.clear();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Moves are ignored left of x 50, above y 100 and beyond the canvas width or
                    // height, so a shape cannot be dragged into those margins.
                    if ((event.getX() > 50 && event.getX() < canvas.getWidth()) && (event.getY() > 100 && event.getY() < canvas.getHeight())) {
                        if (currentToolId == 6) {
                            path.lineTo(event.getX(), event.getY());
                            postInvalidate();
                        } else {
                            movingPoint.set(event.getX(), event.getY());
                        }
                    }
                }
                break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
        return true;
    }

    /**
     * Moves the topmost item to the redo stack; nothing happens when the stack is empty.
     */
    public void undo() {

        if (touchPointStack.size() > 0) {
            redoTouchPointStack.add(touchPointStack.pop());
            invalidate();
        }
    }

    /**
     * Puts the most recently undone item back on top.
     */
    public void redo() {
        if (touchPointStack.size() > -1 && redoTouchPointStack.size() > 0) {
            touchPointStack.push(redoTouchPointStack.pop());
            invalidate();
        }

    }

    /**
     * Because onDraw copies rotationValue into the topmost text item, this reset also turns that
     * item back to 0 degrees on its next draw.
     */
    public void setCurrentToolId(int currentToolId) {
        this.currentToolId = currentToolId;
        rotationValue =0;
    }

    /**
     * Adds a text item at the view center. The size string is parsed as an integer, 30 when empty,
     * and tripled, so "20" gives 60 px text; a non-numeric string makes parseInt throw. The item
     * takes the tool id in effect before currentToolId is switched to 3, and later taps and
     * rotations act on it.
     */
    public void setUserText(String userText, String textSize) {
        int value = 30;
        if (TextUtils.isEmpty(textSize)) {
            value = 30;
        } else {
            value = Integer.parseInt(textSize);
        }
        value = value * 3;

        this.userText = userText;
        singleTabPoint = new PointF();
        movingPoint = new PointF();
        singleTabPoint.set(getWidth() / 2, getHeight() / 2);
        movingPoint.set(getWidth() / 2, getHeight() / 2);
        touchPoint = new TouchPoint();
        touchPoint.setShapeId(currentToolId);
        touchPoint.setSingleTabPoint(singleTabPoint);
        touchPoint.setMovingPoint(movingPoint);
        drawTextPaint = new TextPaint();
        drawTextPaint.setStyle(Paint.Style.FILL);
        drawTextPaint.setColor(colorCode);
        drawTextPaint.setTextSize(value);
        touchPoint.setUserText(userText);
        touchPoint.setTextPaint(drawTextPaint);
        touchPointStack.add(touchPoint);
        currentToolId = 3;
        invalidate();
    }

    /**
     * Affects only shapes started after the call, since init creates new Paint objects.
     */
    public void changeColor(int colorCode) {
        this.colorCode = colorCode;
        init();

    }

    public void setImageBitmap(Bitmap imageBitmap) {
        try {
            this.imageBitmap = imageBitmap;

            invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clearAllDrawItem() {
        touchPointStack.clear();
        redoTouchPointStack.clear();
        touchPoints.clear();
    }

    /**
     * Applies to later lines, shapes and free-hand strokes only; text size is set through
     * setUserText.
     */
    public void setLineStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
        init();
    }

    /**
     * Steps by 30 degrees and wraps from 360 back to 30, so repeated calls give 30, 60, ..., 330,
     * 30.
     */
    public void textRotation() {
        rotationValue = rotationValue+30;
        if (rotationValue >= 360) {
            rotationValue = 30;
        }
        rotationIsOn = true;
        invalidate();
    }

}
