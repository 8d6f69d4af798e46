package com.mivorio.dev694783.app1032479;

/**
 * Resource ids that views read by index.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Styleable {
        /**
         * Index 0 the flag bits, 1 the height ratio, 2 the ratio parent id, 3 the width ratio.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
