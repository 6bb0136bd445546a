/*
 * Immutable video description: title, subtitle and image URL are set once in the constructor, read
 * back unchanged, and not checked for null.
 */
package media;

public class VideoInfo {
    private final String title;
    private final String subtitle;
    private final String imageUrl;

    public VideoInfo(String title, String subtitle, String imageUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
