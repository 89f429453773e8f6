package albevo.photo.collage.editor.grid.maker.Models;

/** A grid template: thumbnail drawable, layout resource, id and cell type (1 or 2). */
public class Collage {
    public int thumb;
    public int layout;
    /**
     * id is separate from the thumb and layout resource ids, and it has no getter.
     */
    public int id;
    public int type;

    public Collage(int thumb, int layout, int id, int type) {
        this.thumb = thumb;
        this.layout = layout;
        this.id = id;
        this.type = type;
    }

    public int getThumb() {
        return thumb;
    }

    public int getLayout() {
        return layout;
    }

    public int getType() {
        return type;
    }
}
