package com.zalraria.widget.boommenu;

/**
 * The kinds a BoomMenuButton is set up with.
 */
public class Types {

    /** How the sub buttons fly out: PARABOLA moves each along an arc from the button. */
    public enum BoomType {
        PARABOLA
    }

    /** Look of the sub buttons: HAM is a wide bar with an icon and a text. */
    public enum ButtonType {
        HAM
    }

    /** Where the sub buttons land: HAM_n_1 is a column of n bars in the middle of the screen. */
    public enum PlaceType {
        HAM_1_1(1), HAM_2_1(2), HAM_3_1(3), HAM_4_1(4);

        private final int buttonCount;

        PlaceType(int buttonCount) {
            this.buttonCount = buttonCount;
        }

        public int getButtonCount() {
            return buttonCount;
        }
    }
}
