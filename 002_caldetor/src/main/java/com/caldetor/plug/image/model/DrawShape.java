/*
 * Draws geometric figures and stored strokes onto an Android Canvas. Each figure method takes two
 * corner points of a drag box and places its vertices at fixed fractions of that box, computed as
 * x1 + (x2 - x1) * f and y1 + (y2 - y1) * f. It then draws them with Path, line, oval or arc calls
 * using the caller's Paint. drawstrokes walks a list of Stroke objects, sets the paint's width and
 * color from each one, and dispatches on StrokeType using four stored values shifted by an offset;
 * it also traces any freehand point list. Hidden edges of the solid figures use a dashed copy of
 * the paint from getnewpaint, and a few methods also change the caller's paint. resetstrokes
 * scales the stored coordinates in place.
 */
package com.caldetor.plug.image.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import java.util.List;

/**
 * Keeps no state between calls except the path field, which drawstrokes replaces with a fresh Path
 * for every stroke. Each figure method builds its own local Path objects, so figures can be drawn
 * in any order.
 */
public class DrawShape {
    /**
     * Only drawstrokes assigns this field. The local variables named path in the figure methods
     * shadow it.
     */
    Path path;

    /**
     * 规范起止点，使起点坐标不大于终点坐标
     */
    public float[] findStartEndPoint(float startX, float startY, float endX, float endY) {
        // Swapping each axis on its own turns any drag direction into a top-left and bottom-right
        // pair, so a RectF built from the result has left <= right and top <= bottom. Example:
        // (50, 10, 20, 40) gives {20, 10, 50, 40}.
        if (endX < startX) {
            float temp = endX;
            endX = startX;
            startX = temp;
        }
        if (endY < startY) {
            float temp = endY;
            endY = startY;
            startY = temp;
        }
        return new float[]{startX, startY, endX, endY};
    }

    /**
     * 绘制平行四边形
     */
    public void drawParallelogram(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        // The top edge starts 34% across and the bottom edge ends 66% across, so both edges are
        // 0.66 of the width and the figure leans right. Example: with x1 = 0 and x2 = 100, the top
        // runs from 34 to 100 and the bottom from 0 to 66.
        path.moveTo((float) (x1 + (x2 - x1) * 0.34), y1);
        path.lineTo(x2, y1);
        path.lineTo((float) ((x2 - x1) * 0.66 + x1), y2);
        path.lineTo(x1, y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.34), y1);
        c.drawPath(path, p);
    }

    /**
     * The right angle sits at (x1, y2), and the hypotenuse runs from (x1, y1) to (x2, y2). The
     * points are not normalized, so the corner follows the drag direction; dragging up and left
     * puts it at the lower right of the box.
     */
    public void drawRightTriangle(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x1, y2);
        path.lineTo(x1, y1);
        c.drawPath(path, p);
    }

    /**
     * Multiplies every stored coordinate by scale in place. A zero or negative scale leaves all
     * strokes untouched. Each list is handled on its own and only when it holds more than three
     * values, so a four-value figure list qualifies. Example: scale 2 turns [10, 20, 30, 40] into
     * [20, 40, 60, 80]. setRec runs after each list that was scaled, so a stroke with both lists
     * long enough triggers it twice.
     */
    public void resetstrokes(List<Stroke> strokes, float scale) {
        if (scale > 0) {
            for (Stroke s : strokes) {
                if (s.gettemp().size() > 3) {
                    for (int i = 0; i < s.gettemp().size(); i++) {
                        // Writes back through set on the same list, so the Stroke's own list
                        // changes rather than a copy.
                        s.gettemp().set(i, s.gettemp().get(i) * scale);
                    }
                    s.setRec();
                }
                if (s.getPath().size() > 3) {
                    for (int i = 0; i < s.getPath().size(); i++) {
                        s.getPath().set(i, s.getPath().get(i) * scale);
                    }
                    s.setRec();
                }
            }
        }
    }

    /**
     * 绘制等腰三角形
     */
    public void drawIsocelesTriangle(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        // The apex sits at the horizontal midpoint of the top edge and the base lies along y2.
        // Example: with a box from 0 to 100, the apex is at x = 50.
        path.moveTo((x2 - x1) / 2 + x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x1, y2);
        path.lineTo((x2 - x1) / 2 + x1, y1);
        c.drawPath(path, p);
    }

    /**
     * 绘制矩形
     */
    public void drawRectangle(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // The outline returns to its starting corner. Because opposite corners are joined in
        // order, the same rectangle results whichever way the box was dragged.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y1);
        path.lineTo(x2, y2);
        path.lineTo(x1, y2);
        path.lineTo(x1, y1);
        c.drawPath(path, p);
    }

    /**
     * 绘制矩形
     */
    public void drawRectangle(float x1, float y1, float x2, float y2, Canvas c, Paint p, boolean iscut) {
        // Draws the outline in white with the paint's current style, then eight filled dots of
        // radius 10 at the corners and edge midpoints. On return the color is restored, but the
        // style is always left as STROKE whatever it was on entry.
        int color = p.getColor();
        p.setColor(Color.WHITE);
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y1);
        path.lineTo(x2, y2);
        path.lineTo(x1, y2);
        path.lineTo(x1, y1);
        c.drawPath(path, p);
        // Switching to FILL makes the handle circles solid dots rather than rings.
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(x1, y1, 10, p);
        c.drawCircle((x1 + x2) / 2, y1, 10, p);
        c.drawCircle(x2, y1, 10, p);
        c.drawCircle(x1, (y2 + y1) / 2, 10, p);
        c.drawCircle(x2, (y2 + y1) / 2, 10, p);
        c.drawCircle(x1, y2, 10, p);
        c.drawCircle((x1 + x2) / 2, y2, 10, p);
        c.drawCircle(x2, y2, 10, p);
        // The original color was saved before the white outline, so later drawing with this paint
        // keeps the stroke's color.
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制菱形
     */
    public void drawDiamond(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        // Each vertex is the midpoint of one box edge. Example: for the box (0, 0) to (100, 60),
        // the vertices are (50, 0), (100, 30), (50, 60) and (0, 30).
        path.moveTo((x2 - x1) / 2 + x1, y1);
        path.lineTo(x2, (y2 - y1) / 2 + y1);
        path.lineTo((x2 - x1) / 2 + x1, y2);
        path.lineTo(x1, (y2 - y1) / 2 + y1);
        path.lineTo((x2 - x1) / 2 + x1, y1);
        c.drawPath(path, p);
    }

    /**
     * 绘制梯形
     */
    public void drawTrapezoid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        // The top edge spans 30% to 70% of the width and the bottom spans the full width. Example:
        // with a width of 100, the top is 40 long and the bottom is 100 long.
        path.moveTo((float) (x1 + (x2 - x1) * 0.3), y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), y1);
        path.lineTo(x2, y2);
        path.lineTo(x1, y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.3), y1);
        c.drawPath(path, p);
    }

    /**
     * 绘制圆柱
     */
    public void drawCylinder(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // The top ellipse fills the top quarter of the box. The side lines run from 1/8 to 7/8 of
        // the height, which are the vertical centers of the top ellipse and of the bottom ellipse
        // band (75% to 100%). Example: with y1 = 0 and y2 = 200, the top oval spans 0 to 50, the
        // sides run 25 to 175 and the bottom band spans 150 to 200.
        c.drawOval(new RectF(x1, y1, x2, (float) (y1 + (y2 - y1) * 0.25)), p);

        c.drawLine(x1, (float) (y1 + (y2 - y1) * 0.125), x1, (float) (y1 + (y2 - y1) * 0.875), p);
        c.drawLine(x2, (float) (y1 + (y2 - y1) * 0.125), x2, (float) (y1 + (y2 - y1) * 0.875), p);
        // Since y1 + (y2 - y1) * 0.75 <= y2 exactly when y2 >= y1, the empty branch covers a
        // right-down drag. Other drags add a half arc in a reordered rect. Example: with y1 = 100
        // and y2 = 0, the band edge is 25, so the rect spans y 0 to 25. When x2 equals x1 or y2
        // equals the band edge, none of the inner cases match and no extra arc is drawn.
        if (x2 >= x1 && y2 >= (float) (y1 + (y2 - y1) * 0.75)) {
        } else {
            if (x2 < x1 && y2 < (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(x2, y2, x1, (float) (y1 + (y2 - y1) * 0.75)), 180, 180, false, p);
            }
            if (x2 < x1 && y2 > (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(x2, (float) (y1 + (y2 - y1) * 0.75), x1, y2), 180, 180, false, p);
            }
            if (x2 > x1 && y2 < (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(x1, y2, x2, (float) (y1 + (y2 - y1) * 0.75)), 0, 180, false, p);
            }
        }

        // On Android, angles start at 3 o'clock and run clockwise, so a 0 to 180 sweep is the
        // lower, front half of the bottom ellipse, drawn solid.
        c.drawArc(new RectF(x1, (float) (y1 + (y2 - y1) * 0.75), x2, y2), 0, 180, false, p);

        // Setting a dash here changes the caller's paint. The reset
        // at the end replaces it with an all-zero dash rather than removing the effect.
        // The dash on and off lengths are each twice the current stroke width.
        PathEffect effects = new DashPathEffect(new float[]{p.getStrokeWidth() * 2, p.getStrokeWidth() * 2}, 0);
        p.setPathEffect(effects);
        // The same three drag cases as above, but each uses the opposite start angle and the
        // now-dashed p, so the extra ellipse from an inverted drag gets one solid half and one
        // dashed half.
        if (x2 >= x1 && y2 >= (float) (y1 + (y2 - y1) * 0.75)) {
        } else {
            if (x2 < x1 && y2 < (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(x2, y2, x1, (float) (y1 + (y2 - y1) * 0.75)), 0, 180, false, p);
            }
            if (x2 < x1 && y2 > (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(x2, (float) (y1 + (y2 - y1) * 0.75), x1, y2), 0, 180, false, p);
            }
            if (x2 > x1 && y2 < (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(x1, y2, x2, (float) (y1 + (y2 - y1) * 0.75)), 180, 180, false, p);
            }
        }

        // The 180 to 360 sweep is the upper, back half of the bottom ellipse, dashed through a
        // separate paint copy.
        c.drawArc(new RectF(x1, (float) (y1 + (y2 - y1) * 0.75), x2, y2), 180, 180, false, getnewpaint(p));
        p.setPathEffect(new DashPathEffect(new float[]{0, 0, 0, 0}, 1));

    }

    /**
     * 绘制圆锥
     */
    public void drawCone(float x1, float y1, float x2, float y2, Canvas c, Paint p) {

        // Normalizes the base band, the bottom quarter of the box, for inverted drags. Example: x1
        // = 100, y1 = 200, x2 = 0, y2 = 0 gives a band edge of 200 - 150 = 50, so f = {0, 0, 100,
        // 50}.
        float f[] = findStartEndPoint(x1, (float) (y1 + (y2 - y1) * 0.75), x2, y2);
        float xx1 = f[0];
        float yy1 = f[1];
        float xx2 = f[2];
        float yy2 = f[3];

        Path path = new Path();
        // The two slanted sides go from the ends of the base ellipse's horizontal axis, at 7/8
        // height, up to the apex at top center. The path is left open, so no straight base line is
        // drawn.
        path.moveTo(x1, (float) (y1 + (y2 - y1) * 0.875));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.875));


        // A right-down drag draws the lower, front half solid. For inverted drags, the start angle
        // depends on the cases: x2 < x1 uses 180 whether y2 is above or below the band edge, and
        // x2 > x1 with y2 above it uses 0.
        if (!(x2 < x1) && !(y2 < (float) (y1 + (y2 - y1) * 0.75))) {
            c.drawArc(new RectF(x1, (float) (y1 + (y2 - y1) * 0.75), x2, y2), 0, 180, false, p);
        } else {
            if (x2 < x1 && y2 < (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 180, 180, false, p);
            }
            if (x2 < x1 && y2 > (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 180, 180, false, p);
            }
            if (x2 > x1 && y2 < (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 0, 180, false, p);
            }
        }
        // The slanted sides are drawn with p after the solid base half. drawCone never changes p
        // itself.
        c.drawPath(path, p);
        // Draws the complementary base half for each case, dashed through getnewpaint, so the
        // front and back of the base always differ in style.
        if (!(x2 < x1) && !(y2 < (float) (y1 + (y2 - y1) * 0.75))) {
            c.drawArc(new RectF(x1, (float) (y1 + (y2 - y1) * 0.75), x2, y2), 180, 180, false, getnewpaint(p));
        } else {
            if (x2 < x1 && y2 < (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 0, 180, false, getnewpaint(p));
            }
            if (x2 < x1 && y2 > (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 0, 180, false, getnewpaint(p));
            }
            if (x2 > x1 && y2 < (float) (y1 + (y2 - y1) * 0.75)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 180, 180, false, getnewpaint(p));
            }
        }

    }

    /**
     * 绘制圆锥
     */
    public void drawConeSolid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {

        float f[] = findStartEndPoint(x1, (float) (y1 + (y2 - y1) * 0.75), x2, y2);
        float xx1 = f[0];
        float yy1 = f[1];
        float xx2 = f[2];
        float yy2 = f[3];

        Path path = new Path();
        path.moveTo(x1, (float) (y1 + (y2 - y1) * 0.875));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.875));
        c.drawPath(path, p);
        // The whole base ellipse is drawn solid with p in one call, instead of as a solid half and
        // a dashed half.
        c.drawOval(new RectF(x1, (float) (y1 + (y2 - y1) * 0.75), x2, y2), p);
    }

    /**
     * 绘制二面角
     */
    public void drawDihedron(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // p2 copies style, color and width and adds round caps and joins, so the folded outline
        // has rounded corners while the caller's paint stays unchanged.
        Paint p2 = new Paint();
        p2.setStyle(p.getStyle());
        p2.setColor(p.getColor());
        p2.setStrokeWidth(p.getStrokeWidth());
        p2.setAntiAlias(true);
        p2.setStrokeCap(Paint.Cap.ROUND);
        p2.setStrokeJoin(Paint.Join.ROUND);

        Path path = new Path();
        // Example box (0, 0) to (100, 100): the outline visits (25, 0), (0, 50), (25, 100), (100,
        // 100), (75, 50), (100, 0) and returns to (25, 0). This gives two planes folded along the
        // edge from (0, 50) to (75, 50).
        path.moveTo((float) (x1 + (x2 - x1) * 0.25), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y2);
        path.lineTo(x2, y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.75), (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo(x2, y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y1);
        c.drawPath(path, p2);

        // The shared edge between the planes is drawn dashed with a getnewpaint copy.
        c.drawLine(x1, (float) (y1 + (y2 - y1) * 0.5), (float) (x1 + (x2 - x1) * 0.75), (float) (y1 + (y2 - y1) * 0.5), getnewpaint(p));
    }

    /**
     * 绘制二面角
     */
    public void drawDihedronSolid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // Same outline as drawDihedron, drawn with a rounded-corner copy of the paint.
        Paint p2 = new Paint();
        p2.setStyle(p.getStyle());
        p2.setColor(p.getColor());
        p2.setStrokeWidth(p.getStrokeWidth());
        p2.setAntiAlias(true);
        p2.setStrokeCap(Paint.Cap.ROUND);
        p2.setStrokeJoin(Paint.Join.ROUND);

        Path path = new Path();
        path.moveTo((float) (x1 + (x2 - x1) * 0.25), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y2);
        path.lineTo(x2, y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.75), (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo(x2, y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y1);
        c.drawPath(path, p2);

        // Unlike drawDihedron, the shared edge is drawn solid with the caller's paint.
        c.drawLine(x1, (float) (y1 + (y2 - y1) * 0.5), (float) (x1 + (x2 - x1) * 0.75), (float) (y1 + (y2 - y1) * 0.5), p);
    }

    /**
     * 绘制球
     */
    public void drawEllipsoid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {

        // The equator band runs from 47.5% to 62.5% of the height and is normalized for inverted
        // drags. Example: with y1 = 0 and y2 = 200, the band spans 95 to 125.
        float f[] = findStartEndPoint(x1, (float) (y1 + (y2 - y1) * 0.475), x2, (float) (y1 + (y2 - y1) * 0.625));
        float xx1 = f[0];
        float yy1 = f[1];
        float xx2 = f[2];
        float yy2 = f[3];

        c.drawOval(new RectF(x1, y1, x2, y2), p);

        // The band's lower edge is at or below its upper edge exactly when y2 >= y1, so this test
        // reduces to a right-down drag. In that case the lower half of the equator is drawn solid.
        if (!(x2 < x1) && !((float) (y1 + (y2 - y1) * 0.625) < (float) (y1 + (y2 - y1) * 0.475))) {
            c.drawArc(new RectF(x1, (float) (y1 + (y2 - y1) * 0.475), x2, (float) (y1 + (y2 - y1) * 0.625)), 0, 180, false, p);
        } else {
            if (x2 < x1 && (float) (y1 + (y2 - y1) * 0.625) < (float) (y1 + (y2 - y1) * 0.475)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 180, 180, false, p);
            }
            if (x2 < x1 && (float) (y1 + (y2 - y1) * 0.625) > (float) (y1 + (y2 - y1) * 0.475)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 180, 180, false, p);
            }
            if (x2 > x1 && (float) (y1 + (y2 - y1) * 0.625) < (float) (y1 + (y2 - y1) * 0.475)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 0, 180, false, p);
            }
        }

        // The upper half of the equator is drawn dashed via getnewpaint, and inverted drags use
        // the opposite start angles from the solid pass.
        if (!(x2 < x1) && !((float) (y1 + (y2 - y1) * 0.625) < (float) (y1 + (y2 - y1) * 0.475))) {
            c.drawArc(new RectF(x1, (float) (y1 + (y2 - y1) * 0.475), x2, (float) (y1 + (y2 - y1) * 0.625)), 180, 180, false, getnewpaint(p));
        } else {
            if (x2 < x1 && (float) (y1 + (y2 - y1) * 0.625) < (float) (y1 + (y2 - y1) * 0.475)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 0, 180, false, getnewpaint(p));
            }
            if (x2 < x1 && (float) (y1 + (y2 - y1) * 0.625) > (float) (y1 + (y2 - y1) * 0.475)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 0, 180, false, getnewpaint(p));
            }
            if (x2 > x1 && (float) (y1 + (y2 - y1) * 0.625) < (float) (y1 + (y2 - y1) * 0.475)) {
                c.drawArc(new RectF(xx1, yy1, xx2, yy2), 180, 180, false, getnewpaint(p));
            }
        }

    }

    /**
     * 绘制球
     */
    public void drawEllipsoidSolid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {

        float f[] = findStartEndPoint(x1, (float) (y1 + (y2 - y1) * 0.475), x2, (float) (y1 + (y2 - y1) * 0.625));
        float xx1 = f[0];
        float yy1 = f[1];
        float xx2 = f[2];
        float yy2 = f[3];

        c.drawOval(new RectF(x1, y1, x2, y2), p);

        // The full equator ellipse is drawn solid with p, so no dashed back half appears.
        c.drawOval(new RectF(x1, (float) (y1 + (y2 - y1) * 0.475), x2, (float) (y1 + (y2 - y1) * 0.625)), p);

    }

    /**
     * 绘制长方体
     */
    public void drawRectangularParallelopiped(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // The front face spans x1 to 70% of the width and 30% to 100% of the height. The back
        // top-right corner is (x2, y1). Example box 0 to 100: the front face corners are (0, 30),
        // (0, 100), (70, 100) and (70, 30). Some edges are traced twice so that one path covers
        // all visible edges.
        Path path = new Path();
        path.moveTo(x2, y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.3), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.3));
        path.lineTo(x1, y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), (float) (y1 + (y2 - y1) * 0.3));
        path.lineTo(x2, y1);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.7));
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), (float) (y1 + (y2 - y1) * 0.3));
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.3));
        c.drawPath(path, p);
        // The two hidden edges meet at the hidden corner (30%, 70%). path2 runs down from the back
        // top-left corner to that point and then to the front bottom-left corner, and path3 runs
        // across to the back right edge.
        Path path2 = new Path();
        path2.moveTo((float) (x1 + (x2 - x1) * 0.3), y1);
        path2.lineTo((float) (x1 + (x2 - x1) * 0.3), (float) (y1 + (y2 - y1) * 0.7));
        path2.lineTo(x1, y2);
        Path path3 = new Path();
        path3.moveTo((float) (x1 + (x2 - x1) * 0.3), (float) (y1 + (y2 - y1) * 0.7));
        path3.lineTo(x2, (float) (y1 + (y2 - y1) * 0.7));

        PathEffect effects = new DashPathEffect(new float[]{p.getStrokeWidth() * 2, p.getStrokeWidth() * 2}, 1);
        // This changes the caller's paint. The dashed edges themselves come
        // from getnewpaint. The paint is left with an all-zero dash afterwards.
        p.setPathEffect(effects);
        c.drawPath(path2, getnewpaint(p));
        c.drawPath(path3, getnewpaint(p));
        p.setPathEffect(new DashPathEffect(new float[]{0, 0, 0, 0}, 1));

    }

    /**
     * 绘制长方体
     */
    public void drawRectangularParallelopipedSolid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        path.moveTo(x2, y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.3), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.3));
        path.lineTo(x1, y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), (float) (y1 + (y2 - y1) * 0.3));
        path.lineTo(x2, y1);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.7));
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.7), (float) (y1 + (y2 - y1) * 0.3));
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.3));
        c.drawPath(path, p);

        Path path2 = new Path();
        path2.moveTo((float) (x1 + (x2 - x1) * 0.3), y1);
        path2.lineTo((float) (x1 + (x2 - x1) * 0.3), (float) (y1 + (y2 - y1) * 0.7));
        path2.lineTo(x1, y2);
        Path path3 = new Path();
        path3.moveTo((float) (x1 + (x2 - x1) * 0.3), (float) (y1 + (y2 - y1) * 0.7));
        path3.lineTo(x2, (float) (y1 + (y2 - y1) * 0.7));

        // The hidden edges use p directly, so this variant shows them solid and leaves p's path
        // effect alone.
        c.drawPath(path2, p);
        c.drawPath(path3, p);


    }

    /**
     * 画三角棱柱
     */
    public void drawTriangularPrism(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // Example box 0 to 100: the top triangle is (0, 0), (50, 20), (100, 0). The vertical edges
        // are at x = 0 and x = 100 down to 80, and at x = 50 from 20 to 100. The lower edges join
        // (0, 80) and (100, 80) to (50, 100).
        Path path = new Path();
        path.moveTo(x2, y1);
        path.lineTo(x1, y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.8));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), (float) (y1 + (y2 - y1) * 0.2));
        path.lineTo(x1, y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), (float) (y1 + (y2 - y1) * 0.2));
        path.lineTo(x2, y1);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.8));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        c.drawPath(path, p);
        Path path2 = new Path();

        path2.moveTo(x1, (float) (y1 + (y2 - y1) * 0.8));
        path2.lineTo(x2, (float) (y1 + (y2 - y1) * 0.8));


        // The back edge of the bottom triangle, from (x1, 80%) to (x2, 80%), is drawn dashed.
        c.drawPath(path2, getnewpaint(p));
    }

    /**
     * 画三角棱柱
     */
    public void drawTriangularPrismSolid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        path.moveTo(x2, y1);
        path.lineTo(x1, y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.8));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), (float) (y1 + (y2 - y1) * 0.2));
        path.lineTo(x1, y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), (float) (y1 + (y2 - y1) * 0.2));
        path.lineTo(x2, y1);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.8));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        c.drawPath(path, p);
        Path path2 = new Path();

        path2.moveTo(x1, (float) (y1 + (y2 - y1) * 0.8));
        path2.lineTo(x2, (float) (y1 + (y2 - y1) * 0.8));


        // The back edge is drawn solid with the caller's paint.
        c.drawPath(path2, p);
    }

    /**
     * 画八面体
     */
    public void drawOctahedron(float startX, float startY, float endX, float endY, Canvas c, Paint p) {

        // Normalizing first measures every fraction from the top-left corner, whatever the drag
        // direction.
        float f[] = findStartEndPoint(startX, startY, endX, endY);
        float x1 = f[0];
        float y1 = f[1];
        float x2 = f[2];
        float y2 = f[3];

        Path path = new Path();
        // The outline joins the four edge midpoints. The front vertex at (37.5%, 62.5%) is then
        // joined to the top, bottom, left and right vertices. Example box 0 to 80: the front
        // vertex is (30, 50).
        path.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y1);

        path.lineTo((float) (x1 + (x2 - x1) * 0.375), (float) (y1 + (y2 - y1) * 0.625));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.375), (float) (y1 + (y2 - y1) * 0.625));
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));
        c.drawPath(path, p);

        // The back vertex at (62.5%, 37.5%) is joined to the same four vertices by two dashed
        // paths.
        Path path2 = new Path();
        path2.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path2.lineTo((float) (x1 + (x2 - x1) * 0.625), (float) (y1 + (y2 - y1) * 0.375));
        path2.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        Path path3 = new Path();
        path3.moveTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path3.lineTo((float) (x1 + (x2 - x1) * 0.625), (float) (y1 + (y2 - y1) * 0.375));
        path3.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));

        c.drawPath(path2, getnewpaint(p));
        c.drawPath(path3, getnewpaint(p));

    }

    /**
     * 画八面体
     */
    public void drawOctahedronSolid(float startX, float startY, float endX, float endY, Canvas c, Paint p) {

        float f[] = findStartEndPoint(startX, startY, endX, endY);
        float x1 = f[0];
        float y1 = f[1];
        float x2 = f[2];
        float y2 = f[3];

        Path path = new Path();
        path.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y1);

        path.lineTo((float) (x1 + (x2 - x1) * 0.375), (float) (y1 + (y2 - y1) * 0.625));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.375), (float) (y1 + (y2 - y1) * 0.625));
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));
        c.drawPath(path, p);

        Path path2 = new Path();
        path2.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path2.lineTo((float) (x1 + (x2 - x1) * 0.625), (float) (y1 + (y2 - y1) * 0.375));
        path2.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        Path path3 = new Path();
        path3.moveTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path3.lineTo((float) (x1 + (x2 - x1) * 0.625), (float) (y1 + (y2 - y1) * 0.375));
        path3.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));

        // The back edges use the caller's paint and are drawn solid.
        c.drawPath(path2, p);
        c.drawPath(path3, p);
    }

    /**
     * 画四面体
     */
    public void drawTetrahedron(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // Example box 0 to 100: apex (50, 0), left (0, 75), front (25, 100), right (100, 80). The
        // path draws the edges apex-left, left-front, front-right, right-apex and apex-front.
        Path path = new Path();
        path.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.75));
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y2);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.8));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y2);
        c.drawPath(path, p);
        Path path2 = new Path();
        path2.moveTo(x1, (float) (y1 + (y2 - y1) * 0.75));
        path2.lineTo(x2, (float) (y1 + (y2 - y1) * 0.8));
        // p's path effect changes here, but the dashed back edge is drawn with a getnewpaint copy.
        // p returns holding an all-zero dash with phase 1.
        PathEffect effects = new DashPathEffect(new float[]{p.getStrokeWidth() * 2, p.getStrokeWidth() * 2}, 0);
        p.setPathEffect(effects);
        c.drawPath(path2, getnewpaint(p));

        p.setPathEffect(new DashPathEffect(new float[]{0, 0, 0, 0}, 1));
    }

    /**
     * 画四面体
     */
    public void drawTetrahedronSolid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {

        Path path = new Path();
        path.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.75));
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y2);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.8));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y2);
        c.drawPath(path, p);
        Path path2 = new Path();
        path2.moveTo(x1, (float) (y1 + (y2 - y1) * 0.75));
        path2.lineTo(x2, (float) (y1 + (y2 - y1) * 0.8));
        // The back base edge is drawn solid with p, and p's path effect is not touched.
        c.drawPath(path2, p);
    }

    /**
     * 英文四线格
     */
    public void drawEnglishGrid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {

        // Draws lines at 25%, 50%, 75% and 100% of the height; none is drawn at y1. The 75% line
        // is one unit wider, and the width is reduced again at i == 4, so p's width is unchanged
        // on return. At i == 4 the bottom line is drawn twice at the same place. Example: with y1
        // = 0 and y2 = 80, lines fall at 20, 40, 60 (wider) and 80.
        for (int i = 1; i < 5; i++) {
            if (i == 3) {
                p.setStrokeWidth(p.getStrokeWidth() + 1);
                c.drawLine(x1, (float) (y1 + (y2 - y1) * 0.25 * i), x2, (float) (y1 + (y2 - y1) * 0.25 * i), p);
            } else {
                if (i == 4) {
                    p.setStrokeWidth(p.getStrokeWidth() - 1);
                    c.drawLine(x1, (float) (y1 + (y2 - y1) * 0.25 * i), x2, (float) (y1 + (y2 - y1) * 0.25 * i), p);
                }
                c.drawLine(x1, (float) (y1 + (y2 - y1) * 0.25 * i), x2, (float) (y1 + (y2 - y1) * 0.25 * i), p);
            }
        }


    }

    /**
     * 数学坐标系
     */
    public void drawCoordinateSystem(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // The vertical axis points from the bottom to the top at the box's center x, and the
        // horizontal axis points left to right at the center y. The arrowheads land at y1 and x2.
        drawArrowLine((float) (x1 + (x2 - x1) * 0.5), y2, (float) (x1 + (x2 - x1) * 0.5), y1, c, p);
        drawArrowLine(x1, (float) (y1 + (y2 - y1) * 0.5), x2, (float) (y1 + (y2 - y1) * 0.5), c, p);
        // Draws ten ticks at 0% to 90% of the width, each 2 pixels tall above the axis; none is
        // drawn at the arrow tip. Example: with a width of 100, ticks fall at 0, 10, ..., 90.
        for (int i = 0; i < 10; i++) {
            c.drawLine((float) (x1 + (x2 - x1) * 0.1 * i), (float) (y1 + (y2 - y1) * 0.5), (float) (x1 + (x2 - x1) * 0.1 * i), (float) (y1 + (y2 - y1) * 0.5 - 2), p);
        }
        for (int i = 0; i < 10; i++) {
            // Vertical ticks are measured upward from y2 and extend 2 pixels to the left of the
            // axis.
            c.drawLine((float) (x1 + (x2 - x1) * 0.5), (float) (y2 - (y2 - y1) * 0.1 * i), (float) (x1 + (x2 - x1) * 0.5) - 2, (float) (y2 - (y2 - y1) * 0.1 * i), p);
        }
    }

    /**
     * 画带箭头的线
     */
    public void drawArrowLine(float x1, float y1, float x2, float y2, Canvas c, Paint p) {

        // The barbs are sqrt(16 + 100), about 10.77, long at atan(0.4), about 21.8 degrees, on
        // each side. rotateVec turns the line direction by plus and minus that angle and rescales
        // it, and the result is subtracted from the tip. Example: for (0, 0) to (100, 0), the
        // barbs end at (90, -4) and (90, 4).
        double H = 10; //箭头高度
        double L = 4; //底边的一半
        double awrad = Math.atan(L / H); //箭头角度
        double arraow_len = Math.sqrt(L * L + H * H); //箭头的长度
        double[] arrXY_1 = rotateVec(x2 - x1, y2 - y1, awrad, true, arraow_len);
        double[] arrXY_2 = rotateVec(x2 - x1, y2 - y1, -awrad, true, arraow_len);
        float x_3 = (float) (x2 - arrXY_1[0]);
        float y_3 = (float) (y2 - arrXY_1[1]);
        float x_4 = (float) (x2 - arrXY_2[0]);
        float y_4 = (float) (y2 - arrXY_2[1]);

        // One path goes start, tip, first barb; the second barb is a separate path from the tip.
        // Neither path is closed, so the head is two strokes rather than a filled triangle.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x_3, y_3);

        Path p1 = new Path();
        p1.moveTo(x2, y2);
        p1.lineTo(x_4, y_4);
        c.drawPath(path, p); //画线
        c.drawPath(p1, p); //画线

    }

    /**
     * 绘制五边形
     */
    public void drawPentagon(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // The vertices are top center, the left and right edge midpoints, and the bottom at 25%
        // and 75% of the width. Example box 0 to 100: (50, 0), (0, 50), (25, 100), (75, 100),
        // (100, 50).
        Path path = new Path();
        path.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), y2);
        path.lineTo((float) (x1 + (x2 - x1) * 0.75), y2);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y1);
        c.drawPath(path, p);
    }

    /**
     * 绘制六边形
     */
    public void drawHexagon(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // The top and bottom vertices are centered, and the side vertices sit at 25% and 75% of
        // the height. Example box 0 to 100: (50, 0), (100, 25), (100, 75), (50, 100), (0, 75), (0,
        // 25).
        Path path = new Path();
        path.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.25));
        path.lineTo(x2, (float) (y1 + (y2 - y1) * 0.75));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.75));
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.25));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y1);
        c.drawPath(path, p);
    }

    /**
     * 田字格
     */
    public void drawFieldGrid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        path.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        Path path2 = new Path();
        path2.moveTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path2.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));
        // The border uses the plain rectangle overload with p, and the center cross is then drawn
        // dashed via getnewpaint.
        drawRectangle(x1, y1, x2, y2, c, p);

        c.drawPath(path, getnewpaint(p));
        c.drawPath(path2, getnewpaint(p));
    }

    /**
     * 田字格
     */
    public void drawFieldGridSolid(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        path.moveTo((float) (x1 + (x2 - x1) * 0.5), y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), y2);
        Path path2 = new Path();
        path2.moveTo(x1, (float) (y1 + (y2 - y1) * 0.5));
        path2.lineTo(x2, (float) (y1 + (y2 - y1) * 0.5));
        drawRectangle(x1, y1, x2, y2, c, p);

        // The center cross is drawn solid with the same paint as the border.
        c.drawPath(path, p);
        c.drawPath(path2, p);
    }

    /**
     * 五角星
     */
    public void drawFivePointStar(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        // Example box 0 to 100: the outer points are (10, 40), (50, 10), (90, 40), (75, 90) and
        // (25, 90). The inner points are (40, 40), (60, 40), (65, 60), (50, 70) and (35, 60).
        path.moveTo((float) (x1 + (x2 - x1) * 0.1), (float) (y1 + (y2 - y1) * 0.4));
        path.lineTo((float) (x1 + (x2 - x1) * 0.4), (float) (y1 + (y2 - y1) * 0.4));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), (float) (y1 + (y2 - y1) * 0.1));
        path.lineTo((float) (x1 + (x2 - x1) * 0.6), (float) (y1 + (y2 - y1) * 0.4));
        path.lineTo((float) (x1 + (x2 - x1) * 0.9), (float) (y1 + (y2 - y1) * 0.4));
        path.lineTo((float) (x1 + (x2 - x1) * 0.65), (float) (y1 + (y2 - y1) * 0.6));
        path.lineTo((float) (x1 + (x2 - x1) * 0.75), (float) (y1 + (y2 - y1) * 0.9));
        path.lineTo((float) (x1 + (x2 - x1) * 0.5), (float) (y1 + (y2 - y1) * 0.7));
        path.lineTo((float) (x1 + (x2 - x1) * 0.25), (float) (y1 + (y2 - y1) * 0.9));
        path.lineTo((float) (x1 + (x2 - x1) * 0.35), (float) (y1 + (y2 - y1) * 0.6));
        path.lineTo((float) (x1 + (x2 - x1) * 0.1), (float) (y1 + (y2 - y1) * 0.4));
        c.drawPath(path, p);
    }

    /**
     * 苯环
     */
    public void drawBenHuan(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        Path path = new Path();
        // The top vertex is at 45% of the width, the right side at 90%, and the bottom vertex at
        // 105% of the height, so it sits below y2. Example box 0 to 100: (45, 0), (90, 30), (90,
        // 75), (45, 105), (0, 75), (0, 30).
        path.moveTo((float) (x1 + (x2 - x1) * 0.45), y1);
        path.lineTo((float) (x1 + (x2 - x1) * 0.9), (float) (y1 + (y2 - y1) * 0.3));
        path.lineTo((float) (x1 + (x2 - x1) * 0.9), (float) (y1 + (y2 - y1) * 0.75));
        path.lineTo((float) (x1 + (x2 - x1) * 0.45), (float) (y1 + (y2 - y1) * 1.05));
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.75));
        path.lineTo(x1, (float) (y1 + (y2 - y1) * 0.3));
        path.lineTo((float) (x1 + (x2 - x1) * 0.45), y1);

        Path path2 = new Path();
        // path2 collects three separate segments, each started by its own moveTo. They lie just
        // inside the upper-left, right and lower-left sides of the ring.
        path2.moveTo((float) (x1 + (x2 - x1) * 0.45), (float) (y1 + (y2 - y1) * 0.05));
        path2.lineTo((float) (x1 + (x2 - x1) * 0.05), (float) (y1 + (y2 - y1) * 0.32));
        Path path3 = new Path();
        path2.moveTo((float) (x1 + (x2 - x1) * 0.85), (float) (y1 + (y2 - y1) * 0.33));
        path2.lineTo((float) (x1 + (x2 - x1) * 0.85), (float) (y1 + (y2 - y1) * 0.72));
        Path path4 = new Path();
        path2.moveTo((float) (x1 + (x2 - x1) * 0.05), (float) (y1 + (y2 - y1) * 0.72));
        path2.lineTo((float) (x1 + (x2 - x1) * 0.45), y2);

        c.drawPath(path, p);
        c.drawPath(path2, p);
        c.drawPath(path3, p);
        c.drawPath(path4, p);
    }

    /**
     * 颜色字符串转换为int
     */
    private static int getColorFormString(String color) {
        // Removes every '#', parses the rest as base-16 long and keeps the low 32 bits as an ARGB
        // int. Example: "#FF00FF00" parses to 4278255360, which becomes -16711936, opaque green. A
        // six-digit value leaves the alpha byte at zero. A string that is not valid hex makes
        // Long.parseLong throw NumberFormatException.
        return (int) Long.parseLong(color.replaceAll("#", ""), 16);
    }

    /**
     * 获取一支新的画笔出来 使画线间隔为当前画笔粗细的2倍
     */
    private Paint getnewpaint(Paint p) {
        // Builds a new Paint from style, color and width only, so p's own path effect, cap and
        // join are not carried over. The dash has on and off lengths of twice the width and phase
        // 0. Example: width 3 gives 6 on, 6 off.
        Paint p2 = new Paint();
        p2.setStyle(p.getStyle());
        p2.setColor(p.getColor());
        p2.setAntiAlias(true);
        p2.setStrokeWidth(p.getStrokeWidth());
        PathEffect effects = new DashPathEffect(new float[]{p.getStrokeWidth() * 2, p.getStrokeWidth() * 2}, 0);
        p2.setPathEffect(effects);
        return p2;
    }

    /**
     * Rotates (px, py) by ang radians with the standard 2D rotation. In screen coordinates, with y
     * pointing down, a positive angle turns clockwise. When isChLen is false the result stays {0,
     * 0}, because values are only stored inside the branch.
     */
    public static double[] rotateVec(float px, float py, double ang, boolean isChLen, double newLen) {
        double[] result = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            // Dividing by the rotated length d and multiplying by newLen keeps the direction but
            // sets the length. A zero input vector gives d = 0, and the results become NaN.
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            result[0] = vx;
            result[1] = vy;
        }
        return result;
    }

    /**
     * 绘制全部笔画
     */
    public void drawstrokes(List<Stroke> strokes, Paint paint, Canvas cvs, float x, float y) {
        // Each stroke gets a fresh Path in the field. Figure coordinates come from gettemp indices
        // 0 to 3, minus the offset. Example: stored (120, 80, 220, 160) with x = 100 and y = 50
        // draws at (20, 30, 120, 110). The type checks are independent ifs, and the freehand block
        // below runs for every stroke.
        for (Stroke s : strokes) {
            path = new Path();
            // Thickness is cut to an int before it becomes the stroke width. The paint is shared
            // across strokes, so an all-zero dash left by drawCylinder,
            // drawRectangularParallelopiped or drawTetrahedron stays on it for later strokes.
            paint.setStrokeWidth(s.getThinkness().intValue());
            paint.setColor(getColorFormString(s.getColor()));
            if (s.getStrokeType() == StrokeType.Ellipse) {
                // An Ellipse needs no helper; its four values are the oval's bounding box.
                RectF oval = new RectF(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y);
                cvs.drawOval(oval, paint); // 绘制一个椭圆，参数oval
            }
            if (s.getStrokeType() == StrokeType.Parallelogram) {
                drawParallelogram(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.RightTriangle) {
                drawRightTriangle(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.IsocelesTriangle) {
                drawIsocelesTriangle(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Rectangle) {
                //基本图形类
                drawRectangle(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Diamond) {
                drawDiamond(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Trapezoid) {
                drawTrapezoid(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }

            if (s.getStrokeType() == StrokeType.BenHuan) {
                drawBenHuan(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Pentagon) {
                drawPentagon(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.FivePointStar) {
                drawFivePointStar(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Hexagon) {
                drawHexagon(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.FieldGrid) {
                drawFieldGrid(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.CoordinateSystem) {
                drawCoordinateSystem(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.EnglishGrid) {
                drawEnglishGrid(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }

            if (s.getStrokeType() == StrokeType.RectangularParallelopiped) {
                //立体图形//
                drawRectangularParallelopiped(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Tetrahedron) {
                drawTetrahedron(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Cylinder) {
                drawCylinder(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Ellipsoid) {
                drawEllipsoid(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.TriangularPrism) {
                drawTriangularPrism(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Octahedron) {
                drawOctahedron(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Cone) {
                drawCone(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.Dihedron) {
                drawDihedron(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, cvs, paint);
            }
            if (s.getStrokeType() == StrokeType.MultiLine) {
                // A MultiLine is one straight segment between the two stored points.
                cvs.drawLine(s.gettemp().get(0) - x, s.gettemp().get(1) - y, s.gettemp().get(2) - x, s.gettemp().get(3) - y, paint);
            }
            // getPath is a flat list of x, y pairs. The first pair starts the path and each later
            // pair adds a line. An odd count makes get(i + 1) read past the end and throw.
            if (s.getPath().size() >= 2) {
                path.moveTo(s.getPath().get(0) - x, s.getPath().get(1) - y);// 路径起点的指定位置
                for (int i = 2; i < s.getPath().size(); i += 2) {
                    path.lineTo(s.getPath().get(i) - x, s.getPath().get(i + 1) - y);// 连线到下一个点
                }
                // The freehand path is drawn with whatever style the paint currently has.
                cvs.drawPath(path, paint);
            }
        }
    }
}
