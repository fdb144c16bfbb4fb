/*
 * Holds one image value as a string, set once at construction.
 */
package app.billing;

public class SliderItem {
    private String image;

    public SliderItem(String image) {
        this.image = image;

    }

    public String getImage() {
        return this.image;
    }

}
