/**
 * Axis-aligned integer rectangle used as a collision box. rectsOverlap returns false when either
 * size is zero or negative, otherwise true only when each far edge lies strictly past the other's
 * near edge, so touching edges do not count; the "right < left" arms accept sums that overflow
 * int.
 */
final class Rect {
    int x;
    int y;
    int width;
    int height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    final boolean overlaps(Rect other) {
        return rectsOverlap(this.x, this.y, this.width, this.height,
                other.x, other.y, other.width, other.height);
    }

    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1,
                                             int x2, int y2, int w2, int h2) {
        if (w2 <= 0 || h2 <= 0 || w1 <= 0 || h1 <= 0) {
            return false;
        }
        int otherRight = x2 + w2;
        int otherBottom = y2 + h2;
        int thisRight = x1 + w1;
        return (otherRight < x2 || otherRight > x1) &&
               (otherBottom < y2 || otherBottom > y1) &&
               (thisRight < x1 || thisRight > x2) &&
               (y1 + h1 < y1 || y1 + h1 > y2);
    }
}
