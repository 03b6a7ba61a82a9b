package be.dordelia.fact.models;

/**
 * A partner logo: image is a drawable name, url the partner's site, or null when it has none.
 */
public class Partner {
    private String image;
    private String url;

    public Partner(String image, String url) {
        this.image = image;
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
