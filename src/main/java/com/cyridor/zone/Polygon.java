/*
 * Polygon built from a flat JSON array of integer coordinate pairs, which are divided by
 * GeoCoordinate.SCALE as they load. Loading fills the vertices, then the bounds, then the area and
 * centroid, so the getters return data only after loadVertices has run. The point test first
 * rejects points outside the cached bounds and only then runs an even-odd crossing count over the
 * edges. The polygon is implicitly closed, so the last vertex joins the first.
 */
package com.cyridor.zone;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;

import org.slf4j.LoggerFactory;
import org.json.JSONArray;
import org.json.JSONException;

public class Polygon {
    private Point[] vertices = new Point[0];

    double area = 0;
    BoundingBox bounds = new BoundingBox();
    Point centroid = new Point();

    public boolean isValid() {
        return vertices.length > 2;
    }

    public double getArea() {
        return area;
    }

    public Point getCentroid() {
        return centroid;
    }

    public final Point[] getVertices() {
        return vertices;
    }

    /**
     * Uses the shoelace sum over consecutive vertices plus the closing edge, then takes the
     * absolute value, so the vertex order does not matter. For the square (0,0),(2,0),(2,2),(0,2),
     * the terms are 0, 4 and 4, and the closing term is 0, giving 8/2 = 4. Fewer than three
     * vertices give an area of 0.
     */
    public double updateArea() {

        double a = 0;
        if (vertices.length > 2) {
            //close the polygon
            int n = vertices.length - 1;

            for (int p = 0; p < n; p++) {
                int q = p + 1;
                a += (vertices[p].x * vertices[q].y) - (vertices[q].x * vertices[p].y);
            }

            // complete the summation and divide by 2 at the same time
            a += (vertices[n].x * vertices[0].y) - (vertices[0].x * vertices[n].y);
            a /= 2.0; // area enclosed (positive or negative)
            if (a < 0) {
                a *= -1; // absolute value
            }
        }
        area = a;

        // The centroid is the plain average of the vertices, not the area-weighted centre; the
        // square above gives (1,1). With no vertices it stays (0,0).
        centroid = new Point(0, 0);
        if (vertices.length > 0) {
            for (int i = 0; i < vertices.length; i++) {
                centroid.x += vertices[i].x;
                centroid.y += vertices[i].y;
            }
            centroid.x /= vertices.length;
            centroid.y /= vertices.length;
        }
        return area;
    }

    /**
     * The corners start inverted at (200,90) and (-200,-90), so the first vertex replaces them; an
     * empty polygon keeps an inverted box that contains no point.
     */
    private void updateBounds() {
        bounds.min = new Point(200, 90);
        bounds.max = new Point(-200, -90);

        for (int i = 0; i < vertices.length; i++) {
            bounds.min.x = (vertices[i].x < bounds.min.x)? vertices[i].x : bounds.min.x;
            bounds.min.y = (vertices[i].y < bounds.min.y)? vertices[i].y : bounds.min.y;
            bounds.max.x = (vertices[i].x > bounds.max.x)? vertices[i].x : bounds.max.x;
            bounds.max.y = (vertices[i].y > bounds.max.y)? vertices[i].y : bounds.max.y;
        }
    }

    public BoundingBox getBounds() {
        return bounds;
    }

    /**
     * Relies on the bounds set by loadVertices. A crossing toggles c when the edge spans py and
     * its crossing x lies left of px. For the square and p=(1,1), only the edge from (0,2) to
     * (0,0) qualifies, crossing at x=0, which is less than 1, so the result is true.
     */
    public boolean contains(Point p) {

        if (!bounds.contains(p)) {
            return false;
        }
        double px = p.x;
        double py = p.y;

        boolean c = false;
        int j = vertices.length - 1;
        for (int i = 0; i < vertices.length; i++) {
            if ((((vertices[i].y < py) && (vertices[j].y >= py))
                    || ((vertices[j].y < py) && (vertices[i].y >= py)))
                    && ((vertices[i].x <= px) || (vertices[j].x <= px))) {
                if (vertices[i].x + (py - vertices[i].y) / (vertices[j].y - vertices[i].y) * (vertices[j].x - vertices[i].x) < px) {
                    c = !c;
                }
            }
            j = i;
        }

        return c;
    }

    public void loadVertices(JSONArray a) {
        if (a != null) {

            try {
                // An odd trailing value in the array is dropped by the integer division. On a
                // JSONException, or when the array is null, the vertices are reset to empty, which
                // leaves isValid false.
                vertices = new Point[a.length() / 2];
                for (int i = 0; i < vertices.length; i++) {
                    double x = a.getInt(i * 2) / GeoCoordinate.SCALE;
                    double y = a.getInt(i * 2 + 1) / GeoCoordinate.SCALE;
                    vertices[i] = new Point(x, y);
                }
                updateBounds();
                updateArea();
                return;
            } catch (JSONException e) {
                LoggerFactory.getLogger(this.getClass()).error("JSONException: "+e.toString());
            }
        }
        vertices = new Point[0];
    }
}
