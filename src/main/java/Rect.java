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

    public static final boolean rectsOverlap(int nx1, int ny1, int nw1, int nh1,
                                             int nx2, int ny2, int nw2, int nh2) {
        int x1 = nx1, y1 = ny1, w1 = nw1, h1 = nh1;
        int x2 = nx2, y2 = ny2, w2 = nw2, h2 = nh2;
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
