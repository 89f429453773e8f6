/*
 * Keeps a PIP template in mutable fields with a getter and setter per field, though status and
 * downloadPerSize have setters only. The seven-argument constructor fills the stored template row.
 * The empty constructor leaves every field at its default, for code that builds a template piece
 * by piece with setters, such as while a download is in progress.
 */
package albevo.photo.collage.editor.grid.maker.Models;

/**
 * A picture-in-picture template: the pipInfo row (id, number of photos, type 0 square, 1
 * portrait, 2 landscape, thumbnail and frame image paths, layout name, downloaded) and the state
 * of its download (file names and URLs of the frame image and shape, status, progress).
 */
public class PIP {
    /**
     * Template id from the pipInfo row.
     */
    public int id;
    public int noOfImg;
    public int type;
    /**
     * Layout name as a string, not a resource id.
     */
    public String layout;
    /**
     * Thumbnail and frame image are stored as paths, not resources.
     */
    public String thumb;
    public String image;
    /**
     * Whether the template's files are already on the device.
     */
    public boolean downloaded;
    /**
     * File name and URL of the frame image to fetch.
     */
    public String name;
    public String url;
    /**
     * File name and URL of the shape to fetch alongside the frame image.
     */
    public String shapename;
    public String shapeurl;
    /**
     * Download status and progress are plain ints, not set by either constructor.
     */
    public int status;
    public int progress;
    /**
     * Download progress as text; it has a setter but no getter here.
     */
    public String downloadPerSize;

    public PIP() {
    }

    public PIP(int id, int noOfImg, int type, String layout, String thumb, String image, boolean downloaded) {
        this.id = id;
        this.noOfImg = noOfImg;
        this.type = type;
        this.layout = layout;
        this.thumb = thumb;
        this.image = image;
        this.downloaded = downloaded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNoOfImg() {
        return noOfImg;
    }

    public void setNoOfImg(int noOfImg) {
        this.noOfImg = noOfImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShapename() {
        return shapename;
    }

    public void setShapename(String shapename) {
        this.shapename = shapename;
    }

    public String getShapeurl() {
        return shapeurl;
    }

    public void setShapeurl(String shapeurl) {
        this.shapeurl = shapeurl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
