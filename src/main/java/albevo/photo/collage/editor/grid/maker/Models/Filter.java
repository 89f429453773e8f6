package albevo.photo.collage.editor.grid.maker.Models;

/** A filter preset as the filter strip shows it; its position picks ImageUtils.createEffect. */
public class Filter {
    /**
     * The effect comes from the entry's position in the list, not from imgFilterID, so reordering
     * the list changes which effect each entry applies.
     */
    public int imgFilterID;
    public String filterName;

    public Filter(int imgFilterID, String filterName) {
        this.imgFilterID = imgFilterID;
        this.filterName = filterName;
    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public String getFilterName() {
        return filterName;
    }
}
