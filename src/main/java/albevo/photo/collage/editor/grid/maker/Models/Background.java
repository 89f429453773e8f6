/*
 * Holds one background entry as plain fields filled by the constructor.
 */
package albevo.photo.collage.editor.grid.maker.Models;

/** A background category or downloadable pattern pack: folder title, thumbnail, size, banner. */
public class Background {
    public String title;
    /**
     * The thumbnail and the banner are held as ints, not paths.
     */
    public int image;
    public String size;
    public int banner;
    /**
     * The only field with a setter, so the only one the class expects to change after
     * construction, once a pack is on the device.
     */
    public boolean download;

    public Background(String title, int image, String size, int banner, boolean download) {
        this.title = title;
        this.image = image;
        this.size = size;
        this.banner = banner;
        this.download = download;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public String getSize() {
        return size;
    }

    public int getBanner() {
        return banner;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
