package albevo.photo.collage.editor.grid.maker.Models;

/** A text shadow preset: blur radius and the x and y offsets. */
public class TextShadow {
    public int radius;
    public int dx;
    public int dy;

    /**
     * The order is radius, dx, dy. Swapping the last two moves the shadow along the other axis.
     */
    public TextShadow(int radius, int dx, int dy) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
    }

    public int getRadius() {
        return radius;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }
}
