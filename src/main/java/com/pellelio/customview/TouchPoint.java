/*
 * Holds one recorded drawing item for CustomView: its shape kind, start and current points, the
 * Paint or TextPaint and Path it is drawn with, and its text and rotation. The setters store the
 * passed references, so CustomView can keep changing the same PointF or Path after pushing the
 * item and see the change on the next draw.
 */
package com.pellelio.customview;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextPaint;

public class TouchPoint {
    private PointF movingPoint = new PointF();
    private PointF singleTabPoint = new PointF();

    private Paint paint;
    private Path path;

    private int shapeId;
    /**
     * Stays -1 until a draw pass in CustomView assigns the live rotation while this text item is
     * topmost.
     */
    private int rotationAngle = -1;
    private String userText;
    /**
     * Its 1-based place in the stack, rewritten on every draw.
     */
    private int id;
    private TextPaint textPaint;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setRotationAngle(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    public void setTextPaint(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public PointF getMovingPoint() {
        return movingPoint;
    }

    public void setMovingPoint(PointF movingPoint) {
        this.movingPoint = movingPoint;
    }

    public PointF getSingleTabPoint() {
        return singleTabPoint;
    }

    public void setSingleTabPoint(PointF singleTabPoint) {
        this.singleTabPoint = singleTabPoint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getShapeId() {
        return shapeId;
    }

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }
}
