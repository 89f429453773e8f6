package albevo.photo.collage.editor.grid.maker.Models;

/** An aspect ratio: its title ("4:5", also the ConstraintSet ratio) and icon drawable. */
public class Ratio {
    /**
     * title must stay in "w:h" form, such as "4:5", because it is passed as the ConstraintSet
     * dimension ratio.
     */
    public String title;
    public int image;

    public Ratio(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
