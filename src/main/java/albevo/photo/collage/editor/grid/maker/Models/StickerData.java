/*
 * Holds one sticker pack as fields set once by the constructor; the class has no setters.
 */
package albevo.photo.collage.editor.grid.maker.Models;

/**
 * A sticker pack: its file-name prefix and zip name, icon, name, description (size text) and
 * banner.
 */
public class StickerData {
    /**
     * StickerDownloadActivity's adapter passes this to ImageUtils.listStickerFiles, and an empty
     * result shows the pack's Download button.
     */
    public String stickerDirectoryName;
    /**
     * An int loaded through Glide for the pack's list icon.
     */
    public int stickerIcon;
    public String stickerName;
    /**
     * Shown in the list's size text.
     */
    public String stickerDiscription;
    public int stickerBanner;

    public StickerData(String stickerDirectoryName, int stickerIcon, String stickerName,
                       String stickerDiscription, int stickerBanner) {
        this.stickerDirectoryName = stickerDirectoryName;
        this.stickerIcon = stickerIcon;
        this.stickerName = stickerName;
        this.stickerDiscription = stickerDiscription;
        this.stickerBanner = stickerBanner;
    }

    public String getStickerDirectoryName() {
        return stickerDirectoryName;
    }

    public int getStickerIcon() {
        return stickerIcon;
    }

    public String getStickerName() {
        return stickerName;
    }

    public String getStickerDiscription() {
        return stickerDiscription;
    }

    public int getStickerBanner() {
        return stickerBanner;
    }
}
