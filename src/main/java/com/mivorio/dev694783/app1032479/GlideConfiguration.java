package com.mivorio.dev694783.app1032479;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefer full ARGB_8888 decoding, four bytes per pixel, for colour quality.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
