package albevo.photo.collage.editor.grid.maker.Models;

/** A text shadow preset: blur radius and the x (left) and y (right) offsets. */
public class TextShadow {
    public int radius;
    public int left;
    public int right;

    public TextShadow(int radius, int left, int right) {
        this.radius = radius;
        this.left = left;
        this.right = right;
    }

    public int getRadius() {
        return radius;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
