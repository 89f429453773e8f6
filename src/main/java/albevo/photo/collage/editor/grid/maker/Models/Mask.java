package albevo.photo.collage.editor.grid.maker.Models;

/** A frame mask of the editor: thumbnail drawable and mask shape drawable. */
public class Mask {
    public int thumb;
    /**
     * image is the shape used as the mask; thumb only represents it in a list.
     */
    public int image;

    public Mask(int thumb, int image) {
        this.thumb = thumb;
        this.image = image;
    }

    public int getThumb() {
        return thumb;
    }

    public int getImage() {
        return image;
    }
}
