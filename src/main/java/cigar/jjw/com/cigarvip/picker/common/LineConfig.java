package cigar.jjw.com.cigarvip.picker.common;

/**
 * How WheelListView marks its selected row: two lines above and below it (colour, alpha 0-255,
 * thickness in px, drawn only when visible) and a fading shade over the other rows when
 * shadowVisible.
 */
public class LineConfig {
    private int color = 0xFF83CDE6;
    private int alpha = 255;
    private float thick = 1;
    private boolean shadowVisible = true;
    private boolean visible = true;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getThick() {
        return thick;
    }

    public void setThick(float thick) {
        this.thick = thick;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
