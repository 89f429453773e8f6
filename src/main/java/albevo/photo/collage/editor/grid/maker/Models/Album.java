package albevo.photo.collage.editor.grid.maker.Models;

/** A media-store bucket as the photo pickers list it: name, newest picture, picture count. */
public class Album {
    public String albumName;
    public String albumCover;
    /**
     * The count is held as text, so it has to be parsed before any comparison or arithmetic.
     */
    public String albumCount;

    public Album(String albumName, String albumCover, String albumCount) {
        this.albumName = albumName;
        this.albumCover = albumCover;
        this.albumCount = albumCount;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public String getAlbumCount() {
        return albumCount;
    }
}
