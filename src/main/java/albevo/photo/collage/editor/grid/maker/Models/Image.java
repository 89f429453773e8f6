package albevo.photo.collage.editor.grid.maker.Models;

/** One picture of an album in the photo pickers' grids. */
public class Image {
    public long id;
    public String name;
    public String path;
    /**
     * A plain public field, so a picker grid can toggle selection in place.
     */
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}
